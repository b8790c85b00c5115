/*
 * Robolectric tests of the home map screen: the default map and zoom buttons, which stored last
 * map reopens for a given membership tier, the navigation drawer's targets, a picked bookmark
 * centring the map, and a sticky overlay event adding and removing a map layer. setUp builds a
 * resumed activity and drains the main looper before any test reads views, because the screen's
 * map setup runs as posted work. Tests that need a fresh start under other stored settings build
 * and tear down their own activity.
 */
package com.garnevik.backcountrynavigator.xe.ui.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.mapping.Viewpoint;
import com.esri.arcgisruntime.mapping.view.MapView;
import com.garnevik.backcountrynavigator.xe.R;
import com.garnevik.backcountrynavigator.xe.data.model.BCDatabaseHelper;
import com.garnevik.backcountrynavigator.xe.data.model.BCMembership;
import com.garnevik.backcountrynavigator.xe.data.model.BCUser;
import com.garnevik.backcountrynavigator.xe.data.model.bookmark.BCBookmark;
import com.garnevik.backcountrynavigator.xe.data.model.map.BCMap;
import com.garnevik.backcountrynavigator.xe.data.model.map.MapUtils;
import com.garnevik.backcountrynavigator.xe.data.model.map.OverlayUtils;
import com.garnevik.backcountrynavigator.xe.data.model.overlay.BCOverlay;
import com.garnevik.backcountrynavigator.xe.eventbus.BCPinOverlaysChangedEvent;
import com.garnevik.backcountrynavigator.xe.eventbus.BCPinOverlaysChangedEvent.OverlayActionTypeEvent;
import com.garnevik.backcountrynavigator.xe.share.BCUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class BCHomeActivityTest {
    /**
     * JUnit makes a new test instance for each test method, so these fields always hold the
     * activity built by that test's own setUp.
     */
    private ActivityController<BCHomeActivity> controller;
    private BCHomeActivity activity;
    private MapView mapView;

    @Before
    public void setUp() {
        controller = Robolectric.buildActivity(BCHomeActivity.class).setup();
        // Posted startup work must run before the map view and toolbar title are read.
        idle();
        activity = controller.get();
        mapView = activity.findViewById(R.id.map_view);
    }

    private static void idle() {
        // Runs every task already due on the main looper; it does not advance the looper clock, so
        // delayed tasks stay pending.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void opensWithDefaultMapAndZoomButtonsChangeZoomLevel() {
        assertEquals("OpenStreetMap", activity.mToolBar.getTitle().toString());
        assertEquals(1, mapView.getMap().getBasemap().getBaseLayers().size());
        TextView zoom = activity.findViewById(R.id.zoom_level_tv);
        // The zoom starts at 10; one zoom-in gives 11, and the two zoom-outs then give 11 - 2 = 9.
        assertEquals("Zoom 10", zoom.getText().toString());
        activity.findViewById(R.id.fab_zoom_in).performClick();
        assertEquals("Zoom 11", zoom.getText().toString());
        activity.findViewById(R.id.fab_zoom_out).performClick();
        activity.findViewById(R.id.fab_zoom_out).performClick();
        assertEquals("Zoom 9", zoom.getText().toString());
    }

    /** The home map opens on the last map used only while the user's membership tier reaches the map's tier. */
    @Test
    public void theLastMapOpensOnlyForAMembershipTierThatReachesIt() {
        // Starts from the default map and changes its id, name and tier, so it is stored as a
        // separate map that needs Silver.
        BCMap topo = MapUtils.getDefaultMap();
        topo.setId("map-topo");
        topo.setMapName("OpenTopoMap");
        topo.setMembershipType("Silver");
        BCDatabaseHelper.save(topo);
        BCUser user = new BCUser();
        user.setUserName("ann");
        List<String> titles = new ArrayList<>();
        // Each pass saves the last-map preference again, so the second pass does not depend on
        // what the first home screen left stored.
        for (String tier : new String[]{"Gold", "Bronze"}) {
            BCUtils.saveLastMapPref(topo);
            BCMembership membership = new BCMembership();
            membership.setMembershipStatus("active");
            membership.setMembershipType(tier);
            user.setMemberShip(membership);
            // The user is stored before the home screen is built, so the new screen reads this
            // pass's tier when it starts.
            BCUtils.saveUserShareRef(user);
            ActivityController<BCHomeActivity> home = Robolectric.buildActivity(BCHomeActivity.class).setup();
            idle();
            titles.add(home.get().mToolBar.getTitle().toString());
            // The screen is taken down before the next pass, so each tier is read by a freshly
            // created screen.
            home.pause().stop().destroy();
        }
        // Gold reaches Silver, so OpenTopoMap opens; Bronze does not, so the default OpenStreetMap
        // opens instead.
        assertEquals("[OpenTopoMap, OpenStreetMap]", titles.toString());
    }

    @Test
    public void drawerOpensSettingsTripsAndBookmarksAndAGuestsOverlaysAskToLogIn() {
        // This array runs in parallel with items: index i pairs a drawer entry with the class
        // expected under the ui package.
        String[] expected = {"settings.BCPreferencesActivity", "trips.BCTripsActivity", "bookmark.BCBookmarkActivity",
                "login.BCLoginActivity"};
        int[] items = {R.id.nav_settings, R.id.nav_trips, R.id.nav_bookmarks, R.id.nav_overlays}; // a guest: overlays ask to log in
        for (int i = 0; i < items.length; i++) {
            // The listener is called directly, without opening the drawer; each started intent is
            // popped in turn, so the two arrays must stay in the same order.
            activity.onNavigationItemSelected(activity.mNavigationView.getMenu().findItem(items[i]));
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals("com.garnevik.backcountrynavigator.xe.ui." + expected[i], started.getComponent().getClassName());
        }
    }

    @Test
    public void pickedBookmarkCentresTheMap() {
        BCBookmark bookmark = new BCBookmark();
        bookmark.setId("bm-1");
        bookmark.setName("Lake");
        bookmark.setLat("46.5");
        bookmark.setLon("8.25");
        bookmark.setZoom("14");
        // The bookmark is stored so the activity can look it up from the id in the returned extra;
        // its coordinates and zoom are strings.
        BCDatabaseHelper.save(bookmark);
        activity.onNavigationItemSelected(activity.mNavigationView.getMenu().findItem(R.id.nav_bookmarks));
        Intent request = shadowOf(activity).getNextStartedActivity();
        // receiveResult hands this result to the activity for the request it recorded, as if the
        // bookmark screen had returned bm-1.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("bookmark_id", "bm-1"));
        idle();
        Point center = mapView.getCurrentViewpoint(Viewpoint.Type.CENTER_AND_SCALE).getTargetGeometry();
        // X is the longitude (8.25) and Y the latitude (46.5); the zoom level of 14 comes from the
        // bookmark's zoom string.
        assertEquals(8.25, center.getX(), 1e-9);
        assertEquals(46.5, center.getY(), 1e-9);
        assertEquals(14, activity.getZoomLevel());
    }

    @Test
    public void pinnedOverlayShowsAndLeavesTheMap() throws Exception {
        BCOverlay overlay = new BCOverlay();
        overlay.setId("ov-1");
        overlay.setName("Trails");
        overlay.setShortName("trails");
        overlay.setBinarylink("http://localhost/trails.mmpk");
        // The overlay file is written as a zip holding one map entry whose JSON lists a single web
        // tiled layer with a local file template, so a pin adds exactly one layer and fetches
        // nothing.
        File mmpk = new File(OverlayUtils.getOverlayFilePath("Trails", "trails.mmpk"));
        mmpk.getParentFile().mkdirs();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(mmpk))) {
            zip.putNextEntry(new ZipEntry("trails.mmap"));
            zip.write("{\"operationalLayers\":[{\"layerType\":\"WebTiledLayer\",\"templateUrl\":\"file:///trails/{level}/{col}/{row}.png\",\"title\":\"Trails\"}]}".getBytes("UTF-8"));
        }
        // The layer count is asserted without idling, so the layer must be added while the post
        // itself runs.
        EventBus.getDefault().postSticky(new BCPinOverlaysChangedEvent(overlay, OverlayActionTypeEvent.OVERLAY_PIN));
        assertEquals(1, mapView.getMap().getOperationalLayers().size());
        // Unpinning the same overlay removes its layer and leaves no operational layers.
        EventBus.getDefault().postSticky(new BCPinOverlaysChangedEvent(overlay, OverlayActionTypeEvent.OVERLAY_UNPIN));
        assertEquals(0, mapView.getMap().getOperationalLayers().size());
    }
}
