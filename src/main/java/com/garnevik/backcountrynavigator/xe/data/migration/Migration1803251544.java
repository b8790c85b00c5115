/*
 * Adds one TEXT column to the BCOverlay table through DBFlow's AlterTableMigration and an ALTER
 * TABLE statement.
 */
package com.garnevik.backcountrynavigator.xe.data.migration;

import com.garnevik.backcountrynavigator.xe.data.model.overlay.BCOverlay;
import com.raizlabs.android.dbflow.sql.SQLiteType;
import com.raizlabs.android.dbflow.sql.migration.AlterTableMigration;

/**
 * Version 1803251544: BCOverlay gains the column memberships.
 */
public class Migration1803251544 extends AlterTableMigration<BCOverlay> {
    public Migration1803251544(Class<BCOverlay> table) {
        super(table);
    }

    @Override
    public void onPreMigrate() {
        // Overlays saved before this step read null in the new column, since it has no default.
        addColumn(SQLiteType.TEXT, "memberships");
    }
}
