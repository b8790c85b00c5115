package com.garnevik.backcountrynavigator.xe.data.model.map;

import com.garnevik.backcountrynavigator.xe.BCApp;
import com.garnevik.backcountrynavigator.xe.R;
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
    /** The default map's tile URL; the shared preference of this key overrides the string of the same name. */
    public static final String PREF_DEFAULT_MAP_URL = "bc_default_map_url";

    /** The map shown when no usable map was chosen before and none is stored. */
    public static BCMap getDefaultMap() {
        BCMap map = new BCMap();
        map.setId("map-osm");
        map.setMapName("OpenStreetMap");
        map.setShortName("osm");
        map.setBaseUrl(PreferenceManager.getDefaultSharedPreferences(BCApp.getInstance())
                .getString(PREF_DEFAULT_MAP_URL, BCApp.getInstance().getString(R.string.bc_default_map_url)));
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

    /** A stored map; the default map while it is not stored (a fresh install). */
    public static BCMap findMapById(String id) {
        BCMap map = BCMapDBHelper.getById(id);
        return map == null && "map-osm".equals(id) ? getDefaultMap() : map;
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
