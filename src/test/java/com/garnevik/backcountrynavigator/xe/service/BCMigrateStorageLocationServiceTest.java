package com.garnevik.backcountrynavigator.xe.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import androidx.preference.PreferenceManager;

import com.garnevik.backcountrynavigator.xe.controller.utils.BC_Helper;
import com.garnevik.backcountrynavigator.xe.data.model.BCDatabaseHelper;
import com.garnevik.backcountrynavigator.xe.data.model.BCUser;
import com.garnevik.backcountrynavigator.xe.service.migration.FolderDocumentsProvider;
import com.garnevik.backcountrynavigator.xe.share.BCMigrateStorageLocation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class BCMigrateStorageLocationServiceTest {

    private static BCUser user(String id) {
        BCUser u = new BCUser();
        u.setUserId(id);
        u.setUserName(id);
        BCDatabaseHelper.save(u);
        return u;
    }

    @Test
    public void migrationBacksUpTheDatabase() {
        File old = new File(BC_Helper.getOldBCNAVXEFolderPath());
        old.mkdirs();
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("storage_uri_permission", FolderDocumentsProvider.grant(old).toString()).commit();
        user("before");

        Robolectric.buildService(BCMigrateStorageLocationService.class).create().get().onHandleIntent(new Intent());
        assertTrue(BCMigrateStorageLocation.getInstance().isMigratedFileFound());

        File backup = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "BCNAVXE/data/bcnavxedb.db");
        Cursor c = SQLiteDatabase.openDatabase(backup.getPath(), null, SQLiteDatabase.OPEN_READONLY)
                .rawQuery("SELECT userId FROM BCUser", null);
        assertEquals(1, c.getCount());
        c.moveToFirst();
        assertEquals("before", c.getString(0));
    }
}
