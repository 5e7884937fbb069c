/*
 * Holds a parsed reply whose BizResponse carries a member level and an amount, both kept as
 * strings. StringFromData parses the JSON with Gson into the package-private fields, and callers
 * read them through getBizResponse and the nested getters.
 */
package com.cytatec.youfu.amyframe.entity;

import com.google.gson.Gson;

public class GetBzMoneyObj {
    String errorCode;
    String failureDetail;
    BizResponse bizResponse;

    /**
     * Gson returns null for null input and throws JsonSyntaxException on malformed text.
     */
    public static GetBzMoneyObj StringFromData(String str){
        return new Gson().fromJson(str,GetBzMoneyObj.class);
    }
    public GetBzMoneyObj() {
    }

    @Override
    public String toString() {
        return "GetPayInfoObj{" +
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

    public class BizResponse{
        String memberLevel;
        /**
         * amount is a String, so the digits arrive exactly as sent (for example "12.50") and must
         * be parsed, for instance with new BigDecimal(amount), before any arithmetic. Gson also
         * accepts a JSON number here and stores its text.
         */
        String amount;

        @Override
        public String toString() {
            return "BizResponse{" +
                    "amount='" + amount + '\'' +
                    ", memberLevel='" + memberLevel + '\'' +
                    '}';
        }

        public String getMemberLevel() {
            return memberLevel;
        }

        public void setMemberLevel(String memberLevel) {
            this.memberLevel = memberLevel;
        }

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }
    }
}
