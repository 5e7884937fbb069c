/*
 * Gson maps the message-tab reply into a list of Data entries, one for each message or notice.
 */
package com.cytatec.youfu.amyframe.entity;

import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * System messages or notices of the message tab (chat gateway, code "0000"):
 * {"code":"0000","data":[{"serial","messageTitle","content","messageDate","systemMessageType",
 * "url"},...]}. messageDate is the time in milliseconds.
 */
public class MessageNoticeObj {
    /**
     * An ArrayList, so callers can add to it or sort it in place. It is null when the reply has no
     * data array.
     */
    private ArrayList<Data> data;

    /** Null for null input; malformed JSON throws JsonSyntaxException. */
    public static MessageNoticeObj objectFromData(String str) {
        return new Gson().fromJson(str, MessageNoticeObj.class);
    }

    public ArrayList<Data> getData() {
        return data;
    }

    @Override
    public String toString() {
        return "MessageNoticeObj{data=" + data + '}';
    }

    public static class Data {
        private String serial;
        private String messageTitle;
        private String content;
        /**
         * Milliseconds held as text. Parse it with Long.parseLong before turning it into a date;
         * parseLong throws on empty text.
         */
        private String messageDate;
        /**
         * An int, so a missing key reads as 0.
         */
        private int systemMessageType;
        private String url;

        public String getSerial() {
            return serial;
        }

        public String getMessageTitle() {
            return messageTitle;
        }

        public String getContent() {
            return content;
        }

        public String getMessageDate() {
            return messageDate;
        }

        public int getSystemMessageType() {
            return systemMessageType;
        }

        public String getUrl() {
            return url;
        }

        @Override
        public String toString() {
            // Leaves the content, date and url out of the log text.
            return "Data{serial='" + serial + "', messageTitle='" + messageTitle + "', systemMessageType=" + systemMessageType + '}';
        }
    }
}
