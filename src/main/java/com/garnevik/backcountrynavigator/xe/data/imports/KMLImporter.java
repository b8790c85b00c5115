/*
 * Reads a KML document with an XML pull parser and saves each placemark's geometries into the trip
 * loaded in the constructor. importFile calls importKML, which walks the document once. It caches
 * Style and StyleMap definitions as they appear and hands each Placemark to getPlacemark.
 * getPlacemark keeps the placemark's name, description and style reference in treeMapCache, then
 * builds points, line strings, polygons and gx tracks from coordinate text, saving each through
 * BC_TripsDBHelper as soon as it is read. Styles are looked up when a geometry is reached, so a
 * style must come before the placemark that uses it in the document.
 */
package com.garnevik.backcountrynavigator.xe.data.imports;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.garnevik.backcountrynavigator.xe.R;
import com.garnevik.backcountrynavigator.xe.controller.database.BC_TripsDBHelper;
import com.garnevik.backcountrynavigator.xe.controller.database.dao.BCTripDAO;
import com.garnevik.backcountrynavigator.xe.data.model.trip_new.BCGeometry;
import com.garnevik.backcountrynavigator.xe.data.model.trip_new.BCTrip;
import com.garnevik.backcountrynavigator.xe.data.model.trip_new.BCTripInfo;
import com.garnevik.backcountrynavigator.xe.data.model.trip_new.ShapeType;
import com.garnevik.backcountrynavigator.xe.share.Logger;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.geometry.PointCollection;
import com.esri.arcgisruntime.geometry.Polygon;
import com.esri.arcgisruntime.geometry.Polyline;
import com.esri.arcgisruntime.geometry.SpatialReferences;

import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.UUID;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Each instance is tied to one trip, chosen in the constructor. Its style caches are released at
 * the end of importFile.
 */
public class KMLImporter extends FileImporter {

    private static final String TAG = "KMLImporter";
    /**
     * Opaque black, used when no style color applies or a color string has the wrong length.
     */
    private static final int TRACK_DEFAULT_COLOR = Color.argb(255, 0, 0, 0);
    private static final String LOG_TAG = KMLImporter.class.getSimpleName();

    private Handler handler;
    /**
     * Holds the last message built by sendHandlerMsg.
     */
    private Message msg;
    /**
     * Per-placemark values under the keys "name", "desc", "longdesc", "styleUrl" and "style".
     * getPlacemark replaces this map for each Placemark, and processTrackTag reads it.
     */
    private TreeMap<String, Object> treeMapCache;

    /**
     * Maps a style id to its properties: "color" as "#" plus the KML hex text, "width" as raw
     * text, and "symbolname" for icons. Both top-level and placemark-level Style elements fill it.
     */
    private TreeMap<String, TreeMap<String, Object>> styleCache;
    /**
     * Maps a StyleMap id to the styleUrl given for its "normal" key, kept with its leading '#'.
     */
    private TreeMap<String, String> styleMapCache;
    private BCTripInfo mCurrentTripInfo;
    private BCTrip mCurrentTrip;

    /**
     * One converter shared by every color lookup in this importer.
     */
    private ColorARGB colorARGB = null;

    /**
     * The handler may be null; importFile then sends no done message.
     */
    public KMLImporter(BCTripInfo currentTripInfo, Handler handler) {
        this.handler = handler;

        styleCache = new TreeMap<String, TreeMap<String, Object>>();
        styleMapCache = new TreeMap<String, String>();
        colorARGB = new ColorARGB();
        mCurrentTripInfo = currentTripInfo;
        try {
            // The trip is loaded once here, and every geometry saved later carries its id. If the
            // DAO throws IllegalAccessException, the error is only logged and mCurrentTrip stays
            // null.
            mCurrentTrip = new BCTripDAO(mCurrentTripInfo.getId()).findById(mCurrentTripInfo.getId());
        } catch (IllegalAccessException e) {
            Log.e(LOG_TAG, e.getMessage());
        }
    }

    @Override
    public void importFile() throws XmlPullParserException, IOException {
        // Reads the inherited parser field from its current event to the end of the document.
        importKML(parser);
        if (handler != null) {
            // Sent after importKML returns, so the receiver sees the done id only once the whole
            // walk has finished.
            sendHandlerMsg(R.id.updateImportDone);
        }

        // clear the cache.
        treeMapCache = null;
        // The Style and StyleMap branches write into these maps, so importKML needs new maps
        // before it can run again on this instance.
        styleCache = null;
        styleMapCache = null;
    }

    /**
     * Dispatches on top-level tags. Each helper returns with the parser on its element's closing
     * tag, and the parser.next() at the end of the loop moves past it. A Style or StyleMap without
     * an id attribute is skipped, and its children then pass as ordinary events.
     */
    public void importKML(XmlPullParser xpp) throws XmlPullParserException, IOException, NullPointerException {
        String name;
        String lName;
        int eventType = parser.getEventType();

        while (eventType != XmlPullParser.END_DOCUMENT) {
            if (eventType == XmlPullParser.START_TAG) {
                name = parser.getName();
                // Names are compared exactly as getName returns them. getPlacemark instead strips
                // any prefix with getLName.
                if (name.equals("Style")) {
                    lName = parser.getAttributeValue(null, "id");
                    if (lName != null) {
                        styleCache.put(lName, importStyle(parser));
                    }
                } else if (name.equals("StyleMap")) {
                    lName = parser.getAttributeValue(null, "id");
                    if (lName != null) {
                        importStyleMap(lName, parser);
                    }
                } else if (name.equals("Placemark")) {
                    getPlacemark(parser);
                }
            }
            eventType = parser.next();
        }
    }

