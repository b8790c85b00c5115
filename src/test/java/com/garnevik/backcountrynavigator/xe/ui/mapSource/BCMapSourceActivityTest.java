/*
 * Robolectric tests that drive the map-source screen against a test server: the catalog is listed,
 * a search narrows it, a pick is stored as the last map, and the downloaded tab shows tile size
 * and deletes files. setUp starts the server before calling BCMapIntentService.loadMapSources, so
 * sources load while the server is up. tearDown stops the server after each test. The tests read
 * back two kinds of state that outlive the activity: the default shared preferences and the
 * database.
 */
package com.garnevik.backcountrynavigator.xe.ui.mapSource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.preference.PreferenceManager;
import android.text.format.Formatter;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.garnevik.backcountrynavigator.xe.R;
import com.garnevik.backcountrynavigator.xe.ServerTestSupport;
import com.garnevik.backcountrynavigator.xe.controller.utils.BC_Helper;
import com.garnevik.backcountrynavigator.xe.data.model.BCDatabaseHelper;
import com.garnevik.backcountrynavigator.xe.data.model.map.BCMap;
import com.garnevik.backcountrynavigator.xe.data.model.map.MapUtils;
import com.garnevik.backcountrynavigator.xe.service.map.BCMapIntentService;
import com.garnevik.backcountrynavigator.xe.share.BCUtils;
import com.garnevik.backcountrynavigator.xe.share.MAP_STATUS;
import com.garnevik.backcountrynavigator.xe.ui.home.BCHomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;

import bcserver.BCServer;

/** The map-sources screen over the server's catalog: listed, narrowed by search, picked. */
@RunWith(RobolectricTestRunner.class)
public class BCMapSourceActivityTest {
    /**
     * Application context, used to reach the default shared preferences where a pick is stored.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        ServerTestSupport.startServer();
        app = RuntimeEnvironment.getApplication();
        BCMapIntentService.loadMapSources();
    }

    @After
    public void tearDown() {
        BCServer.stop();
    }

    /**
     * Measuring and laying out the list first makes the RecyclerView create its row views; without
     * this pass getChildAt returns null. The index is a child index, so it matches the adapter
     * position only while the list sits at its top.
     */
    private static String nameAt(RecyclerView list, int i) {
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return String.valueOf(((android.widget.TextView) list.getChildAt(i).findViewById(R.id.map_source_item_tv)).getText());
    }

    @Test
    public void catalogIsListedNarrowedAndTheFreeMapIsPickedWhileTheSilverOneIsRefused() {
        ActivityController<BCMapSourceActivity> controller = Robolectric.buildActivity(BCMapSourceActivity.class).setup();
        BCMapSourceActivity activity = controller.get();
        RecyclerView list = activity.findViewById(R.id.rv_map_sources);
        // The catalog served in this test holds three sources.
        assertEquals(3, list.getAdapter().getItemCount());

        ((SearchView) activity.findViewById(R.id.search_view)).setQuery("topo", false);
        // Running the main looper lets any filtering work that the query posted finish before the
        // count is read.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("OpenTopoMap", nameAt(list, 0));
        // A guest has no Silver membership: the Silver map is refused.
        list.getChildAt(0).findViewById(R.id.item_map_source).performClick();
        // A refused pick writes nothing, so the lookup falls back to its null default.
        assertNull(PreferenceManager.getDefaultSharedPreferences(app).getString(BCUtils.LAST_MAP_PREF_KEY, null));

        ((SearchView) activity.findViewById(R.id.search_view)).setQuery("open", false);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertEquals(2, list.getAdapter().getItemCount());
        // "open" matches two rows whose order the test does not fix, so it finds the OpenStreetMap
        // row by name: child 0 if it matches, else child 1.
        int osm = nameAt(list, 0).equals("OpenStreetMap") ? 0 : 1;
        list.getChildAt(osm).findViewById(R.id.item_map_source).performClick();
        // An accepted pick stores the map's id, not its display name, and then closes the screen.
        assertEquals("map-osm", PreferenceManager.getDefaultSharedPreferences(app).getString(BCUtils.LAST_MAP_PREF_KEY, null));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pickedMapIsTheHomeMapAfterARestart() {
        BCMapSourceActivity activity = Robolectric.buildActivity(BCMapSourceActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_map_sources);
        ((SearchView) activity.findViewById(R.id.search_view)).setQuery("vector", false);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        // The returned name is ignored; the call only forces the layout pass so child 0 exists
        // before the click.
        nameAt(list, 0);
        list.getChildAt(0).findViewById(R.id.item_map_source).performClick();

        // Two launches of the home screen must both show the picked map's title, so the pick
        // persists across restarts and not just the first creation. Each instance is paused,
        // stopped and destroyed before the next one is built.
        for (int run = 0; run < 2; run++) {
            ActivityController<BCHomeActivity> home = Robolectric.buildActivity(BCHomeActivity.class).setup();
            assertEquals("World Vector", String.valueOf(home.get().getSupportActionBar().getTitle()));
            home.pause().stop().destroy();
        }
    }

    @Test
    public void downloadedTabShowsItsTilesSizeAndDeleteAllRemovesThem() throws Exception {
        // The map is marked downloaded in the database, and a 65536-byte tiles file named after
        // its id is written to the MAPS folder, so the downloaded tab has something to list.
        BCMap osm = MapUtils.findMapById("map-osm");
        osm.setMapStatus(MAP_STATUS.DOWNLOADED);
        BCDatabaseHelper.save(osm);
        File tiles = new File(BC_Helper.getMapFolderPath("MAPS"), "map-osm.mbtiles");
        tiles.getParentFile().mkdirs();
        Files.write(tiles.toPath(), new byte[65536]);
        BCMapSourceActivity activity = Robolectric.buildActivity(BCMapSourceActivity.class).setup().get();
        ((ViewPager) activity.findViewById(R.id.view_pager)).setCurrentItem(1);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        // The expected text comes from the same formatter, so the check does not depend on locale
        // or unit wording.
        assertEquals(Formatter.formatFileSize(app, 65536), ((TextView) activity.findViewById(R.id.deleteAllTotalSize)).getText().toString());

        // Delete-all must do three things: remove the file, reset the stored status to
        // NOT_DOWNLOAD, and hide the delete container.
        activity.findViewById(R.id.bc_download_map_deleteAllMap).performClick();
        assertFalse(tiles.exists());
        assertEquals(MAP_STATUS.NOT_DOWNLOAD, MapUtils.findMapById("map-osm").getMapStatus());
        assertEquals(View.GONE, activity.findViewById(R.id.bcdeletecontainer).getVisibility());
    }
}
