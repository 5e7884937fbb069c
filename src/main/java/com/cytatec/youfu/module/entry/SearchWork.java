/*
 * A search result row with no setters, so its fields can only be set by reflection, as a JSON
 * mapper does when it matches keys to field names; every value, funbean included, stays text as
 * received.
 */
package com.cytatec.youfu.module.entry;

/** Works found by a search; only the row type ListBean is used. */
public class SearchWork {
    /** {"imgCover","imgHead","userName","songName","funbean"}. */
    public static class ListBean {
        private String imgCover;
        private String imgHead;
        private String userName;
        private String songName;
        private String funbean;

        public String getImgCover() {
            return imgCover;
        }

        public String getImgHead() {
            return imgHead;
        }

        public String getUserName() {
            return userName;
        }

        public String getSongName() {
            return songName;
        }

        public String getFunbean() {
            return funbean;
        }
    }
}