    /**
     * Keeps at most the first 255 characters: a 300-character name becomes 255 characters, and a
     * shorter one is returned unchanged.
     */
    private static String truncate(String value) {
        return value.substring(0, Math.min(255, value.length()));
    }

    /**
     * Returns the part after the last colon, so "gx:Track" becomes "Track". Returns null for
     * events without a name, such as text, and callers test for that before comparing.
     */
    String getLName(XmlPullParser parser) {
        String name = parser.getName();
        if (name != null && name.contains(":"))
            name = name.substring(name.lastIndexOf(':') + 1);

        return name;
    }

    /**
     * Reads one Placemark element and saves its geometries to the current trip.
     */
    private void getPlacemark(XmlPullParser parser) throws XmlPullParserException, IOException {
        String lName = "";
        int eventType = parser.getEventType();
        int trackId = 1;
        // A fresh cache for each placemark keeps one placemark's name, description or style from
        // carrying into the next.
        treeMapCache = new TreeMap<String, Object>();

        // One geometry object serves all of the placemark's geometries; the setters below
        // overwrite its fields before each save.
        BCGeometry newGeom = new BCGeometry();
        newGeom.setId(UUID.randomUUID().toString());
        newGeom.setTripId(mCurrentTrip.getId());

        // The finally block advances the parser on every pass, even after a caught parse error, so
        // one bad child does not stop the placemark. All geometries saved here share newGeom and
        // its id; only MultiTrack tracks and inner rings get their own.
        while (!((eventType == XmlPullParser.END_TAG) && parser.getName().equals("Placemark"))) {
            try {
                if (eventType == XmlPullParser.START_TAG) {
                    lName = getLName(parser);
                    if (lName.equals("name")) {
                        // nextText leaves the parser on the name's end tag, and the finally block
                        // then steps past it.
                        treeMapCache.put("name", truncate(parser.nextText()));
                    } else if (lName.equals("description")) {
                        // A plain-text description goes to "desc". One containing "<html" stays
                        // under "longdesc", which only the Point branch copies onto the geometry.
                        String shortDesc = null;
                        String longDesc = null;
                        try {
                            longDesc = parser.nextText();
                            // html descriptions are kept as the long description
                            if (!longDesc.contains("<html")) {
                                shortDesc = longDesc;
                                longDesc = null;
                            }
                        } catch (XmlPullParserException e) {
                            Log.e("KMLImporter", "XmlPullParserException @ Description : " + e.getMessage());
                            // nextText fails when the description has child elements.
                            // getDescription then rebuilds them as markup text, which is stored as
                            // the long description whatever it contains.
                            longDesc = getDescription(parser);
                        }

                        if (shortDesc != null) {
                            treeMapCache.put("desc", shortDesc);
                        }
                        if (longDesc != null) {
                            treeMapCache.put("longdesc", longDesc);
                        }
                    } else if (lName.equals("styleUrl")) {
                        // Spaces are removed, so " #line" becomes "#line".
                        treeMapCache.put("styleUrl", parser.nextText().replace(" ", ""));
                    } else if (lName.equals("Style")) {
                        // An inline Style is cached like a top-level one. Its id is recorded under
                        // "style", which LineString uses when no styleUrl was read.
                        lName = parser.getAttributeValue(null, "id");
                        if (lName != null) {
                            treeMapCache.put("style", lName);
                            styleCache.put(lName, importStyle(parser));
                        }
                    } else if (lName.equals("LineString")) {
                        try {
                            // Only values read before this tag are applied; a name that appears
                            // after the geometry in the placemark is not used here.
                            newGeom.setName((String) treeMapCache.get("name"));
                            if (treeMapCache.containsKey("desc"))
                                newGeom.setDesc((String) treeMapCache.get("desc"));

                            if (treeMapCache.containsKey("styleUrl")) {
                                String styleUrl = (String) treeMapCache.get("styleUrl");
                                // A url "#red" becomes the key "red". A url such as
                                // "other.kml#red" keeps its text and matches no cached id.
                                if (styleUrl.startsWith("#")) {
                                    styleUrl = styleUrl.substring(1);
                                }

                                if (styleCache.containsKey(styleUrl)) {
                                    TreeMap<String, Object> objectTreeMap = styleCache.get(styleUrl);

                                    if (objectTreeMap.containsKey("color")) {
                                        String color = String.valueOf(objectTreeMap.get("color"));
                                        // importStyle stores colors as "#" plus the text, so the
                                        // value normally begins with '#' and is used whole;
                                        // otherwise its first character is dropped. For KML
                                        // "ff0000ff", the string "#ff0000ff" has 9 characters,
                                        // getColor parses it, and the getABGR result of colorARGB
                                        // is stored.
                                        String colorStr = color.lastIndexOf("#") == 0 ? String.valueOf(objectTreeMap.get("color")) : String.valueOf(objectTreeMap.get("color")).substring(1, String.valueOf(objectTreeMap.get("color")).length());
                                        colorARGB.setColor(getColor(colorStr));
                                        newGeom.setColor(colorARGB.getABGR());
                                    } else {
                                        newGeom.setColor(TRACK_DEFAULT_COLOR);
                                    }
                                } else if (styleMapCache.containsKey(styleUrl)) {
                                    String mappedStyleUrl = styleMapCache.get(styleUrl).substring(1);
                                    if (styleCache.containsKey(mappedStyleUrl)) {
                                        TreeMap<String, Object> objectTreeMap = styleCache.get(mappedStyleUrl);

                                        if (objectTreeMap.containsKey("color")) {
                                            String color = String.valueOf(objectTreeMap.get("color"));
                                            String colorStr = color.lastIndexOf("#") == 0 ? String.valueOf(objectTreeMap.get("color")) : String.valueOf(objectTreeMap.get("color")).substring(1, String.valueOf(objectTreeMap.get("color")).length());
                                            colorARGB.setColor(getColor(colorStr));
                                            newGeom.setColor(colorARGB.getABGR());
                                        } else {
                                            newGeom.setColor(TRACK_DEFAULT_COLOR);
                                        }
                                    }
                                }
                            } else if (treeMapCache.containsKey("styleUrl")) {

                            } else {
                                // With no styleUrl, the id of an inline Style, if any, decides the
                                // color; otherwise the line is black.
                                String styleUrl = (String) treeMapCache.get("style");
                                if (styleUrl != null && styleCache.containsKey(styleUrl)) {
                                    TreeMap<String, Object> objectTreeMap = styleCache.get(styleUrl);

                                    if (objectTreeMap.containsKey("color")) {
                                        String color = String.valueOf(objectTreeMap.get("color"));
                                        String colorStr = color.lastIndexOf("#") == 0 ? String.valueOf(objectTreeMap.get("color")) : String.valueOf(objectTreeMap.get("color")).substring(1, String.valueOf(objectTreeMap.get("color")).length());

                                        colorARGB.setColor(getColor(colorStr));
                                        newGeom.setColor(colorARGB.getABGR());
                                    } else {
                                        newGeom.setColor(TRACK_DEFAULT_COLOR);
                                    }
                                } else {
                                    newGeom.setColor(TRACK_DEFAULT_COLOR);
                                }

                            }

                            // Reads children until </LineString>; only coordinates are used, and
                            // the other tags are logged. Each coordinates element is saved at
                            // once, so several in one placemark give several saves under the same
                            // geometry id.
                            while (!((parser.next() == XmlPullParser.END_TAG) && getLName(parser).equals("LineString"))) {
                                lName = getLName(parser);

                                if (lName != null) {
                                    if (lName.equals("extrude")) {
                                        Log.v(TAG, "Placemark extrude is: " + parser.nextText());
                                    } else if (lName.equals("tessellate")) {
                                        Log.v(TAG, "Placemark tessellate is: " + parser.nextText());
                                    } else if (lName.equals("altitudeMode")) {
                                        Log.v(TAG, "Placemark altitudeMode is: " + parser.nextText());
                                    } else if (lName.equals("coordinates")) {
                                        saveTrack(newGeom, importLineStringCoords(parser.nextText(), -1));
                                    }
                                }
                            }

                        } catch (XmlPullParserException e) {
                            Log.e(TAG + "getPlacemark() + ", e.toString());
                        }
                    } else if (lName.equals("Track")) {
                        // A single Track uses the placemark's geometry and id. processTrackTag
                        // sets its own black color and does not read the styles.
                        processTrackTag(newGeom);
                    } else if (lName.equals("MultiTrack")) {
                        try {
                            // Walks to </MultiTrack> and gives each Track child a new geometry
                            // with its own id, so the tracks are saved separately.
                            int nextEvent = parser.next();
                            while (true) {
                                if ((nextEvent == XmlPullParser.END_TAG) && (getLName(parser)).equals("MultiTrack"))
                                    break;

                                if ((nextEvent == XmlPullParser.START_TAG)) {
                                    lName = getLName(parser);
                                    if (lName.matches("Track")) {
                                        BCGeometry trackGeom = new BCGeometry();
                                        trackGeom.setId(UUID.randomUUID().toString());
                                        trackGeom.setTripId(mCurrentTrip.getId());
                                        processTrackTag(trackGeom);
                                    }
                                }
                                nextEvent = parser.next();
                            }
                        } catch (XmlPullParserException e) {
                            Log.e(TAG + "getPlacemark() + ", e.toString());
                        }

                    } else if (lName.equals("innerBoundaryIs")) {
                        try {
                            String trackName = "Track" + trackId++;
                            newGeom.setName((String) treeMapCache.get("name"));
                            if (treeMapCache.containsKey("desc"))
                                newGeom.setDesc((String) treeMapCache.get("desc"));

                            // Inner rings take a color only from a style reached directly by
                            // styleUrl. StyleMap ids and inline styles are not consulted here.
                            if (treeMapCache.containsKey("styleUrl")) {
                                String styleUrl = (String) treeMapCache.get("styleUrl");
                                if (styleUrl.startsWith("#")) {
                                    styleUrl = styleUrl.substring(1);
                                }

                                if (styleCache.containsKey(styleUrl)) {
                                    TreeMap<String, Object> objectTreeMap = styleCache.get(styleUrl);

                                    if (objectTreeMap.containsKey("color")) {
                                        // With no color entry, the geometry keeps whatever
                                        // color it already had.
                                        colorARGB.setColor(getColor(String.valueOf(objectTreeMap.get("color"))));
                                        newGeom.setColor(colorARGB.getABGR());
                                    }
                                }
                            } else if (treeMapCache.containsKey("styleUrl")) {

                            }

                            // Each inner ring is saved as its own polygon, under a new id.
                            newGeom.setId(UUID.randomUUID().toString());
                            while (!((parser.next() == XmlPullParser.END_TAG) && getLName(parser).equals("innerBoundaryIs"))) {
                                lName = getLName(parser);
                                if (lName != null) {
                                    if (lName.equals("extrude")) {
                                        Log.v(TAG, "Placemark extrude is: " + parser.nextText());
                                    } else if (lName.equals("tessellate")) {
                                        Log.v(TAG, "Placemark tessellate is: " + parser.nextText());
                                    } else if (lName.equals("altitudeMode")) {
                                        Log.v(TAG, "Placemark altitudeMode is: " + parser.nextText());
                                    } else if (lName.equals("coordinates")) {
                                        saveTrackPolygon(newGeom, importPolyStringCoords(parser.nextText()));
                                    }
                                }
                            }
                        } catch (XmlPullParserException e) {
                            Log.e(TAG + "getPlacemark() + ", e.toString());
                        }
                    } else if (lName.equals("outerBoundaryIs")) {
                        try {
                            String trackName = "Track" + trackId++;
                            // In a KML Polygon the outer boundary comes before the inner ones, so
                            // the outer ring is saved under the placemark's first id before any
                            // inner ring replaces that id.
                            newGeom.setName((String) treeMapCache.get("name"));
                            if (treeMapCache.containsKey("desc"))
                                newGeom.setDesc((String) treeMapCache.get("desc"));

                            if (treeMapCache.containsKey("styleUrl")) {
                                String styleUrl = (String) treeMapCache.get("styleUrl");
                                if (styleUrl.startsWith("#")) {
                                    styleUrl = styleUrl.substring(1);
                                }

                                if (styleCache.containsKey(styleUrl)) {
                                    TreeMap<String, Object> objectTreeMap = styleCache.get(styleUrl);

                                    // Unlike inner rings, a matched style without a color resets
                                    // the outer ring to black. Without a styleUrl, the color is
                                    // left as it was.
                                    if (objectTreeMap.containsKey("color")) {
                                        colorARGB.setColor(getColor(String.valueOf(objectTreeMap.get("color"))));
                                        newGeom.setColor(colorARGB.getABGR());
                                    } else {
                                        newGeom.setColor(TRACK_DEFAULT_COLOR);
                                    }
                                }
                            } else if (treeMapCache.containsKey("styleUrl")) {

                            }

                            newGeom.setType(ShapeType.POLYGON.value());
                            // Each coordinates element here is saved through saveTrackPolygon as
                            // one ring.
                            while (!((parser.next() == XmlPullParser.END_TAG) && getLName(parser).equals("outerBoundaryIs"))) {
                                lName = getLName(parser);
                                if (lName != null) {
                                    if (lName.equals("extrude")) {
                                        Log.v(TAG, "Placemark extrude is: " + parser.nextText());
                                    } else if (lName.equals("tessellate")) {
                                        Log.v(TAG, "Placemark tessellate is: " + parser.nextText());
                                    } else if (lName.equals("altitudeMode")) {
                                        Log.v(TAG, "Placemark altitudeMode is: " + parser.nextText());
                                    } else if (lName.equals("coordinates")) {
                                        saveTrackPolygon(newGeom, importPolyStringCoords(parser.nextText()));
                                    }
                                }
                            }
                        } catch (XmlPullParserException e) {
                            Log.e(TAG + "getPlacemark() + ", e.toString());
                        }
                    } else if (lName.equals("Point")) {
                        // Points are the only geometry given the long description and an icon.
                        newGeom.setType(ShapeType.POINT.value());
                        newGeom.setName((String) treeMapCache.get("name"));

                        if (treeMapCache.containsKey("desc"))
                            newGeom.setDesc((String) treeMapCache.get("desc"));

                        if (treeMapCache.containsKey("longdesc"))
                            newGeom.setLongDesc(String.valueOf(treeMapCache.get("longdesc")));

                        // A "#"-prefixed url is looked up for an icon symbol: "#tent", whose style
                        // has symbolname "tent", sets the image url to "tent". A url without '#',
                        // or a style lacking a symbol, falls back to "triangle_red". With no
                        // styleUrl, the image url is not set.
                        if (treeMapCache.containsKey("styleUrl")) {
                            String styleUrl = (String) treeMapCache.get("styleUrl");
                            String symbolname = null;

                            if (styleUrl.startsWith("#")) {
                                styleUrl = styleUrl.replace("#", "");
                                TreeMap<String, Object> stringObjectTreeMap = styleCache.get(styleUrl);
                                symbolname = stringObjectTreeMap != null ? (String) stringObjectTreeMap.get("symbolname") : null;
                            }

                            if (symbolname == null) {
                                symbolname = "triangle_red";
                            }
                            newGeom.setImageUrl(symbolname);
                        }

                        try {
                            while (!((parser.next() == XmlPullParser.END_TAG) && getLName(parser).equals("Point"))) {
                                lName = getLName(parser);
                                if (lName != null) {
                                    if (lName.equals("coordinates")) {
                                        importPointCoords(parser.nextText(), newGeom);

                                        try {
                                            // Saved directly, so unlike lines and polygons the
                                            // point gets no width or timestamp here.
                                            BC_TripsDBHelper.saveLocalTrip(mCurrentTrip, Collections.singletonList(newGeom), false);
                                        } catch (IllegalAccessException e) {
                                            Log.e(LOG_TAG, e.getMessage());
                                        }
                                    }
                                }
                            }
                        } catch (XmlPullParserException e) {
                            Log.e(TAG + "getPlacemark() + ", e.toString());
                        }
                    } // end of Point Element

                }
            } catch (XmlPullParserException e) {
                // A parse error in one child is logged, and the finally block still advances, so
                // the walk goes on.
                Log.e(TAG + "getPlacemark() + ", e.toString());
            } finally {
                eventType = parser.next();
            }
        }
    }

