package com.cytatec.youfu.module.entry;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * A user found by phone number to add to a group; the reply's bizResponse holds them under
 * "elementData": [{"userId","name","loginName","isExist"}]. isExist "2": not yet in the group.
 */
public class FriendYf {
    private String userId;
    private String name;
    private String loginName;
    private String isExist;

    /** The list under key in the JSON object text str; an empty list when the text or key is missing. */
    public static List<FriendYf> arrayFriendYfFromData(String str, String key) {
        try {
            JSONObject jsonObject = new JSONObject(str);
            Type listType = new TypeToken<ArrayList<FriendYf>>() {
            }.getType();
            return new Gson().fromJson(jsonObject.getString(key), listType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    public String getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public String getLoginName() {
        return loginName;
    }

    public String getIsExist() {
        return isExist;
    }
}
