/*
 * Gson maps one page of history into Data, where the paging numbers sit beside the message list.
 * From pageNo, pageSize and totalCount a caller can tell whether more pages remain. Example: page
 * 3 with a size of 20 covers messages 41 to 60, but totalCount is 57, so page 3 is the last.
 */
package com.cytatec.youfu.amyframe.entity;

import com.google.gson.Gson;

import java.util.List;

/**
 * One page of a chat group's message history (chat gateway, code "10018"):
 * {"code":"10018","data":{"pageNo":1,"pageSize":20,"totalCount":57,"messageList":[{"msgType":"0",
 * "formUserId","fromUserName","fromUserAvatar","content","createDate"},...]}}.
 */
public class ChatHistoryObj {
    private Data data;

    /** Null for null input; malformed JSON throws JsonSyntaxException. */
    public static ChatHistoryObj objectFromData(String str) {
        // Missing keys leave the fields null, and the int paging fields 0.
        return new Gson().fromJson(str, ChatHistoryObj.class);
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private int pageNo;
        private int pageSize;
        private int totalCount;
        private List<MessageList> messageList;

        public int getPageNo() {
            return pageNo;
        }

        public int getPageSize() {
            return pageSize;
        }

        public int getTotalCount() {
            return totalCount;
        }

        public List<MessageList> getMessageList() {
            return messageList;
        }

        /**
         * msgType is a String here, unlike the int in ChatItemObj, so compare it with "0", "1" and
         * "2" as text.
         */
        public static class MessageList {
            /** "0" text, "1" picture, "2" file. */
            private String msgType;
            /**
             * Gson matches JSON keys to field names, so this spelling must stay as the server
             * sends it; renaming the field leaves it null.
             */
            private String formUserId;
            private String fromUserName;
            private String fromUserAvatar;
            private String content;
            private String createDate;

            public String getMsgType() {
                return msgType;
            }

            public String getFormUserId() {
                return formUserId;
            }

            public String getFromUserName() {
                return fromUserName;
            }

            public String getFromUserAvatar() {
                return fromUserAvatar;
            }

            public String getContent() {
                return content;
            }

            public String getCreateDate() {
                return createDate;
            }
        }
    }
}
