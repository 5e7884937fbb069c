package com.cytatec.youfu.amyframe.entity;

import com.google.gson.Gson;

import java.util.List;

/**
 * One page of the users that may be added to a chat group (chat gateway, code "10003"):
 * {"code":"10003","pageNo":1,"pageSize":10,"totalCount":23,"data":[{"userId","userType",
 * "userName","mobile","address","avatar"},...]}.
 */
public class AddGroupMemSearchObj {
    private int pageNo;
    private int pageSize;
    private int totalCount;
    private List<Data> data;

    /** Null for null input; malformed JSON throws JsonSyntaxException. */
    public static AddGroupMemSearchObj objectFromData(String str) {
        return new Gson().fromJson(str, AddGroupMemSearchObj.class);
    }

    public int getPageNo() {
        return pageNo;
    }

    public int getPageSize() {
        return pageSize;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public List<Data> getData() {
        return data;
    }

    public static class Data {
        private String userId;
        /** 1 customer service, 2 engineer, ... up to 6 (see AddGroupMemSearchAdapter). */
        private int userType;
        private String userName;
        private String mobile;
        private String address;
        private String avatar;
        /** Ticked in the list; kept on the device only. */
        private boolean selected;

        public String getUserId() {
            return userId;
        }

        public int getUserType() {
            return userType;
        }

        public String getUserName() {
            return userName;
        }

        public String getMobile() {
            return mobile;
        }

        public String getAddress() {
            return address;
        }

        public String getAvatar() {
            return avatar;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
