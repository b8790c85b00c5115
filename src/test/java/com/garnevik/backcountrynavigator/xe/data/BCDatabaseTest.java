package com.garnevik.backcountrynavigator.xe.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.raizlabs.android.dbflow.config.FlowConfig;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BCDatabaseTest {
    /**
     * Any database file must already exist before this runs, so that DBFlow opens that file
     * instead of creating a fresh one.
     */
    private static DatabaseWrapper open() {
        Application app = RuntimeEnvironment.getApplication();
        FlowManager.init(new FlowConfig.Builder(app).build());
        return FlowManager.getDatabase(BCDatabase.class).getHelper().getDatabase();
    }

    private static List<String> columns(DatabaseWrapper db, String table) {
        List<String> names = new ArrayList<>();
        // The table name is concatenated into the SQL, so only fixed names from the tests belong
        // here.
        Cursor c = db.rawQuery("PRAGMA table_info(" + table + ")", null);
        while (c.moveToNext()) names.add(c.getString(c.getColumnIndex("name")));
        c.close();
        return names;
    }

    @Test
    public void freshInstallOpensWithTwelveTables() {
        // Counts the tables whose names start with BC; the fresh install must create exactly 12.
        Cursor c = open().rawQuery("SELECT count(*) FROM sqlite_master WHERE type='table' AND name LIKE 'BC%'", null);
        c.moveToFirst();
        assertEquals(12, c.getInt(0));
        c.close();
    }

    @Test
    public void upgradeIfFailedAddsTheMissingColumns() {
        Application app = RuntimeEnvironment.getApplication();
        // Writes a file at the path DBFlow opens, with these tables reduced to a few columns,
        // before open() is called.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("bcnavxedb.db").getPath(), null);
        old.execSQL("CREATE TABLE BCBookmark(id TEXT PRIMARY KEY, name TEXT)");
        old.execSQL("CREATE TABLE BCUser(userId TEXT PRIMARY KEY, token TEXT)");
        old.execSQL("CREATE TABLE BCOverlay(id TEXT PRIMARY KEY, name TEXT)");
        old.execSQL("CREATE TABLE BCMembership(membershipId INTEGER PRIMARY KEY, userId TEXT)");
        // setVersion writes SQLite's user_version, which the open helper compares on open to
        // decide between creating and upgrading.
        old.setVersion(1803251548);
        old.close();
        DatabaseWrapper db = open();
        // Confirms that opening alone did not add the column, so the later checks show that
        // upgradeIfFailed did the work.
        assertFalse(columns(db, "BCUser").contains("refreshToken"));

        // Runs on the database already opened above; the columns are read again afterwards through
        // the same wrapper.
        BCDatabase.upgradeIfFailed();

        assertTrue(columns(db, "BCBookmark").contains("bookmarkFolder"));
        assertTrue(columns(db, "BCUser").contains("refreshToken"));
        assertTrue(columns(db, "BCOverlay").contains("location"));
        assertTrue(columns(db, "BCMembership").contains("autorenew"));
    }
}
