/*
 * Drives BCTrackingService end to end. Locations go in through the shadow location manager, and
 * the two @Subscribe methods collect the service's EventBus posts into one shared list. at() moves
 * a shared clock on by 5 s for each location, so every location the tests build is later than the
 * one before. The main test starts recording from the save-trip screen, then pauses and resumes
 * through TrackingReceiver, reads the statistics panel, stops, and checks the saved polyline. The
 * other tests check the wake lock on a repeated start and check moving time against the
 * activity-recognition setting.
 */
package com.garnevik.backcountrynavigator.xe.service.trip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.PowerManager;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import com.esri.arcgisruntime.geometry.GeodeticCurveType;
import com.esri.arcgisruntime.geometry.GeometryEngine;
import com.esri.arcgisruntime.geometry.LinearUnit;
import com.esri.arcgisruntime.geometry.LinearUnitId;
import com.garnevik.backcountrynavigator.xe.R;
import com.garnevik.backcountrynavigator.xe.controller.database.BC_TripsDBHelper;
import com.garnevik.backcountrynavigator.xe.controller.utils.BC_Helper;
import com.garnevik.backcountrynavigator.xe.controller.utils.TrackingReceiver;
import com.garnevik.backcountrynavigator.xe.data.model.SettingInfos;
import com.garnevik.backcountrynavigator.xe.data.model.trip_new.BCGeometry;
import com.garnevik.backcountrynavigator.xe.data.model.trip_new.BCTripInfo;
import com.garnevik.backcountrynavigator.xe.eventbus.BCTrackingServiceStopped;
import com.garnevik.backcountrynavigator.xe.share.BCStatHolder;
import com.garnevik.backcountrynavigator.xe.share.BCUtils;
import com.garnevik.backcountrynavigator.xe.ui.home.fragment.statistic.BCStatFragment;
import com.garnevik.backcountrynavigator.xe.ui.home.fragment.statistic.impl.BCStatFragmentPresenterImpl;
import com.garnevik.backcountrynavigator.xe.ui.saveTrip.BCSaveTripActivity;
import com.google.android.gms.common.internal.safeparcel.SafeParcelableSerializer;
import com.google.android.gms.location.ActivityRecognitionResult;
import com.google.android.gms.location.DetectedActivity;
import com.raizlabs.android.dbflow.sql.language.Select;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowPowerManager;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BCTrackingServiceTest {
    /**
     * at() divides by this to turn metres north into degrees of latitude. For example, 111.132 m
     * becomes 0.001 degrees.
     */
    private static final double M_PER_DEG_LAT = 111132.0; // near 45° N
    /**
     * Both subscriber methods append here in arrival order, so segments() and the stop lookup read
     * the same list.
     */
    private final List<Object> events = new ArrayList<>();
    /**
     * Milliseconds. Each at() call adds 5000 before stamping, and the same value times 1_000_000
     * becomes the elapsed-realtime nanos. movingTimeWhileStill also uses it as the recognition
     * result's time.
     */
    private long clock = 1_700_000_000_000L;

    @Subscribe
    public void on(BCTrackingServiceStopped e) { events.add(e); }

    @Subscribe
    public void on(BCTrackingService.LocationChangedEvent e) { events.add(e); }

    /**
     * Idling the main looper after each simulated location lets the service's listener handle it
     * before the next location or assertion.
     */
    private void fix(ShadowLocationManager gps, double metersNorth, float accuracy) {
        gps.simulateLocation(at(metersNorth, accuracy));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Location at(double metersNorth, float accuracy) {
        clock += 5000;
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(45.0 + metersNorth / M_PER_DEG_LAT);
        l.setLongitude(7.0);
        l.setAltitude(500);
        l.setAccuracy(accuracy);
        l.setTime(clock);
        l.setElapsedRealtimeNanos(clock * 1_000_000L);
        return l;
    }

    /**
     * Counts only the service's LocationChangedEvent posts; the test reads each one as a recorded
     * segment.
     */
    private long segments() {
        return events.stream().filter(e -> e instanceof BCTrackingService.LocationChangedEvent).count();
    }

    @Test
    public void tripSavedRecordsFilteredFixesPausesResumesAndStopsIntoOnePolyline() {
        Application app = RuntimeEnvironment.getApplication();
        // Permissions and the enabled GPS provider must be in place before the service asks for
        // updates.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        ShadowLocationManager gps = shadowOf(lm);
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        new java.io.File(BC_Helper.getDefaultAppFolder()).mkdirs(); // the app's storage folder, made at first start
        // Miles here is what makes the statistics panel end its distance with " mi" later in the
        // test.
        SettingInfos.getInstance().setDistance(SettingInfos.DISTANCE.Miles);
        SettingInfos.getInstance().setGpsSampleRate(2);
        // Registered before the screen starts anything, so no post from the service is missed.
        EventBus.getDefault().register(this);

        // The save-trip screen creates the trip and starts recording into it.
        BCSaveTripActivity screen = Robolectric.buildActivity(BCSaveTripActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.et_trip_name)).setText("Ridge");
        screen.findViewById(R.id.b_save_start).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The screen's click has created exactly one trip row, so a single-row query finds it.
        BCTripInfo trip = new Select().from(BCTripInfo.class).where().querySingle();
        assertEquals("Ridge", trip.getName());
        assertEquals(trip.getId(), BCUtils.getTrackingTrip());
        assertEquals("Ridge", BC_TripsDBHelper.getTrip(trip.getId()).getName());
        // The screen's start request is only recorded; the test builds the service from that same
        // intent so it records into the new trip.
        Intent start = shadowOf(screen).getNextStartedService();
        assertEquals(BCTrackingService.class.getName(), start.getComponent().getClassName());

        ServiceController<BCTrackingService> controller = Robolectric.buildService(BCTrackingService.class, start).create().startCommand(0, 1);
        Notification notification = shadowOf(controller.get()).getLastForegroundNotification();
        assertEquals("BCNavXE - Recording track", notification.extras.getString(Notification.EXTRA_TITLE));

        // A known path 300 m north; the filter smooths each fix towards the previous estimate.
        fix(gps, 0, 60);      // too inaccurate: dropped
        fix(gps, 1, 3);       // starts the track
        fix(gps, 100, 3);
        fix(gps, 101, 3);
        fix(gps, 103, 3);     // too close to the last recorded point
        fix(gps, 200, 3);
        fix(gps, 201, 3);
        // Four segments come from the six locations after the 60 m one. recorded keeps that count
        // so the part after resuming is checked as a difference.
        assertEquals(4, segments());
        long recorded = segments();

        // Pause and resume from the notification's actions.
        TrackingReceiver receiver = new TrackingReceiver();
        // The receiver dispatches on the ACTION extra; pausing must also remove every GPS
        // listener.
        receiver.onReceive(app, new Intent().putExtra("ACTION", "com.garnevik.backcountrynavigator.xe.PAUSE"));
        assertEquals(BCTrackingStatusChangedEvent.TrackingStatus.PAUSE, BCTrackingService.getTrackingStatus());
        assertTrue(gps.getLocationUpdateListeners().isEmpty());
        // Resuming is the GET_TRIP_FOR_TRACKING action, which must bring the status back to
        // TRACKING.
        receiver.onReceive(app, new Intent().putExtra("ACTION", "com.garnevik.backcountrynavigator.xe.GET_TRIP_FOR_TRACKING"));
        assertEquals(BCTrackingStatusChangedEvent.TrackingStatus.TRACKING, BCTrackingService.getTrackingStatus());
        fix(gps, 202, 3);
        fix(gps, 300, 3);
        fix(gps, 301, 3);
        fix(gps, 302, 3);
        // Of the four locations after resuming, only two more segments are expected.
        assertEquals(recorded + 2, segments());

        // The statistics panel shows the distance in the chosen unit (miles).
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The MINI statistics fragment is added to a bare host activity; commitNow plus idling
        // lets it bind the current statistics before the text is read.
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, BCStatFragment.newInstance(BCStatFragmentPresenterImpl.STAT_MODE.MINI)).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        String shown = ((android.widget.TextView) host.findViewById(R.id.tv_stat_distance)).getText().toString();
        assertTrue(shown, shown.endsWith(" mi"));

        // Idling after STOP lets the service post BCTrackingServiceStopped before the list is
        // searched.
        receiver.onReceive(app, new Intent().putExtra("ACTION", "com.garnevik.backcountrynavigator.xe.STOP"));
        shadowOf(Looper.getMainLooper()).idle();
        BCTrackingServiceStopped stopped = (BCTrackingServiceStopped) events.stream()
                .filter(e -> e instanceof BCTrackingServiceStopped).findFirst().get();
        assertEquals(trip.getId(), stopped.getTripInfo().getId());
        // A single geometry named after the trip means every recorded point, from before and after
        // the pause, went into one polyline.
        List<BCGeometry> saved = BC_TripsDBHelper.getGeometryList(trip.getId());
        assertEquals(1, saved.size());
        assertEquals("Ridge", saved.get(0).getName());
        // Geodesic length in metres over the saved polyline, which should span the 300 m path
        // within 2 m.
        double length = GeometryEngine.lengthGeodetic(saved.get(0).getGeometry(), new LinearUnit(LinearUnitId.METERS), GeodeticCurveType.GEODESIC);
        assertEquals(300, length, 2);
        // For example, 0.3 km / 1.609344 ≈ 0.186 mi, which the shown value must match within 0.02.
        assertEquals(0.3 / 1.609344, Double.parseDouble(shown.replace(" mi", "")), 0.02);
        // Unregistering keeps later tests on the default bus from delivering into this instance's
        // list.
        EventBus.getDefault().unregister(this);
    }

    /** Recording started again while it runs (the save-trip screen's start) keeps one subscription and one wake lock. */
    @Test
    public void aSecondStartWhileRecordingKeepsOneSessionAndLock() {
        // Sets the trip the service records into, since no screen creates one in this test.
        BCUtils.saveTrackingTrip("again");
        ServiceController<BCTrackingService> tracking = Robolectric.buildService(BCTrackingService.class).create().startCommand(0, 1);
        // The lock taken by the first start; after the second start it must no longer be held.
        PowerManager.WakeLock first = ShadowPowerManager.getLatestWakeLock();
        tracking.startCommand(0, 2);
        assertFalse(first.isHeld());
        tracking.destroy();
        // After destroy the most recent lock must be released as well.
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    /**
     * The recognizer's STILL report reaches the recording through BCActivityRecognitionIntentService
     * only with the activity-recognition setting on; there it stops the moving time.
     */
    @Test
    public void aStillReportFreezesMovingTimeOnlyWithActivityRecognitionOn() {
        BCUtils.saveTrackingTrip("still");
        // With recognition off, the STILL report must not stop moving time from growing.
        assertTrue(movingTimeWhileStill(false) > 0);
        assertEquals(0, movingTimeWhileStill(true));
    }

    /**
     * Records three fixes 100 m apart, as the GPS hands them to the service, after a STILL report
     * that Play services hands to the recognition service.
     */
    private long movingTimeWhileStill(boolean recognition) {
        Application app = RuntimeEnvironment.getApplication();
        // The statistics holder is a singleton that carries values across calls, so the result is
        // measured as a difference.
        long before = movingTime();
        SettingInfos.getInstance().setActivityRecognition(recognition);
        ServiceController<BCTrackingService> tracking = Robolectric.buildService(BCTrackingService.class).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        Intent relay = new Intent(app, BCActivityRecognitionIntentService.class);
        // A STILL activity at confidence 90 is serialized under the extra key that Play services'
        // ActivityRecognitionResult reads back.
        SafeParcelableSerializer.serializeToIntentExtra(new ActivityRecognitionResult(new DetectedActivity(DetectedActivity.STILL, 90), clock, 1),
                relay, "com.google.android.location.internal.EXTRA_ACTIVITY_RESULT");
        // onHandleIntent is called directly because building the service only creates it and does
        // not deliver the intent.
        Robolectric.buildService(BCActivityRecognitionIntentService.class, relay).create().get().onHandleIntent(relay);
        shadowOf(Looper.getMainLooper()).idle();
        // Three locations at 0, 100 and 200 m go straight to onLocationChanged, bypassing the
        // location manager.
        for (int meters = 0; meters <= 200; meters += 100) {
            tracking.get().onLocationChanged(at(meters, 3));
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Destroying ends the recording before moving time is read back.
        tracking.destroy();
        return movingTime() - before;
    }

    private static long movingTime() {
        // An empty statistics value counts as zero moving time.
        return BCStatHolder.INSTANCE.getTrackStat().getValue() == null ? 0 : BCStatHolder.INSTANCE.getTrackStat().getValue().getMovingTime();
    }
}
