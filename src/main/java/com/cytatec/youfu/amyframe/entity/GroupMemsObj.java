package com.cytatec.youfu.amyframe.entity;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

/**
 * The members of a chat group (chat gateway, code "10003"):
 * {"code":"10003","data":{"users":[{"id","ssoUserId","nick","avatar"},...]}}.
 * Serializable: handed on as the Intent extra "GroupMemsObjTag".
 */
public class GroupMemsObj implements Serializable {
    private Data data;

    /** Null for null input; malformed JSON throws JsonSyntaxException. */
    public static GroupMemsObj objectFromData(String str) {
        return new Gson().fromJson(str, GroupMemsObj.class);
    }

    public Data getData() {
        return data;
    }

    public static class Data implements Serializable {
        private List<Users> users;

        public List<Users> getUsers() {
            return users;
        }

        public static class Users implements Serializable {
            /** The member's chat user id. */
            private String id;
            /** The member's user id in the app's own backend. */
            private String ssoUserId;
            private String nick;
            private String avatar;

            public String getId() {
                return id;
            }

            public String getSsoUserId() {
                return ssoUserId;
            }

            public String getNick() {
                return nick;
            }

            public String getAvatar() {
                return avatar;
            }
        }
    }
}
