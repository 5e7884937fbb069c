/*
 * Carries the engineer profile as text fields plus three lists of id/name pairs, filled by Gson
 * from the JSON object under a key of a reply. objectFromData parses the outer text with org.json
 * and gives the nested object's text to Gson, whose name matching decides which keys fill which
 * fields. Setters exist only for nickname, selfRecommend, email, idApprovStatus and the three
 * service-area fields; the rest, the lists included, can only be read.
 */
package com.cytatec.youfu.module.entry;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * The engineer's profile (BM0009), read from the reply's bizResponse and kept app-wide
 * (App.setUserInfo). Not the chat identity (amyframe.entity.chat.UserInfo). Status codes are
 * text: idApprovStatus "1" pending, "2" passed, "3" rejected (reason in identityCheckReason); the
 * three rates are percentages without the sign.
 */
public class UserInfo {
    /**
     * Field names are the JSON keys Gson reads; a key missing from the reply leaves its field
     * null.
     */
    private String engineerName;
    private String nickname;
    private String selfRecommend;
    private String email;
    private String idNumber;
    private String idUrl;
    private String idUrlbg;
    private String idApprovStatus;
    private String identityCheckReason;
    private String engineerAuditStatus;
    private String servicePro;
    private String serviceCity;
    private String serviceDist;
    private String provinceCode;
    private String cityCode;
    private String districtCode;
    private String address;
    /**
     * The three rates stay as the server's text, so no value is checked or converted here.
     */
    private String timelyAppointRate;
    private String onTimeRate;
    private String completionRate;
    /** Construction fields of the engineer: [{"id","name"}]. */
    private List<RetConstructListBean> retConstructList;
    /** Skill models: [{"id","name"}]. */
    private List<SkillModelListBean> skillModelList;
    /** Management abilities, the same {"id","name"} shape as the construction fields. */
    private List<RetConstructListBean> retManageList;

    /** The object under key, or null when the text or the key is missing. */
    public static UserInfo objectFromData(String str, String key) {
        try {
            // The nested value is turned back into text by getString and parsed a second time by
            // Gson into a new UserInfo.
            return new Gson().fromJson(new JSONObject(str).getString(key), UserInfo.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public String getEngineerName() {
        return engineerName;
    }

    public String getNickname() {
        return nickname;
    }

    public String getSelfRecommend() {
        return selfRecommend;
    }

    public String getEmail() {
        return email;
    }

    public String getIdNumber() {
        return idNumber;
    }

    public String getIdUrl() {
        return idUrl;
    }

    public String getIdUrlbg() {
        return idUrlbg;
    }

    public String getIdApprovStatus() {
        return idApprovStatus;
    }

    public String getIdentityCheckReason() {
        return identityCheckReason;
    }

    public String getEngineerAuditStatus() {
        return engineerAuditStatus;
    }

    public String getServicePro() {
        return servicePro;
    }

    public String getServiceCity() {
        return serviceCity;
    }

    public String getServiceDist() {
        return serviceDist;
    }

    public String getProvinceCode() {
        return provinceCode;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getDistrictCode() {
        return districtCode;
    }

    public String getAddress() {
        return address;
    }

    public String getTimelyAppointRate() {
        return timelyAppointRate;
    }

    public String getOnTimeRate() {
        return onTimeRate;
    }

    public String getCompletionRate() {
        return completionRate;
    }

    /**
     * Setters only change this object; nothing here sends the change to the server or stores it.
     */
    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setSelfRecommend(String selfRecommend) {
        this.selfRecommend = selfRecommend;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setIdApprovStatus(String idApprovStatus) {
        this.idApprovStatus = idApprovStatus;
    }

    public void setServicePro(String servicePro) {
        this.servicePro = servicePro;
    }

    public void setServiceCity(String serviceCity) {
        this.serviceCity = serviceCity;
    }

    public void setServiceDist(String serviceDist) {
        this.serviceDist = serviceDist;
    }

    /**
     * Returns Gson's list itself, not a copy, and null when the reply had no such key; edits to it
     * change this profile.
     */
    public List<RetConstructListBean> getRetConstructList() {
        return retConstructList;
    }

    public List<SkillModelListBean> getSkillModelList() {
        return skillModelList;
    }

    /**
     * Uses RetConstructListBean, as the construction list does, since both hold the same id and
     * name.
     */
    public List<RetConstructListBean> getRetManageList() {
        return retManageList;
    }

    /**
     * Holds one id/name pair; SkillModelListBean reuses it, so a change here also changes how
     * skills are read.
     */
    public static class RetConstructListBean {
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }

    /** A skill: the same id and name as a construct or ability. */
    public static class SkillModelListBean extends RetConstructListBean {
    }
}
