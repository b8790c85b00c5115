/*
 * Builds the request body for saving one bookmark. setBookmark copies a BCBookmark into a nested
 * BookmarkInfo, which serializes under the key "bookmarkInfo". The toString methods print every
 * field.
 */
package com.garnevik.backcountrynavigator.xe.service.bookmark;

import com.garnevik.backcountrynavigator.xe.data.model.bookmark.BCBookmark;
import com.google.gson.annotations.SerializedName;

public class BCBookmarkRequest {

    private BookmarkInfo bookmarkInfo;

    /**
     * Flat copy of the bookmark fields the server expects; every value, including coordinates and
     * zoom, stays a string.
     */
    private static class BookmarkInfo {
        private String bookmarkID;
        private String userName;
        private String bookmarkName;
        private String basemapType;
        private String lat;
        /**
         * long is a Java keyword, so the field is named lon and mapped to the JSON key "long".
         */
        @SerializedName("long")
        private String lon;
        private String zoom;
        private String bookmarkFolder;

        /**
         * Copies field by field; the local id becomes bookmarkID and the local name becomes
         * bookmarkName.
         */
        static BookmarkInfo fromBCBookmark(BCBookmark bookmark) {
            BookmarkInfo bookmarkInfo = new BookmarkInfo();
            bookmarkInfo.bookmarkID = bookmark.getId();
            bookmarkInfo.userName = bookmark.getUserName();
            bookmarkInfo.bookmarkName = bookmark.getName();
            bookmarkInfo.basemapType = bookmark.getBasemapType();
            bookmarkInfo.lat = bookmark.getLat();
            bookmarkInfo.lon = bookmark.getLon();
            bookmarkInfo.zoom = bookmark.getZoom();
            bookmarkInfo.bookmarkFolder = bookmark.getBookmarkFolder();
            return bookmarkInfo;
        }

        @Override
        public String toString() {
            return "BookmarkInfo{" +
                    "bookmarkID='" + bookmarkID + '\'' +
                    ", userName='" + userName + '\'' +
                    ", bookmarkName='" + bookmarkName + '\'' +
                    ", basemapType='" + basemapType + '\'' +
                    ", lat='" + lat + '\'' +
                    ", lon='" + lon + '\'' +
                    ", zoom='" + zoom + '\'' +
                    ", bookmarkFolder='" + bookmarkFolder + '\'' +
                    '}';
        }
    }

    /**
     * Replaces any earlier bookmark; bookmarkInfo stays null until this is called.
     */
    public void setBookmark(BCBookmark bcBookmark) {
        bookmarkInfo = BookmarkInfo.fromBCBookmark(bcBookmark);
    }

    @Override
    public String toString() {
        return "BCBookmarkRequest{" +
                "bookmarkInfo=" + bookmarkInfo +
                '}';
    }
}
