/*
 * Reads and writes the trip row in one trip's own file, opened by the constructor's trip id with
 * missing tables created. Each call closes the file before returning. find looks the row up by the
 * id it is given, and BC_TripsDBHelper passes the same trip id for both.
 */
package com.garnevik.backcountrynavigator.xe.controller.database.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garnevik.backcountrynavigator.xe.controller.database.BC_TripsDBHelper;
import com.garnevik.backcountrynavigator.xe.data.model.trip_new.BCTrip;

/** The trip row of one trip's database file. */
public class BCTripDAO {
    private final String mTripId;

    public BCTripDAO(String tripId) {
        mTripId = tripId;
    }

    public BCTrip findById(String id) throws IllegalAccessException {
        return find(id);
    }

    public BCTrip find(String id) {
        try (SQLiteDatabase db = BC_TripsDBHelper.open(mTripId);
             Cursor c = db.rawQuery("SELECT id, name, desc, trekFolder, timestamp, tripZoom FROM trip WHERE id = ?",
                     new String[]{id})) {
            // A file whose trip row was never written gives null here instead of a trip with empty
            // fields.
            if (!c.moveToFirst()) return null;
            BCTrip trip = new BCTrip();
            trip.setId(c.getString(0));
            trip.setName(c.getString(1));
            trip.setDesc(c.getString(2));
            trip.setTrekFolder(c.getString(3));
            trip.setTimestamp(c.getLong(4));
            trip.setTripZoom(c.getInt(5));
            return trip;
        }
    }

    public void insertOrUpdate(BCTrip trip) {
        ContentValues v = new ContentValues();
        v.put("id", trip.getId());
        v.put("name", trip.getName());
        v.put("desc", trip.getDesc());
        v.put("trekFolder", trip.getTrekFolder());
        v.put("timestamp", trip.getTimestamp());
        v.put("tripZoom", trip.getTripZoom());
        try (SQLiteDatabase db = BC_TripsDBHelper.open(mTripId)) {
            // Replacing on the id key means saving a trip again overwrites its row instead of
            // adding a second one.
            db.insertWithOnConflict("trip", null, v, SQLiteDatabase.CONFLICT_REPLACE);
        }
    }
}
