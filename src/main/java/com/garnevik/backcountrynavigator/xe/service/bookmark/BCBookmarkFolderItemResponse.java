/*
 * Converts between the server's JSON shape for one bookmark folder and the local BCBookmarkFolder
 * model, in both directions. The JSON key "bookmarkFolder" holds the folder's name, and "_id"
 * holds its id.
 */
package com.garnevik.backcountrynavigator.xe.service.bookmark;

import com.garnevik.backcountrynavigator.xe.data.model.bookmark.BCBookmarkFolder;
import com.google.gson.annotations.SerializedName;

public class BCBookmarkFolderItemResponse {
    @SerializedName("_id")
    public String id;
    public String bookmarkFolder;
    public String userName;
    public String createdAt;
    public String updatedAt;
    /**
     * UI-only flag: toBookmarkFolder does not copy it, and fromBookmarkFolder always resets it to
     * false.
     */
    public boolean isSelected = false;

    public BCBookmarkFolder toBookmarkFolder() {
        BCBookmarkFolder folder = new BCBookmarkFolder();
        folder.setId(id);
        folder.setName(bookmarkFolder);
        // The two models spell the creation field differently (createdAt here, CreateAt on the
        // folder).
        folder.setCreateAt(createdAt);
        folder.setUpdatedAt(updatedAt);
        folder.setUserName(userName);
        return folder;
    }

    public static BCBookmarkFolderItemResponse fromBookmarkFolder(BCBookmarkFolder folder) {
        BCBookmarkFolderItemResponse response = new BCBookmarkFolderItemResponse();
        response.id = folder.getId();
        response.userName = folder.getUserName();
        response.createdAt = folder.getCreateAt();
        response.updatedAt = folder.getUpdatedAt();
        response.bookmarkFolder = folder.getName();
        response.isSelected = false;
        return response;
    }
}
