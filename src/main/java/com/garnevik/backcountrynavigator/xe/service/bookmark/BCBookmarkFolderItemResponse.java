package com.garnevik.backcountrynavigator.xe.service.bookmark;

import com.garnevik.backcountrynavigator.xe.data.model.bookmark.BCBookmarkFolder;
import com.google.gson.annotations.SerializedName;

/**
 * Gson mapping of one bookmark folder item from the server. The folder name arrives in the
 * bookmarkFolder field.
 */
public class BCBookmarkFolderItemResponse {
    @SerializedName("_id")
    public String id;
    public String bookmarkFolder;
    public String userName;
    public String createdAt;
    public String updatedAt;
    /**
     * Local selection flag, not part of the folder model. It is lost in toBookmarkFolder and reset
     * by fromBookmarkFolder.
     */
    public boolean isSelected = false;

    public BCBookmarkFolder toBookmarkFolder() {
        BCBookmarkFolder BCBookmarkFolder = new BCBookmarkFolder();
        BCBookmarkFolder.setId(id);
        // The server's bookmarkFolder string is the folder name.
        BCBookmarkFolder.setName(bookmarkFolder);
        BCBookmarkFolder.setCreateAt(createdAt);
        BCBookmarkFolder.setUpdatedAt(updatedAt);
        BCBookmarkFolder.setUserName(userName);
        return BCBookmarkFolder;
    }

    public static BCBookmarkFolderItemResponse fromBookmarkFolder(BCBookmarkFolder BCBookmarkFolder) {
        BCBookmarkFolderItemResponse response = new BCBookmarkFolderItemResponse();
        response.id = BCBookmarkFolder.getId();
        response.userName = BCBookmarkFolder.getUserName();
        response.createdAt = BCBookmarkFolder.getCreateAt();
        response.updatedAt = BCBookmarkFolder.getUpdatedAt();
        response.bookmarkFolder = BCBookmarkFolder.getName();
        response.isSelected = false;
        return response;
    }
}
