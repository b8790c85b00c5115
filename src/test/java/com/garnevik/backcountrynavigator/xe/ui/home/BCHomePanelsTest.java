/*
 * Robolectric tests of the panels and overlays around the home map. They cover the quick-access
 * sheet with its offline, overlay, pinned-map, compass and pinned-trip controls, the live track
 * drawn from the tracking service, the stats panel, APRS stations heard by broadcast, and the
 * app's custom widgets on other screens. setUp builds one resumed home screen and lets 100 ms of
 * main-looper time pass. tearDown clears sticky events from the shared default EventBus, because a
 * sticky event left there would be delivered again to a later subscriber that registers for sticky
 * events. Tests read the activity's package-visible fields (toolbar, map view, graphics overlays)
 * directly.
 */
package com.garnevik.backcountrynavigator.xe.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.util.Base64;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.geometry.Polyline;
import com.esri.arcgisruntime.geometry.SpatialReferences;
import com.esri.arcgisruntime.mapping.Viewpoint;
import com.esri.arcgisruntime.mapping.view.Graphic;
import com.garnevik.backcountrynavigator.xe.R;
import com.garnevik.backcountrynavigator.xe.ServerTestSupport;
import com.garnevik.backcountrynavigator.xe.controller.database.BC_TripsDBHelper;
import com.garnevik.backcountrynavigator.xe.data.model.BCDatabaseHelper;
import com.garnevik.backcountrynavigator.xe.data.model.BCUser;
import com.garnevik.backcountrynavigator.xe.data.model.SettingInfos;
import com.garnevik.backcountrynavigator.xe.data.model.map.BCMap;
import com.garnevik.backcountrynavigator.xe.data.model.map.MapUtils;
import com.garnevik.backcountrynavigator.xe.data.model.map.OverlayUtils;
import com.garnevik.backcountrynavigator.xe.data.model.overlay.BCLayer;
import com.garnevik.backcountrynavigator.xe.data.model.overlay.BCLayerDBHelper;
import com.garnevik.backcountrynavigator.xe.data.model.overlay.BCOverlay;
import com.garnevik.backcountrynavigator.xe.data.model.trip_new.BCGeometry;
import com.garnevik.backcountrynavigator.xe.data.model.trip_new.BCShapeInfo;
import com.garnevik.backcountrynavigator.xe.data.model.trip_new.BCTrip;
import com.garnevik.backcountrynavigator.xe.data.model.trip_new.BCTripInfo;
import com.garnevik.backcountrynavigator.xe.eventbus.BCPinOverlaysChangedEvent;
import com.garnevik.backcountrynavigator.xe.eventbus.BCTrackingServiceStopped;
import com.garnevik.backcountrynavigator.xe.service.aprsdroid.APRSEventReceiverService;
import com.garnevik.backcountrynavigator.xe.service.trip.BCTrackingService;
import com.garnevik.backcountrynavigator.xe.share.BCUtils;
import com.garnevik.backcountrynavigator.xe.share.SettingPreferenceUtils;
import com.garnevik.backcountrynavigator.xe.ui.account.walltet.BCMyWalletActivity;
import com.garnevik.backcountrynavigator.xe.ui.custom.BCProgressImageViewCircle;
import com.garnevik.backcountrynavigator.xe.ui.custom.BCSpinner;
import com.garnevik.backcountrynavigator.xe.ui.saveTrip.BCSaveTripActivity;
import com.garnevik.backcountrynavigator.xe.ui.trips.TripScreensTest;
import com.garnevik.backcountrynavigator.xe.ui.trips.list.ShapeDetailActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class BCHomePanelsTest {
    private ActivityController<BCHomeActivity> controller;
    private BCHomeActivity activity;

    @Before
    public void setUp() {
        controller = Robolectric.buildActivity(BCHomeActivity.class).setup();
        activity = controller.get();
        idle();
    }

    @After
    public void tearDown() {
        EventBus.getDefault().removeAllStickyEvents();
    }

    private static void idle() {
        // idleFor advances the looper clock by 100 ms and runs everything due by then, so short
        // delayed tasks run too, unlike a plain idle().
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * The sheet's fragment transaction completes only after idling; the "quick_access" tag is how
     * this helper and later assertions find the sheet.
     */
    private void openQuickAccess() {
        activity.mFabQuickAccess.performClick();
        idle();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("quick_access"));
    }

    @Test
    public void quickAccessOpensFromTheFabAndItsOfflineSwitchReachesTheSetting() {
        openQuickAccess();
        // The switch must update both the in-memory SettingInfos singleton and the stored
        // preference; checking both catches a change that reaches only one of them.
        activity.findViewById(R.id.switch_offline).performClick();
        idle();
        assertTrue(SettingInfos.getInstance().isOffline());
        assertTrue(SettingPreferenceUtils.getInstance().mSharedPreferences.getBoolean("offline_preference_key", false));
        // Closing the sheet must remove its fragment, so a lookup by tag then finds nothing.
        activity.findViewById(R.id.btn_close).performClick();
        idle();
        assertEquals(null, activity.getSupportFragmentManager().findFragmentByTag("quick_access"));
    }

    @Test
    public void hidingAPinnedOverlaysLayerInThePanelStoresItHidden() throws Exception {
        BCOverlay overlay = new BCOverlay();
        overlay.setId("ov-2");
        overlay.setName("Trails");
        overlay.setShortName("trails");
        overlay.setBinarylink("http://localhost/trails.mmpk");
        // The empty user name here, on the layer, and in the getLayers query below must match for
        // the stored layer to be found.
        overlay.setUserName("");
        overlay.setPinned(true);
        BCDatabaseHelper.save(overlay);
        BCLayer layer = new BCLayer();
        layer.setId("layer-1");
        layer.setOverlayId("ov-2");
        layer.setName("Trails");
        layer.setUserName("");
        // The layer starts out shown, so unchecking its box is a real change that must reach the
        // database.
        layer.setShowedChecked(true);
        BCDatabaseHelper.save(layer);
        File mmpk = new File(OverlayUtils.getOverlayFilePath("Trails", "trails.mmpk"));
        mmpk.getParentFile().mkdirs();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(mmpk))) {
            zip.putNextEntry(new ZipEntry("trails.mmap"));
            zip.write("{\"operationalLayers\":[{\"layerType\":\"WebTiledLayer\",\"templateUrl\":\"file:///trails/{level}/{col}/{row}.png\",\"title\":\"Trails\"}]}".getBytes("UTF-8"));
        }
        EventBus.getDefault().postSticky(new BCPinOverlaysChangedEvent(overlay, BCPinOverlaysChangedEvent.OverlayActionTypeEvent.OVERLAY_PIN));
        // The pin loads the package written above, and the layer takes its name from the title in
        // that JSON.
        assertEquals("Trails", activity.mMapView.getMap().getOperationalLayers().get(0).getName());

        openQuickAccess();
        ((ViewPager) activity.findViewById(R.id.view_pager)).setCurrentItem(1);
        idle();
        RecyclerView rows = activity.findViewById(R.id.rcv_overlay);
        // The test relies on the layer's checkbox being in the second row, index 1, of the list.
        CheckBox box = rows.getChildAt(1).findViewById(R.id.chb_select);
        // The box is marked pressed before the click, as a touch would leave it.
        box.setPressed(true);
        box.performClick();
        idle();
        // The hidden state is read back from the database, not from the checkbox.
        assertFalse(BCLayerDBHelper.getLayers("", "ov-2").get(0).isShowedChecked());
    }

    /** Three GPS fixes 100 m and 5 s apart, as the tracking service receives them. */
    private static void recordThreeFixes() {
        // The service is only created, with no start command; fixes are passed straight to
        // onLocationChanged instead of through the location manager.
        BCTrackingService service = Robolectric.buildService(BCTrackingService.class).create().get();
        for (int i = 0; i < 3; i++) {
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            // One degree of latitude is taken as 111132 m, so the steps of 100 m give latitudes of
            // about 45.0, 45.0009 and 45.0018; the double divisor keeps i * 100 / 111132.0 from
            // being an integer division.
            fix.setLatitude(45.0 + i * 100 / 111132.0);
            fix.setLongitude(7.0);
            fix.setAccuracy(3);
            // A fixed start time with steps of 5000 ms makes the fix times the same on every run.
            fix.setTime(1_700_000_000_000L + i * 5000L);
            service.onLocationChanged(fix);
        }
        // The service's updates to the home screen are run by idling before the caller asserts.
        idle();
    }

    @Test
    public void recordedSegmentsDrawTheLiveTrackUntilTheRecordingStops() {
        recordThreeFixes();
        Polyline track = (Polyline) activity.mLiveTrackOverlay.getGraphics().get(0).getGeometry();
        // The three fixes become three points across the track polyline's parts.
        assertEquals(3, track.getParts().getPartsAsPoints().size());
        // After the stop event the track graphic stays at index 0 but its geometry is cleared.
        EventBus.getDefault().post(new BCTrackingServiceStopped(new BCTripInfo(), Collections.emptyList()));
        assertNull(activity.mLiveTrackOverlay.getGraphics().get(0).getGeometry());
    }

    @Test
    public void aPinnedMapBecomesTheCurrentMapOnlyWhenTheMembershipCoversIt() {
        // Each row holds an id, a name and a tier; one map needs the "gold" tier and the other has
        // an empty tier.
        String[][] maps = {{"map-gold", "Gold Topo", "gold"}, {"map-free", "Free Topo", ""}};
        for (String[] m : maps) {
            BCMap map = MapUtils.getDefaultMap();
            map.setId(m[0]);
            map.setMapName(m[1]);
            map.setMembershipType(m[2]);
            map.setPinned(true);
            BCDatabaseHelper.save(map);
        }
        openQuickAccess();
        RecyclerView rows = activity.findViewById(R.id.rcv_map_source_pinned);
        // Row 0 is the gold map; the membership in effect does not cover it, so the toolbar keeps
        // the default OpenStreetMap title.
        rows.getChildAt(0).performClick();
        idle();
        assertEquals("OpenStreetMap", activity.mToolBar.getTitle().toString());
        rows.getChildAt(1).performClick();
        idle();
        // The free map is applied, and picking it also closes the quick-access sheet.
        assertEquals("Free Topo", activity.mToolBar.getTitle().toString());
        assertEquals(null, activity.getSupportFragmentManager().findFragmentByTag("quick_access"));
    }

    @Test
    public void theCompassSwitchShowsTheCompassWhoseDialTurnsToNorth() {
        // Robolectric's sensor manager has no sensors by default; adding an accelerometer and a
        // magnetometer lets the compass find both when it registers its listeners.
        ShadowSensorManager sensors = shadowOf((SensorManager) activity.getSystemService(Context.SENSOR_SERVICE));
        Sensor gravity = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        Sensor magnetic = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
        sensors.addSensor(gravity);
        sensors.addSensor(magnetic);
        openQuickAccess();
        activity.findViewById(R.id.switch_compass).performClick();
        idle();
        View dial = activity.findViewById(R.id.sensor_compass_dial);
        // Gravity falls straight along z, so the device lies flat with its screen up.
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(gravity, new float[]{0, 0, 9.81f}).build());
        // North lies along the device's x axis: the device heads west.
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(magnetic, new float[]{30, 0, -40}).build());
        // With these vectors, gravity (0, 0, 9.81) and field (30, 0, -40), the platform's
        // rotation-matrix math gives an azimuth of -90 degrees (west). The dial is expected to
        // turn by +90, the opposite of the heading, to within half a degree.
        assertEquals(90, dial.getRotation(), 0.5);
    }

    @Test
    public void aPinnedTripsRowInThePanelShowsOrHidesItAndCentresTheMapOnIt() throws Exception {
        BCTripInfo info = new BCTripInfo();
        info.setId("trip-p");
        info.setName("Ridge");
        // An empty owner id, and the guest context the screen runs in, let the trip be listed
        // among the pinned trips.
        info.setOwnerId("");
        info.setPinned(true);
        info.setShowedChecked(true);
        BCDatabaseHelper.save(info);
        BCGeometry spring = new BCGeometry();
        spring.setName("Spring");
        // The trip's single shape is a WGS84 point at longitude 7, latitude 45, stored as
        // map-geometry JSON.
        spring.setGeoJSON(new Point(7.0, 45.0, SpatialReferences.getWgs84()).toJson());
        BC_TripsDBHelper.saveLocalTrip(new BCTrip(info), Collections.singletonList(spring), false);
        // The trip is saved after setUp, so pause and resume make the home map reload its pinned
        // trips.
        controller.pause().resume();
        idle();
        openQuickAccess();
        ((ViewPager) activity.findViewById(R.id.view_pager)).setCurrentItem(2);
        idle();
        View row = ((RecyclerView) activity.findViewById(R.id.rcv_trip_pinned)).getChildAt(0);
        // The one point shape gives exactly one graphic while the trip is shown.
        assertEquals(1, activity.mTripsOverlay.getGraphics().size());
        // Unchecking the row removes the trip's graphics at once, with no idling.
        row.findViewById(R.id.check_box).performClick();
        assertTrue(activity.mTripsOverlay.getGraphics().isEmpty());
        controller.pause().resume();
        idle();
        assertTrue(activity.mTripsOverlay.getGraphics().isEmpty()); // stays hidden when the map reloads its pinned trips
        // The row is fetched again, because the list may have been rebound during the resume.
        row = ((RecyclerView) activity.findViewById(R.id.rcv_trip_pinned)).getChildAt(0);
        row.findViewById(R.id.check_box).performClick();
        assertEquals(1, activity.mTripsOverlay.getGraphics().size());
        // The view button centres the map on the trip's point at (7, 45).
        row.findViewById(R.id.view_trip).performClick();
        idle();
        Point center = activity.mMapView.getCurrentViewpoint(Viewpoint.Type.CENTER_AND_SCALE).getTargetGeometry();
        assertEquals(7.0, center.getX(), 1e-9);
        assertEquals(45.0, center.getY(), 1e-9);
    }

    @Test
    public void theStatsButtonShowsTheRecordedTracksStatsUntilPressedAgain() {
        // The first press opens the stats panel, and its distance text is captured before any
        // track exists.
        activity.findViewById(R.id.fab_show_stat).performClick();
        idle();
        TextView distance = activity.findViewById(R.id.tv_stat_distance);
        String before = distance.getText().toString();
        recordThreeFixes();
        // The three fixes, about 200 m of track, must change the distance shown.
        assertNotEquals(before, distance.getText().toString());
        activity.findViewById(R.id.fab_show_stat).performClick();
        // This is checked without idling, so the panel tagged "stats" must be gone by the time the
        // second press returns.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("stats"));
    }

    @Test
    public void aprsStationsHeardAreDrawnOnTheMapOncePerCallSignAtTheLastPosition() {
        // The setting is stored before a second home screen is built, because the one from setUp
        // started before the setting was on.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean(SettingPreferenceUtils.APRSDROID_PREFERENCE_KEY, true).commit();
        BCHomeActivity home = Robolectric.buildActivity(BCHomeActivity.class).setup().get();
        // The new home screen recorded a request to start the receiver service; the test builds
        // that service from the recorded intent and starts it by hand with flags 0 and start id 1.
        Robolectric.buildService(APRSEventReceiverService.class, shadowOf(home).getNextStartedService()).create().startCommand(0, 1);
        // Two position broadcasts for the same call sign, the second one further north.
        for (double lat : new double[]{47.5, 47.6}) {
            Location where = new Location("aprs");
            where.setLatitude(lat);
            where.setLongitude(-121.25);
            home.sendBroadcast(new Intent("org.aprsdroid.app.POSITION").putExtra("callsign", "K1ABC-7").putExtra("location", where));
            idle();
        }
        // Station graphics are found by the call sign stored in their geometryName attribute.
        List<Graphic> station = home.mAprsOverlay.getGraphics().stream()
                .filter(g -> "K1ABC-7".equals(g.getAttributes().get("geometryName"))).collect(Collectors.toList());
        // The second position moves the station's graphic to 47.6 instead of adding a second one.
        assertEquals(1, station.size());
        assertEquals(47.6, ((Point) station.get(0).getGeometry()).getY(), 1e-9);
    }

    /** The app's own widgets where its screens show them: the save-trip folder spinner, the track detail's values, the wallet's avatar. */
    @Test
    public void theCustomWidgetsWorkOnTheScreensThatShowThem() throws Exception {
        BCSpinner folders = Robolectric.buildActivity(BCSaveTripActivity.class).setup().get().findViewById(R.id.spinner);
        idle();
        // A one-element array serves as a counter that the anonymous listener can change.
        int[] picked = {0};
        folders.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                picked[0]++;
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // A plain Spinner does not call its listener when the position already selected is set
        // again; this custom spinner must report it once.
        folders.setSelection(folders.getSelectedItemPosition(), false); // the folder shown, picked again
        assertEquals(1, picked[0]);

        // The helper stores a trip named "widgets"; its first polyline shape feeds the detail
        // screen, with the distance shown in km.
        TripScreensTest.trip("widgets");
        BCShapeInfo walk = BCShapeInfo.load("widgets").stream().filter(BCShapeInfo::isPolylineType).findFirst().get();
        ShapeDetailActivity detail = Robolectric.buildActivity(ShapeDetailActivity.class, new Intent()
                .putExtra("item_id", walk.getId()).putExtra("distance_unit", "km")).setup().get();
        idle();
        Spanned distance = (Spanned) ((TextView) detail.findViewById(R.id.distanceText)).getText();
        RelativeSizeSpan[] value = distance.getSpans(0, distance.length(), RelativeSizeSpan.class);
        // The relative-size span must start right after " : ", at its index plus its three
        // characters; for a text such as "Distance : 1.2 km" that is index 8 + 3 = 11.
        assertEquals(distance.toString().indexOf(" : ") + 3, distance.getSpanStart(value[0]));

        BCUser user = BCUtils.getCurrentUser();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // An 8x8 PNG is stored as a base64 data URI; NO_WRAP keeps line breaks out of the encoded
        // text.
        user.setImage("data:image/png;base64," + Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP));
        BCUtils.saveUserShareRef(user);
        RecyclerView rows = Robolectric.buildActivity(BCMyWalletActivity.class).setup().get().findViewById(R.id.mMyWalletRecyclerView);
        ImageView avatar = ((BCProgressImageViewCircle) rows.getChildAt(0).findViewById(R.id.profile_image)).mImageView;
        // The avatar is set later, not during setup, so the test polls until the image view has a
        // drawable.
        ServerTestSupport.waitFor(() -> avatar.getDrawable() != null);
    }
}
