package com.cytatec.youfu.module.entry;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * The chat server's login reply (WebSocket command 6): {"command":6,
 * "data":{"userId":..,"token":..}}. The user id and token go into every later chat request.
 */
public class WSConnectObj implements Serializable {
    private Data data;

    /** Null for null input; malformed JSON throws JsonSyntaxException. */
    public static WSConnectObj parseJson(String str) {
        return new Gson().fromJson(str, WSConnectObj.class);
    }

    public Data getData() {
        return data;
    }

    public static class Data implements Serializable {
        private String userId;
        private String token;

        public String getUserId() {
            return userId;
        }

        public String getToken() {
            return token;
        }
    }
}
