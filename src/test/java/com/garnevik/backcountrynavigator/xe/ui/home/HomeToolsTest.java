/*
 * Drives the home map activity through its tools end to end on Robolectric, with a local BCServer
 * answering routing, geocoding, tile and bookmark calls. Each test starts from setUp, which
 * launches the server and centres the map at longitude 8, latitude 46 at zoom level 12. Helpers
 * then click a view and drain the main looper, open a drawing mode, or set the sketch geometry
 * directly. The results are then read back from the trip database, the map overlays, toasts and
 * the dialogs' views. Auto-route work is caught by the job-scheduler shadow and run by hand,
 * because the scheduler here never runs jobs itself.
 */
package com.garnevik.backcountrynavigator.xe.ui.home;

import static com.garnevik.backcountrynavigator.xe.ServerTestSupport.waitFor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobWorkItem;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceManager;

import com.esri.arcgisruntime.geometry.GeometryEngine;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.geometry.PointCollection;
import com.esri.arcgisruntime.geometry.Polyline;
import com.esri.arcgisruntime.geometry.SpatialReferences;
import com.esri.arcgisruntime.mapping.Viewpoint;
import com.garnevik.backcountrynavigator.xe.R;
import com.garnevik.backcountrynavigator.xe.ServerTestSupport;
import com.garnevik.backcountrynavigator.xe.controller.database.BC_TripsDBHelper;
import com.garnevik.backcountrynavigator.xe.controller.database.dao.BCGeometryDAO;
import com.garnevik.backcountrynavigator.xe.controller.utils.BC_Helper;
import com.garnevik.backcountrynavigator.xe.data.model.BCDatabaseHelper;
import com.garnevik.backcountrynavigator.xe.data.model.BCMembership;
import com.garnevik.backcountrynavigator.xe.data.model.BCUser;
import com.garnevik.backcountrynavigator.xe.data.model.SettingInfos;
import com.garnevik.backcountrynavigator.xe.share.SettingPreferenceUtils;
import com.garnevik.backcountrynavigator.xe.data.model.bookmark.BCBookmark;
import com.garnevik.backcountrynavigator.xe.data.model.bookmark.BCBookmarkActionType;
import com.garnevik.backcountrynavigator.xe.data.model.bookmark.BCBookmarkDBHelper;
import com.garnevik.backcountrynavigator.xe.data.model.map.BCMap;
import com.garnevik.backcountrynavigator.xe.data.model.map.MapUtils;
import com.garnevik.backcountrynavigator.xe.data.model.trip_new.BCGeometry;
import com.garnevik.backcountrynavigator.xe.data.model.trip_new.BCShapeInfo;
import com.garnevik.backcountrynavigator.xe.data.model.trip_new.BCTrip;
import com.garnevik.backcountrynavigator.xe.data.model.trip_new.BCTripInfo;
import com.garnevik.backcountrynavigator.xe.service.BCApiService;
import com.garnevik.backcountrynavigator.xe.service.Goto.BCGoToTrackingService;
import com.garnevik.backcountrynavigator.xe.service.Goto.BCGoToTrackingStatusChangedEvent;
import com.garnevik.backcountrynavigator.xe.service.autoroute.BCAutorouteAPIService;
import com.garnevik.backcountrynavigator.xe.service.autoroute.BCAutorouteJobService;
import com.garnevik.backcountrynavigator.xe.service.bookmark.BCBookmarkListResponse;
import com.garnevik.backcountrynavigator.xe.service.geocoder.BCGeocoderAPIService;
import com.garnevik.backcountrynavigator.xe.service.map.BCMapIntentService;
import com.garnevik.backcountrynavigator.xe.share.BCUtils;
import com.garnevik.backcountrynavigator.xe.share.MAP_STATUS;
import com.garnevik.backcountrynavigator.xe.ui.home.fragment.BCGotoFragment;
import com.garnevik.backcountrynavigator.xe.ui.trips.TripScreensTest;
import com.garnevik.backcountrynavigator.xe.ui.trips.list.ShapeListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowJobScheduler;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import bcserver.BCServer;

