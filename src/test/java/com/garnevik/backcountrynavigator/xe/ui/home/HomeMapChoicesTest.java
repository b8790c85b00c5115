/*
 * Robolectric tests that choices made for the home map reach the map: a map picked on the
 * map-sources screen, overlays pinned and unpinned while the home screen is stopped, the location
 * button's permission flow, and a rotation mode kept across a restart. Each test starts its own
 * home screen through startHome. tearDown stops the local test server and stores north-up again,
 * so a rotation chosen in one test does not carry into the next. The clock field gives each
 * simulated fix a time 5 s later than the one before it.
 */
package com.garnevik.backcountrynavigator.xe.ui.home;

import static com.garnevik.backcountrynavigator.xe.ServerTestSupport.waitFor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.layers.Layer;
import com.esri.arcgisruntime.mapping.Viewpoint;
import com.esri.arcgisruntime.mapping.view.LocationDisplay;
import com.garnevik.backcountrynavigator.xe.R;
import com.garnevik.backcountrynavigator.xe.ServerTestSupport;
import com.garnevik.backcountrynavigator.xe.data.model.BCDatabaseHelper;
import com.garnevik.backcountrynavigator.xe.data.model.map.OverlayUtils;
import com.garnevik.backcountrynavigator.xe.data.model.overlay.BCOverlay;
import com.garnevik.backcountrynavigator.xe.data.model.overlay.OverlayStatus;
import com.garnevik.backcountrynavigator.xe.eventbus.BCPinOverlaysChangedEvent;
import com.garnevik.backcountrynavigator.xe.eventbus.BCPinOverlaysChangedEvent.OverlayActionTypeEvent;
import com.garnevik.backcountrynavigator.xe.service.map.BCMapIntentService;
import com.garnevik.backcountrynavigator.xe.share.MiniCompassView;
import com.garnevik.backcountrynavigator.xe.share.SettingPreferenceUtils;
import com.garnevik.backcountrynavigator.xe.ui.mapSource.BCMapSourceActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLocationManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.TreeSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import bcserver.BCServer;

/** What the user picks for the home map (base map, pinned overlays, location, rotation) reaches the map. */
@RunWith(RobolectricTestRunner.class)
public class HomeMapChoicesTest {
    /**
     * The application context is used to grant permissions and to reach the location service.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<BCHomeActivity> controller;
    private BCHomeActivity home;
    /**
     * The clock starts at a fixed time and is advanced before each simulated fix.
     */
    private long clock = 1_700_000_000_000L;

    @After
    public void tearDown() {
        BCServer.stop();
        SettingPreferenceUtils.getInstance().saveMapRotation(MiniCompassView.RotationMode.NORTHUP.toString());
    }

