/*
 * Holds a parsed reply whose BizResponse carries a single autoWithdrawal flag. StringFromData
 * fills it with Gson, and since the flag has no getter, callers read the public field directly.
 */
package com.cytatec.youfu.amyframe.entity;

import com.google.gson.Gson;

public class GetSwitchObj {
    String errorCode;
    String failureDetail;
    BizResponse bizResponse;

    public static GetSwitchObj StringFromData(String str){
        return new Gson().fromJson(str,GetSwitchObj.class);
    }
    public GetSwitchObj() {
    }

    @Override
    public String toString() {
        return "SettingObj{" +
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
         * A primitive boolean, so a reply without this key reads as false.
         */
        public boolean autoWithdrawal;//自动转账
    }
}
