/*
 * Adds one TEXT column to the BCUser table, queued in onPreMigrate and applied by DBFlow as ALTER
 * TABLE.
 */
package com.garnevik.backcountrynavigator.xe.data.migration;

import com.garnevik.backcountrynavigator.xe.data.model.BCUser;
import com.raizlabs.android.dbflow.sql.SQLiteType;
import com.raizlabs.android.dbflow.sql.migration.AlterTableMigration;

/**
 * Version 1803251547: BCUser gains the column refreshToken.
 */
public class Migration1803251547 extends AlterTableMigration<BCUser> {
    public Migration1803251547(Class<BCUser> table) {
        super(table);
    }

    @Override
    public void onPreMigrate() {
        // Backs the refreshToken field that the BCUser response constructor fills; older rows read
        // null.
        addColumn(SQLiteType.TEXT, "refreshToken");
    }
}