    private void startHome() {
        controller = Robolectric.buildActivity(BCHomeActivity.class).setup();
        home = controller.get();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aMapPickedOnMapSourcesIsTheHomeMapOnReturn() throws Exception {
        // The test server is started before home, and loadMapSources fills the source list from
        // it.
        ServerTestSupport.startServer();
        startHome();
        BCMapIntentService.loadMapSources();
        home.onNavigationItemSelected(home.mNavigationView.getMenu().findItem(R.id.nav_map_sources));
        Intent request = shadowOf(home).getNextStartedActivity();
        BCMapSourceActivity sources = Robolectric.buildActivity(BCMapSourceActivity.class, request).setup().get();
        ((SearchView) sources.findViewById(R.id.search_view)).setQuery("vector", false);
        idle();
        RecyclerView list = sources.findViewById(R.id.rv_map_sources);
        // In Robolectric the list has no child rows until it is measured and laid out; a 1000 x
        // 2000 layout lets rows bind.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        list.getChildAt(0).findViewById(R.id.item_map_source).performClick();
        // Picking a map only sets the sources screen's result; home keeps its title until that
        // result is delivered.
        assertEquals("OpenStreetMap", home.mToolBar.getTitle().toString());

        // The result code and intent are copied from the sources screen's shadow and given to home
        // as the answer to its recorded request.
        shadowOf(home).receiveResult(request, shadowOf(sources).getResultCode(), shadowOf(sources).getResultIntent());
        // Home applies the new map on resume, as it would when the user returns to it.
        controller.pause().resume();
        idle();
        assertEquals("World Vector", home.mToolBar.getTitle().toString());
        // The vector catalog layer is created later, so the test polls until it exists.
        waitFor(() -> home.mVectorCatalogLayer != null);
        assertTrue(home.mMapView.getMap().getOperationalLayers().contains(home.mVectorCatalogLayer));
    }

    @Test
    public void overlaysPinnedWhileHomeIsAwayAllReachTheMapAndUnpinnedOnesLeaveIt() throws Exception {
        startHome();
        // Home is stopped before the pins, so both events are posted while it is away.
        controller.pause().stop();
        BCOverlay trails = pinned("ov-t", "Trails", "http://localhost/trails.mmpk");
        BCOverlay huts = pinned("ov-h", "Huts", "http://localhost/huts.vtpk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(OverlayUtils.getOverlayFilePath("Trails", "trails.mmpk"))))) {
            zip.putNextEntry(new ZipEntry("trails.mmap"));
            zip.write("{\"operationalLayers\":[{\"layerType\":\"WebTiledLayer\",\"templateUrl\":\"file:///t/{level}/{col}/{row}.png\",\"title\":\"Trails\"}]}".getBytes("UTF-8"));
        }
        EventBus.getDefault().postSticky(new BCPinOverlaysChangedEvent(trails, OverlayActionTypeEvent.OVERLAY_PIN));
        // EventBus keeps only one sticky event per event class, so this post replaces the Trails
        // one; Trails can reach the map only through its stored pinned flag.
        EventBus.getDefault().postSticky(new BCPinOverlaysChangedEvent(huts, OverlayActionTypeEvent.OVERLAY_PIN));
        controller.restart().resume();
        idle();
        // layerNames sorts the names, so the order in which layers were added does not matter.
        assertEquals("[Huts, Trails]", layerNames());

        controller.pause().stop();
        // Trails is unpinned in the database before the sticky events; the last sticky event is a
        // pin of Huts, so only the stored flag can take Trails off the map.
        trails.setPinned(false);
        BCDatabaseHelper.save(trails);
        EventBus.getDefault().postSticky(new BCPinOverlaysChangedEvent(trails, OverlayActionTypeEvent.OVERLAY_UNPIN));
        EventBus.getDefault().postSticky(new BCPinOverlaysChangedEvent(huts, OverlayActionTypeEvent.OVERLAY_PIN));
        controller.restart().resume();
        idle();
        assertEquals("[Huts]", layerNames());

        huts.setPinned(false);
        BCDatabaseHelper.save(huts);
        EventBus.getDefault().postSticky(new BCPinOverlaysChangedEvent(huts, OverlayActionTypeEvent.OVERLAY_UNPIN));
        // Home is resumed at this point, so the unpin takes effect during the post and leaves no
        // layers.
        assertEquals("[]", layerNames());
    }

    private BCOverlay pinned(String id, String name, String link) {
        BCOverlay overlay = new BCOverlay();
        overlay.setId(id);
        overlay.setName(name);
        overlay.setShortName(name.toLowerCase());
        overlay.setBinarylink(link);
        overlay.setUserName("");
        overlay.setPinned(true);
        overlay.setOverlayStatus(OverlayStatus.DOWNLOADED);
        BCDatabaseHelper.save(overlay);
        // Only the parent directory is created; a package file exists only where a test writes
        // one.
        new File(OverlayUtils.getOverlayFilePath(name, link)).getParentFile().mkdirs();
        return overlay;
    }

    private String layerNames() {
        TreeSet<String> names = new TreeSet<>();
        // A TreeSet sorts the names and merges duplicates, so the result is in alphabetical order.
        for (Layer layer : home.mMapView.getMap().getOperationalLayers()) names.add(layer.getName());
        return names.toString();
    }

    @Test
    public void theLocationButtonAsksForThePermissionThenTheMapFollowsTheFixes() {
        startHome();
        // No permission has been granted yet, so the click must request it.
        home.findViewById(R.id.fab_location).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();
        assertTrue(Arrays.asList(asked.requestedPermissions).contains(Manifest.permission.ACCESS_FINE_LOCATION));
        // Robolectric shows no dialog and sends no callback, so the test grants the permissions
        // and calls onRequestPermissionsResult itself.
        shadowOf(app).grantPermissions(asked.requestedPermissions);
        home.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // The map must centre on each of two fixes in turn, at latitude 45.0 and then 45.01.
        assertMapFollows(45.0, 45.01);
    }

    @Test
    public void aRotationModeChosenBeforeARestartIsInForceAfterIt() {
        // The permissions are granted up front, so the location button turns on the location
        // display without asking.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        startHome();
        home.findViewById(R.id.fab_location).performClick();
        // A single tap on the compass must switch the map from north-up to compass navigation, the
        // mode asserted after the restart.
        home.findViewById(R.id.compass_container).performClick();
        // The screen is destroyed completely, so the next startHome reads the rotation mode back
        // from storage.
        controller.pause().stop().destroy();

        startHome();
        assertEquals(LocationDisplay.AutoPanMode.COMPASS_NAVIGATION, home.mMapView.getLocationDisplay().getAutoPanMode());
        assertMapFollows(46.0);
    }

    private void assertMapFollows(double... latitudes) {
        ShadowLocationManager gps = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        // The GPS provider is enabled so that simulated fixes are delivered.
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        for (double latitude : latitudes) {
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(latitude);
            fix.setLongitude(7.0);
            // Each fix is 5 s later than the last, and its elapsed-realtime stamp in nanoseconds
            // comes from the same clock, so every fix is newer than the one before.
            fix.setTime(clock += 5000);
            fix.setElapsedRealtimeNanos(clock * 1_000_000L);
            gps.simulateLocation(fix);
            idle();
            Point center = home.mMapView.getCurrentViewpoint(Viewpoint.Type.CENTER_AND_SCALE).getTargetGeometry();
            // The centre must match the fix to within 1e-9, so the map must centre exactly on each
            // fix.
            assertEquals(latitude, center.getY(), 1e-9);
            assertEquals(7.0, center.getX(), 1e-9);
        }
    }
}
