/*
 * Holds a service response decoded from JSON with Gson: an error code, a failure detail and a
 * nested business response that carries a message and a boolean status.
 */
package com.cytatec.youfu.amyframe.entity;

import com.google.gson.Gson;

public class SwitchAtmObj {

	String errorCode;

	String failureDetail;

	BizResponse bizResponse;


	/**
	 * Gson fills the fields by their exact names (errorCode, failureDetail, bizResponse); a key
	 * that is missing leaves its field null, and inside bizResponse a missing status stays false.
	 */
	public static SwitchAtmObj StringFromData(String str) {
		return new Gson().fromJson(str, SwitchAtmObj.class);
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
		public String message;
		public boolean status;
	}

}
