/*
 * Holds one account summary parsed from JSON with Gson: balance figures, bank-card and paging
 * counts, password state and member profile data, mostly kept as strings. StringFromData and
 * arrayBalanceFromData parse either the whole string or, in their two-argument forms, the JSON
 * text stored under one key of an outer object. Instances are plain mutable holders. Gson writes
 * the fields by name, and the accessors only read or replace them, with no checks or conversions.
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
 * Serializable so the parsed summary can be passed on through Java serialization; every field here
 * is a String, int or boolean.
 */
public class Balance implements Serializable {

    /**
     * userBinkList
     * triggerType
     * totalPage
     * totalCount
     * realName
     * operateStatus
     * balance
     * bankCount
     * uBalance
     * isPassword
     * passwdErrorCount
     * accountList
     * idApprovStatus
     */
    private String userBinkList;
    private String triggerType;
    /**
     * totalPage, totalCount, balance, bankCount and the other counts are kept as strings, so
     * arithmetic needs parsing first, and a key missing from the JSON leaves its field null.
     */
    private String totalPage;
    private String totalCount;
    private String realName;
    private String operateStatus;
    private String balance;
    private String bankCount;
    private String uBalance;
    /**
     * A primitive boolean that reads false when the JSON omits it; Gson matches the JSON key
     * isPassword, while Java code uses isPassword() and setPassword().
     */
    private boolean isPassword;
    private String passwdErrorCount;
    private String accountList;
    private String idApprovStatus;

