/*
 * Imports a GPX document into an existing trip, reading from the XmlPullParser given through
 * setParser. importFile runs importGPX, which scans start tags and hands wpt, trk and rte elements
 * to handlers that each read up to their own end tag, so the scan resumes after them. A waypoint
 * becomes one point geometry, and each track or route becomes one polyline whose parts are the
 * track segments. Every geometry is saved on its own through BC_TripsDBHelper.saveLocalTrip
 * against the trip loaded in the constructor. The track and route counters persist across the
 * document to name unnamed lines, and a done message reaches the handler when parsing ends, if a
 * handler was given.
 */
package com.garnevik.backcountrynavigator.xe.data.imports;

import android.content.ContentValues;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.garnevik.backcountrynavigator.xe.R;
import com.garnevik.backcountrynavigator.xe.controller.database.BC_TripsDBHelper;
import com.garnevik.backcountrynavigator.xe.controller.database.dao.BCTripDAO;
import com.garnevik.backcountrynavigator.xe.data.model.trip_new.BCGeometry;
import com.garnevik.backcountrynavigator.xe.data.model.trip_new.BCTrip;
import com.garnevik.backcountrynavigator.xe.data.model.trip_new.BCTripInfo;
import com.garnevik.backcountrynavigator.xe.data.model.trip_new.ShapeType;
import com.garnevik.backcountrynavigator.xe.share.Logger;
import com.esri.arcgisruntime.geometry.PartCollection;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.geometry.PointCollection;
import com.esri.arcgisruntime.geometry.Polyline;
import com.esri.arcgisruntime.geometry.SpatialReference;
import com.esri.arcgisruntime.geometry.SpatialReferences;
import com.raizlabs.android.dbflow.StringUtils;

