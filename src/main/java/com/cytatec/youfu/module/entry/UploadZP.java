package com.cytatec.youfu.module.entry;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The upload parameters for the object store (OSS0001), read from the reply's bizResponse:
 * {"accessKeyId","accessKeySecret","securityToken","endPoint","backName","filePath"}. backName is
 * the bucket, filePath the object key without its extension.
 */
public class UploadZP {
    private String accessKeyId;
    private String accessKeySecret;
    private String securityToken;
    private String endPoint;
    private String backName;
    private String filePath;

    /** The object under key, or null when the text or the key is missing. */
    public static UploadZP objectFromData(String str, String key) {
        try {
            return new Gson().fromJson(new JSONObject(str).getString(key), UploadZP.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public String getAccessKeyId() {
        return accessKeyId;
    }

    public String getAccessKeySecret() {
        return accessKeySecret;
    }

    public String getSecurityToken() {
        return securityToken;
    }

    public String getEndPoint() {
        return endPoint;
    }

    public String getBackName() {
        return backName;
    }

    public String getFilePath() {
        return filePath;
    }
}
