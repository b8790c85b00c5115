package com.garnevik.backcountrynavigator.xe.controller.database;

import android.database.sqlite.SQLiteDatabase;

import com.garnevik.backcountrynavigator.xe.BCApp;
import com.garnevik.backcountrynavigator.xe.controller.database.dao.BCGeometryDAO;
import com.garnevik.backcountrynavigator.xe.controller.database.dao.BCTripDAO;
import com.garnevik.backcountrynavigator.xe.data.model.BCDatabaseHelper;
import com.garnevik.backcountrynavigator.xe.data.model.trip_new.BCGeometry;
import com.garnevik.backcountrynavigator.xe.data.model.trip_new.BCTrip;
import com.garnevik.backcountrynavigator.xe.data.model.trip_new.BCTripInfo;
import com.garnevik.backcountrynavigator.xe.data.model.trip_new.BCTripInfoDBHelper;
import com.garnevik.backcountrynavigator.xe.share.BCUtils;

import java.io.File;
import java.util.List;
import java.util.UUID;

/**
 * Each trip is its own SQLite file (the file that an upload sends), holding the trip row, its
 * geometries and, for "tracking_temp", the points recorded while tracking is paused.
 */
public class BC_TripsDBHelper {

    public static File getTripDatabaseFile(String tripId) {
        return new File(new File(BCApp.getInstance().getFilesDir(), "trips"), tripId + ".db");
    }

    public static SQLiteDatabase open(String tripId) {
        File file = getTripDatabaseFile(tripId);
        file.getParentFile().mkdirs();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
        db.execSQL("CREATE TABLE IF NOT EXISTS trip (id TEXT PRIMARY KEY, name TEXT, desc TEXT,"
                + " trekFolder TEXT, timestamp INTEGER, tripZoom INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS geometry (id TEXT PRIMARY KEY, tripId TEXT, name TEXT,"
                + " desc TEXT, longDesc TEXT, geoJSON TEXT, color INTEGER, width INTEGER, type TEXT,"
                + " imageUrl TEXT, mediaLink TEXT, timestamp INTEGER, latitude REAL, longitude REAL)");
        db.execSQL("CREATE TABLE IF NOT EXISTS tracking_point (id TEXT PRIMARY KEY, json TEXT, groupId INTEGER)");
        return db;
    }

    /**
     * Writes the trip row and each geometry (new ones get an id) into the trip's file. A local
     * change (not synced) also marks the trip's list entry as changed now.
     */
    public static void saveLocalTrip(BCTrip trip, List<BCGeometry> geometries, boolean synced) throws IllegalAccessException {
        new BCTripDAO(trip.getId()).insertOrUpdate(trip);
        for (BCGeometry geometry : geometries) {
            geometry.setTripId(trip.getId());
            saveGeometry(trip.getId(), geometry);
        }
        if (!synced) {
            BCTripInfo info = BCTripInfoDBHelper.get(trip.getId());
            if (info != null) {
                info.setTimestamp(System.currentTimeMillis());
                BCDatabaseHelper.save(info);
            }
        }
    }

    /** A new, empty trip of the signed-in user in the given folder: its list entry and its file. */
    public static BCTripInfo createLocalTrip(String name, String folder) {
        BCTripInfo info = new BCTripInfo();
        info.setId(UUID.randomUUID().toString());
        info.setName(name);
        info.setTrekFolder(folder);
        info.setOwnerId(BCUtils.getCurrentUsername());
        info.setTimestamp(System.currentTimeMillis());
        BCDatabaseHelper.save(info);
        new BCTripDAO(info.getId()).insertOrUpdate(new BCTrip(info));
        return info;
    }

    public static String saveGeometry(String tripId, BCGeometry geometry) {
        if (geometry.getId() == null) {
            geometry.setId(UUID.randomUUID().toString());
        }
        new BCGeometryDAO(tripId).insertOrUpdate(geometry);
        return geometry.getId();
    }

    public static BCTrip getTrip(String tripId) {
        return new BCTripDAO(tripId).find(tripId);
    }

    public static List<BCGeometry> getGeometryList(String tripId) {
        return new BCGeometryDAO(tripId).getAll();
    }

    /** Removes the trip's file and its list entry. */
    public static void deleteTrip(BCTripInfo info) {
        SQLiteDatabase.deleteDatabase(getTripDatabaseFile(info.getId()));
        BCDatabaseHelper.delete(info);
    }
}
