/*
 * Declares the app's DBFlow database and repairs its schema by adding single TEXT columns that
 * existing tables lack. Each repair routine gets the database wrapper from FlowManager and checks
 * sqlite_master for its table. It then reads the table's column names from a full-table cursor,
 * compares them case-insensitively with one wanted name, and runs ALTER TABLE ADD COLUMN only when
 * that name is absent. A missing table is skipped, not created. upgradeIfFailed runs all four
 * routines in a fixed order, and each catches and logs its own exceptions, so one failure does not
 * stop the rest.
 */
package com.garnevik.backcountrynavigator.xe.data;

import android.database.Cursor;
import android.util.Log;

import com.garnevik.backcountrynavigator.xe.share.Logger;
import com.raizlabs.android.dbflow.annotation.Database;
import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

/**
 * DBFlow reads the database file name and schema version from this annotation, so a change to
 * either changes which file is opened or whether the library treats the open as an upgrade.
 */
@Database(name = "bcnavxedb", version = 1803251548)
public class BCDatabase {
    static final String TAG = "BCDatabase";

    /**
     * Adds bookmarkFolder to BCBookmark when the table exists without it, so calling it again
     * after the column is present changes nothing.
     */
    public static void upgradeBCBookmarkTableIfNeeded() {
        try {
            DatabaseDefinition database = FlowManager.getDatabase(BCDatabase.class);
            DatabaseWrapper databaseWrapper = database.getHelper().getDatabase();
            String BCBOOKMARK_TABLE_NAME = "BCBookmark";
            // The table name is a fixed literal, so building the SQL by concatenation involves no
            // outside input; a match returns one row, no match returns zero.
            Cursor cursor = databaseWrapper.rawQuery(
                    "select DISTINCT tbl_name from sqlite_master where tbl_name = '" + BCBOOKMARK_TABLE_NAME + "'",
                    null);

            // A null cursor or zero rows both mean the table is absent, and returning here avoids
            // querying a table that does not exist.
            boolean noTable = cursor == null || cursor.getCount() <= 0;
            if (cursor != null) cursor.close();
            if (noTable)
                return;


            // With every argument null this is SELECT * on the whole table; only the column names
            // are needed, and they are available without moving the cursor, so it is closed at
            // once.
            Cursor mCursor = databaseWrapper.query(BCBOOKMARK_TABLE_NAME, null, null, null, null, null, null);
            if (mCursor != null) {
                String[] colNames = mCursor.getColumnNames();
                mCursor.close();

                boolean haveColumn = false;

                for (String colName : colNames) {
                    // SQLite treats column names case-insensitively, so a column stored as
                    // BookmarkFolder already counts as present and no duplicate ADD COLUMN is
                    // attempted.
                    if (colName.equalsIgnoreCase("bookmarkFolder")) {
                        haveColumn = true;
                        break;
                    }
                }

                if (!haveColumn) {
                    // ADD COLUMN with no default leaves every existing row NULL in the new column.
                    databaseWrapper.execSQL("ALTER TABLE " + BCBOOKMARK_TABLE_NAME + " ADD COLUMN bookmarkFolder TEXT");
                }
            }
        } catch (Exception e) {
            // The exception is only logged, so the caller cannot tell whether the column was
            // added.
            Logger.u("BCDatabase", "Handled exception", e);
        }
    }



    //migrate newly added variable
    public static void alterUserTableIfMigrationFailed(){
        try {
            DatabaseDefinition database = FlowManager.getDatabase(BCDatabase.class);
            DatabaseWrapper databaseWrapper = database.getHelper().getDatabase();

            String USER_TABLE_NAME = "BCUser";
            Cursor cursor = databaseWrapper.rawQuery(
                    "select DISTINCT tbl_name from sqlite_master where tbl_name = '" + USER_TABLE_NAME + "'",
                    null);

            boolean noTable = cursor == null || cursor.getCount() <= 0;
            if (cursor != null) cursor.close();
            if (noTable)
                return;

            Cursor mCursor = databaseWrapper.query(USER_TABLE_NAME, null, null, null, null, null, null);
            if (mCursor != null) {
                String[] colNames = mCursor.getColumnNames();
                mCursor.close();

                boolean haveColumn = false;
                for (String colName : colNames) {
                    // Same shape as the bookmark routine, for BCUser: refreshToken is added as
                    // TEXT only when no existing column matches it ignoring case.
                    if (colName.equalsIgnoreCase("refreshToken")) {
                        haveColumn = true;
                        break;
                    }
                }

                if (!haveColumn) {
                    databaseWrapper.execSQL("ALTER TABLE " + USER_TABLE_NAME + " ADD COLUMN refreshToken TEXT");
                }
            }
        } catch (Exception e) {
            Logger.u(TAG, "Handled exception", e);
            // Besides Logger, this writes only the exception message to the Android log.
            Log.e("BCDatabase", "---->>>> "+e.getMessage());
        }
    }

