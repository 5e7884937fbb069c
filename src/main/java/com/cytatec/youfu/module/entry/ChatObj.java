package com.cytatec.youfu.module.entry;

import com.cytatec.youfu.amyframe.entity.chat.ChatItemObj;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * Reads chat messages out of the WebSocket replies. A live message (command 11) carries one message
 * in "data"; the history reply (command 31) carries, in "data", the message list of the asked group
 * under its group id: {"command":31,"data":{"<group_id>":[{...},...]}}.
 */
public class ChatObj extends ChatItemObj {

    /** The message of a command-11 reply, or null when the text has no "data" object. */
    public static ChatObj objectFromGroupData(String str) {
        try {
            JSONObject jsonObject = new JSONObject(str);
            return new Gson().fromJson(jsonObject.getString("data"), ChatObj.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /** The messages of group groupId in a command-31 reply, oldest first; null when absent. */
    public static ArrayList<ChatItemObj> objectFromData(String str, String groupId) {
        try {
            JSONObject data = new JSONObject(str).getJSONObject("data");
            Type listType = new TypeToken<ArrayList<ChatItemObj>>() {
            }.getType();
            return new Gson().fromJson(data.getString(groupId), listType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
