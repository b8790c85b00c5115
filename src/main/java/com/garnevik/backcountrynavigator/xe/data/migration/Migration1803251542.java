/*
 * Adds one TEXT column to the BCMembership table, queued in onPreMigrate and applied by DBFlow
 * with ALTER TABLE.
 */
package com.garnevik.backcountrynavigator.xe.data.migration;

import com.garnevik.backcountrynavigator.xe.data.model.BCMembership;
import com.raizlabs.android.dbflow.sql.SQLiteType;
import com.raizlabs.android.dbflow.sql.migration.AlterTableMigration;

/**
 * Version 1803251542: BCMembership gains the column meta.
 */
public class Migration1803251542 extends AlterTableMigration<BCMembership> {
    /**
     * DBFlow takes the name of the altered table from this class.
     */
    public Migration1803251542(Class<BCMembership> table) {
        super(table);
    }

    @Override
    public void onPreMigrate() {
        addColumn(SQLiteType.TEXT, "meta");
    }
}