/**
 * The home map's tools as a user uses them: a waypoint at the map centre and a drawn, measured
 * track go into the chosen trip; an auto-route, offline downloads, the search and a bookmark go
 * through the server stand-in; the edit-trip bar; the go-to and follow dialog.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HomeToolsTest.WorkKeepingJobScheduler.class)
public class HomeToolsTest {
    /**
     * Built fresh in each setUp; the tests reach into its package-visible fields, such as the map
     * view, the sketch editor and the view model.
     */
    private BCHomeActivity activity;
    private final Application app = RuntimeEnvironment.getApplication();

    /** The job scheduler does not run jobs here; this one keeps the work handed to it. */
    @Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
    public static class WorkKeepingJobScheduler extends ShadowJobScheduler.ShadowJobSchedulerImpl {
        /**
         * Static and shared by every scheduler instance, so the test can read the enqueued intent
         * after the activity's own scheduler call returns.
         */
        static final List<Intent> WORK = new ArrayList<>();

        @Implementation
        @Override
        public int enqueue(JobInfo job, JobWorkItem work) {
            // The intent is recorded before delegating, so the base shadow still keeps its own
            // pending-job bookkeeping.
            WORK.add(work.getIntent());
            return super.enqueue(job, work);
        }
    }

    @Before
    public void setUp() throws Exception {
        // Arguments come in preference-key and path pairs: each service's base-URL preference is
        // pointed at the local server under the given path, with tiles served under
        // tiles/{z}/{x}/{y}.png.
        ServerTestSupport.startServer(BCAutorouteAPIService.PREF_BASE_URL, "ors/", BCGeocoderAPIService.PREF_BASE_URL, "",
                MapUtils.PREF_DEFAULT_MAP_URL, "tiles/{z}/{x}/{y}.png");
        // setup() runs the activity through create, start and resume. The idle that follows lets
        // work posted during start-up finish before the viewpoint is set.
        activity = Robolectric.buildActivity(BCHomeActivity.class).setup().get();
        idle();
        // Every distance, area and bookmark expectation below assumes this centre and the zoom-12
        // scale.
        centre(8.0, 46.0);
    }

    @After
    public void tearDown() {
        BCServer.stop();
    }

    private static void idle() {
        // Robolectric queues posted main-thread work until the looper is idled, so UI updates from
        // clicks or callbacks only appear after this.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void centre(double lon, double lat) {
        // scaleForLevel(12) turns the tile zoom level into a map scale, so the view shows roughly
        // the area of a zoom-12 tile level.
        activity.mMapView.setViewpoint(new Viewpoint(new Point(lon, lat, SpatialReferences.getWgs84()), BCHomeActivity.scaleForLevel(12)));
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /** Draw from the speed-dial: 0 a track, 1 an area. */
    private void draw(int kind) {
        // The speed-dial has to be opened before its draw entry can be clicked, and that entry
        // then shows a list dialog whose item position picks the shape kind.
        click(R.id.fab_add_new_draw);
        click(R.id.fab_createdraw_layout);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, kind, kind);
        idle();
    }

    /** The sketch's vertices (longitude, latitude pairs), as the user's taps on the map leave them. */
    private void sketch(double... lonLat) {
        // Coordinates are read in pairs, so an odd-length argument would fail with an index error
        // on the last pair.
        PointCollection points = new PointCollection(SpatialReferences.getWgs84());
        for (int i = 0; i < lonLat.length; i += 2) points.add(new Point(lonLat[i], lonLat[i + 1], SpatialReferences.getWgs84()));
        // Replacing the whole geometry fires the editor's change handling, which updates the
        // measurement labels just as taps would.
        activity.mSketchEditor.replaceGeometry(new Polyline(points));
    }

    @Test
    public void waypointAtMapCentreAndMeasuredTrackGoIntoTheChosenTrip() throws Exception {
        // An empty owner id is used so the trip can be chosen without a signed-in owner.
        BCTripInfo info = new BCTripInfo();
        info.setId("trip-tools");
        info.setName("Alps");
        info.setOwnerId("");
        BCDatabaseHelper.save(info);
        // No shapes are passed, so the DAO check afterwards counts only what the tools add.
        BC_TripsDBHelper.saveLocalTrip(new BCTrip(info), Collections.emptyList(), false);

        // waypoint: placed at the map centre, named by the settings (prefix and number), trip picked, renamed, saved
        SettingInfos.getInstance().setWaypointOptionName(SettingInfos.WAYPOINT_NAME_OPTION.NUMBER);
        // NUMBER naming makes the default names the prefix plus a running count, with a prefix set
        // for each shape kind just below.
        SettingInfos.getInstance().setTrackOptionName(SettingInfos.TRACK_NAME_OPTION.NUMBER);
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putString(SettingPreferenceUtils.WAYPOINT_PREFIX_NAME_PREFERENCE_KEY, "WP ")
                .putString(SettingPreferenceUtils.TRACK_PREFIX_NAME_PREFERENCE_KEY, "Track ").commit();
        click(R.id.fab_add_new_draw);
        click(R.id.fab_new_waypoint_layout);
        click(R.id.done_button);
        // The prefix "WP " plus the trip's first number, 1, gives "WP 1".
        assertEquals("WP 1", ((EditText) activity.findViewById(R.id.add_wp_way_point_name)).getText().toString());
        click(R.id.search_trip_btn);
        // The trip search opens a picker for a result. Answering it with RESULT_OK and a "trip_id"
        // extra stands for the user picking the trip.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("trip_id", "trip-tools"));
        idle();
        ((EditText) activity.findViewById(R.id.add_wp_way_point_name)).setText("Spring");
        click(R.id.btn_save);
        List<BCGeometry> shapes = new BCGeometryDAO("trip-tools").getAll();
        assertEquals(1, shapes.size());
        assertEquals("Spring", shapes.get(0).getName());
        assertEquals("point", shapes.get(0).getType());
        Point spring = (Point) shapes.get(0).getGeometry();
        // The point is stored at the map centre set in setUp, not at any tapped position.
        assertEquals(8.0, spring.getX(), 1e-9);
        assertEquals(46.0, spring.getY(), 1e-9);

        // a two-point track, measured in miles, then in kilometres, saved with its colour
        SettingInfos.getInstance().setDistance(SettingInfos.DISTANCE.Miles);
        draw(0);
        sketch(8.0, 46.0, 8.0, 46.01);
        // 0.01 degree of latitude is about 1.11 km, which is about 0.69 mi. A two-point sketch is
        // labelled as a distance, with a bearing of 0° because it runs due north.
        assertEquals("Distance: 0.69 mi", activity.mTVMeasurementLenDist.getText().toString());
        assertEquals("Bearing: 0° N", activity.mTVMeasurementAreaBearing.getText().toString());
        SettingInfos.getInstance().setDistance(SettingInfos.DISTANCE.Km);
        sketch(8.0, 46.0, 8.0, 46.01, 8.01, 46.01);
        // With a third vertex the label becomes a length: about 1.11 km north plus 0.01 degree of
        // longitude at 46° (about 0.77 km east) gives about 1.89 km.
        assertEquals("Length: 1.89 km", activity.mTVMeasurementLenDist.getText().toString());
        click(R.id.done_button);
        assertEquals("Track 1", ((EditText) activity.findViewById(R.id.et_geo_name)).getText().toString()); // the trip's first track
        ((EditText) activity.findViewById(R.id.et_geo_name)).setText("Ridge path");
        click(R.id.btn_ok);
        shapes = new BCGeometryDAO("trip-tools").getAll();
        assertEquals(2, shapes.size());
        // The DAO's row order is not relied on, so the track is picked by the name just given.
        BCGeometry track = shapes.get(0).getName().equals("Ridge path") ? shapes.get(0) : shapes.get(1);
        assertEquals("polyline", track.getType());
        assertEquals(Color.RED, track.getColor());
        // All three sketched vertices are kept in a single part.
        assertEquals(3, ((Polyline) track.getGeometry()).getParts().getPartsAsPoints().size());

        // an area shows its area in the chosen unit
        SettingInfos.getInstance().setArea(SettingInfos.AREA.Hec);
        draw(1);
        sketch(8.0, 46.0, 8.0, 46.01, 8.01, 46.01);
        String area = activity.mTVMeasurementAreaBearing.getText().toString();
        // The right triangle of about 1.11 km by 0.77 km covers about 0.43 km², which is about 43
        // ha. Both 42 and 43 are accepted to allow for the geodesic calculation.
        assertTrue(area, area.matches("Area: 4[23]\\.\\d\\d ha"));
    }

    @Test
    public void autorouteBetweenTwoPointsDrawsTheAnsweredLine() throws Exception {
        draw(0);
        sketch(8.0, 46.0, 8.02, 46.02);
        click(R.id.autoroute_done);
        // Pressing the auto-route button only enqueues a job, so exactly one work intent has been
        // captured and nothing has run yet.
        assertEquals(1, WorkKeepingJobScheduler.WORK.size());
        BCAutorouteJobService service = Robolectric.buildService(BCAutorouteJobService.class).create().get();
        // onHandleWork is not public, so reflection invokes it on a service created by
        // Robolectric, with the captured intent as its input.
        Method work = BCAutorouteJobService.class.getDeclaredMethod("onHandleWork", Intent.class);
        work.setAccessible(true);
        work.invoke(service, WorkKeepingJobScheduler.WORK.get(0));
        // the stand-in answers four steps per leg, each with an elevation
        waitFor(() -> activity.mSketchOverlay.getGraphics().size() == 1
                && ((Polyline) activity.mSketchOverlay.getGraphics().get(0).getGeometry()).getParts().getPartsAsPoints().size() == 5);
        List<Point> route = ((Polyline) activity.mSketchOverlay.getGraphics().get(0).getGeometry()).getParts().getPartsAsPoints();
        // With the sketch running from 8.0 to 8.02, the answered route's middle vertex (index 2 of
        // 5) lies at 8.01. Its Z value shows that elevations from the response were kept.
        assertEquals(8.01, route.get(2).getX(), 1e-9);
        assertTrue(route.get(2).hasZ());
        assertEquals(8.02, route.get(4).getX(), 1e-9);
    }

    @Test
    public void defaultMapOnAFreshInstallAndACatalogMapDownloadTheirTilesAtTwoZoomLevels() throws Exception {
        int count = downloadTwoZoomLevels();
        // A fresh install's default map is stored as an MBTiles SQLite file under the maps folder,
        // with one row per tile in the tiles table.
        File file = new File(BC_Helper.getMapFolderPath("MAPS"), "map-osm.mbtiles");
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
             Cursor c = db.rawQuery("SELECT COUNT(*), MIN(z), MAX(z) FROM tiles", null)) {
            c.moveToFirst();
            assertEquals(count, c.getInt(0));
            // The range stays 12 to 13 because the download starts at the current zoom (12) and
            // the slider raises the maximum by one.
            assertEquals(12, c.getInt(1));
            assertEquals(13, c.getInt(2));
        }
        assertEquals(MAP_STATUS.DOWNLOADED, MapUtils.findMapById("map-osm").getMapStatus());

        // a map of the served catalog, for a member of its tier
        BCMapIntentService.loadMapSources();
        // An active Silver membership saved as the current user lets the catalog map be
        // downloaded.
        BCMembership silver = new BCMembership();
        silver.setMembershipType("Silver");
        silver.setMembershipStatus("active");
        BCUser member = new BCUser();
        member.setUserName("ann@example.org");
        member.setMemberShip(silver);
        BCUtils.saveUserShareRef(member);
        activity.mViewModel.setCurrentMap(MapUtils.findMapById("map-topo"));
        idle();
        // Switching maps is followed by re-centring, so the second download covers the same place
        // and starts at zoom 12 like the first.
        centre(8.0, 46.0);
        downloadTwoZoomLevels();
        assertEquals(MAP_STATUS.DOWNLOADED, MapUtils.findMapById("map-topo").getMapStatus());
    }

    /** Downloads the current map where shown from zoom 12 to 13; returns the count estimated, once as many are stored. */
    private int downloadTwoZoomLevels() throws Exception {
        // The map-download form is reached through the same speed-dial as the drawing tools.
        click(R.id.fab_add_new_draw);
        click(R.id.fab_download_map_layout);
        ((SeekBar) activity.findViewById(R.id.seekBar_max_zoom)).setProgress(1);
        // Slider progress 1 is one level above the current zoom of 12, so the label reads 13.
        assertEquals("13", ((TextView) activity.findViewById(R.id.tv_max_zoom)).getText().toString());
        String estimate = ((TextView) activity.findViewById(R.id.tv_dm_ts)).getText().toString();
        // The estimate's second space-separated word is taken as the tile count, and at least two
        // are expected because two zoom levels are covered.
        int count = Integer.parseInt(estimate.split(" ")[1]);
        assertTrue(estimate, count >= 2);
        // Resetting clears older toasts, so the wait below can only match the toast from this
        // download.
        ShadowToast.reset();
        click(R.id.btn_save_dm);
        // Downloading runs off the main thread, so this polls until the completion toast reports
        // exactly the estimated count as stored.
        waitFor(() -> ("" + count + " tiles stored").equals(ShadowToast.getTextOfLatestToast()));
        return count;
    }

    @Test
    public void searchCentresOnCoordinatesAndOnAKnownPlaceAndAnswersNonsense() throws Exception {
        // A coordinate query is read as latitude then longitude, as the X of 8.2 and Y of 46.5
        // show. It is resolved without the server, so idling the looper is enough.
        activity.mSearchView.setQuery("46.5, 8.2", true);
        idle();
        assertEquals(8.2, shownCentre().getX(), 1e-6);
        assertEquals(46.5, shownCentre().getY(), 1e-6);
        activity.mSearchView.setQuery("norway", true);
        // A place name goes to the geocoder on the local server asynchronously, so this polls for
        // the answered centre.
        waitFor(() -> Math.abs(shownCentre().getY() - 64.55) < 1e-6);
        assertEquals(17.85, shownCentre().getX(), 1e-6);
        // A query the geocoder cannot match ends in a toast naming the query, and the map is not
        // moved.
        activity.mSearchView.setQuery("qwzx", true);
        waitFor(() -> "Nothing found for qwzx".equals(ShadowToast.getTextOfLatestToast()));
    }

    private Point shownCentre() {
        // The view's centre may be in the map's own spatial reference, so it is projected to WGS84
        // before comparing it with degrees.
        return (Point) GeometryEngine.project(activity.mMapView.getCurrentViewpoint(Viewpoint.Type.CENTER_AND_SCALE).getTargetGeometry(),
                SpatialReferences.getWgs84());
    }

    @Test
    public void editTripBarOpensTheTripsShapesAndItsCrossEndsTheEditingOnly() throws Exception {
        // TripScreensTest.trip creates a trip with two shapes, which is the count checked at the
        // end.
        TripScreensTest.trip("peaks");
        activity.mViewModel.setCurrentSelectTrip("peaks");
        idle();
        // Selecting a current trip through the view model is what shows the edit-trip bar.
        assertEquals(View.VISIBLE, activity.edit_trip_layout.getVisibility());
        click(R.id.imb_edit_trip);
        Intent shapes = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShapeListActivity.class.getName(), shapes.getComponent().getClassName());
        assertEquals("peaks", shapes.getStringExtra(ShapeListActivity.EXTRA_TRIP_ID));
        // The cross only ends the editing: the bar is hidden, and both of the trip's shapes stay
        // in the database.
        click(R.id.imb_delete_edit_trip);
        assertEquals(View.GONE, activity.edit_trip_layout.getVisibility());
        assertEquals(2, new BCGeometryDAO("peaks").getAll().size());
    }

    @Test
    public void bookmarkAtMapPositionIsListedAndKeptLocallyWhenTheServerIsGone() throws Exception {
        String user = "tools@example.org";
        // Signing in stores the user so bookmarks are filed under them, and the returned token is
        // used to query the server directly.
        String token = ServerTestSupport.signIn(user, "s3cret");

        bookmarkHere();
        // The bookmark is saved locally once the server has answered, so the test waits for it to
        // show up in the local table.
        waitFor(() -> BCBookmarkDBHelper.getAllBookmarks(user).size() == 1);
        ServerTestSupport.Answer<BCBookmarkListResponse> listed = new ServerTestSupport.Answer<>();
        BCApiService.getInstance().doLoadBookmarkByUser(token, listed);
        List<BCBookmark> onServer = listed.value().toBCBookmarkList();
        assertEquals(1, onServer.size());
        assertEquals("OpenStreetMap", onServer.get(0).getName());
        // The server copy carries the map's name, the map centre's latitude and the zoom level as
        // strings.
        assertEquals(46.0, Double.parseDouble(onServer.get(0).getLat()), 1e-9);
        assertEquals("12", onServer.get(0).getZoom());

        // With the server stopped, the second bookmark is still stored locally, and a pending add
        // action is queued for a later sync. That is why the local list grows to 2 while the
        // action list holds 1.
        BCServer.stop();
        bookmarkHere();
        waitFor(() -> BCBookmarkDBHelper.getAllBookmarkActions(user).size() == 1);
        assertEquals(BCBookmarkActionType.BOOKMARK_ADD, BCBookmarkDBHelper.getAllBookmarkActions(user).get(0).getActionType());
        assertEquals(2, BCBookmarkDBHelper.getAllBookmarks(user).size());
    }

    @Test
    public void goToDialogShowsTheDistanceAndClosingItStopsTheGoTo_followShowsLeftAndCompletedAtOnce() throws Exception {
        // The go-to service needs location permission and an enabled GPS provider before it will
        // take the simulated locations.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ShadowLocationManager gps = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        SettingInfos.getInstance().setDistance(SettingInfos.DISTANCE.Km);
        Intent start = new Intent(app, BCGoToTrackingService.class).putExtra("ARG_START_POINT", north(0))
                .putExtra("ARG_END_POINT", north(500)).putExtra("ARG_END_POINT_ADDRESS", "Spring");
        // Start and end points 500 m apart due north are passed in, along with an address label.
        Robolectric.buildService(BCGoToTrackingService.class, start).create().startCommand(0, 1);
        Location fix = north(200);
        // A time and an elapsed-realtime value are set, with the nanoseconds derived from the
        // milliseconds so both clocks agree. Each location sent later carries a later time.
        fix.setTime(1_700_000_005_000L);
        fix.setElapsedRealtimeNanos(1_700_000_005_000L * 1_000_000L);
        gps.simulateLocation(fix);
        idle();
        String distance = ((TextView) activity.getSupportFragmentManager().findFragmentByTag(BCGotoFragment.TAG)
                .getView().findViewById(R.id.tv_distance)).getText().toString();
        // A position 200 m along a 500 m leg leaves 300 m, with one metre of tolerance either way
        // for rounding.
        assertTrue(distance, distance.matches("(299|300|301) m"));
        // Closing the dialog has to stop the service's tracking as well as remove the fragment,
        // and both are asserted.
        activity.getSupportFragmentManager().findFragmentByTag(BCGotoFragment.TAG).getView().findViewById(R.id.btn_close_goto).performClick();
        idle();
        assertEquals(BCGoToTrackingStatusChangedEvent.GoToTrackingStatus.STOP, BCGoToTrackingService.getGoToTrackingStatus());
        assertEquals(null, activity.getSupportFragmentManager().findFragmentByTag(BCGotoFragment.TAG));

        // following the trip's 1 km track north from its start: the first fix's left and completed
        TripScreensTest.trip("peaks");
        // The first polyline shape of the trip is the line to follow, passed to the service by its
        // geometry id.
        BCShapeInfo walk = BCShapeInfo.load("peaks").stream().filter(BCShapeInfo::isPolylineType).findFirst().get();
        Robolectric.buildService(BCGoToTrackingService.class, new Intent(app, BCGoToTrackingService.class)
                .putExtra("ARG_GEOMETRY_ID", walk.getId()).putExtra("ARG_END_POINT_ADDRESS", "peaks")).create().startCommand(0, 1);
        fix = north(400);
        // 0.00004 degree of longitude at 45° is about 3 m east, so the position lies just off the
        // line rather than exactly on it.
        fix.setLongitude(7.00004);
        fix.setTime(1_700_000_010_000L);
        fix.setElapsedRealtimeNanos(1_700_000_010_000L * 1_000_000L);
        gps.simulateLocation(fix);
        idle();
        View dialog = activity.getSupportFragmentManager().findFragmentByTag(BCGotoFragment.TAG).getView();
        String left = ((TextView) dialog.findViewById(R.id.tv_distance)).getText().toString();
        String completed = ((TextView) dialog.findViewById(R.id.tv_bearing)).getText().toString();
        // On the track 400 m from its start, the dialog's distance view shows the 600 m left and
        // its bearing view shows the 400 m completed.
        assertTrue(left, left.matches("(599|600|601) m"));
        assertTrue(completed, completed.matches("(399|400|401) m"));
    }

    private static Location north(double meters) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        // 111132 m is roughly one degree of latitude, so north(500) lies about 0.0045 degree north
        // of latitude 45 at longitude 7.
        l.setLatitude(45.0 + meters / 111132.0);
        l.setLongitude(7.0);
        // An accuracy of 3 m is set so the location is fine enough to be used.
        l.setAccuracy(3);
        return l;
    }

    private void bookmarkHere() {
        // The menu action opens a confirmation dialog, and the bookmark is only made when its
        // positive button is pressed.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_add_bookmark));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }
}
