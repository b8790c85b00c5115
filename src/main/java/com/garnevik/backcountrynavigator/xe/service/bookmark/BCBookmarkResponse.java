/*
 * Server reply to saving a bookmark: a status string plus the saved bookmark, read from the JSON
 * key "bookmarkData".
 */
package com.garnevik.backcountrynavigator.xe.service.bookmark;

import com.google.gson.annotations.SerializedName;

public class BCBookmarkResponse {
    private String status;
    @SerializedName("bookmarkData")
    private BookmarkEntity bookmarkEntity;

    public BookmarkEntity getBookmarkEntity() {
        return bookmarkEntity;
    }

    public String getStatus() {
        return status;
    }
}