    //add the location column to the overlay table if missing
    public static void alterBCOverlayTableIfMigrationFailed(){
        try {
            DatabaseDefinition database = FlowManager.getDatabase(BCDatabase.class);
            DatabaseWrapper databaseWrapper = database.getHelper().getDatabase();

            String OVERLAY_TABLE_NAME = "BCOverlay";
            Cursor cursor = databaseWrapper.rawQuery(
                    "select DISTINCT tbl_name from sqlite_master where tbl_name = '" + OVERLAY_TABLE_NAME + "'",
                    null);

            boolean noTable = cursor == null || cursor.getCount() <= 0;
            if (cursor != null) cursor.close();
            if (noTable)
                return;

            Cursor mCursor = databaseWrapper.query(OVERLAY_TABLE_NAME, null, null, null, null, null, null);
            if (mCursor != null) {
                String[] colNames = mCursor.getColumnNames();
                mCursor.close();

                boolean haveColumn = false;
                for (String colName : colNames) {
                    // Checks BCOverlay for a location column; rows that existed before the ALTER
                    // read NULL for it.
                    if (colName.equalsIgnoreCase("location")) {
                        haveColumn = true;
                        break;
                    }
                }

                if (!haveColumn) {
                    databaseWrapper.execSQL("ALTER TABLE " + OVERLAY_TABLE_NAME + " ADD COLUMN location TEXT");
                }
            }
        } catch (Exception e) {
            Logger.u(TAG, "Handled exception", e);
            Log.e(TAG, "---->>>> "+e.getMessage());
        }
    }

    //add the autorenew column to the membership table if missing
    public static void alterBCMembershipTableIfMigrationFailed(){
        try {
            DatabaseDefinition database = FlowManager.getDatabase(BCDatabase.class);
            DatabaseWrapper databaseWrapper = database.getHelper().getDatabase();

            String MEMBERSHIP_TABLE_NAME = "BCMembership";
            Cursor cursor = databaseWrapper.rawQuery(
                    "select DISTINCT tbl_name from sqlite_master where tbl_name = '" + MEMBERSHIP_TABLE_NAME + "'",
                    null);

            boolean noTable = cursor == null || cursor.getCount() <= 0;
            if (cursor != null) cursor.close();
            if (noTable)
                return;

            Cursor mCursor = databaseWrapper.query(MEMBERSHIP_TABLE_NAME, null, null, null, null, null, null);
            if (mCursor != null) {
                String[] colNames = mCursor.getColumnNames();
                mCursor.close();

                boolean haveColumn = false;
                for (String colName : colNames) {
                    // Checks BCMembership for autorenew, which is added as TEXT like the other
                    // repaired columns.
                    if (colName.equalsIgnoreCase("autorenew")) {
                        haveColumn = true;
                        break;
                    }
                }

                if (!haveColumn) {
                    databaseWrapper.execSQL("ALTER TABLE " + MEMBERSHIP_TABLE_NAME + " ADD COLUMN autorenew TEXT");
                }
            }
        } catch (Exception e) {
            Logger.u(TAG, "Handled exception", e);
            Log.e(TAG, "---->>>> "+e.getMessage());
        }
    }

    //upgrade databae if failed
    public static void upgradeIfFailed(){
        // Each call opens its own wrapper and swallows its own errors, so a failure in one table
        // still lets the following tables be checked.
        BCDatabase.upgradeBCBookmarkTableIfNeeded();

        BCDatabase.alterUserTableIfMigrationFailed();

        BCDatabase.alterBCOverlayTableIfMigrationFailed();

        BCDatabase.alterBCMembershipTableIfMigrationFailed();
    }
}