    /**
     * Names the track after the placemark or, with no name, after the geometry id, and always uses
     * the default black. importMyTracksCoordinates leaves the parser on </gx:Track>, so the
     * caller's next step continues after the track.
     */
    private void processTrackTag(BCGeometry newGeom) throws IOException, XmlPullParserException {
        String name = (String) treeMapCache.get("name");

        Log.i(LOG_TAG, "Track name : " + name);

        newGeom.setName(name == null ? newGeom.getId() : name);
        if (treeMapCache.containsKey("desc"))
            newGeom.setDesc((String) treeMapCache.get("desc"));

        newGeom.setType(ShapeType.POLYLINE.value());
        newGeom.setColor(TRACK_DEFAULT_COLOR);

        saveTrack(newGeom, importMyTracksCoordinates(parser));
    }

    /**
     * Accepts only the 7- or 9-character forms "#RRGGBB" and "#AARRGGBB". "#fff", or "ff0000ff"
     * without '#', gives black. Color.parseColor throws IllegalArgumentException for a string of
     * the right length that it cannot read.
     */
    private int getColor(final String hexColor) {
        if (hexColor.length() == 7 || hexColor.length() == 9) {
            return Color.parseColor(hexColor);
        }
        return TRACK_DEFAULT_COLOR;
    }


