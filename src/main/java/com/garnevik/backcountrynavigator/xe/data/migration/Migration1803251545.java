/*
 * Adds one INTEGER column to the BCMap table, queued here and applied by DBFlow with ALTER TABLE
 * ADD COLUMN.
 */
package com.garnevik.backcountrynavigator.xe.data.migration;

import com.garnevik.backcountrynavigator.xe.data.model.map.BCMap;
import com.raizlabs.android.dbflow.sql.SQLiteType;
import com.raizlabs.android.dbflow.sql.migration.AlterTableMigration;

/**
 * Version 1803251545: BCMap gains the column lastUsedTime.
 */
public class Migration1803251545 extends AlterTableMigration<BCMap> {
    public Migration1803251545(Class<BCMap> table) {
        super(table);
    }

    @Override
    public void onPreMigrate() {
        // INTEGER holds signed whole numbers of up to 64 bits in SQLite; earlier rows read null.
        addColumn(SQLiteType.INTEGER, "lastUsedTime");
    }
}
