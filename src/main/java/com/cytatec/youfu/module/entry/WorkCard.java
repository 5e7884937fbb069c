package com.cytatec.youfu.module.entry;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The engineer's electronic work card (BO0017), read from the reply's bizResponse:
 * {"engineerId","photoUrl","companyName","companyImg"}.
 */
public class WorkCard {
    private String engineerId;
    private String photoUrl;
    private String companyName;
    private String companyImg;

    /** The object under key, or null when the text or the key is missing. */
    public static WorkCard objectFromData(String str, String key) {
        try {
            return new Gson().fromJson(new JSONObject(str).getString(key), WorkCard.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public String getEngineerId() {
        return engineerId;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getCompanyImg() {
        return companyImg;
    }
}
