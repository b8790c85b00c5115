/*
 * Serves map tiles from a local SQLite database whose tiles table holds z, x, y and image rows,
 * with z stored as 17 minus the display zoom. The constructor builds the tile info, opens the
 * database through BC_DatabaseHelper, reads the stored z range to set the lowest display zoom, and
 * centers an initial viewpoint on the tiles found at that zoom. getTile opens the database itself
 * if it is still null or closed, converts the requested key to a stored z and row, and returns the
 * matching image blob or null. getMin and getMax filter on invertedZoom, so that field must be set
 * before getCenter runs.
 */
package com.garnevik.backcountrynavigator.xe.controller.layer;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.garnevik.backcountrynavigator.xe.controller.database.BC_DatabaseHelper;
import com.garnevik.backcountrynavigator.xe.controller.database.metadata;
import com.garnevik.backcountrynavigator.xe.controller.utils.BC_ConverterUtils;
import com.garnevik.backcountrynavigator.xe.controller.utils.BC_GlobalMapTiles;
import com.garnevik.backcountrynavigator.xe.controller.utils.BC_Helper;
import com.garnevik.backcountrynavigator.xe.controller.utils.TileID;
import com.garnevik.backcountrynavigator.xe.data.model.map.BCMap;
import com.esri.arcgisruntime.data.TileKey;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.layers.ImageTiledLayer;
import com.esri.arcgisruntime.mapping.Viewpoint;

import java.io.File;
import java.io.Serializable;

public class BC_PrebuiltCoverageGridLayer extends ImageTiledLayer implements Serializable {

    private final String TAG = BC_PrebuiltCoverageGridLayer.class.getSimpleName();
    /**
     * Built from the app's PREBUILT folder plus the map's short name.
     */
    private String dbPath;
    private String dbName;
    /**
     * Stays null when the constructor returns early; getTile then opens it on first use.
     */
    private SQLiteDatabase mDatabase;
    private BC_DatabaseHelper databaseHelper;
    private metadata metadata;
    /**
     * Keeps the default of 7 if the constructor returns before reading the database.
     */
    private int mMinZoom = 7;
    /**
     * True only when the tile resolver type equals "gmt" ignoring case; otherwise stored rows are
     * flipped vertically.
     */
    private boolean isGMT = true;
    private Viewpoint initialViewpoint;

    /**
     * Highest z value stored in the tiles table; the table stores 17 - zoom.
     */
    private int invertedZoom = 0;

    public int getMinZoom() {
        return mMinZoom;
    }

    public BC_PrebuiltCoverageGridLayer(BCMap mapSource, double zoom) {

        super(BC_GlobalMapTiles.CreateTileInfo(BC_Helper.getPrebuiltPath(mapSource.getShortName()),
                mapSource.getShortName(), new metadata(mapSource)), BC_GlobalMapTiles.getWorldWebExtent());

        metadata metadata = new metadata(mapSource);
        dbName = mapSource.getShortName();
        this.dbPath = BC_Helper.getAppFolderPath("PREBUILT") + File.separator + dbName;

        setName(mapSource.getMapName());

        String template = metadata.getTemplate();

        isGMT = mapSource.getTileResolverType().toLowerCase().equals("gmt");

        String name = mapSource.getMapName();

        this.metadata = metadata;
        // Returning here leaves mDatabase and initialViewpoint null; getTile repeats these checks
        // and opens the database later.
        if (!BC_Helper.isExternalStorageReadable() || !BC_Helper.isExternalStorageWritable())
            return;

        if (this.dbPath == null)
            return;

        databaseHelper = BC_DatabaseHelper.createInstance(this.dbPath, dbName, this.metadata);
        mDatabase = databaseHelper.getSqLiteDatabase();

        // The largest stored z is the smallest display zoom, e.g. stored z 10 gives mMinZoom 7. It
        // must be assigned before getCenter, whose min and max queries read it.
        invertedZoom = getMinInvertedZoom();
        mMinZoom = getRealZ(invertedZoom);

        int invertedMaxZoom = getMaxInvertedZoom();
        int mMaxZoom = getRealZ(invertedMaxZoom);

        Point center = getCenter();

        // The center is null if getCenter hit an error.
        initialViewpoint = new Viewpoint(center, zoom);
    }

