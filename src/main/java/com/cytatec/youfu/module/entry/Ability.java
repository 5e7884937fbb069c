/*
 * Holds a count, a status code and a list of nested AbilityListBean items, all filled from JSON by
 * Gson. Each of the two classes offers four static parsers. They read the whole string as one
 * object or as a list, or they first take the value stored under a key of an outer JSON object
 * with org.json. Gson matches JSON keys to field names such as num, operateStatus, abilityList and
 * the bean's fields. Getters and setters play no part in parsing.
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
 * Serializable so an instance can pass through Java serialization; the nested list's element type
 * is Serializable too, which that requires.
 */
public class Ability implements Serializable{


    /**
     * num
     * operateStatus
     * abilityList
     */

    private int num;
    private int operateStatus;
    /**
     * Gson fills this with an ArrayList of AbilityListBean; it stays null when the JSON has no
     * abilityList key, so callers must check before iterating.
     */
    private List<AbilityListBean> abilityList;

    /**
     * Gson returns null for a null or empty string, and malformed JSON throws Gson's unchecked
     * JsonSyntaxException, which nothing here catches.
     */
    public static Ability objectFromData(String str) {

        return new Gson().fromJson(str, Ability.class);
    }

    /**
     * Android's JSONObject.getString coerces a nested object to its JSON text, which Gson then
     * parses: for str {"data":{"num":2}} and key "data" the result has num 2. A missing key, or a
     * str that is not a JSON object, raises JSONException, which is printed and turned into a null
     * return.
     */
    public static Ability objectFromData(String str, String key) {

        try {
            JSONObject jsonObject = new JSONObject(str);

            return new Gson().fromJson(jsonObject.getString(key), Ability.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The anonymous TypeToken subclass keeps ArrayList<Ability> as the runtime type so Gson builds
     * Ability elements rather than generic maps.
     */
    public static List<Ability> arrayAbilityFromData(String str) {

        Type listType = new TypeToken<ArrayList<Ability>>() {
        }.getType();

        return new Gson().fromJson(str, listType);
    }

    /**
     * Same key lookup as the two-argument objectFromData, but a JSONException yields an empty
     * ArrayList rather than null.
     */
    public static List<Ability> arrayAbilityFromData(String str, String key) {

        try {
            JSONObject jsonObject = new JSONObject(str);

            Type listType = new TypeToken<ArrayList<Ability>>() {
            }.getType();

            return new Gson().fromJson(jsonObject.getString(key), listType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public int getOperateStatus() {
        return operateStatus;
    }

    public void setOperateStatus(int operateStatus) {
        this.operateStatus = operateStatus;
    }

    public List<AbilityListBean> getAbilityList() {
        return abilityList;
    }

    public void setAbilityList(List<AbilityListBean> abilityList) {
        this.abilityList = abilityList;
    }

    public static class AbilityListBean implements Serializable {
        /**
         * errorCode
         * failureDetail
         * id
         * isSelelct
         * name
         * operateStatus
         * parentId
         */

        private String errorCode;
        private String failureDetail;
        private String id;
        /**
         * Reads false when the JSON omits it; Gson matches the field name isSelelct, not the
         * accessor name isIsSelelct.
         */
        private boolean isSelelct;
        private String name;
        private int operateStatus;
        private String parentId;

        public static AbilityListBean objectFromData(String str) {

            return new Gson().fromJson(str, AbilityListBean.class);
        }

        /**
         * Same key-then-parse path as Ability's two-argument objectFromData, returning null when
         * the key is absent or str is not a JSON object.
         */
        public static AbilityListBean objectFromData(String str, String key) {

            try {
                JSONObject jsonObject = new JSONObject(str);

                return new Gson().fromJson(jsonObject.getString(key), AbilityListBean.class);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        public static List<AbilityListBean> arrayAbilityListBeanFromData(String str) {

            Type listType = new TypeToken<ArrayList<AbilityListBean>>() {
            }.getType();

            return new Gson().fromJson(str, listType);
        }

        public static List<AbilityListBean> arrayAbilityListBeanFromData(String str, String key) {

            try {
                JSONObject jsonObject = new JSONObject(str);

                Type listType = new TypeToken<ArrayList<AbilityListBean>>() {
                }.getType();

                return new Gson().fromJson(jsonObject.getString(key), listType);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return new ArrayList<>();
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

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public boolean isIsSelelct() {
            return isSelelct;
        }

        public void setIsSelelct(boolean isSelelct) {
            this.isSelelct = isSelelct;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getOperateStatus() {
            return operateStatus;
        }

        public void setOperateStatus(int operateStatus) {
            this.operateStatus = operateStatus;
        }

        public String getParentId() {
            return parentId;
        }

        public void setParentId(String parentId) {
            this.parentId = parentId;
        }
    }
}
