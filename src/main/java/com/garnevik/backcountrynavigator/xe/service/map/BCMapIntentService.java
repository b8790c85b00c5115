/*
 * The service's action intent and a direct static call both run loadMapSources. It fetches the
 * catalog through BCApiService and upserts one BCMap per source. The outcome goes to the default
 * EventBus as a plain, non-sticky BCMapSourcesLoadedEvent, so only subscribers registered at that
 * moment receive it. The two other nested events carry tab and search state and turn a null query
 * into "".
 */
package com.garnevik.backcountrynavigator.xe.service.map;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.garnevik.backcountrynavigator.xe.data.model.BCDatabaseHelper;
import com.garnevik.backcountrynavigator.xe.data.model.map.BCMap;
import com.garnevik.backcountrynavigator.xe.data.model.map.BCMapDBHelper;
import com.garnevik.backcountrynavigator.xe.service.BCApiService;
import com.garnevik.backcountrynavigator.xe.share.MAP_STATUS;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;

/**
 * Loads the server's map-source catalog into BCMap rows. A known map keeps its favourite and pin
 * flags, its download status and its last use; the rest is taken from the catalog.
 */
public class BCMapIntentService extends IntentService {
    private static final String ACTION_LOAD_MAP_SOURCES = "com.garnevik.backcountrynavigator.xe.service.map.ACTION_LOAD_MAP_SOURCES";

    public BCMapIntentService() {
        super("BCMapIntentService");
    }

    public static void startActionLoadMapSources(Context context) {
        Intent intent = new Intent(context, BCMapIntentService.class);
        intent.setAction(ACTION_LOAD_MAP_SOURCES);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null && ACTION_LOAD_MAP_SOURCES.equals(intent.getAction())) {
            // The service calls this on its worker thread; a direct call to loadMapSources runs on
            // the caller's thread instead.
            loadMapSources();
        }
    }

    /** Saves the catalog; posts BCMapSourcesLoadedEvent with the outcome. */
    public static void loadMapSources() {
        try {
            BCMapResponse response = BCApiService.getInstance().doGetMapSources();
            // A null response or a null source list saves nothing but still posts success.
            if (response != null && response.getMapSources() != null) {
                // One Gson instance serves every source in the loop.
                Gson gson = new Gson();
                for (BCMapSource source : response.getMapSources()) {
                    // Rows are matched by server id. An existing row is updated in place, so the
                    // fields not set below keep their stored values. A new row starts as
                    // NOT_DOWNLOAD.
                    BCMap map = BCMapDBHelper.getById(source.getId());
                    if (map == null) {
                        map = new BCMap();
                        map.setId(source.getId());
                        map.setMapStatus(MAP_STATUS.NOT_DOWNLOAD);
                    }
                    // Every catalog field overwrites the row on each load, a null from the server
                    // included.
                    map.setMapName(source.getMapName());
                    map.setMapTag(source.getMapTag());
                    map.setDesc(source.getDesc());
                    map.setMinZoom(source.getMinZoom());
                    map.setMaxZoom(source.getMaxZoom());
                    map.setZoom(source.getZoom());
                    map.setBaseUrl(source.getBaseUrl());
                    map.setCopyRight(source.getCopyRight());
                    map.setCopyRightUrl(source.getCopyRightUrl());
                    map.setClassType(source.getClassType());
                    map.setImage(source.getImage());
                    map.setLat(source.getLat());
                    map.setLon(source.getLon());
                    map.setTileResolverType(source.getTileResolverType());
                    map.setLocation(source.getLocation());
                    map.setShortName(source.getShortName());
                    map.setVisibility(source.getVisibility());
                    map.setMapType(source.getMapType());
                    map.setMembershipType(source.getMembershipType());
                    // The layer and alternate-URL lists are stored as JSON text, and a null list
                    // becomes the string "null".
                    map.setMapLayers(gson.toJson(source.getMapLayers()));
                    map.setAlturl(gson.toJson(source.getAlturl()));
                    // Each source is saved on its own, so an exception partway through leaves the
                    // earlier rows saved and posts false.
                    BCDatabaseHelper.save(map);
                }
            }
            EventBus.getDefault().post(new BCMapSourcesLoadedEvent(true));
        } catch (Exception e) {
            // Any exception, from the fetch or from a save, is reported only as false.
            EventBus.getDefault().post(new BCMapSourcesLoadedEvent(false));
        }
    }

    public static class BCMapSourcesLoadedEvent {
        private final boolean success;

        public BCMapSourcesLoadedEvent(boolean success) {
            this.success = success;
        }

        public boolean isSuccess() {
            return success;
        }
    }

    /** The map-sources screen changed tab; the search text goes with it. */
    public static class BCChangeMapTabEvent {
        private final int tabPosition;
        private final String searchQuery;

        public BCChangeMapTabEvent(int tabPosition, String searchQuery) {
            this.tabPosition = tabPosition;
            // A null query becomes "", so subscribers can use it without a null check.
            this.searchQuery = searchQuery == null ? "" : searchQuery;
        }

        public int getTabPosition() {
            return tabPosition;
        }

        public String getSearchQuery() {
            return searchQuery;
        }
    }

    /** The search text of the map-sources screen changed. */
    public static class BCSearchMapEvent {
        private final String searchQuery;

        public BCSearchMapEvent(String searchQuery) {
            // As with the tab event, a null query is stored as "".
            this.searchQuery = searchQuery == null ? "" : searchQuery;
        }

        public String getSearchQuery() {
            return searchQuery;
        }
    }
}
