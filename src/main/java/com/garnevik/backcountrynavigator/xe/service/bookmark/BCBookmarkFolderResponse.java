/*
 * Server reply to folder requests: a status string plus the list of folder items, each convertible
 * with toBookmarkFolder.
 */
package com.garnevik.backcountrynavigator.xe.service.bookmark;

import java.util.List;

public class BCBookmarkFolderResponse {
    private String status;
    private List<BCBookmarkFolderItemResponse> data;

    public String getStatus() {
        return status;
    }

    public List<BCBookmarkFolderItemResponse> getData() {
        return data;
    }
}