    /**
     * Fields without an access modifier are package-private, yet Gson still reads and writes them
     * because it fills fields by reflection regardless of visibility.
     */
    String nickName;//用户昵称
    String allOrderQuantity;//全部工单量
    String orderQuantity;//每月工单量
    String  acceptRange;//可服务品牌
    /**
     * An absent int key leaves 0 here and in memberLevel, memberSecedeType and isPaidAmountType,
     * and 0 is also a listed meaning, so a missing value cannot be told apart from an explicit 0.
     */
    int   engineerMember;//是否还是工程师 1.是,0:不是
    int   memberLevel;//会员等级0是工程师，1一级，2三级
    String remark;
    int isPaidAmountType;
    String  memberTel;//会员电话
    int   memberSecedeType;//会员是否离职 0：正常，1：注销3：待注销
    String  secedeTime;//	离职日期
    String  subsumeScroe;//	综合积分
    String  openStatus;//	是否开通账户
    String  userIntegral;//	用户工程师积分
    String  userCredit;//	用户工程师积分
    String  skillInfo;//	返回后技能标签	如服务多少万(转换成了内容)
    /**
     * Gson creates Balance through its implicit no-argument constructor, so these two initializers
     * run before parsing: when the JSON omits isYxEngineer or monthlyBalance, each keeps "0". Both
     * are public and have no accessors.
     */
    public String isYxEngineer = "0" ;//是否是工程师,0:否 1:是
    public  String monthlyBalance = "0"; //上个月余额
    /**
     * Gson returns null for a null or empty string, and malformed JSON throws Gson's unchecked
     * JsonSyntaxException.
     */
    public static Balance StringFromData(String str) {

        return new Gson().fromJson(str, Balance.class);
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getIsPaidAmountType() {
        return isPaidAmountType;
    }

    public void setIsPaidAmountType(int isPaidAmountType) {
        this.isPaidAmountType = isPaidAmountType;
    }

    public String getSecedeTime() {
        return secedeTime;
    }

    public void setSecedeTime(String secedeTime) {
        this.secedeTime = secedeTime;
    }

    public String getMemberTel() {
        return memberTel;
    }

    public void setMemberTel(String memberTel) {
        this.memberTel = memberTel;
    }

    public int getMemberSecedeType() {
        return memberSecedeType;
    }

    public void setMemberSecedeType(int memberSecedeType) {
        this.memberSecedeType = memberSecedeType;
    }

    /**
     * Builds a one-line dump of most fields for logging; isYxEngineer and monthlyBalance are not
     * included, and null fields print as the text null.
     */
    @Override
    public String toString() {
        return "Balance{" +
                "userBinkList='" + userBinkList + '\'' +
                ", accountList='" + accountList + '\'' +
                ", idApprovStatus='" + idApprovStatus + '\'' +
                ", isPassword=" + isPassword +
                ", bankCount='" + bankCount + '\'' +
                ", balance='" + balance + '\'' +
                ", passwdErrorCount='" + passwdErrorCount + '\'' +
                ", totalCount='" + totalCount + '\'' +
                ", realName='" + realName + '\'' +
                ", uBalance='" + uBalance + '\'' +
                ", operateStatus='" + operateStatus + '\'' +
                ", triggerType='" + triggerType + '\'' +
                ", totalPage='" + totalPage + '\'' +
                ", userIntegral='" + userIntegral + '\'' +
                ", userCredit='" + userCredit + '\'' +
                ", subsumeScroe='" + subsumeScroe + '\'' +
                ", orderQuantity='" + orderQuantity + '\'' +
                ", skillInfo='" + skillInfo + '\'' +
                ", openStatus='" + openStatus + '\'' +
                ", allOrderQuantity='" + allOrderQuantity + '\'' +
                ", nickName='" + nickName + '\'' +
                ", acceptRange='" + acceptRange + '\'' +
                ", engineerMember=" + engineerMember +
                ", memberLevel=" + memberLevel +
                ", memberTel='" + memberTel + '\'' +
                ", memberSecedeType=" + memberSecedeType +
                ", secedeTime='" + secedeTime + '\'' +
                ", isPaidAmountType=" + isPaidAmountType +
                ", remark='" + remark + '\'' +
                '}';
    }

    public int getEngineerMember() {
        return engineerMember;
    }

    public void setEngineerMember(int engineerMember) {
        this.engineerMember = engineerMember;
    }

    public int getMemberLevel() {
        return memberLevel;
    }

    public void setMemberLevel(int memberLevel) {
        this.memberLevel = memberLevel;
    }

    public String getAcceptRange() {
        return acceptRange;
    }

    public void setAcceptRange(String acceptRange) {
        this.acceptRange = acceptRange;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAllOrderQuantity() {
        return allOrderQuantity;
    }

    public void setAllOrderQuantity(String allOrderQuantity) {
        this.allOrderQuantity = allOrderQuantity;
    }

    /**
     * getuBalance/setuBalance and the getUBalance/setUBalance pair further down both act on the
     * same uBalance field, so a write through either pair is seen by both getters.
     */
    public String getuBalance() {
        return uBalance;
    }

    public void setuBalance(String uBalance) {
        this.uBalance = uBalance;
    }

    public String getOpenStatus() {
        return openStatus;
    }

    public void setOpenStatus(String openStatus) {
        this.openStatus = openStatus;
    }

    public String getUserIntegral() {
        return userIntegral;
    }

    public void setUserIntegral(String userIntegral) {
        this.userIntegral = userIntegral;
    }

    public String getUserCredit() {
        return userCredit;
    }

    public void setUserCredit(String userCredit) {
        this.userCredit = userCredit;
    }

    public String getSubsumeScroe() {
        return subsumeScroe;
    }

    public void setSubsumeScroe(String subsumeScroe) {
        this.subsumeScroe = subsumeScroe;
    }

    public String getOrderQuantity() {
        return orderQuantity;
    }

    public void setOrderQuantity(String orderQuantity) {
        this.orderQuantity = orderQuantity;
    }

    public String getSkillInfo() {
        return skillInfo;
    }

    public void setSkillInfo(String skillInfo) {
        this.skillInfo = skillInfo;
    }

    /**
     * getString turns a nested object under key into JSON text for Gson:
     * {"data":{"balance":"12.50"}} with key "data" gives balance "12.50". A missing key or
     * non-object input is printed and yields null.
     */
    public static Balance StringFromData(String str, String key) {

        try {
            JSONObject jsonObject = new JSONObject(str);

            return new Gson().fromJson(jsonObject.getString(key), Balance.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The anonymous TypeToken subclass carries ArrayList<Balance> to Gson at runtime so list
     * elements become Balance objects.
     */
    public static List<Balance> arrayBalanceFromData(String str) {

        Type listType = new TypeToken<ArrayList<Balance>>() {
        }.getType();

        return new Gson().fromJson(str, listType);
    }

    /**
     * Returns an empty ArrayList instead of null on a JSONException, unlike the two-argument
     * StringFromData.
     */
    public static List<Balance> arrayBalanceFromData(String str, String key) {

        try {
            JSONObject jsonObject = new JSONObject(str);

            Type listType = new TypeToken<ArrayList<Balance>>() {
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

    public boolean isPassword() {
        return isPassword;
    }

    public void setPassword(boolean password) {
        isPassword = password;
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
