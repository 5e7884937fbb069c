/*
 * Holds an account summary as thirteen string fields parsed from JSON with Gson, with the password
 * entry kept as text rather than a boolean. StringFromData and arrayBalanceFromData parse either
 * the whole string or the value under one key of an outer JSON object, as one object or a list.
 * The accessors only read or replace fields.
 */
package com.cytatec.youfu.module.entry;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serializable; every field is a String, so Java serialization needs nothing more from them.
 */
public class BalanceDetaile  implements Serializable  {

	/**
	 * userBinkList			
triggerType			
totalPage			
totalCount			
realName			
operateStatus			
balance			
bankCount			
uBalance			
password			
passwdErrorCount			
accountList			
idApprovStatus			

	 */
	private String userBinkList;
	private String triggerType;
	private String totalPage;
	private String totalCount;
	private String realName;
	private String operateStatus;
	private String balance;
	private String bankCount;
	private String uBalance;
	private String passwdErrorCount;
	private String accountList;
	private String idApprovStatus;
	/**
	 * Gson fills this from the JSON key password; no field here has an initializer, so any key
	 * missing from the input leaves its field null.
	 */
	private String password;

	
	
	
	/**
	 * Null or empty input gives null, and malformed JSON throws Gson's unchecked
	 * JsonSyntaxException.
	 */
	public static BalanceDetaile StringFromData(String str) {

		return new Gson().fromJson(str, BalanceDetaile.class);
	}

	/**
	 * A nested object under key comes back from getString as JSON text that Gson parses. A missing
	 * key or non-object str is printed and gives null.
	 */
	public static BalanceDetaile StringFromData(String str, String key) {

		try {
			JSONObject jsonObject = new JSONObject(str);

			return new Gson().fromJson(jsonObject.getString(key),BalanceDetaile.class);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * The TypeToken keeps ArrayList<BalanceDetaile> as the runtime type, so Gson builds
	 * BalanceDetaile elements.
	 */
	public static List<BalanceDetaile> arrayBalanceFromData(String str) {

		Type listType = new TypeToken<ArrayList<BalanceDetaile>>() {
		}.getType();

		return new Gson().fromJson(str, listType);
	}

	/**
	 * Same key lookup, but a JSONException returns an empty ArrayList rather than null.
	 */
	public static List<BalanceDetaile> arrayBalanceFromData(String str, String key) {

		try {
			JSONObject jsonObject = new JSONObject(str);

			Type listType = new TypeToken<ArrayList<BalanceDetaile>>() {
			}.getType();

			return new Gson().fromJson(jsonObject.getString(key), listType);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return new ArrayList<>();
	}

	public String getUserBinkList() {
		return userBinkList;
	}

	public void setUserBinkList(String userBinkList) {
		this.userBinkList = userBinkList;
	}

	public String getAccountList() {
		return accountList;
	}

	public void setAccountList(String accountList) {
		this.accountList = accountList;
	}

	public String getIdApprovStatus() {
		return idApprovStatus;
	}

	public void setIdApprovStatus(String idApprovStatus) {
		this.idApprovStatus = idApprovStatus;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getBankCount() {
		return bankCount;
	}

	public void setBankCount(String bankCount) {
		this.bankCount = bankCount;
	}

	public String getBalance() {
		return balance;
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}

	public String getPasswdErrorCount() {
		return passwdErrorCount;
	}

	public void setPasswdErrorCount(String passwdErrorCount) {
		this.passwdErrorCount = passwdErrorCount;
	}

	public String getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(String totalCount) {
		this.totalCount = totalCount;
	}

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public String getUBalance() {
		return uBalance;
	}

	public void setUBalance(String uBalance) {
		this.uBalance = uBalance;
	}

	public String getOperateStatus() {
		return operateStatus;
	}

	public void setOperateStatus(String operateStatus) {
		this.operateStatus = operateStatus;
	}

	public String getTriggerType() {
		return triggerType;
	}

	public void setTriggerType(String triggerType) {
		this.triggerType = triggerType;
	}

	public String getTotalPage() {
		return totalPage;
	}

	public void setTotalPage(String totalPage) {
		this.totalPage = totalPage;
	}
}