import java.io.IOException;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.joda.time.format.ISODateTimeFormat;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GPXImporter extends FileImporter
{
    /**
     * Trip metadata passed in; its id is used to look up mCurrentTrip.
     */
    private BCTripInfo mCurrentTripInfo;
    /**
     * Trip that every imported geometry is saved into; waypoints and tracks also copy its id into
     * their geometry.
     */
    private BCTrip mCurrentTrip;

    /**
     * TAG goes to Logger.u and LOG_TAG to Log; both hold the class's simple name.
     */
    static final String TAG = GPXImporter.class.getSimpleName();
    private static final String LOG_TAG = GPXImporter.class.getSimpleName();

    /**
     * Optional; when null, importFile sends no completion message.
     */
    private Handler mHandler;
    private Message msg;

    long lastRowID = 0;

    /**
     * One-based counters for default names such as Route1 or Track2; each route or track advances
     * its counter even when a name element later replaces the default.
     */
    int nRouteNumber = 1;
    int mTrackNumber = 1;

    /**
     * Loads the trip by the info's id. An IllegalAccessException from the lookup is only logged,
     * so mCurrentTrip keeps its default null in that case.
     */
    public GPXImporter(BCTripInfo tripInfo, Handler handler) {
        this.mCurrentTripInfo = tripInfo;
        this.mHandler = handler;
        try {
            this.mCurrentTrip = new BCTripDAO(tripInfo.getId()).findById(this.mCurrentTripInfo.getId());
        } catch (IllegalAccessException e) {
            Log.e(LOG_TAG, e.getMessage());
        }
    }

    /**
     * setParser must be called first. The completion message is sent only after importGPX returns
     * normally; if any parse exception propagates, no message goes out.
     */
    @Override
    public void importFile() throws XmlPullParserException, IOException
    {
        importGPX(this.parser);
        if(mHandler != null)
        {
            sendHandlerMsg(R.id.updateImportDone);
        }

    }

    /** Import function for GPX Formatted files
     * @param parser XmlPullParser instance to read a gpx file
     */
    public void importGPX(XmlPullParser parser) throws XmlPullParserException, IOException
    {

        // Starts from the parser's current event, so it works whether or not the caller already
        // advanced. Every start tag at any depth is checked, so bounds nested in metadata is
        // reached. The wpt, trk and rte handlers return on their own end tag, which keeps their
        // children out of this switch.
        int parserEvent = parser.getEventType();

        // continue reading the document until we reach end of file
        while (parserEvent != XmlPullParser.END_DOCUMENT)
        {
            // elementName is used to track the tag name
            String elementName;

            switch(parserEvent) {
                case XmlPullParser.START_TAG:{
                    // Names here are compared with any prefix intact, unlike the getLName
                    // comparisons inside the handlers.
                    elementName = parser.getName();
                    // initiates parsing of a new waypoint

                    if(elementName.equals("wpt"))
                        importWaypoint(parser);

                    // initiates parsing of a new track
                    if(elementName.equals("trk"))
                        importTrack(parser);

                    // reads the bounds element
                    if(elementName.equals("bounds"))
                        importBounds(parser);
                    // initiates parsing of a new route
                    if(elementName.equals("rte"))
                    importRoute(parser);

                } // end of START TAG CASE
            } // end of STATEMENT
            // on to the next element
            parserEvent = parser.next();
        } // end of WHILE

    } // end of GPX parse

    /**
     * Called on the rte start tag. It reads until the matching end tag, gathers the rtept children
     * into one WGS84 point collection, turns that into a single-part polyline and saves it via
     * saveTrack.
     */
    public void importRoute(XmlPullParser parser) throws XmlPullParserException, IOException {

        BCGeometry geometry = new BCGeometry();
        String elementName;
        // Default name, e.g. Route1 for the first route, kept unless a name child follows.
        geometry.setName("Route" + nRouteNumber++);
        int parserEvent = parser.getEventType();

        PointCollection points = new PointCollection(SpatialReferences.getWgs84());

        while (parserEvent != XmlPullParser.END_TAG || !getLName(parser).equals("rte"))
        {
            if(parserEvent == XmlPullParser.START_TAG)
            {
                elementName = getLName(parser);
                if(elementName.equals("rtept"))
                {
                    // importRtePoint consumes the whole rtept element, so a point's own name or
                    // desc never reaches the route-level checks below.
                    points.add(importRtePoint(parser));
                }
                if(elementName.equals( "name"))
                    geometry.setName(parser.nextText());
                if(elementName.equals("desc"))
                    geometry.setDesc(parser.nextText());
                if(elementName.equals("color"))
                {
                    // Hex is tried first. FF0000 parses as 0x00FF0000, a zero-alpha red. FFFF0000
                    // overflows int and fails here, then comes through Long.parseLong as
                    // 0xFFFF0000, which casts to the int -65536.
                    String cString = parser.nextText();
                    try {
                        geometry.setColor(Integer.parseInt(cString, 16) );
                    }
                    catch (java.lang.NumberFormatException nfe) {
                        try {
                            geometry.setColor((int) Long.parseLong(cString, 16));
                        } catch (java.lang.NumberFormatException nfe_long) {
                            // Last resort: a value starting with # goes to Color.parseColor, and
                            // anything else is read as decimal. A failure here propagates out of
                            // importRoute.
                            geometry.setColor(cString.startsWith("#") ? android.graphics.Color.parseColor(cString) : Integer.parseInt(cString));
                        }

                    }

                }


            }
            parserEvent = parser.next();
        }

        Polyline line = new Polyline(points);
        // The geometry is stored as the polyline's JSON text in WGS84 coordinates.
        geometry.setGeoJSON(line.toJson());
        saveTrack(geometry);

    }

    /**
     * Each of the four attributes must be present and numeric. A missing one makes parseDouble
     * throw NullPointerException and a bad one throws NumberFormatException; either propagates out
     * of importFile. The parser is left on the bounds start tag.
     */
    private void importBounds(XmlPullParser parser) {

        Double minlong = Double.parseDouble(parser.getAttributeValue(null, "minlon"));
        Double minlat = Double.parseDouble(parser.getAttributeValue(null, "minlat"));
        Double maxlong = Double.parseDouble(parser.getAttributeValue(null, "maxlon"));
        Double maxlat = Double.parseDouble(parser.getAttributeValue(null, "maxlat"));
    }



    /**
     * Strips any namespace prefix up to the last colon: ns:DisplayColor becomes DisplayColor and
     * a:b:c becomes c, while unprefixed names come back unchanged.
     */
    String getLName(XmlPullParser parser)
    {
        String rv = parser.getName();
        if(rv.contains(":"))
        {
            int posStart = rv.lastIndexOf(':') + 1;
            rv = rv.substring(posStart);
        }
        return rv;
    }

    /**
     * Called on the wpt start tag, where lat and lon must be read before the parser moves. It
     * reads children until the wpt end tag, then saves one point geometry with a fresh UUID under
     * the current trip.
     */
    public void importWaypoint(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        BCGeometry geometry = new BCGeometry();
        // Within this method, values is read only to test whether a name element has been seen.
        ContentValues values = new ContentValues();
        String elementName;
        geometry.setTripId(mCurrentTrip.getId());
        geometry.setId(UUID.randomUUID().toString());
        geometry.setType(ShapeType.POINT.value());
        // A missing or non-numeric lat or lon throws here, before any child is read.
        Double latitude = Double.parseDouble(parser.getAttributeValue(null, "lat"));
        Double longitude = Double.parseDouble(parser.getAttributeValue(null, "lon"));
        Double altitude = null;
        int parserEvent = parser.getEventType();

        while(parserEvent != XmlPullParser.END_TAG || !parser.getName().equals("wpt"))
        {
            if(parserEvent == XmlPullParser.START_TAG)
            {
                elementName = getLName(parser);
                if(elementName.equals("ele"))
                    altitude = Double.parseDouble(parser.nextText());
                else if(elementName.equals("time"))
                {
                    // Stored as epoch milliseconds. An unparseable value throws out of the import
                    // here, unlike in importTrackPoint.
                    geometry.setTimestamp(ISODateTimeFormat.dateTimeParser().parseDateTime(parser.nextText()).toDate().getTime());
                }
                else if(elementName.equals("name")) {
                    geometry.setName(parser.nextText());
                    values.put("Name", geometry.getName());
                }
                else if(elementName.equals("label_text"))
                {
                    // label_text names the waypoint only when no name element came before it, and
                    // a later name element still overwrites it. When label_text is ignored, the
                    // parser stays on its start tag and the outer loop walks through its text and
                    // end tag without effect.
                    if(!values.containsKey("Name"))
                        geometry.setName(parser.nextText());
                } // eo Invoke Labels
                else if(elementName.equals("desc"))
                    geometry.setDesc(parser.nextText());
                else if(elementName.equals("url"))
                    geometry.setMediaLink(parser.nextText());
                else if(elementName.equals("sym"))
                {
                    // Empty symbol text falls back to triangle_red.
                    String symText = parser.nextText();
                    if (StringUtils.isNullOrEmpty(symText)) {
                        symText = "triangle_red";
                    }
                    geometry.setImageUrl(symText);
                }

                else if(elementName.equals("link"))
                {
                    values.put("LinkUrl", parser.getAttributeValue(null, "href"));

                    // Stays inside link until its end tag, after which the outer loop advances
                    // past it.
                    while(parserEvent != XmlPullParser.END_TAG || !getLName(parser).equals("link"))
                    {
                        if(parserEvent == XmlPullParser.START_TAG)
                        {
                            elementName = parser.getName();
                            if (elementName.equals("text")) {
                                // Both url and the text inside link set the media link, so
                                // whichever comes later in the waypoint wins.
                                geometry.setMediaLink(parser.nextText());
                            }
                        }
                        parserEvent = parser.next();
                    }
                } // eo link
                else if(elementName.equals("cache"))
                {
                    //<::GS:cache id="1837781" available="True" archived="False">
                    StringBuilder desc = new StringBuilder();
                    // Builds an HTML description from the cache children. Plain text is escaped
                    // with htmlEncode; only short and long descriptions flagged html=True are
                    // appended raw.
                    boolean done = false;
                    // The first pass sees the cache start tag itself, which matches none of the
                    // branches.
                    while(!done)
                    {
                        if(parserEvent == XmlPullParser.START_TAG)
                        {
                            elementName = getLName(parser);
                            if(elementName.equals("name"))
                            {
                                desc.append("<h2>");
                                desc.append(TextUtils.htmlEncode(parser.nextText()));
                                desc.append("</h2>\n");
                            }
                            else if(elementName.equals("type"))
                            {
                                desc.append("<b>Type:</b>");
                                desc.append(TextUtils.htmlEncode(parser.nextText()));
                                desc.append("<br/>\n");
                            }
                            else if(elementName.equals("difficulty"))
                            {
                                desc.append("<b>Difficulty:</b>");
                                desc.append(TextUtils.htmlEncode(parser.nextText()));
                                desc.append("<br/>\n");
                            }
                            else if(elementName.equals("container"))
                            {
                                desc.append("<b>Container:</b>");
                                desc.append(TextUtils.htmlEncode(parser.nextText()));
                                desc.append("<br/>\n");
                            }
                            else if(elementName.equals("terrain"))
                            {
                                desc.append("<b>Terrain:</b>");
                                desc.append(TextUtils.htmlEncode(parser.nextText()));
                                desc.append("<br/>\n");
                            }
                            else if(elementName.equals("short_description"))
                            {
                                // html=True, in any case, marks the description as HTML and
                                // appends it raw; otherwise it is escaped and wrapped in pre.
                                if("True".equalsIgnoreCase(parser.getAttributeValue(null, "html")))
                                {
                                    desc.append(parser.nextText());
                                    desc.append("<br/>");
                                }
                                else
                                {
                                    desc.append("<pre width='40'>");
                                    desc.append(TextUtils.htmlEncode(parser.nextText()));
                                    desc.append("</pre>");
                                }
                            }
                            else if(elementName.equals("long_description"))
                            {
                                if("True".equalsIgnoreCase(parser.getAttributeValue(null, "html")))
                                {
                                    desc.append(parser.nextText());
                                    desc.append("<br/>");
                                }
                                else
                                {
                                    desc.append("<pre>");
                                    desc.append(TextUtils.htmlEncode(parser.nextText()));
                                    desc.append("</pre>");
                                }
                            }
                            else if(elementName.equals("encoded_hints"))
                            {
                                // The hint is placed in a hidden div with id hint, which the two
                                // buttons' onclick scripts show and hide.
                                desc.append("<input type='button' value='Encoded Hint'");
                                desc.append("onclick=\"document.getElementById('hint').style.visibility='visible';\">");
                                desc.append("<div id=\"hint\" style=\"visibility:hidden;\">");
                                desc.append(TextUtils.htmlEncode(parser.nextText()));
                                desc.append("<input type=\"button\" value=\"Hide\" ");
                                desc.append("onclick=\"document.getElementById('hint').style.visibility = 'hidden';\"></div>");
                            }
                            else if(elementName.equals("logs"))
                            {
                                desc.append("<ul>");
                                // This loop consumes everything up to the logs end tag, so a log's
                                // type or text never reaches the cache-level type branch.
                                while(parserEvent != XmlPullParser.END_TAG || !getLName(parser).equals("logs"))
                                {
                                    if(parserEvent == XmlPullParser.START_TAG && getLName(parser).equals("log"))
                                    {
                                        // Fields missing from a log stay empty strings and appear
                                        // empty in its list item.
                                        String finder = "";
                                        String date = "";
                                        String logtype = "";
                                        String logtext = "";

                                        while(parserEvent != XmlPullParser.END_TAG || !getLName(parser).equals("log"))
                                        {
                                            if(parserEvent == XmlPullParser.START_TAG)
                                            {
                                                elementName = getLName(parser);
                                                if(elementName.equals("date"))
                                                    date = parser.nextText();
                                                else if(elementName.equals("type"))
                                                    logtype = parser.nextText();
                                                else if(elementName.equals("finder"))
                                                    finder = parser.nextText();
                                                else if(elementName.equals("text"))
                                                    logtext = parser.nextText();
                                            }
                                            parserEvent = parser.next();
                                        }
                                        // Each log becomes one list item: finder, date and type in
                                        // bold, then the text, all escaped.
                                        desc.append("<li><b>");
                                        desc.append(TextUtils.htmlEncode(finder));
                                        desc.append(" on ");
                                        desc.append(TextUtils.htmlEncode(date));
                                        desc.append(": ");
                                        desc.append(TextUtils.htmlEncode(logtype));
                                        desc.append("</b><br/>");
                                        desc.append(TextUtils.htmlEncode(logtext));
                                        desc.append("</li>");
                                    }
                                    parserEvent = parser.next();
                                } // eo While in Logs
                                desc.append("</ul>");
                            } // Fetch: Logs for cache
                        }
                        if( (parserEvent == XmlPullParser.END_TAG) && "cache".equals(getLName(parser)))
                        {
                            done = true;
                        }
                        // The parser stays on the cache end tag, so the waypoint loop reads what follows it.
                        if (!done) parserEvent = parser.next();
                    } // eo While in Cache
                    // The HTML goes to the long description, kept apart from the plain desc set by
                    // a desc element.
                    geometry.setLongDesc(desc.toString());
                } // Fetch: Cache
            }
            parserEvent = parser.next();
        }
        try {
            // savePoints sets the geometry's JSON, then the point is saved alone. An
            // IllegalAccessException from saving is only printed.
            savePoints(latitude, longitude, altitude, geometry);
            List<BCGeometry> geometries = Collections.singletonList(geometry);
            BC_TripsDBHelper.saveLocalTrip(this.mCurrentTrip, geometries, false);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

    }

    /**
     * Called on the trk start tag. Each trkseg child becomes one part of a single polyline, so a
     * track with two segments yields a two-part line, which is saved via saveTrack once the trk
     * end tag is reached.
     */
    public void importTrack(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        BCGeometry geometry = new BCGeometry();
        geometry.setTripId(this.mCurrentTrip.getId());
        String elementName;
        String trackName = "Track" + mTrackNumber++;
        geometry.setName(trackName);
        lastRowID = 0;
        int parserEvent = parser.getEventType();
        PartCollection parts = new PartCollection(SpatialReferences.getWgs84());
        while(parserEvent != XmlPullParser.END_TAG || !getLName(parser).equals("trk"))
        {
            if(parserEvent == XmlPullParser.START_TAG)
            {
                elementName = getLName(parser);
                if(elementName.equals("trkseg"))
                {
                    // importTrkSeg's lastRowID parameter shadows the field, so passing -1 leaves
                    // the field untouched.
                    parts.add(importTrkSeg(parser, -1L));

                }
                else if(elementName.equals("name"))
                    geometry.setName(parser.nextText());
                else if(elementName.equals("desc"))
                    geometry.setDesc(parser.nextText());
                else if(elementName.equals("color") || elementName.equals("DisplayColor"))
                {
                    String cString = parser.nextText();

                    try {
                        // Six-digit hex gains an opaque alpha: both 00FF00 and #00FF00 become
                        // #FF00FF00. The # makes both hex parses below fail, so such values end up
                        // in Color.parseColor as opaque green.
                        if(StringUtils.isNotNullOrEmpty(cString) && cString.length()==6)
                            cString = "#FF" + cString;
                        else if(StringUtils.isNotNullOrEmpty(cString) && cString.length()==7 && cString.contains("#"))
                            cString = cString.replace("#", "#FF");

                        // An eight-digit value like FF00FF00 overflows int here, then succeeds
                        // through Long.parseLong and casts to 0xFF00FF00.
                        geometry.setColor(Integer.parseInt(cString, 16));
                    }
                    catch (java.lang.NumberFormatException nfe) {
                        try {
                            geometry.setColor((int) Long.parseLong(cString, 16));
                        } catch (java.lang.NumberFormatException nfe_long) {

                            try {

                                // Empty or null text, and any string parseColor rejects, fall back
                                // to opaque black.
                                if(cString != null && !cString.isEmpty())
                                {
                                    geometry.setColor(android.graphics.Color.parseColor(cString));
                                }
                                else
                                {
                                    geometry.setColor(android.graphics.Color.argb(255, 0, 0, 0));
                                }
                            } catch (IllegalArgumentException iae) {
                                geometry.setColor(android.graphics.Color.argb(255, 0, 0, 0));
                            }
                        }

                    }

                } // eo color

            }
            parserEvent = parser.next();
        }

        Polyline line = new Polyline(parts);

        geometry.setGeoJSON(line.toJson());
        saveTrack(geometry);

    }

    /**
     * Called on the trkseg start tag. It collects each trkpt into a WGS84 point collection and
     * returns it as one part once the trkseg end tag is reached; a segment with no points yields
     * an empty part.
     */
    public com.esri.arcgisruntime.geometry.Part importTrkSeg(XmlPullParser parser, long lastRowID) throws XmlPullParserException, IOException
    {
        int parserEvent = parser.getEventType();

        PointCollection points = new PointCollection(SpatialReferences.getWgs84());
        while(parserEvent != XmlPullParser.END_TAG || !getLName(parser).equals("trkseg"))
        {
            if(parserEvent == XmlPullParser.START_TAG && getLName(parser).equals("trkpt"))
            {

                points.add(importTrackPoint(parser));

            }
            parserEvent = parser.next();
        }
        return new com.esri.arcgisruntime.geometry.Part(points);

    }

    /**
     * Returns one WGS84 point for the trkpt the parser is on, with Z from ele and M from time when
     * present. A failing child is logged and passed over instead of aborting the track.
     */
    public Point importTrackPoint(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        Double longitude = Double.parseDouble(parser.getAttributeValue(null, "lon"));
        Double latitude = Double.parseDouble(parser.getAttributeValue(null, "lat"));
        Double altitude = null;
        Long timestamp = null;
        String elementName;
        // Stepping past the trkpt start tag first matters. Otherwise the start tag would hit the
        // skip branch, which would consume the whole point and leave the loop running past its end
        // tag.
        int parserEvent = parser.next();
        while(parserEvent != XmlPullParser.END_TAG || !getLName(parser).equals("trkpt"))
        {
            try {
                if(parserEvent == XmlPullParser.START_TAG)
                {
                    elementName = getLName(parser);
                    if (elementName.equals("ele"))
                        altitude = Double.parseDouble(parser.nextText());
                    else if (elementName.equals("time")) {
                        try
                        {
                            String dateString = parser.nextText();
                            timestamp =  ISODateTimeFormat.dateTimeParser().parseDateTime(dateString).toDate().getTime();
                        } catch(Exception e) {
                            // An unparseable time becomes 0, so the point still gets an M value;
                            // importRtePoint instead leaves the point without one.
                            timestamp = Long.valueOf(0);
                        }
                    }
                    else {
                        if(elementName.equals("extensions")) {
                            readExtensions(parser);
                        } else {
                            // Any other child is skipped whole, so its nested elements never reach
                            // the checks above.
                            skip(parser);
                        }
                    }
                }
            } catch (Exception e)
            {
                Log.e(LOG_TAG, "Trackpoint", e);
                Logger.u(TAG, "Handled exception", e);
            } finally {
                // Advancing in finally keeps the loop moving even after an exception. After
                // nextText or skip the parser sits on the child's end tag, and this steps past it.
                parserEvent = parser.next();
            }
        }
        return createPoint(longitude, latitude, altitude, timestamp, SpatialReferences.getWgs84());

    }

    /**
     * Must be called on the extensions start tag. Every child is skipped whole, so the first end
     * tag the loop meets is the extensions end tag, which the final require checks; reaching end
     * of document instead makes that require throw.
     */
    private void readExtensions(XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, null, "extensions");
        while (loopMustContinue(parser.next())) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            // no extension values are read; every child element is skipped
            skip(parser);
        }
        parser.require(XmlPullParser.END_TAG, null, "extensions");
    }

    /**
     * Consumes the current element and its descendants by counting depth, leaving the parser on
     * the matching end tag. For <a><b/></a> the depth goes 1, 2, 1, 0. Calling it on anything but
     * a start tag throws IllegalStateException.
     */
    private void skip(XmlPullParser parser) throws XmlPullParserException, IOException {
        if (parser.getEventType() != XmlPullParser.START_TAG) {
            throw new IllegalStateException();
        }
        int depth = 1;
        while (depth != 0) {
            switch (parser.next()) {
                case XmlPullParser.END_TAG:
                    depth--;
                    break;
                case XmlPullParser.START_TAG:
                    depth++;
                    break;
            }
        }
    }

    /**
     * Picks among four Point forms so that absent values are left out rather than zeroed: altitude
     * becomes Z, and the timestamp in epoch milliseconds becomes M.
     */
    private Point createPoint(double longitude, double latitude, Double altitude, Long timestamp, SpatialReference spatialReference) {
        Point point;
        if(altitude==null)
        {
            if(timestamp==null)
                point = new Point(longitude, latitude, spatialReference);
            else
                point = Point.createWithM(longitude, latitude, timestamp, spatialReference);
        }
        else
        {
            if(timestamp==null)
                point = new Point(longitude, latitude, altitude, spatialReference);
            else
                point = Point.createWithM(longitude, latitude, altitude, timestamp, spatialReference);
        }

        return point;
    }

    /**
     * Reads the rtept the parser is on into a WGS84 point like importTrackPoint does, but gets
     * each child's text by stepping the parser by hand instead of using nextText.
     */
    public Point importRtePoint(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        ContentValues values = new ContentValues();
        Double longitude = Double.parseDouble(parser.getAttributeValue(null, "lon"));
        Double latitude = Double.parseDouble(parser.getAttributeValue(null, "lat"));
        Double altitude = null;
        Long timestamp = null;
        String elementName;
        String elementValue;
        if(lastRowID != 0)
            values.put("PredecessorID", lastRowID );
        // Steps off the rtept start tag so the loop sees only its children.
        int parserEvent = parser.next();
        while(parserEvent != XmlPullParser.END_TAG || !getLName(parser).equals("rtept"))
        {
            try {
                if(parserEvent == XmlPullParser.START_TAG)
                {
                    elementName = getLName(parser);
                    // For a text-only child, this next moves to TEXT and the one below moves to
                    // the end tag, after which finally steps past it. An empty child like <ele/>
                    // leaves the value empty, so parsing it throws and is logged.
                    parserEvent = parser.next();
                    elementValue = "";
                    if(parserEvent == XmlPullParser.TEXT) {
                        elementValue = parser.getText();
                        parser.next();
                    }
                    if(elementName.equals("ele")) {
                        altitude = Double.parseDouble(elementValue);
                    }
                    else if (elementName.equals("time")) {
                        Log.i("ZZZ","Route Time " + elementValue);
                        // A time that fails to parse throws into the catch below, leaving
                        // timestamp null, so the point gets no M.
                        timestamp = ISODateTimeFormat.dateTimeParser().parseDateTime(elementValue).toDate().getTime();
                    } // end of time
                }
            } catch (Exception e)
            {
                Log.e(LOG_TAG, "RtePoint", e);
                Logger.u(TAG, "Handled exception", e);
            } finally {
                parserEvent = parser.next();
            }
        }

        return createPoint(longitude, latitude, altitude, timestamp, SpatialReferences.getWgs84());
    }

    protected void sendHandlerMsg(int messageType) {
        sendHandlerMsg(messageType, null);
    }

    /**
     * Message.obtain binds the message to mHandler, and sendToTarget queues it on that handler's
     * thread. In this class it is reached only from importFile, after a null check on the handler.
     */
    protected void sendHandlerMsg(int messageType, Object obj) {
        msg = Message.obtain(mHandler, messageType, obj);
        msg.sendToTarget();
    }

    /**
     * A missing altitude becomes a NaN Z. The point built from longitude, latitude and Z carries
     * no M, so createWithM gets NaN for it, and the stored JSON point holds Z and M with NaN for
     * the missing values.
     */
    private void savePoints(Double lat, Double lon, Double alt, BCGeometry geometry)
    {
        Point geoPoint = new Point(lon, lat, alt != null ? alt : Double.NaN, SpatialReferences.getWgs84());
        Point outGeom = Point.createWithM(geoPoint.getX(),
                geoPoint.getY(), geoPoint.getZ(),
                geoPoint.hasM() ? geoPoint.getM() : Double.NaN,
                geoPoint.getSpatialReference());
        geometry.setGeoJSON(outGeom.toJson());
    }

    /**
     * Shared by tracks and routes. It fixes width 5 and the polyline type, stamps the geometry
     * with the import time, then saves it alone; an IllegalAccessException is only printed.
     */
    private void saveTrack(BCGeometry geometry)
    {
        geometry.setWidth(5);
        geometry.setType(ShapeType.POLYLINE.value());
        geometry.setTimestamp(Calendar.getInstance().getTimeInMillis());
        try {
            List<BCGeometry> geometries = Collections.singletonList(geometry);
            BC_TripsDBHelper.saveLocalTrip(this.mCurrentTrip, geometries, false);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

    }

    /**
     * False on any end tag or end of document, so readExtensions stops at the first end tag at its
     * own level.
     */
    private boolean loopMustContinue(int parserEvent)
    {
        return (parserEvent != XmlPullParser.END_TAG && parserEvent != XmlPullParser.END_DOCUMENT);
    }
}
