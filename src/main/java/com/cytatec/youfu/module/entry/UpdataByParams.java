package com.cytatec.youfu.module.entry;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app-update check (APP0001), read from the reply's bizResponse: {"upgrade":1,"mandatoryUpdate":1,
 * "version":"205","downloadUrl","updateInfo"}. upgrade 1 means a newer version exists;
 * mandatoryUpdate 1 forced, 2 optional; version is the new version code as text.
 */
public class UpdataByParams {
    private int upgrade;
    private int mandatoryUpdate;
    private String version;
    private String downloadUrl;
    private String updateInfo;

    /** The object under key, or null when the text or the key is missing. */
    public static UpdataByParams objectFromData(String str, String key) {
        try {
            return new Gson().fromJson(new JSONObject(str).getString(key), UpdataByParams.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public int getUpgrade() {
        return upgrade;
    }

    public int getMandatoryUpdate() {
        return mandatoryUpdate;
    }

    public String getVersion() {
        return version;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getUpdateInfo() {
        return updateInfo;
    }
}
