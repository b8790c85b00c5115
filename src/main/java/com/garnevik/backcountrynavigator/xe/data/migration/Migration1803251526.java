/*
 * Adds one TEXT column to the BCSettings table, queued in onPreMigrate and applied by DBFlow as
 * ALTER TABLE.
 */
package com.garnevik.backcountrynavigator.xe.data.migration;

import com.garnevik.backcountrynavigator.xe.data.model.BCSettings;
import com.raizlabs.android.dbflow.sql.SQLiteType;
import com.raizlabs.android.dbflow.sql.migration.AlterTableMigration;

/**
 * Version 1803251526: BCSettings gains the column theme.
 */
public class Migration1803251526 extends AlterTableMigration<BCSettings> {
    public Migration1803251526(Class<BCSettings> table) {
        super(table);
    }

    @Override
    public void onPreMigrate() {
        // TEXT fits the theme field, which BCSettings keeps as an enum stored by constant name.
        addColumn(SQLiteType.TEXT, "theme");
    }
}
