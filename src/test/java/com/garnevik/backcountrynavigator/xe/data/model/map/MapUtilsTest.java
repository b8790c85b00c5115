package com.garnevik.backcountrynavigator.xe.data.model.map;

import static org.junit.Assert.assertEquals;

import com.garnevik.backcountrynavigator.xe.data.model.BCDatabaseHelper;
import com.garnevik.backcountrynavigator.xe.data.model.BCMembership;
import com.garnevik.backcountrynavigator.xe.data.model.BCUser;
import com.garnevik.backcountrynavigator.xe.share.BCUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MapUtilsTest {
    @Test
    public void lastMapOpensOnlyForATierThatMayUseIt() {
        BCMap topo = new BCMap();
        topo.setId("map-topo");
        topo.setMapName("OpenTopoMap");
        topo.setMembershipType("Silver");
        BCDatabaseHelper.save(topo);
        BCUtils.saveLastMapPref(topo);
        assertEquals("map-osm", MapUtils.getDefaultOrLastMap().getId());

        BCMembership membership = new BCMembership();
        membership.setMembershipType("Bronze");
        membership.setMembershipStatus("active");
        BCUser user = new BCUser();
        user.setUserName("ann");
        user.setMemberShip(membership);
        BCUtils.saveUserShareRef(user);
        assertEquals("map-osm", MapUtils.getDefaultOrLastMap().getId());

        membership.setMembershipType("Gold");
        BCUtils.saveUserShareRef(user);
        assertEquals("map-topo", MapUtils.getDefaultOrLastMap().getId());
    }
}