    /**
     * Rebuilds a description with child elements as markup text, stopping at the first event named
     * "description". A start tag becomes "<name attr="v" >", followed by its text and, when
     * nextText ends on the end tag, the closing tag. For example, <b class="x">hi</b> becomes <b
     * class="x" >hi</b>.
     */
    protected String getDescription(XmlPullParser parser) throws XmlPullParserException, IOException {
        String lName;
        int eventType = parser.getEventType();
        StringBuilder description = new StringBuilder();

        while (parser.getName() == null || !parser.getName().equals("description")) {
            try {
                if (eventType == XmlPullParser.START_TAG) {
                    lName = getLName(parser);
                    description.append(new StringBuilder("<").append(lName));
                    for (int i = 0; i < parser.getAttributeCount(); i++) {
                        description.append(new StringBuilder(" ").append(parser.getAttributeName(i)).append("=\""));
                        description.append(new StringBuilder(parser.getAttributeValue(i)).append("\" "));
                    }
                    description.append(">");
                    String next = parser.nextText();
                    if (next != null) {
                        description.append(next);
                    }

                    if (parser.getEventType() == XmlPullParser.END_TAG) {
                        lName = getLName(parser);
                        description.append("</" + lName + ">");
                    }
                } else if (eventType == XmlPullParser.END_TAG) {
                    lName = getLName(parser);
                    description.append(new StringBuilder("</").append(lName).append(">"));
                }

                eventType = parser.next();
            } catch (XmlPullParserException e) {
                Log.e(TAG + "getDescription() + ", e.toString());
            }
        }
        Log.v(TAG, "StringBuffer contents: " + description);
        return description.toString();
    }

