/*
 * Follows the storage migration from the home screen. The screen asks for the old folder with
 * ACTION_OPEN_DOCUMENT_TREE, the granted tree leads to a started service that backs up the
 * database, and a scheduled MigrationFileService job copies the folder's files into the default
 * app folder. The test runs both services by hand, then checks the copied files, a user row in the
 * backup, and that a new home screen does not ask again.
 */
package com.garnevik.backcountrynavigator.xe.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.job.JobScheduler;
import android.content.Context;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;

import com.garnevik.backcountrynavigator.xe.ServerTestSupport;
import com.garnevik.backcountrynavigator.xe.controller.utils.BC_Helper;
import com.garnevik.backcountrynavigator.xe.data.model.BCDatabaseHelper;
import com.garnevik.backcountrynavigator.xe.data.model.BCUser;
import com.garnevik.backcountrynavigator.xe.service.migration.FolderDocumentsProvider;
import com.garnevik.backcountrynavigator.xe.service.migration.MigrationFileService;
import com.garnevik.backcountrynavigator.xe.ui.home.BCHomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class BCMigrateStorageLocationServiceTest {

    /**
     * Saves a user whose id and name are both the given text, so the backup can be checked for
     * that row.
     */
    private static BCUser user(String id) {
        BCUser u = new BCUser();
        u.setUserId(id);
        u.setUserName(id);
        BCDatabaseHelper.save(u);
        return u;
    }

    /** The home asks for the old folder; with the grant its files move, the database is backed up, and it is not asked again. */
    @Test
    public void homeAsksOnceForTheOldFolderAndMovesIt() throws Exception {
        File old = new File(BC_Helper.getOldBCNAVXEFolderPath());
        // Files in nested folders check that the move keeps their relative paths.
        write(new File(old, "PREBUILT/alps.sqlitedb"), "alps");
        write(new File(old, "ADDONS/parks/parks.mbtiles"), "parks");
        Uri tree = FolderDocumentsProvider.grant(old);
        // Gives the data directory 1000 blocks, all free and available, for any space check the
        // migration makes.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 1000, 1000);
        Application app = RuntimeEnvironment.getApplication();
        user("before");

        BCHomeActivity home = Robolectric.buildActivity(BCHomeActivity.class).setup().get();
        Intent ask = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, ask.getAction());
        shadowOf(home).receiveResult(ask, Activity.RESULT_OK, new Intent().setData(tree));
        // The service start follows the result asynchronously, so this polls until a start is
        // recorded.
        ServerTestSupport.waitFor(() -> shadowOf(app).peekNextStartedService() != null);
        Intent backup = shadowOf(app).getNextStartedService();
        // The started intent is handed straight to onHandleIntent so the backup runs
        // synchronously.
        Robolectric.buildService(BCMigrateStorageLocationService.class, backup).create().get().onHandleIntent(backup);

        JobScheduler jobs = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // A pending job under MigrationFileService's job id shows that the copy was scheduled
        // rather than run.
        assertEquals(MigrationFileService.class.getName(), jobs.getPendingJob(MigrationFileService.Companion.getJOB_ID()).getService().getClassName());
        Method work = MigrationFileService.class.getDeclaredMethod("onHandleWork", Intent.class);
        work.setAccessible(true);
        work.invoke(Robolectric.setupService(MigrationFileService.class), new Intent().putExtra("s_path", tree.toString()));

        File moved = new File(BC_Helper.getDefaultAppFolder());
        assertEquals("alps", new String(Files.readAllBytes(new File(moved, "PREBUILT/alps.sqlitedb").toPath())));
        assertEquals("parks", new String(Files.readAllBytes(new File(moved, "ADDONS/parks/parks.mbtiles").toPath())));
        File backupDb = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "BCNAVXE/data/bcnavxedb.db");
        // "before" was saved before the home screen opened, so finding it shows that the backup
        // holds data written earlier.
        Cursor c = SQLiteDatabase.openDatabase(backupDb.getPath(), null, SQLiteDatabase.OPEN_READONLY).rawQuery("SELECT userId FROM BCUser", null);
        assertTrue(c.moveToFirst());
        assertEquals("before", c.getString(0));

        home = Robolectric.buildActivity(BCHomeActivity.class).setup().get();
        // No picker is started the second time, so the question is asked only once.
        assertNull(shadowOf(home).getNextStartedActivityForResult());
    }

    private static void write(File f, String text) throws IOException {
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), text.getBytes());
    }
}
