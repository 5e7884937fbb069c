/*
 * Holds a parsed reply whose BizResponse carries a response body string and a recharge order
 * number, next to the error code and failure detail. StringFromData fills it with Gson by matching
 * JSON keys to field names, and toString nests the BizResponse text for logging.
 */
package com.cytatec.youfu.amyframe.entity;

import com.google.gson.Gson;

public class GetPayInfoObj {
    String errorCode;
    String failureDetail;
    BizResponse bizResponse;

    /**
     * Gson returns null for null input and throws JsonSyntaxException on malformed JSON.
     */
    public static GetPayInfoObj StringFromData(String str){
        return new Gson().fromJson(str,GetPayInfoObj.class);
    }
    public GetPayInfoObj() {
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
        /**
         * responseBoby must match a JSON key spelled the same way. The body is held as one string,
         * so if it contains JSON text the caller has to parse it a second time.
         */
        String responseBoby;
        /**
         * Kept as a string, so leading zeros and long runs of digits survive unchanged.
         */
        String rechargeOrderNo;

        public String getRechargeOrderNo() {
            return rechargeOrderNo;
        }

        public void setRechargeOrderNo(String rechargeOrderNo) {
            this.rechargeOrderNo = rechargeOrderNo;
        }

        public String getResponseBoby() {
            return responseBoby;
        }

        public void setResponseBoby(String responseBoby) {
            this.responseBoby = responseBoby;
        }

        @Override
        public String toString() {
            return "BizResponse{" +
                    "responseBoby='" + responseBoby + '\'' +
                    ", rechargeOrderNo='" + rechargeOrderNo + '\'' +
                    '}';
        }
    }
}
