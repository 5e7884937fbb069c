/*
 * Wraps one chat reply whose data block carries a page of groups and the user's chat fields;
 * parseJson gives the whole text to Gson, which fills data and ignores other keys such as command.
 */
package com.cytatec.youfu.module.entry;

import com.cytatec.youfu.amyframe.entity.chat.Groups;
import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

/**
 * A group-list reply of the chat server (WebSocket commands 18, 24, 25, 27, 36):
 * {"command":18,"data":{"totalCount":..,"pageNo":..,"groupName":..,"groups":[Groups...],
 * "avatar":..,"id":..,"nick":..,"ssoUserId":..,"token":..,"type":..}}. The user fields of data are
 * the signed-in user's chat identity; a non-empty groupName marks a search result.
 */
public class WSGroupInfo implements Serializable {
    private Data data;

    /** Null for null input; malformed JSON throws JsonSyntaxException. */
    public static WSGroupInfo parseJson(String str) {
        return new Gson().fromJson(str, WSGroupInfo.class);
    }

    public Data getData() {
        return data;
    }

    public static class Data implements Serializable {
        /**
         * Ints, so a reply without totalCount or pageNo reads 0 rather than null.
         */
        private int totalCount;
        private int pageNo;
        private String groupName;
        /**
         * Null when the reply has no groups key; setGroups replaces this list, and anyone holding
         * this Data sees the new one.
         */
        private List<Groups> groups;
        private String avatar;
        private String id;
        private String nick;
        private String ssoUserId;
        private String token;
        private String type;

        public int getTotalCount() {
            return totalCount;
        }

        public int getPageNo() {
            return pageNo;
        }

        public String getGroupName() {
            return groupName;
        }

        public List<Groups> getGroups() {
            return groups;
        }

        /**
         * The only setter, so the rest of data stays as the server sent it.
         */
        public void setGroups(List<Groups> groups) {
            this.groups = groups;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getId() {
            return id;
        }

        public String getNick() {
            return nick;
        }

        public String getSsoUserId() {
            return ssoUserId;
        }

        public String getToken() {
            return token;
        }

        public String getType() {
            return type;
        }
    }
}
