/*
 * Runs two DBFlow queries on BCTripInfo: one row by id, or null when none matches, and the pinned
 * rows of one owner.
 */
package com.garnevik.backcountrynavigator.xe.data.model.trip_new;

import com.garnevik.backcountrynavigator.xe.data.model.BCDatabaseHelper;
import com.raizlabs.android.dbflow.sql.language.Select;

import java.util.List;

public class BCTripInfoDBHelper extends BCDatabaseHelper {
    public static BCTripInfo get(String tripId) {
        return new Select().from(BCTripInfo.class).where(BCTripInfo_Table.id.eq(tripId)).querySingle();
    }

    public static List<BCTripInfo> loadPinnedTrip(String userName) {
        // The two conditions are joined with AND; an owner without pinned trips gets an empty
        // list.
        return new Select().from(BCTripInfo.class).where(BCTripInfo_Table.ownerId.eq(userName),
                BCTripInfo_Table.isPinned.eq(true)).queryList();
    }
}
