package com.cytatec.youfu.module.entry;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * One page of system messages (personal/getMessageList), read from the reply's "data":
 * {"total":..,"list":[{"createDate","content"}]}.
 */
public class SystemData {
    private int total;
    private List<ListBean> list;

    /** The object under key, or null when the text or the key is missing. */
    public static SystemData objectFromData(String str, String key) {
        try {
            return new Gson().fromJson(new JSONObject(str).getString(key), SystemData.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public int getTotal() {
        return total;
    }

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private String createDate;
        private String content;

        public String getCreateDate() {
            return createDate;
        }

        public String getContent() {
            return content;
        }
    }
}
