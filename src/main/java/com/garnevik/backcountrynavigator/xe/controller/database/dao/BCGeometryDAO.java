/*
 * Reads and writes the geometry table in the file of the trip whose id the constructor gets. Every
 * call opens that file through BC_TripsDBHelper.open, which also creates missing tables, and
 * closes it before returning. Both reads go through query, which maps the fixed COLUMNS list onto
 * BCGeometry by position, so the list and the cursor indexes must stay in the same order.
 */
package com.garnevik.backcountrynavigator.xe.controller.database.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garnevik.backcountrynavigator.xe.controller.database.BC_TripsDBHelper;
import com.garnevik.backcountrynavigator.xe.data.model.trip_new.BCGeometry;

import java.util.ArrayList;
import java.util.List;

/** The geometries of one trip's database file. */
public class BCGeometryDAO {
    private static final String COLUMNS = "id, tripId, name, desc, longDesc, geoJSON, color, width, type,"
            + " imageUrl, mediaLink, timestamp, latitude, longitude";
    private final String mTripId;

    public BCGeometryDAO(String tripId) {
        mTripId = tripId;
    }

    public Object findById(String id) throws IllegalAccessException {
        List<BCGeometry> found = query("WHERE id = ?", new String[]{id});
        // Because id is the primary key, at most one row matches, and the result is null when none
        // does.
        return found.isEmpty() ? null : found.get(0);
    }

    public List<BCGeometry> getAll() {
        // Geometries come back oldest first by timestamp, and the list is empty when the trip has
        // none.
        return query("ORDER BY timestamp", null);
    }

    public void insertOrUpdate(BCGeometry g) {
        ContentValues v = new ContentValues();
        v.put("id", g.getId());
        v.put("tripId", g.getTripId());
        v.put("name", g.getName());
        v.put("desc", g.getDesc());
        v.put("longDesc", g.getLongDesc());
        v.put("geoJSON", g.getGeoJSON());
        v.put("color", g.getColor());
        v.put("width", g.getWidth());
        v.put("type", g.getType());
        v.put("imageUrl", g.getImageUrl());
        v.put("mediaLink", g.getMediaLink());
        v.put("timestamp", g.getTimestamp());
        v.put("latitude", g.getLatitude());
        v.put("longitude", g.getLongitude());
        try (SQLiteDatabase db = BC_TripsDBHelper.open(mTripId)) {
            // CONFLICT_REPLACE swaps out a row with the same id as a whole, so saving a geometry
            // again updates it instead of failing on the primary key.
            db.insertWithOnConflict("geometry", null, v, SQLiteDatabase.CONFLICT_REPLACE);
        }
    }

    public void delete(String id) {
        try (SQLiteDatabase db = BC_TripsDBHelper.open(mTripId)) {
            db.delete("geometry", "id = ?", new String[]{id});
        }
    }

    private List<BCGeometry> query(String clause, String[] args) {
        List<BCGeometry> list = new ArrayList<>();
        // The cursor and the database are both closed when this block ends, so every object is
        // filled inside the loop before the method returns.
        try (SQLiteDatabase db = BC_TripsDBHelper.open(mTripId);
             Cursor c = db.rawQuery("SELECT " + COLUMNS + " FROM geometry " + clause, args)) {
            while (c.moveToNext()) {
                BCGeometry g = new BCGeometry();
                g.setId(c.getString(0));
                g.setTripId(c.getString(1));
                g.setName(c.getString(2));
                g.setDesc(c.getString(3));
                g.setLongDesc(c.getString(4));
                g.setGeoJSON(c.getString(5));
                g.setColor(c.getInt(6));
                g.setWidth(c.getInt(7));
                g.setType(c.getString(8));
                g.setImageUrl(c.getString(9));
                g.setMediaLink(c.getString(10));
                g.setTimestamp(c.getLong(11));
                // Checking isNull first keeps a missing position apart from a stored 0, which
                // would otherwise read as a real point at latitude 0, longitude 0.
                g.setLatitude(c.isNull(12) ? null : c.getFloat(12));
                g.setLongitude(c.isNull(13) ? null : c.getFloat(13));
                list.add(g);
            }
        }
        return list;
    }
}
