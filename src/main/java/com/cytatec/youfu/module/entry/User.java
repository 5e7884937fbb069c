/*
 * Holds the signed-in user as strings plus one default-password flag, filled by Gson from a JSON
 * object nested under a key of a reply. objectFromData parses the outer text with org.json, takes
 * the nested value as text and hands it to Gson. Parcelling also goes through Gson: writeToParcel
 * writes the whole object as one JSON string and CREATOR parses it back. The field names are
 * therefore the only contract between the two sides, and toString prints that same JSON.
 */
package com.cytatec.youfu.module.entry;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * The signed-in user, as the login reply's bizResponse gives it. Parcelable for MMKV and
 * Serializable for SharedPrefManager.
 */
public class User implements Parcelable, Serializable {
    /**
     * Gson matches each field by its exact name, so these names, nikeName and toKen included, are
     * the JSON keys; renaming a field stops it from being filled by replies and by the parcel
     * string.
     */
    private String sessionKey;
    private String userType;
    private String userId;
    private String sysUserId;
    private String sysUserType;
    private String mobile;
    private String userName;
    private String realName;
    private String nikeName;
    private String email;
    private String headImg;
    private String photoUrl;
    private String toKen;
    private String openStatus;
    private String idApprovStatus;
    private String engineerAuditStatus;
    private String identityCheckReason;
    private String idNumber;
    private String ispc;
    private String serviceCity;
    private String serviceDist;
    private String serviceLatitude;
    private String serviceLongitude;
    private String balance;
    private String uBalance;
    /**
     * Gson leaves a missing key at the Java default, so a reply without defaultPassword reads as
     * false.
     */
    private boolean defaultPassword;

    public static User objectFromData(String str, String key) {
        try {
            // getString throws JSONException when str is not a JSON object or has no such key;
            // otherwise Gson parses the nested text into a new User.
            return new Gson().fromJson(new JSONObject(str).getString(key), User.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached only after a JSONException, so callers must check for null.
        return null;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public String getUserType() {
        return userType;
    }

    public String getUserId() {
        return userId;
    }

    public String getSysUserId() {
        return sysUserId;
    }

    public String getSysUserType() {
        return sysUserType;
    }

    public String getMobile() {
        return mobile;
    }

    public String getUserName() {
        return userName;
    }

    public String getRealName() {
        return realName;
    }

    public String getNikeName() {
        return nikeName;
    }

    public String getEmail() {
        return email;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public String getToKen() {
        return toKen;
    }

    public String getOpenStatus() {
        return openStatus;
    }

    public void setOpenStatus(String openStatus) {
        this.openStatus = openStatus;
    }

    public String getIdApprovStatus() {
        return idApprovStatus;
    }

    public void setIdApprovStatus(String idApprovStatus) {
        this.idApprovStatus = idApprovStatus;
    }

    public String getEngineerAuditStatus() {
        return engineerAuditStatus;
    }

    public String getIdentityCheckReason() {
        return identityCheckReason;
    }

    public String getIdNumber() {
        return idNumber;
    }

    public String getIspc() {
        return ispc;
    }

    public String getServiceCity() {
        return serviceCity;
    }

    public String getServiceDist() {
        return serviceDist;
    }

    public String getServiceLatitude() {
        return serviceLatitude;
    }

    public String getServiceLongitude() {
        return serviceLongitude;
    }

    public String getBalance() {
        return balance;
    }

    public String getUBalance() {
        return uBalance;
    }

    public boolean isDefaultPassword() {
        return defaultPassword;
    }

    public void setDefaultPassword(boolean defaultPassword) {
        this.defaultPassword = defaultPassword;
    }

    @Override
    public String toString() {
        // Gson leaves out null fields by default, so a user whose only set field is userId prints
        // as a one-key object.
        return new Gson().toJson(this);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // flags are not used; a null field is absent from the JSON and therefore reads back as
        // null.
        dest.writeString(new Gson().toJson(this));
    }

    public static final Creator<User> CREATOR = new Creator<User>() {
        @Override
        public User createFromParcel(Parcel in) {
            // Reads the single string written by writeToParcel, so both sides must keep exactly
            // one string each.
            return new Gson().fromJson(in.readString(), User.class);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };
}
