/*
 * Robolectric tests of the trip screens: the my-trips list with its menu and pin, the shape list
 * with its filter and go-to actions, shape details, the save-trip form and the go-to tracking
 * service. Most tests start with trip(id), which saves a signed-in user, a trip and two shapes
 * through BC_TripsDBHelper. Helpers read shapes back, click and settle the main looper, force list
 * layout, open the filter, and make timed GPS fixes. Static state that outlives a test, such as
 * ShapeType.POINT's selection and SettingInfos, is reset by the tests that change it.
 */
package com.garnevik.backcountrynavigator.xe.ui.trips;

import static com.garnevik.backcountrynavigator.xe.ServerTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.PictureDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.geometry.PointCollection;
import com.esri.arcgisruntime.geometry.Polyline;
import com.esri.arcgisruntime.geometry.SpatialReferences;
import com.esri.arcgisruntime.mapping.view.MapView;
import com.androidplot.xy.LineAndPointFormatter;
import com.androidplot.xy.XYPlot;
import com.garnevik.backcountrynavigator.xe.R;
import com.garnevik.backcountrynavigator.xe.controller.database.BC_TripsDBHelper;
import com.garnevik.backcountrynavigator.xe.data.model.BCDatabaseHelper;
import com.garnevik.backcountrynavigator.xe.data.model.BCUser;
import com.garnevik.backcountrynavigator.xe.data.model.SettingInfos;
import com.garnevik.backcountrynavigator.xe.data.model.trip_new.BCGeometry;
import com.garnevik.backcountrynavigator.xe.data.model.trip_new.BCShapeInfo;
import com.garnevik.backcountrynavigator.xe.data.model.trip_new.BCTrip;
import com.garnevik.backcountrynavigator.xe.data.model.trip_new.BCTripInfo;
import com.garnevik.backcountrynavigator.xe.data.model.trip_new.BCTripInfo_Table;
import com.garnevik.backcountrynavigator.xe.data.model.trip_new.ShapeType;
import com.garnevik.backcountrynavigator.xe.service.Goto.BCGoToTrackingService;
import com.garnevik.backcountrynavigator.xe.service.exports.ExportService;
import com.garnevik.backcountrynavigator.xe.service.imports.ImportService;
import com.garnevik.backcountrynavigator.xe.share.BCUtils;
import com.garnevik.backcountrynavigator.xe.share.GlideApp;
import com.garnevik.backcountrynavigator.xe.share.GlideRequest;
import com.garnevik.backcountrynavigator.xe.ui.home.BCHomeActivity;
import com.garnevik.backcountrynavigator.xe.ui.saveTrip.BCSaveTripActivity;
import com.garnevik.backcountrynavigator.xe.ui.trips.list.ShapeDetailActivity;
import com.garnevik.backcountrynavigator.xe.ui.trips.list.ShapeListActivity;
import com.google.android.material.textfield.TextInputLayout;
import com.raizlabs.android.dbflow.sql.language.Select;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

/** My trips, its Import/Export menu and pin, a trip's shape list and its filter, shape details, the save-trip form. */
@RunWith(RobolectricTestRunner.class)
public class TripScreensTest {

    /** A trip of the signed-in user with a waypoint "Spring" and a track "Walk" of about 1 km north. */
    public static BCTripInfo trip(String id) throws Exception {
        // The trip's owner id matches the saved user's name, which ties the trip to the signed-in
        // user.
        BCUser user = new BCUser();
        user.setUserName("demo@example.org");
        BCUtils.saveUserShareRef(user);
        BCTripInfo info = new BCTripInfo();
        info.setId(id);
        info.setName("Trip " + id);
        info.setOwnerId("demo@example.org");
        BCDatabaseHelper.save(info);
        BCGeometry spring = new BCGeometry();
        spring.setName("Spring");
        spring.setType(ShapeType.POINT.value());
        // The waypoint sits at longitude 7 and latitude 45 (x before y), with z 1200.
        spring.setGeoJSON(new Point(7.0, 45.0, 1200, SpatialReferences.getWgs84()).toJson());
        BCGeometry walk = new BCGeometry();
        walk.setName("Walk");
        walk.setType(ShapeType.POLYLINE.value());
        PointCollection points = new PointCollection(SpatialReferences.getWgs84());
        points.add(new Point(7.0, 45.0, SpatialReferences.getWgs84()));
        // 1000 / 111132 degrees of latitude is about 1000 m north, using the same 111132 m per
        // degree as at(). This makes the track about 1 km long.
        points.add(new Point(7.0, 45.0 + 1000 / 111132.0, SpatialReferences.getWgs84()));
        walk.setGeoJSON(new Polyline(points).toJson());
        BC_TripsDBHelper.saveLocalTrip(new BCTrip(info), Arrays.asList(spring, walk), false);
        return info;
    }

