package com.garnevik.backcountrynavigator.xe.service.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.garnevik.backcountrynavigator.xe.ServerTestSupport;
import com.garnevik.backcountrynavigator.xe.data.model.BCDatabaseHelper;
import com.garnevik.backcountrynavigator.xe.data.model.map.BCMap;
import com.garnevik.backcountrynavigator.xe.data.model.map.BCMapDBHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import bcserver.BCServer;

/** The map-source catalog (O9) from the server stand-in into BCMap rows. */
@RunWith(RobolectricTestRunner.class)
public class BCMapIntentServiceTest {

    @Before
    public void setUp() throws Exception {
        ServerTestSupport.startServer();
    }

    @After
    public void tearDown() {
        BCServer.stop();
    }

    @Test
    public void catalogIsSavedAndAReloadKeepsFavouritePinAndLastUse() {
        BCMapIntentService.loadMapSources();
        BCMap topo = BCMapDBHelper.getById("map-topo");
        assertEquals("OpenTopoMap", topo.getMapName());
        assertEquals("Silver", topo.getMembershipType());
        assertTrue(topo.getAlturl().contains("b.tile.opentopomap.org"));
        assertEquals("OpenStreetMap", BCMapDBHelper.getById("map-osm").getMapName());

        topo.setFavoriteMap(true);
        topo.setPinned(true);
        topo.setLastUsedTime(1234L);
        BCDatabaseHelper.save(topo);
        BCMapIntentService.loadMapSources();
        BCMap again = BCMapDBHelper.getById("map-topo");
        assertTrue(again.isFavoriteMap());
        assertTrue(again.isPinned());
        assertEquals(1234L, again.getLastUsedTime());
    }
}
