package com.cytatec.youfu.module.entry;

/** Replies to an order or a member; only the row type ListBean is used. */
public class Reply {
    /** {"userName","createDate"}. */
    public static class ListBean {
        private String userName;
        private String createDate;

        public String getUserName() {
            return userName;
        }

        public String getCreateDate() {
            return createDate;
        }
    }
}
