/*
 * Static helpers that read single fields from a JSON response body. Each call parses the string
 * anew with org.json and keeps no state. A null or empty source returns a default value (-1, 0 or
 * ""). A missing key or malformed JSON prints the stack trace and returns that same default.
 */
package com.cytatec.youfu.module.engine;

import com.cytatec.youfu.common.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonParserFirst {

    /**
     * The result is -1 for a null, empty or unparsable source or a missing errorCode. It is 0 only
     * when the errorCode text equals "null", and 1 for any other text, including "". For example,
     * {"errorCode":"E1"} gives 1.
     */
    public static int getRetCode(String source) {
        int code = -1;

        if (source == null || source.isEmpty()) {
            return code;
        }
        try {
            JSONObject sObj = new JSONObject(source);
            String json = sObj.getString("errorCode");
            LogUtils.i("code 00 = "+json);
            if (json != null && (json.equals("") || !json.equals("null"))) {
                code = 1;
            } else {
                code = 0;
            }
            LogUtils.i("code = "+code);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return code;
    }

    /**
     * The result is 0 when the "code" text equals code1 and 1 otherwise, so a null code1 always
     * gives 1. Parse failures give -1. For example, code1 "200" with {"code":"200"} gives 0.
     */
    public static int getChatRetCode(String source,String code1) {
        int code = -1;

        if (source == null || source.isEmpty()) {
            return code;
        }
        try {
            JSONObject sObj = new JSONObject(source);
            String codeStr = sObj.getString("code");
            if (codeStr.equals(code1)) {
                code = 0;
            } else {
                code = 1;
            }
            LogUtils.i("code = "+code);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return code;
    }

    /**
     * Reads "failureDetail" from the top-level object.
     */
    public static String getRetMsg(String source) {
        String msg = "";

        if (source == null || source.isEmpty()) {
            return msg;
        }
        try {
            JSONObject sObj = new JSONObject(source);
            msg = sObj.getString("failureDetail");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return msg;
    }

    /**
     * Same as getRetMsg, but the caller supplies the key name.
     */
    public static String getErrorMsg(String source,String name) {
        String msg = "";

        if (source == null || source.isEmpty()) {
            return msg;
        }
        try {
            JSONObject sObj = new JSONObject(source);
            msg = sObj.getString(name);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return msg;
    }

    /**
     * The "bizResponse" value is taken as text and parsed again as its own object. For example,
     * {"bizResponse":"{\"id\":\"7\"}"} with key "id" gives "7".
     */
    public static String getRetMsgByKey(String source, String key) {
        String msg = "";

        if (source == null || source.isEmpty()) {
            return msg;
        }
        try {
            JSONObject sObj = new JSONObject(source);
            JSONObject  jsonnew = new JSONObject(sObj.getString("bizResponse"));
            msg = jsonnew.getString(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return msg;
    }

    /**
     * The "data" object is reparsed from its text and the key is read as an int. A failure returns
     * 0, which callers cannot tell apart from a real 0.
     */
    public static int getRetDataByKey(String source, String key) {
        int msg = 0;

        if (source == null || source.isEmpty()) {
            return msg;
        }
        try {
            JSONObject sObj = new JSONObject(source);
            JSONObject  jsonnew = new JSONObject(sObj.getString("data"));
            msg = jsonnew.getInt(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return msg;
    }


    /**
     * Returns the raw errorCode text, where getRetCode returns a classified int.
     */
    public static String getErrorCode(String source) {
        String msg = "";

        if (source == null || source.isEmpty()) {
            return msg;
        }
        try {
            JSONObject sObj = new JSONObject(source);
            msg = sObj.getString("errorCode");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return msg;
    }

}
