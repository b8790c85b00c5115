/*
 * Request body naming a bookmark folder and the user it belongs to; both values are fixed at
 * construction and there are no setters.
 */
package com.garnevik.backcountrynavigator.xe.service.bookmark;

public class BCBookmarkFolderRequest {
    private String bookmarkFolder;
    private String userName;

    /**
     * Arguments come user first, folder name second.
     */
    public BCBookmarkFolderRequest(String userName, String bookmarkFolder) {
        this.bookmarkFolder = bookmarkFolder;
        this.userName = userName;
    }

    @Override
    public String toString() {
        return "BCBookmarkFolderRequest{" +
                "bookmarkFolder='" + bookmarkFolder + '\'' +
                ", userName='" + userName + '\'' +
                '}';
    }
}
