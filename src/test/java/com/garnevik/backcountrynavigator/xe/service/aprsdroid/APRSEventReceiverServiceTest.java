package com.garnevik.backcountrynavigator.xe.service.aprsdroid;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.Location;
import android.os.Looper;

import com.esri.arcgisruntime.geometry.Point;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class APRSEventReceiverServiceTest {

    @Test
    public void positionBroadcastIsRecordedAtThatPosition() {
        Robolectric.buildService(APRSEventReceiverService.class).create().startCommand(0, 1);
        Location where = new Location("aprs");
        where.setLatitude(47.5);
        where.setLongitude(-121.25);

        // as the aprsdroid app broadcasts a station it heard
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("org.aprsdroid.app.POSITION")
                .putExtra("callsign", "N0CALL-9").putExtra("location", where));
        shadowOf(Looper.getMainLooper()).idle();

        Point p = (Point) APRSCollector.getInstance().mapOfStations.get("N0CALL-9").getGeometry();
        assertEquals(-121.25, p.getX(), 0);
        assertEquals(47.5, p.getY(), 0);
    }
}
