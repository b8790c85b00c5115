/*
 * Drives BCGoToTrackingService with simulated GPS fixes. A start intent with a start point, an end
 * point and a name puts up a foreground notification showing distance and bearing.
 * TrackingReceiver's PAUSE and TRACKING actions remove and re-add the GPS listener, and a fix at
 * the destination stops the service. Other tests check that a second start or a system destroy
 * leaves no wake lock, listener or notification behind, and that the shared status follows pause
 * and resume.
 */
package com.garnevik.backcountrynavigator.xe.service.Goto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.PowerManager;

import com.garnevik.backcountrynavigator.xe.controller.utils.TrackingReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowPowerManager;

@RunWith(RobolectricTestRunner.class)
public class BCGoToTrackingServiceTest {
    /**
     * Fake fix time in epoch milliseconds; each fix moves it forward 5 s, so every fix is newer
     * than the last.
     */
    private long clock = 1_700_000_000_000L;

    /**
     * 111132 m is about one degree of latitude near 45°, so at(500) lies about 500 m due north of
     * at(0) on the same meridian.
     */
    private static Location at(double metersNorth) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(45.0 + metersNorth / 111132.0);
        l.setLongitude(7.0);
        l.setAccuracy(3);
        return l;
    }

    private void fix(ShadowLocationManager gps, double metersNorth) {
        clock += 5000;
        Location l = at(metersNorth);
        // Both times come from the same clock, the elapsed realtime in nanoseconds, so
        // 1_700_000_005_000 ms becomes 1_700_000_005_000_000_000 ns.
        l.setTime(clock);
        l.setElapsedRealtimeNanos(clock * 1_000_000L);
        gps.simulateLocation(l);
        // Idling the main looper lets the service handle the fix before the caller checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void goToWaypointShowsDistanceAndBearingPausesAndStopsOnArrival() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ShadowLocationManager gps = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Km units; the expected texts show distances under a kilometre in metres.
        com.garnevik.backcountrynavigator.xe.data.model.SettingInfos.getInstance().setDistance(com.garnevik.backcountrynavigator.xe.data.model.SettingInfos.DISTANCE.Km);

        Intent start = new Intent(app, BCGoToTrackingService.class)
                .putExtra("ARG_START_POINT", at(0)).putExtra("ARG_END_POINT", at(500))
                .putExtra("ARG_END_POINT_ADDRESS", "Spring");
        ServiceController<BCGoToTrackingService> controller = Robolectric.buildService(BCGoToTrackingService.class, start).create().startCommand(0, 1);
        Notification shown = shadowOf(controller.get()).getLastForegroundNotification();
        assertEquals("BCNavXE - Navigating to Spring", shown.extras.getString(Notification.EXTRA_TITLE));
        String text = shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
        // Start to destination is about 500 m due north, and the pattern allows a metre either way
        // for rounding.
        assertTrue(text, text.matches("(499|500|501) m 0° N"));

        TrackingReceiver receiver = new TrackingReceiver();
        receiver.onReceive(app, new Intent().putExtra("ACTION", "com.garnevik.backcountrynavigator.xe.goto.PAUSE"));
        // Pausing removes the GPS listener, and resuming registers exactly one again.
        assertTrue(gps.getLocationUpdateListeners().isEmpty());
        receiver.onReceive(app, new Intent().putExtra("ACTION", "com.garnevik.backcountrynavigator.xe.goto.TRACKING"));
        assertEquals(1, gps.getLocationUpdateListeners().size());

        fix(gps, 200);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // 9889 is the id the service updates its notification under; 200 m north leaves about 300
        // m to go, still due north.
        String now = shadowOf(nm).getNotification(9889).extras.getCharSequence(Notification.EXTRA_TEXT).toString();
        assertTrue(now, now.matches("(299|300|301) m 0° N"));

        // Half a metre short of the destination counts as arrival: the status becomes STOP, the
        // service stops itself and no listener remains.
        fix(gps, 499.5);
        assertEquals(BCGoToTrackingStatusChangedEvent.GoToTrackingStatus.STOP, BCGoToTrackingService.getGoToTrackingStatus());
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
        assertTrue(gps.getLocationUpdateListeners().isEmpty());
    }

    /** A go-to toward the waypoint 500 m north, started as the go-to screen starts it. */
    private static ServiceController<BCGoToTrackingService> startGoTo(Application app) {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        return Robolectric.buildService(BCGoToTrackingService.class, new Intent(app, BCGoToTrackingService.class)
                .putExtra("ARG_START_POINT", at(0)).putExtra("ARG_END_POINT", at(500))
                .putExtra("ARG_END_POINT_ADDRESS", "Spring")).create().startCommand(0, 1);
    }

    /** A second start (a new destination) leaves one session; ended without STOP, it stops its fixes, lock and notification. */
    @Test
    public void aSecondStartKeepsOneSessionAndTheEndedServiceLeavesNothingRunning() {
        Application app = RuntimeEnvironment.getApplication();
        ServiceController<BCGoToTrackingService> controller = startGoTo(app);
        // This is the wake lock taken by the first start; a second start with startId 2 must
        // release it.
        PowerManager.WakeLock first = ShadowPowerManager.getLatestWakeLock();
        controller.startCommand(0, 2);
        assertFalse(first.isHeld());

        // A destroy without STOP must still release the lock, drop the GPS listener and cancel
        // notification 9889.
        controller.destroy(); // by the system, with no STOP
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        assertTrue(shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).getLocationUpdateListeners().isEmpty());
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNull(shadowOf(nm).getNotification(9889));
    }

    @Test
    public void resumingAPausedGoToReportsTrackingAgain() {
        ServiceController<BCGoToTrackingService> controller = startGoTo(RuntimeEnvironment.getApplication());
        TrackingReceiver receiver = new TrackingReceiver();
        receiver.onReceive(RuntimeEnvironment.getApplication(), new Intent().putExtra("ACTION", "com.garnevik.backcountrynavigator.xe.goto.PAUSE"));
        // PAUSE through the receiver sets the service's status to PAUSE, and TRACKING sets it
        // back.
        assertEquals(BCGoToTrackingStatusChangedEvent.GoToTrackingStatus.PAUSE, BCGoToTrackingService.getGoToTrackingStatus());
        receiver.onReceive(RuntimeEnvironment.getApplication(), new Intent().putExtra("ACTION", "com.garnevik.backcountrynavigator.xe.goto.TRACKING"));
        assertEquals(BCGoToTrackingStatusChangedEvent.GoToTrackingStatus.TRACKING, BCGoToTrackingService.getGoToTrackingStatus());
        controller.destroy();
    }
}
