/*
 * Carries a parsed JSON reply: an error code, failure text and a BizResponse with a type, an
 * operation status, a message and a result string. objectFromData fills it with Gson by matching
 * JSON keys to the public field names.
 */
package com.cytatec.youfu.amyframe.entity;

import com.google.gson.Gson;

public class AgreeAgreementObj {

    public String errorCode;
    public String failureDetail;
    public BizResponse bizResponse;

    public static AgreeAgreementObj objectFromData(String str){
        return new Gson().fromJson(str,AgreeAgreementObj.class);
    }
    public AgreeAgreementObj() {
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
     * This inner class is not static. Gson builds it during parsing, but creating one by hand
     * needs an enclosing AgreeAgreementObj.
     */
    public class BizResponse{
        public int type;
        public int operateStatus;//0-失败 其他-成功
        public String message;
        /**
         * result is kept as a raw string. Gson fails the whole parse if the JSON holds an object
         * or array under this key.
         */
        public String result;

        @Override
        public String toString() {
            return "BizResponse{" +
                    "type=" + type +
                    ", operateStatus=" + operateStatus +
                    ", message='" + message + '\'' +
                    ", result='" + result + '\'' +
                    '}';
        }
    }
}
