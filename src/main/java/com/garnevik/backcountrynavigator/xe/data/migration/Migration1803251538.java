/*
 * Adds one TEXT column to the BCBookmark table through DBFlow's AlterTableMigration, which runs
 * ALTER TABLE ADD COLUMN.
 */
package com.garnevik.backcountrynavigator.xe.data.migration;

import com.garnevik.backcountrynavigator.xe.data.model.bookmark.BCBookmark;
import com.raizlabs.android.dbflow.sql.SQLiteType;
import com.raizlabs.android.dbflow.sql.migration.AlterTableMigration;

/**
 * Version 1803251538: BCBookmark gains the column bookmarkFolder.
 */
public class Migration1803251538 extends AlterTableMigration<BCBookmark> {
    public Migration1803251538(Class<BCBookmark> table) {
        super(table);
    }

    @Override
    public void onPreMigrate() {
        // Bookmarks stored before this step read null in this column, as no default is given.
        addColumn(SQLiteType.TEXT, "bookmarkFolder");
    }
}
