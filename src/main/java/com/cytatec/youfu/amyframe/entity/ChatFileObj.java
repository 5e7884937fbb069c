/*
 * Gson maps the file-list reply into two levels: Data groups, each holding Items. Reaching one
 * file means walking data and then items, and any level may be null when its key is absent.
 */
package com.cytatec.youfu.amyframe.entity;

import com.google.gson.Gson;

import java.util.List;

/**
 * The files sent in a chat group (chat gateway, code "10024"):
 * {"code":"10024","data":[{"items":[{"fileName","fileSize","userName","createDate","filePath"},...]}]}.
 */
public class ChatFileObj {
    private List<Data> data;

    /** Null for null input; malformed JSON throws JsonSyntaxException. */
    public static ChatFileObj objectFromData(String str) {
        // Reads the whole reply; the "code" key has no field and is skipped.
        return new Gson().fromJson(str, ChatFileObj.class);
    }

    public List<Data> getData() {
        return data;
    }

    @Override
    public String toString() {
        // Prints the nested lists through each element's own toString.
        return "ChatFileObj{data=" + data + '}';
    }

    public static class Data {
        private List<Items> items;

        public List<Items> getItems() {
            return items;
        }

        @Override
        public String toString() {
            return "Data{items=" + items + '}';
        }

        public static class Items {
            private String fileName;
            /**
             * Kept as the server's text; no number is parsed from it here.
             */
            private String fileSize;
            private String userName;
            private String createDate;
            /** The file's address; its extension picks the icon. */
            private String filePath;

            public String getFileName() {
                return fileName;
            }

            public String getFileSize() {
                return fileSize;
            }

            public String getUserName() {
                return userName;
            }

            public String getCreateDate() {
                return createDate;
            }

            public String getFilePath() {
                return filePath;
            }

            @Override
            public String toString() {
                // Prints only the name and path; the size, sender and date are left out.
                return "Items{fileName='" + fileName + "', filePath='" + filePath + "'}";
            }
        }
    }
}
