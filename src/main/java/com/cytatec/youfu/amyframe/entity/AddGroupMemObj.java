package com.cytatec.youfu.amyframe.entity;

import com.google.gson.Gson;

/**
 * The chat server's answer to adding (WebSocket command 8) or removing (command 23) group members:
 * {"command":8,"code":10011,"msg":".."}. Code 10011 means added, 10022 removed.
 */
public class AddGroupMemObj {
    private int code;
    private String msg;

    /** Null for null input; malformed JSON throws JsonSyntaxException. */
    public static AddGroupMemObj objectFromData(String str) {
        return new Gson().fromJson(str, AddGroupMemObj.class);
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
