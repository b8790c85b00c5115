/*
 * Copies a map's short name, base URL and zoom range once into final fields. BC_DatabaseHelper
 * reads these when seeding a tile database's metadata rows.
 */
package com.garnevik.backcountrynavigator.xe.controller.database;

import com.garnevik.backcountrynavigator.xe.data.model.map.BCMap;

/**
 * The name/value metadata of a tile database, taken from its map source.
 */
public class metadata {
    private final String name;
    private final String template;
    private final int minZoom;
    private final int maxZoom;

    public metadata(BCMap map) {
        name = map.getShortName();
        // The base URL is what later gets stored as the "template" value.
        template = map.getBaseUrl();
        minZoom = map.getMinZoom();
        maxZoom = map.getMaxZoom();
    }

    public String getName() {
        return name;
    }

    public String getTemplate() {
        return template;
    }

    public int getMinZoom() {
        return minZoom;
    }

    public int getMaxZoom() {
        return maxZoom;
    }
}
