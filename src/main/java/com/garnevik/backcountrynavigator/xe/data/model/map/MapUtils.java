package com.garnevik.backcountrynavigator.xe.data.model.map;

import com.garnevik.backcountrynavigator.xe.BCApp;
import com.garnevik.backcountrynavigator.xe.data.model.BCMembership;
import com.garnevik.backcountrynavigator.xe.data.model.BCUser;
import com.garnevik.backcountrynavigator.xe.share.BCUtils;
import com.garnevik.backcountrynavigator.xe.share.MAP_STATUS;
import com.raizlabs.android.dbflow.sql.language.Select;

import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Map source lookups: the map to open, maps by id or short name, and which membership tier may
 * use a map.
 */
public class MapUtils {
    /** Tiers in rising order; a map needing a tier may be used by that tier and the ones above. */
    private static final List<String> TIERS = Arrays.asList("", "bronze", "silver", "gold");

    /** The map shown when no usable map was chosen before and none is stored. */
    public static BCMap getDefaultMap() {
        BCMap map = new BCMap();
        map.setId("map-osm");
        map.setMapName("OpenStreetMap");
        map.setShortName("osm");
        map.setBaseUrl("https://tile.openstreetmap.org/{z}/{x}/{y}.png");
        map.setCopyRight("OpenStreetMap contributors");
        map.setClassType("online");
        map.setTileResolverType("google");
        map.setMapStatus(MAP_STATUS.NOT_DOWNLOAD);
        map.setMinZoom(0);
        map.setMaxZoom(19);
        map.setZoom(10);
        map.setLat("39.74");
        map.setLon("-104.99");
        map.setMembershipType("");
        return map;
    }

    /** The last map used when the current user may still use it, else the first usable stored map, else the default. */
    public static BCMap getDefaultOrLastMap() {
        String lastId = PreferenceManager.getDefaultSharedPreferences(BCApp.getInstance())
                .getString(BCUtils.LAST_MAP_PREF_KEY, null);
        BCMap last = lastId == null ? null : findMapById(lastId);
        if (last != null && canUseMap(last)) return last;
        for (BCMap map : new Select().from(BCMap.class).where().queryList()) {
            if (canUseMap(map)) return map;
        }
        return getDefaultMap();
    }

    public static BCMap findMapById(String id) {
        return BCMapDBHelper.getById(id);
    }

    public static BCMap findPrebuiltMapByName(String shortName) {
        return new Select().from(BCMap.class)
                .where(BCMap_Table.shortName.eq(shortName),
                        BCMap_Table.mapType.eq("prebuilt"))
                .querySingle();
    }

    public static List<BCMap> getPrebuiltMaps(List<String> ids) {
        List<BCMap> maps = new ArrayList<>();
        for (String id : ids) {
            BCMap map = findMapById(id);
            if (map != null) maps.add(map);
        }
        return maps;
    }

    /** A map with no membershipType is free; otherwise the user needs an active membership of that tier or above. */
    public static boolean canUseMap(BCMap map) {
        String needed = map.getMembershipType() == null ? "" : map.getMembershipType().toLowerCase();
        if (needed.isEmpty()) return true;
        BCUser user = BCUtils.getCurrentUser();
        BCMembership membership = user == null ? null : user.getMemberShip();
        if (membership == null || !membership.isActive() || membership.getMembershipType() == null) return false;
        return TIERS.indexOf(membership.getMembershipType().toLowerCase()) >= Math.max(1, TIERS.indexOf(needed));
    }
}
