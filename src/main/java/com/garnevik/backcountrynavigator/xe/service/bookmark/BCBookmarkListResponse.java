/*
 * Wraps the server's list of bookmarks, read from the JSON key "bookmarkInfo", and turns it into
 * local BCBookmark models.
 */
package com.garnevik.backcountrynavigator.xe.service.bookmark;

import com.garnevik.backcountrynavigator.xe.data.model.bookmark.BCBookmark;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class BCBookmarkListResponse {
    @SerializedName("bookmarkInfo")
    private List<BookmarkEntity> bcBookmarkResponseList;

    /**
     * Builds a new list with one BCBookmark per entity, in the server's order.
     */
    public List<BCBookmark> toBCBookmarkList() {
        List<BCBookmark> list = new ArrayList<>();
        for(BookmarkEntity bookmarkEntity : bcBookmarkResponseList) {
            list.add(new BCBookmark(bookmarkEntity));
        }
        return list;
    }
}
