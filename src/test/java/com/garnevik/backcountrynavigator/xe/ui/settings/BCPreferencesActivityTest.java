/*
 * Robolectric tests of the settings screen. open() builds a fresh activity and returns the
 * BCPreferencesFragment in settings_layout. The tests read a summary, click preferences and set
 * values, then check the SettingInfos singleton, the toasts and the database file. SettingInfos
 * outlives each test, so a test that changes the coordinate format puts "Deg" back at its end.
 */
package com.garnevik.backcountrynavigator.xe.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import androidx.preference.EditTextPreference;
import androidx.preference.ListPreference;

import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.geometry.SpatialReferences;
import com.garnevik.backcountrynavigator.xe.R;
import com.garnevik.backcountrynavigator.xe.controller.utils.BC_ConverterUtils;
import com.garnevik.backcountrynavigator.xe.controller.utils.BC_Helper;
import com.garnevik.backcountrynavigator.xe.data.model.BCDatabaseHelper;
import com.garnevik.backcountrynavigator.xe.data.model.BCUser;
import com.garnevik.backcountrynavigator.xe.data.model.SettingInfos;
import com.garnevik.backcountrynavigator.xe.data.model.map.BCMap;
import com.garnevik.backcountrynavigator.xe.data.model.map.MapUtils;
import com.garnevik.backcountrynavigator.xe.share.BCMigrateStorageLocation;
import com.garnevik.backcountrynavigator.xe.share.SettingPreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;

import java.util.HashSet;
import java.util.Set;

/** The settings screen opens with its preferences, and each change reaches SettingInfos. */
@RunWith(RobolectricTestRunner.class)
public class BCPreferencesActivityTest {

    /**
     * Each call builds a new activity, so a second call sees state written after the first one,
     * such as the backup made in the restore test.
     */
    private static BCPreferencesFragment open() {
        BCPreferencesActivity activity = Robolectric.buildActivity(BCPreferencesActivity.class).setup().get();
        return (BCPreferencesFragment) activity.getSupportFragmentManager().findFragmentById(R.id.settings_layout);
    }

    /** The storage summary adds up the offline map files over 60 KiB that belong to a known map. */
    @Test
    public void storageUsageCountsTheKnownMapFilesOver60KiB() throws Exception {
        // External storage is reported as mounted before the screen is built.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File maps = new File(BC_Helper.getMapFolderPath("MAPS"));
        // Worked sizes: map-topo is 102400 bytes (100 KiB) and has a map row; map-small is 61440
        // bytes (exactly 60 KiB) and has a row; map-gone is 204800 bytes with no row. The expected
        // "100 KB" means only map-topo counts: exactly 60 KiB is not over the limit, and a file
        // with no known map is skipped.
        String[][] files = {{"map-topo", "102400"}, {"map-small", "61440"}, {"map-gone", "204800"}};
        for (String[] f : files) {
            if (!f[0].equals("map-gone")) {
                // Known maps are copies of the default map saved under the file's id.
                BCMap map = MapUtils.getDefaultMap();
                map.setId(f[0]);
                BCDatabaseHelper.save(map);
            }
            try (RandomAccessFile file = new RandomAccessFile(new File(maps, f[0] + ".mbtiles"), "rw")) {
                // setLength gives each file its size without writing any data.
                file.setLength(Long.parseLong(f[1]));
            }
        }
        assertEquals("100 KB", open().findPreference(SettingPreferenceUtils.STORAGE_USAGE_PREFERENCE_KEY).getSummary().toString());
    }

    /** The restore preference says so when there is no backup, and puts a backed-up database back in place of the live one. */
    @Test
    public void restoreBringsBackTheBackedUpDatabase() {
        // With no backup yet, restore reports failure.
        open().findPreference("restore_backup_db_key").performClick();
        assertEquals("Database could not be restored.", ShadowToast.getTextOfLatestToast());
        // The user is saved as "before", backed up, then saved again as "after". A correct restore
        // therefore leaves exactly one row holding "before".
        BCUser user = new BCUser();
        user.setUserId("before");
        BCDatabaseHelper.save(user);
        BCMigrateStorageLocation.getInstance().backupDB();
        user.setUserId("after");
        BCDatabaseHelper.save(user);

        open().findPreference("restore_backup_db_key").performClick();
        assertEquals("Database restored successfully.", ShadowToast.getTextOfLatestToast());
        String db = RuntimeEnvironment.getApplication().getDatabasePath("bcnavxedb.db").getPath();
        // The live database file is opened read-only and queried directly, so the check reads what
        // is on disk.
        Cursor c = SQLiteDatabase.openDatabase(db, null, SQLiteDatabase.OPEN_READONLY).rawQuery("SELECT userId FROM BCUser", null);
        assertEquals(1, c.getCount());
        c.moveToFirst();
        assertEquals("before", c.getString(0));
        c.close();
    }

    @Test
    public void changesReachSettingInfosAndAnEmptySampleRateKeepsThePreviousOne() {
        BCPreferencesActivity activity = Robolectric.buildActivity(BCPreferencesActivity.class).setup().get();
        BCPreferencesFragment fragment = (BCPreferencesFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.settings_layout);
        assertNotNull(fragment.findPreference(SettingPreferenceUtils.STORAGE_USAGE_PREFERENCE_KEY));

        ((ListPreference) fragment.findPreference(SettingPreferenceUtils.DISTANCE_PREFERENCE_KEY)).setValue("Km");
        assertEquals(SettingInfos.DISTANCE.Km, SettingInfos.getInstance().getDistance());

        EditTextPreference rate = fragment.findPreference(SettingPreferenceUtils.POWER_SAVING_PREFERENCE_KEY);
        rate.setText("5");
        assertEquals(5, SettingInfos.getInstance().getGpsSampleRate());
        // An empty sample rate is ignored, so the previous 5 stays.
        rate.setText("");
        assertEquals(5, SettingInfos.getInstance().getGpsSampleRate());
    }

    @Test
    public void eachOfferedCoordinateFormatShowsItsOwnTextThatReadsBack() {
        BCPreferencesActivity activity = Robolectric.buildActivity(BCPreferencesActivity.class).setup().get();
        ListPreference formats = ((BCPreferencesFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.settings_layout)).findPreference(SettingPreferenceUtils.COORDINATES_PREFERENCE_KEY);
        // Both coordinates are negative (south and west), so hemisphere handling is part of the
        // round trip.
        Point point = new Point(-7.2583, -45.5042, SpatialReferences.getWgs84());
        Set<String> texts = new HashSet<>();
        // For every offered format, the text must parse back to the same point within 1e-4
        // degrees. The set collects the texts, and its size equal to the entry count shows that no
        // two formats print the same.
        for (CharSequence value : formats.getEntryValues()) {
            formats.setValue(value.toString());
            String text = BC_ConverterUtils.toCoordinateText(point, SettingInfos.getInstance().getCoordinates());
            texts.add(text);
            assertEquals(text, -45.5042, BC_ConverterUtils.toCoordinate(text).getY(), 1e-4);
            assertEquals(text, -7.2583, BC_ConverterUtils.toCoordinate(text).getX(), 1e-4);
        }
        assertEquals(formats.getEntryValues().length, texts.size());
        // Restores the shared singleton's format for later tests.
        formats.setValue("Deg");
    }
}
