/*
 * Runs static DBFlow queries for bookmark data: a user's bookmarks, folders and recorded actions,
 * matched on the userName column, or one bookmark by its id. Each call runs its query at once and
 * returns the loaded models.
 */
package com.garnevik.backcountrynavigator.xe.data.model.bookmark;

import com.garnevik.backcountrynavigator.xe.data.model.BCDatabaseHelper;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.sql.language.Where;

import java.util.List;

public class BCBookmarkDBHelper extends BCDatabaseHelper {
    public static List<BCBookmark> getAllBookmarks(String userName) {
        return new Select()
                .from(BCBookmark.class)
                .where(BCBookmark_Table.userName.eq(userName))
                .queryList();
    }

    public static List<BCBookmarkFolder> getAllBookmarkFolders(String userName) {
        return new Select()
                .from(BCBookmarkFolder.class)
                .where(BCBookmarkFolder_Table.userName.eq(userName))
                .queryList();
    }

    /**
     * querySingle returns null when no bookmark has this id.
     */
    public static BCBookmark getBookmarkById(String bookmarkId) {
        return new Select()
                .from(BCBookmark.class)
                .where(BCBookmark_Table.id.eq(bookmarkId))
                .querySingle();
    }

    public static List<BCBookmarkAction> getAllBookmarkActions(String userName) {
        Where<BCBookmarkAction> select = new Select()
                .from(BCBookmarkAction.class)
                .where(BCBookmarkAction_Table.userName.eq(userName));
        // true means ascending, so actions come back oldest createAt first.
        select.orderBy(BCBookmarkAction_Table.createAt, true);
        return select.queryList();
    }

}
