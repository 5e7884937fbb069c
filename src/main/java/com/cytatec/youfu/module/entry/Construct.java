package com.cytatec.youfu.module.entry;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * The construction fields an engineer may pick (BM0024), read from the reply's bizResponse:
 * {"constructList":[{"id","name","isSelelct"}]}; isSelelct (sic) marks the engineer's own.
 */
public class Construct {
    private List<ConstructListBean> constructList;

    /** The object under key, or null when the text or the key is missing. */
    public static Construct objectFromData(String str, String key) {
        try {
            return new Gson().fromJson(new JSONObject(str).getString(key), Construct.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public List<ConstructListBean> getConstructList() {
        return constructList;
    }

    public static class ConstructListBean {
        private String id;
        private String name;
        private boolean isSelelct;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public boolean isIsSelelct() {
            return isSelelct;
        }

        public void setIsSelelct(boolean isSelelct) {
            this.isSelelct = isSelelct;
        }
    }
}
