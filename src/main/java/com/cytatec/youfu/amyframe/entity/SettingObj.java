/*
 * Holds parsed settings: BizResponse carries an operation status, an edit-mobile status code and
 * an autoWithdrawal flag. StringFromData fills it with Gson. The two ints have getters and
 * setters, while autoWithdrawal is read only as a public field.
 */
package com.cytatec.youfu.amyframe.entity;

import com.google.gson.Gson;

public class SettingObj {
     String errorCode;
     String failureDetail;
     BizResponse bizResponse;

    /**
     * Gson returns null for null input and throws JsonSyntaxException on malformed JSON.
     */
    public static SettingObj StringFromData(String str){
        return new Gson().fromJson(str,SettingObj.class);
    }
    public SettingObj() {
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
         * These three fields are public, so any class can read or change them without the
         * accessors. Missing keys give 0 or false.
         */
        public int operateStatus;
        /**
         * editMobileStatus is an int code, so a JSON boolean under this key makes Gson fail the
         * parse.
         */
        public int editMobileStatus;
        public boolean autoWithdrawal;//自动转账

        @Override
        public String toString() {
            return "BizResponse{" +
                    "operateStatus='" + operateStatus + '\'' +
                    ", editMobileStatus='" + editMobileStatus + '\'' +
                    '}';
        }

        public int getOperateStatus() {
            return operateStatus;
        }

        public void setOperateStatus(int operateStatus) {
            this.operateStatus = operateStatus;
        }

        public int getEditMobileStatus() {
            return editMobileStatus;
        }

        public void setEditMobileStatus(int editMobileStatus) {
            this.editMobileStatus = editMobileStatus;
        }
    }
}