    private static BCShapeInfo spring(String tripId) {
        // Returns the first point shape of the trip; get() throws if the trip has none.
        return BCShapeInfo.load(tripId).stream().filter(BCShapeInfo::isPointType).findFirst().get();
    }

    /** Clicks and lets the main looper run, where ButterKnife's click debouncing is lifted again. */
    private static void click(android.view.View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Measure and layout create the row views, so getChildAt works afterwards.
     */
    private static RecyclerView rows(android.app.Activity activity, int id) {
        RecyclerView list = activity.findViewById(id);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list;
    }

    @Test
    public void myTripsListsTheTrips_andTheShapeListFiltersToWaypoints() throws Exception {
        trip("lakes");
        trip("hills");
        BCTripsActivity trips = Robolectric.buildActivity(BCTripsActivity.class).setup().get();
        // The list is searched inside my_trips_container so the my-trips list is the one found.
        RecyclerView myTrips = trips.findViewById(R.id.my_trips_container).findViewById(R.id.trips_recycler_view);
        myTrips.measure(0, 0);
        myTrips.layout(0, 0, 1000, 2000);
        assertEquals(2, myTrips.getAdapter().getItemCount());

        // findViewHolderForAdapterPosition only finds a holder after the layout pass above.
        myTrips.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tripItem).performClick();
        Intent contents = shadowOf(trips).getNextStartedActivity();
        // The intent started by the row click is replayed to build the shape list, as the system
        // would.
        ShapeListActivity shapes = Robolectric.buildActivity(ShapeListActivity.class, contents).setup().get();
        RecyclerView list = rows(shapes, R.id.shape_list);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Spring", ((TextView) list.getChildAt(0).findViewById(R.id.item_number)).getText().toString());
        assertEquals("Walk", ((TextView) list.getChildAt(1).findViewById(R.id.item_number)).getText().toString());

        // The filter menu item shows the "filter" dialog fragment; idling attaches it before
        // filterWaypoints looks it up by tag.
        shadowOf(shapes).clickMenuItem(R.id.action_filter);
        shadowOf(Looper.getMainLooper()).idle();
        filterWaypoints(shapes);
        list = rows(shapes, R.id.shape_list);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Spring", ((TextView) list.getChildAt(0).findViewById(R.id.item_number)).getText().toString());
        // The selected flag lives on the shared enum constant, so it is cleared to keep later
        // tests unfiltered.
        ShapeType.POINT.setSelected(false);
    }

