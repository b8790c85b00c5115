package com.garnevik.backcountrynavigator.xe.controller.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.esri.arcgisruntime.geometry.Geometry;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.geometry.PointCollection;
import com.esri.arcgisruntime.geometry.Polygon;
import com.esri.arcgisruntime.geometry.Polyline;
import com.esri.arcgisruntime.geometry.SpatialReferences;
import com.garnevik.backcountrynavigator.xe.data.model.BCDatabaseHelper;
import com.garnevik.backcountrynavigator.xe.data.model.trip_new.BCGeometry;
import com.garnevik.backcountrynavigator.xe.data.model.trip_new.BCTrip;
import com.garnevik.backcountrynavigator.xe.data.model.trip_new.BCTripInfo;
import com.garnevik.backcountrynavigator.xe.data.model.trip_new.BCTripInfoDBHelper;
import com.garnevik.backcountrynavigator.xe.data.model.trip_new.ShapeType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BC_TripsDBHelperTest {

    private static BCGeometry geometry(String name, ShapeType type, Geometry shape) {
        BCGeometry g = new BCGeometry();
        g.setName(name);
        g.setType(type.value());
        g.setGeoJSON(shape.toJson());
        g.setColor(0xFF00FF00);
        return g;
    }

    @Test
    public void tripIsStoredInItsOwnFileListedPinnedAndDeleted() throws Exception {
        BCTripInfo info = new BCTripInfo();
        info.setId("trip-1");
        info.setName("Ridge walk");
        info.setOwnerId("ann");
        BCDatabaseHelper.save(info);
        BCTrip trip = new BCTrip(info);

        PointCollection line = new PointCollection(SpatialReferences.getWgs84());
        line.add(Point.createWithM(7.0, 45.0, 1200, 10, SpatialReferences.getWgs84()));
        line.add(Point.createWithM(7.01, 45.01, 1250, 20, SpatialReferences.getWgs84()));
        PointCollection ring = new PointCollection(SpatialReferences.getWgs84());
        ring.add(new Point(7.0, 45.0, SpatialReferences.getWgs84()));
        ring.add(new Point(7.1, 45.0, SpatialReferences.getWgs84()));
        ring.add(new Point(7.1, 45.1, SpatialReferences.getWgs84()));
        List<BCGeometry> shapes = Arrays.asList(
                geometry("Spring", ShapeType.POINT, new Point(7.02, 45.02, 1300, SpatialReferences.getWgs84())),
                geometry("Track", ShapeType.POLYLINE, new Polyline(line)),
                geometry("Meadow", ShapeType.POLYGON, new Polygon(ring)));
        BC_TripsDBHelper.saveLocalTrip(trip, shapes, false);

        assertTrue(BC_TripsDBHelper.getTripDatabaseFile("trip-1").isFile());
        assertEquals("Ridge walk", BC_TripsDBHelper.getTrip("trip-1").getName());
        List<BCGeometry> back = BC_TripsDBHelper.getGeometryList("trip-1");
        assertEquals(3, back.size());
        for (BCGeometry g : back) {
            assertEquals("trip-1", g.getTripId());
        }
        Polyline track = (Polyline) back.stream().filter(g -> g.getName().equals("Track")).findFirst().get().getGeometry();
        Point end = track.getParts().get(0).getPoint(1);
        assertEquals(1250, end.getZ(), 1e-9);
        assertEquals(20, end.getM(), 1e-9);

        assertTrue(BCTripInfoDBHelper.loadPinnedTrip("ann").isEmpty());
        info = BCTripInfoDBHelper.get("trip-1");
        info.setPinned(true);
        BCDatabaseHelper.save(info);
        assertEquals(1, BCTripInfoDBHelper.loadPinnedTrip("ann").size());
        assertTrue(BCTripInfoDBHelper.loadPinnedTrip("bob").isEmpty());
        info.setPinned(false);
        BCDatabaseHelper.save(info);
        assertTrue(BCTripInfoDBHelper.loadPinnedTrip("ann").isEmpty());

        BC_TripsDBHelper.deleteTrip(info);
        assertFalse(BC_TripsDBHelper.getTripDatabaseFile("trip-1").exists());
        assertNull(BCTripInfoDBHelper.get("trip-1"));
    }
}
