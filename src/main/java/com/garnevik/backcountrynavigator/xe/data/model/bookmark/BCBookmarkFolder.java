/*
 * Stores one bookmark folder as a DBFlow BaseModel bean with five text fields and plain accessors;
 * saving and loading come from the inherited BaseModel methods.
 */
package com.garnevik.backcountrynavigator.xe.data.model.bookmark;

import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * A bookmark folder of a user (table BCBookmarkFolder, keyed by id).
 */
public class BCBookmarkFolder extends BaseModel {
    private String id;
    private String name;
    private String userName;
    /**
     * Text rather than a number, unlike the long createAt of BCBookmarkAction; no date format is
     * checked here.
     */
    private String createAt;
    private String updatedAt;

    /**
     * DBFlow builds loaded rows through this no-argument constructor, so it must stay.
     */
    public BCBookmarkFolder() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getCreateAt() {
        return createAt;
    }

    public void setCreateAt(String createAt) {
        this.createAt = createAt;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }
}
