/*
 * Opens or creates the SQLite file at a path and makes sure both tables exist. It then seeds four
 * metadata rows and wraps the open database for callers.
 */
package com.garnevik.backcountrynavigator.xe.controller.database;

import android.database.sqlite.SQLiteDatabase;

/**
 * Opens a tile database (table tiles(z, x, y, image) and name/value table metadata), creating the
 * tables when the file has none yet.
 */
public class BC_DatabaseHelper {
    private final SQLiteDatabase sqLiteDatabase;

    private BC_DatabaseHelper(SQLiteDatabase database) {
        sqLiteDatabase = database;
    }

    public static BC_DatabaseHelper createInstance(String path, String name, metadata metadata) {
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(path, null);
        // The primary key on (z, x, y) allows only one image per tile position.
        db.execSQL("CREATE TABLE IF NOT EXISTS tiles (z INTEGER, x INTEGER, y INTEGER, image BLOB, PRIMARY KEY (z, x, y))");
        db.execSQL("CREATE TABLE IF NOT EXISTS metadata (name TEXT PRIMARY KEY, value TEXT)");
        String[][] values = {{"name", name}, {"template", metadata.getTemplate()},
                {"minzoom", String.valueOf(metadata.getMinZoom())}, {"maxzoom", String.valueOf(metadata.getMaxZoom())}};
        for (String[] value : values) {
            // INSERT OR IGNORE keeps any row that already has that name, so reopening an existing
            // file never overwrites its stored name, template or zoom range.
            db.execSQL("INSERT OR IGNORE INTO metadata (name, value) VALUES (?, ?)", new Object[]{value[0], value[1]});
        }
        return new BC_DatabaseHelper(db);
    }

    public SQLiteDatabase getSqLiteDatabase() {
        return sqLiteDatabase;
    }
}
