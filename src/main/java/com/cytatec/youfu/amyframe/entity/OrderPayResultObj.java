/*
 * Holds the parsed result of a payment call: BizResponse carries a single int operateStatus beside
 * the error code and failure detail. StringFromData fills it with Gson by field name, and toString
 * nests the BizResponse text for logging.
 */
package com.cytatec.youfu.amyframe.entity;

import com.google.gson.Gson;

public class OrderPayResultObj {
    String errorCode;
    String failureDetail;
    BizResponse bizResponse;

    /**
     * Gson throws JsonSyntaxException on malformed text. A missing bizResponse leaves
     * getBizResponse returning null.
     */
    public static OrderPayResultObj StringFromData(String str){
        return new Gson().fromJson(str,OrderPayResultObj.class);
    }
    public OrderPayResultObj() {
    }

    @Override
    public String toString() {
        return "OrderPayResultObj{" +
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
         * A primitive int, so an absent key reads as 0, and a non-integer JSON value such as 1.5
         * makes Gson throw.
         */
        int operateStatus;

        @Override
        public String toString() {
            return "BizResponse{" +
                    "operateStatus='" + operateStatus + '\'' +
                    '}';
        }

        public int getOperateStatus() {
            return operateStatus;
        }

        public void setOperateStatus(int operateStatus) {
            this.operateStatus = operateStatus;
        }
    }
}
