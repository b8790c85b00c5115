/*
 * Writes points kept while tracking is paused into the tracking_point table of one trip's file.
 * The file is opened and closed on each call.
 */
package com.garnevik.backcountrynavigator.xe.controller.database.dao;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.garnevik.backcountrynavigator.xe.controller.database.BC_TripsDBHelper;
import com.garnevik.backcountrynavigator.xe.data.model.trip_new.BCTrackingPoint;

/** Points kept in a trip database file while tracking is paused. */
public class BCTrackingPointDAO {
    private final String mTripId;

    public BCTrackingPointDAO(String tripId) {
        mTripId = tripId;
    }

    public void insertOrUpdate(BCTrackingPoint point) {
        ContentValues v = new ContentValues();
        v.put("id", point.getId());
        v.put("json", point.getJson());
        v.put("groupId", point.getGroupId());
        try (SQLiteDatabase db = BC_TripsDBHelper.open(mTripId)) {
            // A point whose id is already stored replaces that row, so writing the same point
            // twice leaves one row.
            db.insertWithOnConflict("tracking_point", null, v, SQLiteDatabase.CONFLICT_REPLACE);
        }
    }
}
