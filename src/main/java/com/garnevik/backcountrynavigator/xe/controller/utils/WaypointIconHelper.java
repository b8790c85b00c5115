package com.garnevik.backcountrynavigator.xe.controller.utils;

import java.util.Locale;

/**
 * Maps a waypoint's symbol name to the file name of its SVG icon in the app's
 * newiconwaypoints assets, e.g. "Camp Site" -> "camp_site.svg", ".../Flag.svg" -> "flag.svg".
 */
public class WaypointIconHelper {

    static final String DEFAULT_ICON = "waypoint.svg";

    private static WaypointIconHelper instance;

    public static WaypointIconHelper getInstance() {
        if (instance == null) instance = new WaypointIconHelper();
        return instance;
    }

    public String getSVGFormattedIcon(String symbolName) {
        if (symbolName == null || symbolName.trim().isEmpty()) return DEFAULT_ICON;
        String name = symbolName.trim();
        name = name.substring(name.lastIndexOf('/') + 1);
        name = name.toLowerCase(Locale.US).replace(' ', '_');
        return name.endsWith(".svg") ? name : name + ".svg";
    }
}
