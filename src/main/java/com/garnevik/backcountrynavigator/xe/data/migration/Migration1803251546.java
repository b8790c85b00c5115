/*
 * Adds one TEXT column to the BCOverlay table through DBFlow's AlterTableMigration, which issues
 * ALTER TABLE ADD COLUMN.
 */
package com.garnevik.backcountrynavigator.xe.data.migration;

import com.garnevik.backcountrynavigator.xe.data.model.overlay.BCOverlay;
import com.raizlabs.android.dbflow.sql.SQLiteType;
import com.raizlabs.android.dbflow.sql.migration.AlterTableMigration;

/**
 * Version 1803251546: BCOverlay gains the column location.
 */
public class Migration1803251546 extends AlterTableMigration<BCOverlay> {
    public Migration1803251546(Class<BCOverlay> table) {
        super(table);
    }

    @Override
    public void onPreMigrate() {
        // Overlays already stored read null in this column, because no default value is set.
        addColumn(SQLiteType.TEXT, "location");
    }
}