    /**
     * Reads "lon,lat" or "lon,lat,alt" text. "10.5,59.9,120" sets longitude 10.5, latitude 59.9
     * and altitude 120, while "10.5,59.9" leaves the altitude NaN. The text needs at least one
     * comma.
     */
    private void importPointCoords(String point, BCGeometry newGeom) {
        Float lon = null;
        Float lat = null;
        Float alt = null;

        point.trim();
        StringBuilder sb = new StringBuilder(point);
        lon = Float.parseFloat(sb.substring(0, sb.indexOf(",")));
        newGeom.setLongitude(lon);
        sb.delete(0, sb.indexOf(",") + 1);

        if (sb.toString().contains(",")) {
            lat = Float.parseFloat(sb.substring(0, sb.indexOf(",")));
            newGeom.setLatitude(lat);
            sb.delete(0, sb.indexOf(",") + 1);
            alt = Float.parseFloat(sb.substring(0, sb.length()));
        } else if (!sb.toString().contains(",")) {
            lat = Float.parseFloat(sb.substring(0, sb.length()));
            newGeom.setLatitude(lat);
        }

        // Built in WGS84, then copied with an M value, which is NaN since the first point has
        // none, before its JSON is stored.
        Point myPoint = new Point(lon.floatValue(), lat.floatValue(), (alt != null ? alt.floatValue() : Double.NaN), SpatialReferences.getWgs84());
        myPoint = Point.createWithM(myPoint.getX(), myPoint.getY(), myPoint.getZ(), myPoint.hasM() ? myPoint.getM() : Double.NaN, myPoint.getSpatialReference());
        newGeom.setGeoJSON(myPoint.toJson());
    }