    /** The trip menu's Import (a picked file) starts ImportService; Export asks for a folder once and starts ExportService. */
    @Test
    public void myTripsMenuImportsAPickedFileAndExportsIntoTheGrantedFolder() throws Exception {
        BCTripInfo lakes = trip("ponds");
        BCTripsActivity trips = Robolectric.buildActivity(BCTripsActivity.class).setup().get();
        MyTripsFragment myTrips = (MyTripsFragment) trips.getSupportFragmentManager().findFragmentById(R.id.my_trips_container);
        Application app = RuntimeEnvironment.getApplication();

        myTrips.onClickImport(lakes);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0); // A file
        Intent pick = shadowOf(trips).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.getAction());
        // The format extra is "kml", which matches the picked file's extension; the trip id and
        // the URI string travel as extras.
        shadowOf(trips).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///sdcard/Lake.kml")));
        Intent imported = shadowOf(app).getNextStartedService();
        assertEquals(ImportService.class.getName(), imported.getComponent().getClassName());
        assertEquals("file:///sdcard/Lake.kml", imported.getStringExtra("data"));
        assertEquals("ponds", imported.getStringExtra("tripid"));
        assertEquals("kml", imported.getStringExtra("format"));

        myTrips.onClickExport(lakes);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0); // GPX
        Intent folder = shadowOf(trips).getNextStartedActivityForResult().intent;
        // The tree URI granted for the Download folder answers the folder request; the export then
        // runs as a job under EXPORT_JOB_ID with ExportService.
        shadowOf(trips).receiveResult(folder, Activity.RESULT_OK, new Intent()
                .setData(Uri.parse("content://com.android.externalstorage.documents/tree/primary%3ADownload")));
        JobScheduler jobs = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        assertEquals(ExportService.class.getName(), jobs.getPendingJob(MyTripsFragment.EXPORT_JOB_ID).getService().getClassName());
        // The folder granted once is used again without asking.
        myTrips.export(lakes, "KML");
        assertNull(shadowOf(trips).getNextStartedActivityForResult());
    }

    /** The filter dialog, recreated with its screen (a rotation), still applies the choice on OK. */
    /** Ticks the first kind (Waypoint) in the open filter dialog and presses OK. */
    private static void filterWaypoints(ShapeListActivity shapes) {
        // requireView throws if the dialog's view has not been created, which is why callers idle
        // the looper first.
        DialogFragment filter = (DialogFragment) shapes.getSupportFragmentManager().findFragmentByTag("filter");
        RecyclerView kinds = filter.requireView().findViewById(R.id.select_fragment_recycler_view);
        kinds.measure(0, 0);
        kinds.layout(0, 0, 1000, 1000);
        // Row 0 of the kinds list is Waypoint; the dialog only applies the choice on OK.
        kinds.getChildAt(0).performClick(); // Waypoint
        filter.requireView().findViewById(R.id.dialog_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theFilterRecreatedWithItsScreenStillFilters() throws Exception {
        trip("bays");
        ActivityController<ShapeListActivity> screen = Robolectric.buildActivity(ShapeListActivity.class,
                new Intent().putExtra(ShapeListActivity.EXTRA_TRIP_ID, "bays")).setup();
        shadowOf(screen.get()).clickMenuItem(R.id.action_filter);
        shadowOf(Looper.getMainLooper()).idle();
        // Recreation replaces the activity. The fragment manager restores the dialog, and
        // screen.get() returns the new activity, where the dialog is found again by tag.
        screen.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        filterWaypoints(screen.get());
        assertEquals(1, rows(screen.get(), R.id.shape_list).getAdapter().getItemCount());
        ShapeType.POINT.setSelected(false);
    }

    /** With the device in Turkish the shape list still shows its shapes. */
    @Test
    public void theShapeListShowsItsShapesInTurkish() throws Exception {
        trip("fjell");
        // The default locale is swapped only for this test and restored in finally, even when the
        // test fails.
        Locale before = Locale.getDefault();
        Locale.setDefault(new Locale("tr", "TR"));
        try {
            ShapeListActivity shapes = Robolectric.buildActivity(ShapeListActivity.class,
                    new Intent().putExtra(ShapeListActivity.EXTRA_TRIP_ID, "fjell")).setup().get();
            // getChildCount counts the rows actually laid out, so both shapes must render.
            assertEquals(2, rows(shapes, R.id.shape_list).getChildCount());
        } finally {
            Locale.setDefault(before);
        }
    }

    /** Cancel on an unedited shape without a description closes its detail without asking to save. */
    @Test
    public void cancelOnAnUneditedShapeClosesTheDetail() throws Exception {
        trip("caves");
        // The detail needs the shape id in "item_id" and a unit in "distance_unit".
        ShapeDetailActivity detail = Robolectric.buildActivity(ShapeDetailActivity.class, new Intent()
                .putExtra("item_id", spring("caves").getId()).putExtra("distance_unit", "m")).setup().get();
        click(detail.findViewById(R.id.btn_action_cancel));
        assertTrue(detail.isFinishing());
    }

    /** A coordinate edit whose save fails (the trip is gone) stays pending: Done again does not close as if saved. */
    @Test
    public void aCoordinateEditWhoseSaveFailsStaysPending() throws Exception {
        BCTripInfo dunes = trip("dunes");
        ShapeDetailActivity detail = Robolectric.buildActivity(ShapeDetailActivity.class, new Intent()
                .putExtra("item_id", spring("dunes").getId()).putExtra("distance_unit", "m")).setup().get();
        // Deleting the trip after the detail opens makes the next save fail.
        BC_TripsDBHelper.deleteTrip(dunes);
        ((EditText) detail.findViewById(R.id.coordinatesEditText)).setText("45.5, 7.5");
        // The first Done tries the save and fails. The second must not treat the edit as saved, so
        // the screen stays open.
        click(detail.findViewById(R.id.btn_action_done));
        click(detail.findViewById(R.id.btn_action_done));
        assertFalse(detail.isFinishing());
    }

    @Test
    public void detailRejectsAMalformedCoordinate() throws Exception {
        trip("rocks");
        BCShapeInfo spring = spring("rocks");
        ShapeDetailActivity detail = Robolectric.buildActivity(ShapeDetailActivity.class, new Intent()
                .putExtra("item_id", spring.getId()).putExtra("distance_unit", "m")).setup().get();
        // Idling first lets setup work finish, so the edit below is handled as a user edit.
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) detail.findViewById(R.id.coordinatesEditText)).setText("45.5 north");
        // The error appears as soon as the text changes, before Done is pressed.
        assertEquals("coordinates not recognized",
                String.valueOf(((TextInputLayout) detail.findViewById(R.id.editCorrdinatesContainer)).getError()));
        click(detail.findViewById(R.id.btn_action_done));
        // Done with bad text leaves the stored point unchanged; it reads latitude first, with six
        // decimals.
        assertEquals("45.000000, 7.000000", spring("rocks").getCoordinatesStr());

        ((EditText) detail.findViewById(R.id.coordinatesEditText)).setText("45.5, 7.5");
        // Valid text clears the error.
        assertNull(((TextInputLayout) detail.findViewById(R.id.editCorrdinatesContainer)).getError());
    }

    /** The detail shows and reads a point's coordinates in the format of the settings. */
    @Test
    public void detailShowsAndReadsCoordinatesInTheChosenFormat() throws Exception {
        trip("peaks");
        // The format is set before the detail is built, so its first text uses degrees and
        // minutes.
        SettingInfos.getInstance().setCoordinates(SettingInfos.COORDINATES.DegMin);
        ShapeDetailActivity detail = Robolectric.buildActivity(ShapeDetailActivity.class, new Intent()
                .putExtra("item_id", spring("peaks").getId()).putExtra("distance_unit", "m")).setup().get();
        EditText coordinates = detail.findViewById(R.id.coordinatesEditText);
        // 45.0 gives 45° 0.000' N and 7.0 gives 7° 0.000' E.
        assertEquals("45° 0.000' N, 7° 0.000' E", coordinates.getText().toString());
        // 45° 30.250' N is 45.504167, and 7° 15.500' W is -7.258333.
        coordinates.setText("45° 30.250' N, 7° 15.500' W");
        click(detail.findViewById(R.id.btn_action_done));
        assertEquals("45° 30.250' N, 7° 15.500' W", spring("peaks").getCoordinatesStr());

        SettingInfos.getInstance().setCoordinates(SettingInfos.COORDINATES.DegMinSec);
        // The stored point is printed in whatever format is current: 30.250' becomes 30' 15.0" and
        // 15.500' becomes 15' 30.0".
        assertEquals("45° 30' 15.0\" N, 7° 15' 30.0\" W", spring("peaks").getCoordinatesStr());
        // Resets the shared format for later tests.
        SettingInfos.getInstance().setCoordinates(SettingInfos.COORDINATES.Deg);
    }

    /** A waypoint icon request that copies itself at each step still loads its icon, given as Uri, String or Object, and calls its listener. */
    @Test
    public void anAutoCloningIconRequestLoadsTheIconAndCallsItsListener() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File svg = new File(context.getCacheDir(), "spring.svg");
        // A minimal 24×24 SVG is enough for a real load.
        Files.write(svg.toPath(), "<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"24\" height=\"24\"/>".getBytes());
        List<Object> loaded = new ArrayList<>();
        RequestListener<PictureDrawable> listener = new RequestListener<PictureDrawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<PictureDrawable> target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(PictureDrawable resource, Object model, Target<PictureDrawable> target, DataSource dataSource, boolean isFirstResource) {
                loaded.add(model);
                return false;
            }
        };
        // With autoClone, each call on the builder returns a copy, so the three chains below share
        // the starting request and do not change each other. The cast to GlideRequest is
        // unchecked.
        GlideRequest<PictureDrawable> icons = (GlideRequest<PictureDrawable>) GlideApp.with(context).as(PictureDrawable.class).autoClone();
        Uri uri = Uri.fromFile(svg);
        icons.addListener(listener).load(uri).override(24).into(new ImageView(context));
        icons.addListener(listener).load(svg.getPath()).override(24).into(new ImageView(context));
        // The cast to Object selects the generic load overload, so the third request reaches the
        // loader as a plain object.
        icons.addListener(listener).load((Object) uri.toString()).override(24).into(new ImageView(context));
        // Loads finish off the main thread, so waitFor polls until all three listener calls have
        // arrived.
        waitFor(() -> loaded.size() == 3);
        // Sets are compared because the loads may finish in any order.
        assertEquals(new HashSet<>(Arrays.asList(uri, svg.getPath(), uri.toString())), new HashSet<>(loaded));
    }

    /** A track's details open with its elevation chart in the formatter's colour; Done saves an edited name. */
    @Test
    public void trackDetailOpensWithItsElevationChart_andDoneSavesTheName() throws Exception {
        trip("ridge");
        BCShapeInfo walk = BCShapeInfo.load("ridge").stream().filter(BCShapeInfo::isPolylineType).findFirst().get();
        ShapeDetailActivity detail = Robolectric.buildActivity(ShapeDetailActivity.class, new Intent()
                .putExtra("item_id", walk.getId()).putExtra("distance_unit", "km")).setup().get();
        XYPlot plot = detail.findViewById(R.id.plot);
        LineAndPointFormatter line = (LineAndPointFormatter) plot.getRegistry().getSeriesAndFormatterList().get(0).getFormatter();
        // The first series' line paint must be the opaque colour 0xFF1565C0.
        assertEquals(0xFF1565C0, line.getLinePaint().getColor());
        ((EditText) detail.findViewById(R.id.nameEditText)).setText("Ridge walk");
        click(detail.findViewById(R.id.btn_action_done));
        assertTrue(detail.isFinishing());
        // The edited name is stored in the track's content.
        assertEquals("Ridge walk", BCShapeInfo.load("ridge").stream().filter(BCShapeInfo::isPolylineType).findFirst().get().getContent());
    }

    /** Home's record button opens the save-trip form; a folder made from its folder list holds the trip and is offered next time. */
    @Test
    public void recordOpensTheSaveTripForm_whereANewFolderHoldsTheTripAndIsOfferedNextTime() throws Exception {
        trip("lakes");
        BCHomeActivity home = Robolectric.buildActivity(BCHomeActivity.class).setup().get();
        click(home.findViewById(R.id.fab_record_track_layout));
        // The intent that the record button started is replayed to build the form.
        BCSaveTripActivity form = Robolectric.buildActivity(BCSaveTripActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        Spinner folders = form.findViewById(R.id.spinner);
        folders.setSelection(folders.getCount() - 1); // New folder
        // Choosing the last spinner item starts the destination screen for a result.
        Intent pick = shadowOf(form).getNextStartedActivityForResult().intent;
        BCDestinationActivity destination = Robolectric.buildActivity(BCDestinationActivity.class, pick).setup().get();
        click(destination.findViewById(R.id.create_folder));
        AlertDialog name = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) ((ViewGroup) name.findViewById(R.id.custom)).getChildAt(0)).setText("Alps");
        click(name.getButton(DialogInterface.BUTTON_POSITIVE));
        // The destination's result is handed back to the form's pending request, and the form then
        // selects the new folder.
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, shadowOf(destination).getResultIntent());
        assertEquals("Alps", folders.getSelectedItem());
        ((EditText) form.findViewById(R.id.et_trip_name)).setText("Glacier");
        click(form.findViewById(R.id.b_save_start));
        // A DBFlow query reads the saved trip back by name.
        BCTripInfo saved = new Select().from(BCTripInfo.class).where(BCTripInfo_Table.name.eq("Glacier")).querySingle();
        assertEquals("Alps", saved.getTrekFolder());
        // A new form, built with no intent, preselects the folder made last time.
        form = Robolectric.buildActivity(BCSaveTripActivity.class).setup().get();
        assertEquals("Alps", ((Spinner) form.findViewById(R.id.spinner)).getSelectedItem());
    }

    /** A trip pinned from its row menu in the trip list is drawn on the home map. */
    @Test
    public void aTripPinnedInTheTripListIsDrawnOnTheHomeMap() throws Exception {
        trip("cliffs");
        BCTripsActivity trips = Robolectric.buildActivity(BCTripsActivity.class).setup().get();
        RecyclerView myTrips = trips.findViewById(R.id.my_trips_container).findViewById(R.id.trips_recycler_view);
        myTrips.measure(0, 0);
        myTrips.layout(0, 0, 1000, 2000);
        myTrips.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.trip_action).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // The popup's listener is called directly with the pin item, as a menu tap would call it.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.action_trip_pin));
        BCHomeActivity home = Robolectric.buildActivity(BCHomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // A pinned trip shows on the home map as a graphic whose "tripId" attribute is the trip
        // id, in one of the map's graphics overlays.
        assertTrue(((MapView) home.findViewById(R.id.map_view)).getGraphicsOverlays().stream().anyMatch(layer -> layer.getGraphics()
                .stream().anyMatch(g -> "cliffs".equals(g.getAttributes().get("tripId")))));
    }

    /** The shape list's Go to and Follow start the go-to service; following reports left and completed. */
    @Test
    public void goToAndFollowFromTheShapeList_followReportsLeftAndCompleted() throws Exception {
        trip("peaks");
        Application app = RuntimeEnvironment.getApplication();
        // Location permissions, an enabled GPS provider, km units and a last known fix 1000 m
        // south of the waypoint are all set before the shape list opens.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ShadowLocationManager gps = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        SettingInfos.getInstance().setDistance(SettingInfos.DISTANCE.Km);
        gps.setLastKnownLocation(LocationManager.GPS_PROVIDER, at(-1000, 0));
        ShapeListActivity shapes = Robolectric.buildActivity(ShapeListActivity.class,
                new Intent().putExtra(ShapeListActivity.EXTRA_TRIP_ID, "peaks")).setup().get();
        // BCShapeInfo.ITEM_MAP is filled once the shape list has loaded its shapes.
        BCShapeInfo spring = BCShapeInfo.ITEM_MAP.values().stream().filter(BCShapeInfo::isPointType).findFirst().get();
        BCShapeInfo walk = BCShapeInfo.ITEM_MAP.values().stream().filter(BCShapeInfo::isPolylineType).findFirst().get();

        shapes.onClickGoto(spring);
        Intent goTo = shadowOf(app).getNextStartedService();
        assertEquals(BCGoToTrackingService.class.getName(), goTo.getComponent().getClassName());
        // Go to starts at the last known fix and ends at the waypoint's latitude 45.
        assertEquals(at(-1000, 0).getLatitude(), ((Location) goTo.getParcelableExtra("ARG_START_POINT")).getLatitude(), 1e-9);
        assertEquals(45.0, ((Location) goTo.getParcelableExtra("ARG_END_POINT")).getLatitude(), 1e-9);
        assertEquals("Spring", goTo.getStringExtra("ARG_END_POINT_ADDRESS"));
        // The shape list also sets its result intent's "shape_action" to "goto".
        assertEquals("goto", shadowOf(shapes).getResultIntent().getStringExtra("shape_action"));

        shapes.onClickFollow(walk);
        // The service is built from the intent that Follow started, and its start command runs.
        ServiceController<BCGoToTrackingService> follow = Robolectric.buildService(BCGoToTrackingService.class,
                shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        Notification shown = shadowOf(follow.get()).getLastForegroundNotification();
        assertEquals("BCNavXE - Following Walk", shown.extras.getString(Notification.EXTRA_TITLE));
        String start = shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
        // At 1000 m south of a 1 km track, nothing is completed and the whole 1000 m (or 1.00 km)
        // is left.
        assertTrue(start, start.matches("Left: (1000 m|1.00 km) \\| Completed: 0 m"));

        // At 400 m north and 3 m east, the text reads about 600 m left and 400 m completed,
        // allowing ±1 m of rounding; 9889 is the id the service's notification is posted under.
        gps.simulateLocation(at(400, 3));
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        String now = shadowOf(nm).getNotification(9889).extras.getCharSequence(Notification.EXTRA_TEXT).toString();
        assertTrue(now, now.matches("Left: (599|600|601) m \\| Completed: (399|400|401) m"));

        // Half a metre short of the track's end and 0.3 m off it, the service stops itself.
        gps.simulateLocation(at(999.5, 0.3));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(follow.get()).isStoppedBySelf());
    }

    /**
     * Time base for fixes; each at() call adds 5000 ms, so fixes are strictly increasing and 5 s
     * apart.
     */
    private long clock = 1_700_000_000_000L;

    /**
     * Turns metres north and east of (45, 7) into a fix, using 111132 m per degree of latitude and
     * 78847 m per degree of longitude. For example, at(400, 3) gives latitude 45.0035994 and
     * longitude 7.0000380.
     */
    private Location at(double metersNorth, double metersEast) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(45.0 + metersNorth / 111132.0);
        l.setLongitude(7.0 + metersEast / 78847.0);
        l.setAccuracy(3);
        clock += 5000;
        l.setTime(clock);
        // Elapsed realtime uses the same clock, converted from milliseconds to nanoseconds.
        l.setElapsedRealtimeNanos(clock * 1_000_000L);
        return l;
    }
}
