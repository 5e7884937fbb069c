/*
 * Holds the parsed JSON for a home summary: team image and name, a status, order count and score,
 * title and content text, a nick name, counters for each order stage, three rate figures and
 * agreement fields. objectFromData runs Gson over the string, matching JSON keys to the
 * package-private field names, so renaming a field stops it being filled. Absent keys leave
 * strings and BigDecimals null and numbers at zero, so a zero count cannot be told apart from a
 * missing one. toString prints every field for logging.
 */
package com.cytatec.youfu.amyframe.entity;

import com.google.gson.Gson;

import java.math.BigDecimal;

public class FragmentHomeObj {
     /**
      * These fields have package access, so other classes in this entity package can read them
      * directly, while code outside it must use the getters.
      */
     String errorCode;
     String failureDetail;
     BizResponse bizResponse;

    /**
     * Gson throws JsonSyntaxException on malformed JSON. If bizResponse is absent or null in the
     * reply, getBizResponse returns null, so check it before reading any counts.
     */
    public static FragmentHomeObj objectFromData(String str){
        return new Gson().fromJson(str,FragmentHomeObj.class);
    }
    public FragmentHomeObj() {
    }

    @Override
    public String toString() {
        return "FragmentHomeObj{" +
                "errorCode='" + errorCode + '\'' +
                ", failureDetail='" + failureDetail + '\'' +
                ", bizResponse=" + bizResponse +
                '}';
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getFailureDetail() {
        return failureDetail;
    }

    public void setFailureDetail(String failureDetail) {
        this.failureDetail = failureDetail;
    }

    public BizResponse getBizResponse() {
        return bizResponse;
    }

    public void setBizResponse(BizResponse bizResponse) {
        this.bizResponse = bizResponse;
    }

    /**
     * This inner class is not static. Gson still creates it while parsing, but code outside
     * parsing needs an enclosing FragmentHomeObj to construct one.
     */
    public class BizResponse{
        String teamImg;
        /**
         * status and orderQuantity are int, so a value above 2147483647 would make Gson fail,
         * unlike the long counters below.
         */
        int status;
        String teamName;
        int orderQuantity;
        /**
         * score is a long, so a fractional JSON number such as 4.5 makes Gson throw instead of
         * truncating it.
         */
        long score;
        String title;
        String content;
        String nickName;
        /**
         * The six stage counters from here down are long and read as 0 when the reply omits them.
         */
        long stayReceiptNumber;//待接单
        long stayDoorNumber;//待上门
        long serviceNumber;//服务中
        long submittedNumber;//待提交
        long abnormalNumber;//异常
        long completedNumber;//已完成
        /**
         * The rates are BigDecimal, so a value such as 0.955 keeps its exact decimal digits
         * instead of being rounded the way a double would be. Each is null when absent.
         */
        BigDecimal timelyAppointRate;//准时约达率
        BigDecimal onTimeRate;//准时上门率
        BigDecimal completionRate;//完件率
        int articleId;
        /**
         * agreementStatus is a plain int code, and 0 is also the value when the key is absent, so
         * callers cannot tell the two apart.
         */
        int agreementStatus;

        @Override
        public String toString() {
            // The text is built by concatenation, so null strings print as null and each rate
            // prints through BigDecimal's own toString, for example 0.95.
            return "BizResponse{" +
                    "teamImg='" + teamImg + '\'' +
                    ", status=" + status +
                    ", teamName='" + teamName + '\'' +
                    ", orderQuantity=" + orderQuantity +
                    ", score=" + score +
                    ", title='" + title + '\'' +
                    ", content='" + content + '\'' +
                    ", nickName='" + nickName + '\'' +
                    ", stayReceiptNumber=" + stayReceiptNumber +
                    ", stayDoorNumber=" + stayDoorNumber +
                    ", serviceNumber=" + serviceNumber +
                    ", submittedNumber=" + submittedNumber +
                    ", abnormalNumber=" + abnormalNumber +
                    ", completedNumber=" + completedNumber +
                    ", timelyAppointRate=" + timelyAppointRate +
                    ", onTimeRate=" + onTimeRate +
                    ", completionRate=" + completionRate +
                    ", articleId=" + articleId +
                    ", agreementStatus=" + agreementStatus +
                    '}';
        }

        public int getAgreementStatus() {
            return agreementStatus;
        }

        public void setAgreementStatus(int agreementStatus) {
            this.agreementStatus = agreementStatus;
        }

        public int getArticleId() {
            return articleId;
        }

        public void setArticleId(int articleId) {
            this.articleId = articleId;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        /**
         * Returns the stored BigDecimal, which may be null. Compare rates with compareTo rather
         * than equals, because equals also checks scale and treats 0.5 and 0.50 as different.
         */
        public BigDecimal getTimelyAppointRate() {
            return timelyAppointRate;
        }

        public void setTimelyAppointRate(BigDecimal timelyAppointRate) {
            this.timelyAppointRate = timelyAppointRate;
        }

        public BigDecimal getOnTimeRate() {
            return onTimeRate;
        }

        public void setOnTimeRate(BigDecimal onTimeRate) {
            this.onTimeRate = onTimeRate;
        }

        public BigDecimal getCompletionRate() {
            return completionRate;
        }

        public void setCompletionRate(BigDecimal completionRate) {
            this.completionRate = completionRate;
        }

        public String getTeamImg() {
            return teamImg;
        }

        public void setTeamImg(String teamImg) {
            this.teamImg = teamImg;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getTeamName() {
            return teamName;
        }

        public void setTeamName(String teamName) {
            this.teamName = teamName;
        }

        public int getOrderQuantity() {
            return orderQuantity;
        }

        public void setOrderQuantity(int orderQuantity) {
            this.orderQuantity = orderQuantity;
        }

        public long getScore() {
            return score;
        }

        public void setScore(long score) {
            this.score = score;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public long getStayReceiptNumber() {
            return stayReceiptNumber;
        }

        public void setStayReceiptNumber(long stayReceiptNumber) {
            this.stayReceiptNumber = stayReceiptNumber;
        }

        public long getStayDoorNumber() {
            return stayDoorNumber;
        }

        public void setStayDoorNumber(long stayDoorNumber) {
            this.stayDoorNumber = stayDoorNumber;
        }

        public long getServiceNumber() {
            return serviceNumber;
        }

        public void setServiceNumber(long serviceNumber) {
            this.serviceNumber = serviceNumber;
        }

        public long getSubmittedNumber() {
            return submittedNumber;
        }

        public void setSubmittedNumber(long submittedNumber) {
            this.submittedNumber = submittedNumber;
        }

        public long getAbnormalNumber() {
            return abnormalNumber;
        }

        public void setAbnormalNumber(long abnormalNumber) {
            this.abnormalNumber = abnormalNumber;
        }

        public long getCompletedNumber() {
            return completedNumber;
        }

        public void setCompletedNumber(long completedNumber) {
            this.completedNumber = completedNumber;
        }
    }
}
