/*
 * Keeps one queued bookmark change as a mutable bean. The DBFlow BaseModel parent supplies save,
 * update and delete, so this class only stores values. Every field has a plain getter and setter
 * with no checks, so callers must fill id and the other fields before saving.
 */
package com.garnevik.backcountrynavigator.xe.data.model.bookmark;

import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * A bookmark change made offline, queued until it is sent to the server (table BCBookmarkAction,
 * keyed by id).
 */
public class BCBookmarkAction extends BaseModel {
    private String id;
    private String bookmarkId;
    private String userName;
    /**
     * One of the BCBookmarkActionType constants, or null until setActionType is called.
     */
    private BCBookmarkActionType actionType;
    /**
     * A long number, while BCBookmarkFolder keeps its createAt as a String, so the two need
     * converting before they are compared.
     */
    private long createAt;
    private String oldValue;
    private String newValue;
    /**
     * Held as free text; nothing here parses it or checks that it is valid JSON.
     */
    private String jsonData;

    /**
     * Leaves every field at its Java default, null or 0, which is the state DBFlow starts from
     * when it loads a row.
     */
    public BCBookmarkAction() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBookmarkId() {
        return bookmarkId;
    }

    public void setBookmarkId(String bookmarkId) {
        this.bookmarkId = bookmarkId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public BCBookmarkActionType getActionType() {
        return actionType;
    }

    public void setActionType(BCBookmarkActionType actionType) {
        this.actionType = actionType;
    }

    public long getCreateAt() {
        return createAt;
    }

    public void setCreateAt(long createAt) {
        this.createAt = createAt;
    }

    public String getOldValue() {
        return oldValue;
    }

    public void setOldValue(String oldValue) {
        this.oldValue = oldValue;
    }

    public String getNewValue() {
        return newValue;
    }

    public void setNewValue(String newValue) {
        this.newValue = newValue;
    }

    public String getJsonData() {
        return jsonData;
    }

    public void setJsonData(String jsonData) {
        this.jsonData = jsonData;
    }
}