    @Override
    protected byte[] getTile(TileKey tileKey) {
        // Opens the database here when the constructor skipped it.
        if (mDatabase == null) {
            if (!BC_Helper.isExternalStorageReadable() || !BC_Helper.isExternalStorageWritable())
                return null;

            if (this.dbPath == null)
                return null;

            databaseHelper = BC_DatabaseHelper.createInstance(this.dbPath, dbName, this.metadata);
            mDatabase = databaseHelper.getSqLiteDatabase();
        }

        boolean isOpen = mDatabase.isOpen();

        if (!isOpen) {
            // A closed handle is replaced by a read-only connection opened straight from dbPath.
            mDatabase = SQLiteDatabase.openDatabase(this.dbPath, null, SQLiteDatabase.OPEN_READONLY);
        }
        try {

            TileID tile = new TileID(tileKey);

            int level = tile.getLevel();
            int x = tile.getX();

            // Get y
            int y = tile.getY();

            if (isGMT == false) {
                // Flips the row within the level, e.g. level 3, y 2 gives 8 - 1 - 2 = 5.
                y = (1 << level) - 1 - y;
            }

            /**
             * Search the database to get image
             */
            String query = "SELECT image FROM tiles WHERE z = " + Integer.toString(getRealZ(level))
                    + " AND x = " + Integer.toString(x) + " AND y = " + Integer.toString(y);

            Log.v(TAG, query);

            // The stored z is 17 minus the level, e.g. level 12 looks up z 5; only the first
            // matching row's blob is returned.
            Cursor c = mDatabase.rawQuery(query, null);

            if (c.moveToFirst()) {

                byte[] ret = c.getBlob(0);

                c.close();

                return ret;

            }

            // Reached when no row matches, so the cursor is closed on both paths.
            c.close();
        } catch (Exception aEx) {
            // suppress missing tiles
        }
        // Null covers a missing row and any query error.
        return null;
    }


    /**
     * Picks the middle of the x and y range at the lowest zoom. Halving rounds down, e.g. x
     * 100..103 gives 101. The z lookup for that tile is limited to the lowest zoom, which is also
     * used when no row matches. Returns null on any error.
     */
    private Point getCenter() {
        Point center = null;
        try {
            int minY = getMin("y");
            int minX = getMin("x");
            int maxY = getMax("y");
            int maxX = getMax("x");

            int sumX = minX + maxX;
            int sumY = minY + maxY;

            int centerX = sumX / 2;
            int centerY = sumY / 2;

            // Only the lowest display zoom is searched, so a match returns the same z as
            // invertedZoom.
            String query = "SELECT z FROM tiles WHERE x=" + centerX + " AND y=" + centerY + " AND z=?";
            Cursor cursor = databaseHelper.getSqLiteDatabase().rawQuery(query, new String[]{Integer.toString(invertedZoom)});

            // This local starts from the field that getMin and getMax read.
            int invertedZoom = this.invertedZoom;

            if (cursor.moveToFirst()) {
                invertedZoom = cursor.getInt(0);
            }
            cursor.close();

            int zoom = getRealZ(invertedZoom);

            // As in getTile, only "gmt" sources store the Google row; others store it flipped.
            if (isGMT == false) {
                // The flip uses the display zoom, e.g. zoom 7, row 40 gives 128 - 1 - 40 = 87.
                centerY = (1 << zoom) - 1 - centerY;
            }

            // Takes the center of the envelope that BC_ConverterUtils gives for that tile.
            center = BC_ConverterUtils.getEnvelopFromGoogleTile(new TileID(zoom, centerX, centerY)).getCenter();

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return center;
    }

    /**
     * The mapping is its own inverse, so it converts both ways: 17 - 12 = 5 and 17 - 5 = 12.
     */
    private int getRealZ(int invertedZ) {
        return 17 - invertedZ;
    }

    /**
     * The column name is pasted into the SQL text; returns 0 when no row comes back or the query
     * fails.
     */
    private int getMin(String param) {
        String query = "SELECT MIN(" + param + ") FROM tiles WHERE z=" + invertedZoom;

        try (Cursor cursor = mDatabase.rawQuery(query, null)) {
            if (cursor.moveToFirst()) {
                return cursor.getInt(0);
            }

        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }

        return 0;
    }

    /**
     * Same as getMin but takes the largest value at the current invertedZoom.
     */
    private int getMax(String param) {
        String query = "SELECT MAX(" + param + ") FROM tiles WHERE z=" + invertedZoom;

        try (Cursor cursor = mDatabase.rawQuery(query, null)) {
            if (cursor.moveToFirst()) {
                return cursor.getInt(0);
            }

        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }

        return 0;
    }

    private int getMinInvertedZoom() {
        // MAX of the stored z gives the lowest display zoom.
        String query = "SELECT MAX(z) FROM tiles";

        try (Cursor cursor = mDatabase.rawQuery(query, null)) {
            if (cursor.moveToFirst()) {
                return cursor.getInt(0);
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
        return 0;
    }

    private int getMaxInvertedZoom() {
        // MIN of the stored z gives the highest display zoom.
        String query = "SELECT MIN(z) FROM tiles";

        try (Cursor cursor = mDatabase.rawQuery(query, null)) {
            if (cursor.moveToFirst()) {
                return cursor.getInt(0);
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
        return 0;
    }

    /**
     * Null when the constructor returned before the database was opened.
     */
    public Viewpoint getInitialViewpoint() {
        return initialViewpoint;
    }
}
