/*
 * Names the five kinds of bookmark change a BCBookmarkAction records; the action table stores each
 * constant by its name().
 */
package com.garnevik.backcountrynavigator.xe.data.model.bookmark;

public enum BCBookmarkActionType {
    BOOKMARK_DELETE("DELETE"),
    BOOKMARK_RENAME("RENAME"),
    BOOKMARK_ADD("ADD"),
    BOOKMARK_MOVE_TO_FOLDER("MOVE_TO_FOLDER"),
    BOOKMARK_CREATE_NEW_FOLDER("CREATE_NEW_FOLDER")
    ;

    BCBookmarkActionType(String status) {
    }
}
