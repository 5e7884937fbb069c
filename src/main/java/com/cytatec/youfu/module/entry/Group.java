package com.cytatec.youfu.module.entry;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.List;

/**
 * The user's chat groups (RY0005), read from the reply's bizResponse:
 * {"groupList":[{"groupId","groupName","groupStatus"}]}. Serializable: kept on the device by
 * SharedPrefManager.saveGroupAllToLocal.
 */
public class Group implements Serializable {
    private List<GroupListBean> groupList;

    /** The object under key, or null when the text or the key is missing. */
    public static Group objectFromData(String str, String key) {
        try {
            return new Gson().fromJson(new JSONObject(str).getString(key), Group.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public List<GroupListBean> getGroupList() {
        return groupList;
    }

    public static class GroupListBean implements Serializable {
        private String groupStatus;

        public String getGroupStatus() {
            return groupStatus;
        }
    }
}
