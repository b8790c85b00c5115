/*
 * Checks that BCLocationFilter weights each new location by its reported accuracy. Two filters
 * start from the same 5 m location at latitude 45.0 and then get one about 111 m north, reported
 * as 50 m or as 2 m accurate. The 50 m one must pull the estimate less. The output must also carry
 * the provider "Kalman", an altitude of 100.0 rather than the 100.4 that was set, and an accuracy
 * below the first location's 5 m.
 */
package com.garnevik.backcountrynavigator.xe.service.trip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.location.Location;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the filter needs no app set-up
public class BCLocationFilterTest {

    /**
     * Builds a GPS location with a fixed altitude and an elapsed-realtime stamp given in whole
     * seconds. For example, seconds 2 gives 2_000_000_000 ns, one second after the first location.
     */
    private static Location fix(double lat, double lon, float accuracy, long seconds) {
        Location l = new Location("gps");
        l.setLatitude(lat);
        l.setLongitude(lon);
        l.setAccuracy(accuracy);
        l.setAltitude(100.4);
        l.setElapsedRealtimeNanos(seconds * 1_000_000_000L);
        return l;
    }

    @Test
    public void poorFixIsWeightedLessThanGoodFix() {
        BCLocationFilter poor = new BCLocationFilter();
        poor.processLocation(fix(45.0, 7.0, 5, 1));
        Location smoothed = poor.processLocation(fix(45.001, 7.0, 50, 2));

        BCLocationFilter good = new BCLocationFilter();
        good.processLocation(fix(45.0, 7.0, 5, 1));
        Location trusted = good.processLocation(fix(45.001, 7.0, 2, 2));

        double poorShift = smoothed.getLatitude() - 45.0;
        double goodShift = trusted.getLatitude() - 45.0;
        // The raw step is 0.001 degrees, so a shift under 0.0005 means the estimate stayed nearer
        // the previous position than the new 50 m reading.
        assertTrue("noisy fix is smoothed", poorShift > 0 && poorShift < 0.0005);
        assertTrue("poor fix weighted less", goodShift > poorShift);
        assertEquals("Kalman", trusted.getProvider());
        assertEquals(100.0, trusted.getAltitude(), 0.0);
        assertTrue("accuracy shrinks", trusted.getAccuracy() < 5);
    }
}
