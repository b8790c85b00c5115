package com.garnevik.backcountrynavigator.xe.data.migration;

import com.garnevik.backcountrynavigator.xe.service.trip.BCTripResponse;
import com.raizlabs.android.dbflow.sql.migration.AlterTableMigration;

/**
 * Version 1803251500: a step on BCTripResponse, which has no table in this database; it adds nothing.
 */
public class Migration1803251500 extends AlterTableMigration<BCTripResponse> {
    public Migration1803251500(Class<BCTripResponse> table) {
        super(table);
    }
}
