package com.cytatec.youfu.module.entry;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * The engineer's skill tree and certificates. The skill replies hold, in bizResponse, lists under
 * these keys: "firstSkillList" [{id,name}], "secondSkillList" [{id,name}], "thirdSkillList"
 * [{id,name,certificateUrl,selectThird,selectParent}], "userSkillIdList"
 * [{firstSkillId,secondSkillId,thirdSkillId}] and "userCertificateUrl"
 * [{certificateUrl,parentId,secondSkillId,thirdSkillId}]. Each bean reads its list with
 * array...FromData(bizResponseText, key).
 */
public class ProfessionalSkill {

    /** The list under key in the JSON object text str; an empty list when the text or key is missing. */
    private static <T> List<T> listFromData(String str, String key, Type listType) {
        try {
            JSONObject jsonObject = new JSONObject(str);
            return new Gson().fromJson(jsonObject.getString(key), listType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    public static class firstSkillBean {
        private String id;
        private String name;

        public static List<firstSkillBean> arrayfirstSkillBeanFromData(String str, String key) {
            return listFromData(str, key, new TypeToken<ArrayList<firstSkillBean>>() {
            }.getType());
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }

    public static class secondSkillBean {
        private String id;
        private String name;

        public static List<secondSkillBean> arraysecondSkillBeanFromData(String str, String key) {
            return listFromData(str, key, new TypeToken<ArrayList<secondSkillBean>>() {
            }.getType());
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }

    public static class thirdSkillBean {
        private String id;
        private String name;
        /** The uploaded certificate picture for this skill; empty for none. */
        private String certificateUrl;
        /** The user has chosen this skill. */
        private boolean selectThird;
        /** The skill's branch is among the user's choices. */
        private boolean selectParent;

        public static List<thirdSkillBean> arraythirdSkillBeanFromData(String str, String key) {
            return listFromData(str, key, new TypeToken<ArrayList<thirdSkillBean>>() {
            }.getType());
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getCertificateUrl() {
            return certificateUrl;
        }

        public void setCertificateUrl(String certificateUrl) {
            this.certificateUrl = certificateUrl;
        }

        public boolean isSelectThird() {
            return selectThird;
        }

        public void setSelectThird(boolean selectThird) {
            this.selectThird = selectThird;
        }

        public boolean isSelectParent() {
            return selectParent;
        }
    }

    /** One skill the user has chosen, by its three levels. */
    public static class userSkillIdBean {
        private String firstSkillId;
        private String secondSkillId;
        private String thirdSkillId;

        public userSkillIdBean(String firstSkillId, String secondSkillId, String thirdSkillId) {
            this.firstSkillId = firstSkillId;
            this.secondSkillId = secondSkillId;
            this.thirdSkillId = thirdSkillId;
        }

        public static List<userSkillIdBean> arrayuserSkillIdBeanFromData(String str, String key) {
            return listFromData(str, key, new TypeToken<ArrayList<userSkillIdBean>>() {
            }.getType());
        }

        public String getFirstSkillId() {
            return firstSkillId;
        }

        public String getSecondSkillId() {
            return secondSkillId;
        }

        public String getThirdSkillId() {
            return thirdSkillId;
        }
    }

    /** A certificate picture the user has given for a skill. */
    public static class CertificateBean {
        private String certificateUrl;
        private String parentId;
        private String secondSkillId;
        private String thirdSkillId;

        public CertificateBean(String certificateUrl, String parentId, String secondSkillId, String thirdSkillId) {
            this.certificateUrl = certificateUrl;
            this.parentId = parentId;
            this.secondSkillId = secondSkillId;
            this.thirdSkillId = thirdSkillId;
        }

        public static List<CertificateBean> arrayCertificateBeanFromData(String str, String key) {
            return listFromData(str, key, new TypeToken<ArrayList<CertificateBean>>() {
            }.getType());
        }

        public String getCertificateUrl() {
            return certificateUrl;
        }

        public String getSecondSkillId() {
            return secondSkillId;
        }

        public String getThirdSkillId() {
            return thirdSkillId;
        }
    }
}