    /**
     * Splits KML coordinate text on whitespace into "lon,lat[,alt]" tuples and adds one WGS84
     * point with M 0 for each. "4,-90,0 5,-89" gives two points, the second with Z NaN. A tuple
     * that fails to parse is logged and skipped, so the line keeps the rest; empty text gives a
     * polyline with no points.
     */
    private Polyline importLineStringCoords(String coordinate, long timeStamp) {
        StringTokenizer tkzCoords = new StringTokenizer(coordinate);
        Polyline sketch = null;
        PointCollection points = new PointCollection(SpatialReferences.getWgs84());


        while (tkzCoords.hasMoreElements()) {
            //format coord
            try {

                StringBuilder sb = new StringBuilder(tkzCoords.nextToken());
                Float lon = null;
                Float lat = null;
                Float alt = null;

                //Format sb; remove uneccessary commas in front of the cord.
                if (sb.charAt(0) == ',') {
                    // A tuple written ",4,-90" becomes "4,-90" before parsing.
                    sb.deleteCharAt(0);
                }

                // 4,-90,0
                lon = Float.parseFloat(sb.substring(0, sb.indexOf(",")));
                sb.delete(0, sb.indexOf(",") + 1);

                if (sb.toString().contains(",")) {
                    lat = Float.parseFloat(sb.substring(0, sb.indexOf(",")));
                    sb.delete(0, sb.indexOf(",") + 1);
                    alt = Float.parseFloat(sb.substring(0, sb.length()));
                } else if (!sb.toString().contains(",")) {
                    lat = Float.parseFloat(sb.substring(0, sb.length()));
                }

                points.add(Point.createWithM(lon.floatValue(), lat.floatValue(), alt != null ? alt.floatValue() : Double.NaN, 0.0, SpatialReferences.getWgs84()));

            } catch (Exception e) {
                Log.e(TAG, "importLineStringCoords", e);
                Logger.u(TAG, "Handled exception", e);
            }

        }

        sketch = new Polyline(points);
        return sketch;
    }

    /**
     * Sets width 5, type POLYGON and the current time, stores the polygon's JSON, and saves this
     * one geometry to the trip. An IllegalAccessException from the save is printed and the import
     * goes on.
     */
    private void saveTrackPolygon(BCGeometry newGeom, Polygon geometry) {
        newGeom.setWidth(5);
        newGeom.setType(ShapeType.POLYGON.value());
        newGeom.setTimestamp(Calendar.getInstance().getTimeInMillis());
        newGeom.setGeoJSON(geometry.toJson());
        try {
            BC_TripsDBHelper.saveLocalTrip(mCurrentTrip, Collections.singletonList(newGeom), false);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

    }

    /**
     * Works as saveTrackPolygon does, for polylines. Repeated calls with one geometry pass the
     * same id again.
     */
    private void saveTrack(BCGeometry newGeom, Polyline geometry) {
        newGeom.setWidth(5);
        newGeom.setType(ShapeType.POLYLINE.value());
        newGeom.setTimestamp(Calendar.getInstance().getTimeInMillis());
        newGeom.setGeoJSON(geometry.toJson());
        try {
            BC_TripsDBHelper.saveLocalTrip(mCurrentTrip, Collections.singletonList(newGeom), false);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses tuples as importLineStringCoords does and uses all the points as one polygon ring,
     * each with M 0. It does not strip a leading comma, so ",4,-90" parses an empty longitude,
     * fails and is skipped.
     */
    private Polygon importPolyStringCoords(String coordinate_sequence) {
        StringTokenizer tkz = new StringTokenizer(coordinate_sequence);
        Polygon tmpPolygon = null;
        PointCollection tmpArrayPoints = new PointCollection(SpatialReferences.getWgs84());

        while (tkz.hasMoreElements()) {
            try {
                StringBuilder sb = new StringBuilder(tkz.nextToken());

                Float x = Float.parseFloat(sb.substring(0, sb.indexOf(",")));
                sb.delete(0, sb.indexOf(",") + 1);

                Float y = null;
                Float z = null;

                if (sb.toString().contains(",")) {
                    y = Float.parseFloat(sb.substring(0, sb.indexOf(",")));
                    sb.delete(0, sb.indexOf(",") + 1);
                    z = Float.parseFloat(sb.substring(0, sb.length()));
                } else if (!sb.toString().contains(",")) {
                    y = Float.parseFloat(sb.substring(0, sb.length()));
                }
                tmpArrayPoints.add(Point.createWithM(x, y, z != null ? z.floatValue() : Double.NaN, 0.0d, SpatialReferences.getWgs84()));

            } catch (Exception e) {
                Log.v("Floating Point!!", e.toString());
                Log.e(TAG, e.toString());
            }

        }

        tmpPolygon = new Polygon(tmpArrayPoints);
        return tmpPolygon;
    }

    /**
     * Collects one Style's properties until </Style> and leaves the parser on that end tag. Only a
     * color inside LineStyle is kept, so PolyStyle or IconStyle colors are not read. A later width
     * or color replaces an earlier one.
     */
    private TreeMap<String, Object> importStyle(XmlPullParser parser) throws XmlPullParserException, IOException {
        TreeMap<String, Object> styleItem = new TreeMap<String, Object>();
        String lName = null;
        int eventType = parser.getEventType();
        while (!((eventType == XmlPullParser.END_TAG) && parser.getName().equals("Style"))) {

            if (eventType == XmlPullParser.START_TAG) {
                try {
                    lName = getLName(parser);

                    if (lName.equals("LineStyle")) {
                        while (!((parser.next() == XmlPullParser.END_TAG) && getLName(parser).equals("LineStyle"))) {
                            lName = getLName(parser);

                            if (lName != null) {
                                if (lName.equals("color")) {
                                    String color = parser.nextText();
                                    // Stored with a '#', so getColor's length check sees 9
                                    // characters for an 8-digit KML color.
                                    styleItem.put("color", "#" + color);
                                } else if (lName.equals("width")) {
                                    styleItem.put("width", parser.nextText());
                                }
                            }
                        }

                    } else if (lName.equals("href")) {

                        // The href text follows its start tag. "icons/tent.png" becomes "tent",
                        // and "tent.PNG" also becomes "tent". Other extensions are kept, as in
                        // "tent.gif". The finally block then steps past the text.
                        eventType = parser.next();
                        String bcIconId = parser.getText();
                        if (bcIconId != null) {
                            if (bcIconId.contains("/")) {
                                bcIconId = bcIconId.substring(bcIconId.lastIndexOf("/") + 1, bcIconId.length());
                            }
                            if (bcIconId.contains(".") && bcIconId.toLowerCase().endsWith(".png")) {
                                bcIconId = bcIconId.substring(0, bcIconId.lastIndexOf("."));
                            }
                            styleItem.put("symbolname", bcIconId);
                        }


                    } else if (lName.equals("bcnicon")) {
                        // A bcnicon element names the symbol directly, with no path or extension
                        // handling.
                        String bcIconId = parser.nextText();
                        Log.e(LOG_TAG, "BCN ICON SYMBOL " + bcIconId);
                        styleItem.put("symbolname", bcIconId);
                    }

                } catch (XmlPullParserException e) {
                    Log.e(TAG + "importStyle() + ", e.toString());
                } finally {
                    eventType = parser.next();
                }
            } else
                eventType = parser.next();
        }

        return styleItem;
    }


    /**
     * Posts through Message.obtain and sendToTarget, so the handler receives the message on its
     * own thread. importFile checks the handler before calling.
     */
    protected void sendHandlerMsg(int what) {
        sendHandlerMsg(what, null);
    }

    protected void sendHandlerMsg(int what, Object obj) {
        msg = Message.obtain(handler, what, obj);
        msg.sendToTarget();
    }

    /**
     * Records, for this StyleMap id, the styleUrl that follows the key "normal". For pairs normal
     * → "#line_n" and highlight → "#line_h", it stores "#line_n". If the id is already cached, for
     * example from a duplicate StyleMap, the earlier entry stays.
     */
    private void importStyleMap(String id, XmlPullParser parser) throws XmlPullParserException, IOException {
        String lName = "";
        int eventType = parser.getEventType();
        String mapId = null;

        while (!((eventType == XmlPullParser.END_TAG) && parser.getName().equals("StyleMap"))) {

            if (eventType == XmlPullParser.START_TAG) {

                try {
                    lName = getLName(parser);

                    if (lName.equals("key")) {
                        mapId = parser.nextText();

                    } else if (lName.equals("styleUrl") && mapId.equals("normal")) {
                        String styleId = parser.nextText();
                        if(!styleMapCache.containsKey(id)) {
                            styleMapCache.put(id, styleId);
                        }
                    }

                } finally {
                    eventType = parser.next();
                }
            } else
                eventType = parser.next();
        }
    }

    /**
     * Starting on the Track start tag, collects gx:coord and when texts in order until
     * </gx:Track>, then pairs them by index: the i-th coordinate takes the i-th time, in
     * milliseconds, as its M value. With three coords and two whens, the third point gets M 0, and
     * any extra whens are ignored. Names are compared in full, so only prefixed "gx:coord" and
     * "gx:Track" and an unprefixed "when" match.
     */
    private Polyline importMyTracksCoordinates(XmlPullParser parser) throws XmlPullParserException, IOException {
        int eventType = parser.getEventType();
        String coordinate = null;
        Polyline plyLine = null;
        PointCollection points = new PointCollection(SpatialReferences.getWgs84());
        boolean done = false;
        List<Long> timeStampList = new ArrayList<Long>();
        List<String> coordinateList = new ArrayList<String>();

        while (!done) {
            String name = null;
            if (eventType == XmlPullParser.START_TAG) {
                name = parser.getName();
                if (name.equals("gx:coord")) {
                    coordinate = parser.nextText();
                    coordinateList.add(coordinate);
                } else if (name.equals("when")) {
                    long timeStamp = getTimeStampForString(parser.nextText());
                    timeStampList.add(Long.valueOf(timeStamp));
                }

            } else if (eventType == XmlPullParser.END_TAG && parser.getName().equals("gx:Track")) {
                done = true;
            }
            // The parser stays on the gx:Track end tag, so the caller's next event follows it.
            if (!done) eventType = parser.next();

        }


        //loop through the timeStamp list combinded with the coordiante list... and create the result.
        for (int i = 0; i < coordinateList.size(); i++) {

            if (timeStampList.size() > i) {
                points.add(loadCoordinatesFromMyTracks(coordinateList.get(i), timeStampList.get(i)));
            } else {
                points.add(loadCoordinatesFromMyTracks(coordinateList.get(i)));
            }
        }

        plyLine = new Polyline(points);
        return plyLine;
    }

    /**
     * Gets the time for the value.
     *
     * @param time the time (yyyy-MM-dd'T'HH:mm:ss'Z').
     * @return the time; for any parse error the value 0 will be returned.
     */
    private long getTimeStampForString(String time) {
        // A new formatter is built for each call and set to UTC. A time without the trailing Z,
        // such as the 19-character "2011-02-16T04:23:22", fails here and is too short for the
        // fallback, so it gives 0.
        DateFormat fmt = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.getDefault());
        fmt.setTimeZone(TimeZone.getTimeZone("UTC"));
        long timestamp;

        // first try the UTC format, such as "2011-02-16T04:23:22Z"
        try {
            timestamp = fmt.parse(time).getTime();
        } catch (ParseException e) {
            DateFormat fmt1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
            fmt1.setTimeZone(TimeZone.getTimeZone("UTC"));

            try {
                // Strings longer than 21 characters are cut to 21 and parsed by fmt1 as UTC. The
                // parse stops after the seconds, so "2011-02-16T04:23:22.1" yields 04:23:22 UTC and
                // any fraction or zone offset is not read. Shorter strings give 0.
                if (time.length() > 21) {
                    String fixedTime = time.substring(0, 21);
                    timestamp = fmt1.parse(fixedTime).getTime();
                } else {
                    timestamp = 0;
                }
            } catch (ParseException p) {
                Log.d(TAG, p.toString());
                timestamp = 0;
            }
        }


        return timestamp;
    }

    private Point loadCoordinatesFromMyTracks(String coord) {
        // gx:coord values are whitespace-separated "lon lat [alt]"; a missing altitude is NaN and
        // parts after the third are not read.
        String[] coord_array = coord.trim().split("\\s+");
        Float lon = null;
        Float lat = null;
        Float alt = null;

        if (coord_array != null && coord_array.length >= 2) {
            lon = Float.parseFloat(coord_array[0]);
            lat = Float.parseFloat(coord_array[1]);
            if (coord_array.length > 2) alt = Float.parseFloat(coord_array[2]);
        }
        // M is 0 for a coordinate with no matching when.
        return Point.createWithM(lon.floatValue(), lat.floatValue(), alt != null ? alt.floatValue() : Double.NaN, 0.0, SpatialReferences.getWgs84());
    }

    /**
     * Works as the one-argument form, but the milliseconds from getTimeStampForString become the M
     * value. A when that failed to parse gives M 0.
     */
    private Point loadCoordinatesFromMyTracks(String coord, double time) {
        String[] coord_array = coord.trim().split("\\s+");
        Float lon = null;
        Float lat = null;
        Float alt = null;

        if (coord_array != null && coord_array.length >= 2) {
            lon = Float.parseFloat(coord_array[0]);
            lat = Float.parseFloat(coord_array[1]);
            if (coord_array.length > 2) alt = Float.parseFloat(coord_array[2]);
        }
        return Point.createWithM(lon.floatValue(), lat.floatValue(), alt != null ? alt.floatValue() : Double.NaN, time, SpatialReferences.getWgs84());
    }

}
