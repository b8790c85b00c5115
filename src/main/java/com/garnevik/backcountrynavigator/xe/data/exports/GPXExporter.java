/*
 * Writes one stored trip as a GPX 1.1 document into a DocumentFile. startExport loads the trip and
 * its geometries through BC_TripsDBHelper and writes the header with createFile. It then reorders
 * the geometries so points come first, parses each from its stored JSON, and dispatches by
 * geometry type to writers that print wpt or trk elements through the shared PrintWriter mPW.
 * writeFooter closes the gpx element and the writer. mPW exists only after createFile, so every
 * writer must run after it; any exception closes the writer and makes the export return false.
 */
package com.garnevik.backcountrynavigator.xe.data.exports;

import android.location.Location;
import android.text.TextUtils;

import androidx.documentfile.provider.DocumentFile;

import com.garnevik.backcountrynavigator.xe.BCApp;
import com.garnevik.backcountrynavigator.xe.R;
import com.garnevik.backcountrynavigator.xe.controller.database.BC_TripsDBHelper;
import com.garnevik.backcountrynavigator.xe.data.model.trip_new.BCGeometry;
import com.garnevik.backcountrynavigator.xe.data.model.trip_new.BCTrip;
import com.garnevik.backcountrynavigator.xe.data.model.trip_new.BCTripInfo;
import com.garnevik.backcountrynavigator.xe.data.model.trip_new.ShapeType;
import com.garnevik.backcountrynavigator.xe.share.BCUtils;
import com.garnevik.backcountrynavigator.xe.share.Logger;
import com.esri.arcgisruntime.geometry.Geometry;
import com.esri.arcgisruntime.geometry.Multipoint;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.geometry.Polygon;
import com.esri.arcgisruntime.geometry.Polyline;
import com.google.common.base.Strings;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class GPXExporter extends BaseExporter implements FileExporter {
    private static final String TAG = "GPXExporter";
    /**
     * Static, so it is shared by every GPXExporter instance; only the waypoint write synchronizes
     * on it.
     */
    protected static final Object lock = new Object();
    private DocumentFile docFile;
    /**
     * Only the id of this trip info is used, to load the trip and its geometries.
     */
    private BCTripInfo mTripInfo;
    private PrintWriter mPW;

    public GPXExporter(BCTripInfo tripInfo, DocumentFile docFile) {
        this.docFile = docFile;
        this.mTripInfo = tripInfo;
    }

    @Override
    public boolean startExport() {
        try {

            BCTrip trip = BC_TripsDBHelper.getTrip(mTripInfo.getId());
            List<BCGeometry> geometryList = BC_TripsDBHelper.getGeometryList(mTripInfo.getId());

            // This export moment becomes the metadata <time>; each point's own <time> comes from
            // its M value instead.
            String time = BCUtils.getIsoDateTime(new Date(System.currentTimeMillis()));

            String name = "";
            String desc = "";

            // With no stored trip, name and description stay empty strings and the export still
            // runs.
            if (trip != null) {
                name = trip.getName();
            }

            if (trip != null) {
                desc = trip.getDesc();
            }

            createFile(name, desc, time);

            // GPX puts every wpt before any trk, so points and multipoints are written first,
            // each group in its stored order.
            List<String> pointTypes = Arrays.asList(ShapeType.POINT.value(), ShapeType.MULTIPOINT.value());
            // Collections.sort is stable and Boolean.compare orders false before true, so every
            // geometry whose type is a point type sorts ahead. Note that this reorders the list
            // returned by the helper in place.
            Collections.sort(geometryList, (a, b) -> Boolean.compare(!pointTypes.contains(a.getType()), !pointTypes.contains(b.getType())));
            for (BCGeometry geometry : geometryList) {
                Geometry geo = Geometry.fromJson(geometry.getGeoJSON());
                // Keeps only the low 24 RGB bits and prefixes FF as the alpha byte. For example, a
                // color of 0xFF00FF00 masks to 0x00FF00 and gives "FF00FF00", and 0x123 gives
                // "FF000123".
                String color = String.format("FF%06X", (0xFFFFFF & geometry.getColor()));
                // Only these four geometry types are written; any other type falls through the
                // switch and is left out of the file.
                switch (geo.getGeometryType()) {
                    case POINT:
                        pointWriter(getLocationByGeometry(geo), name, desc, geometry.getName(), time, geometry.getImageUrl());
                        break;
                    case MULTIPOINT:
                        multiPointWriter((Multipoint) geo, name, desc, geometry.getName(), time);
                        break;
                    case POLYLINE:
                        polylineWriter((Polyline) geo, geometry.getName(), time, color);
                        break;
                    case POLYGON:
                        polygonWriter((Polygon) geo, geometry.getName(), time, color);
                        break;
                }
            }

            writeFooter();

            return true;
        } catch (Exception e) {
            // The file keeps whatever was already printed, without the closing </gpx>, because the
            // footer is never written on this path.
            e.printStackTrace();
            Logger.c(TAG, e.getMessage());
            if (mPW != null) mPW.close();
            return false;
        }
    }

    private void createFile(String name, String desc, String time) throws IOException {
        // With a null docFile no writer is created, and writeFooter then does nothing.
        if (docFile != null) {
            mPW = BCUtils.createPrintWriter(docFile);

            // The header leaves the <gpx> element open; writeFooter closes it.
            mPW.println(getBeginningXml(name, desc, time));
        }
    }

    private void pointWriter(Location location, String name, String desc, String pointName, String time, String imagePath) throws FileNotFoundException, IOException {
        getBeginningXml(name, desc, time).length();

        // Serializes waypoint writes across all exporter instances, since the lock is static.
        synchronized (lock) {
            String waypointXml = getWaypointXml(location, time, pointName, imagePath);
            mPW.println(waypointXml);
        }
    }

    private void multiPointWriter(Multipoint mp, String name, String desc, String pointName, String time) throws FileNotFoundException, IOException {
        // Each point of a multipoint becomes its own wpt, all carrying the geometry's name and no
        // image.
        Iterator<Point> iterator = mp.getPoints().iterator();
        while (iterator.hasNext()) {
            Point point = iterator.next();
            pointWriter(getLocationByPoint(point), name, desc, pointName, time, "");
        }
    }

    private void polylineWriter(Polyline polyline, String name, String time, String color) throws FileNotFoundException, IOException {
        // getPartsAsPoints runs through every part in turn, so a multi-part line is written as one
        // trkseg.
        Iterable<Point> points = polyline.getParts().getPartsAsPoints();
        // The iterable is walked once to count, because the count goes into <number>, which
        // precedes the points.
        int pointSize = getIterableSize(points);
        writeTrack(points, pointSize, color, name, time, false);
    }

    private void polygonWriter(Polygon polygon, String name, String time, String color) throws FileNotFoundException, IOException {
        Iterable<Point> points = polygon.getParts().getPartsAsPoints();
        int pointSize = getIterableSize(points);
        writeTrack(points, pointSize, color, name, time, true);
    }

    private int getIterableSize(Iterable<Point> points) {
        int count = 0;
        for (Point point : points) {
            count++;
        }
        return count;
    }

    /**
     * Builds the whole trk element in memory and prints it with one println.
     */
    private void writeTrack(Iterable<Point> points, int pointSize, String color, String name, String time, boolean isPolygon) throws FileNotFoundException, IOException {
        StringBuilder builder = new StringBuilder();
        int pointCount = 0;
        Point firstPoint = null;
        String trackType = "";
        if (isPolygon) {
            trackType = "polygon";
        } else {
            trackType = "polyline";
        }
        builder.append("\n<trk>");
        builder.append("\n<name>");
        // CDATA keeps characters such as < and & in the name literal without escaping them.
        builder.append("<![CDATA[" + name + "]]>");
        builder.append("</name>");
        builder.append("\n<number>");
        // This count excludes the extra closing point added for polygons. For example, a square
        // ring of 4 stored points gives <number>4 and 5 trkpt elements.
        builder.append(String.valueOf(pointSize));
        builder.append("</number>");
        builder.append("\n<type>");
        builder.append(trackType);
        builder.append("</type>");
        builder.append("\n<extensions>");
        // The topografix prefix is the one bound in getBeginningXml's namespace declarations.
        builder.append("\n<topografix:color>");
        builder.append(color);
        builder.append("</topografix:color>");
        builder.append("\n</extensions>");
        builder.append("\n<trkseg>");
        // The first point is remembered so a polygon can be closed with it after the loop.
        for (Point point : points) {
            if (pointCount == 0) {
                firstPoint = point;
            }
            String trackPoint = getTrackPointXml(getLocationByPoint(point));
            builder.append(trackPoint);
            pointCount++;
        }

        // close the polygon ring by repeating its first point
        if (isPolygon)
            builder.append(getTrackPointXml(getLocationByPoint(firstPoint)));

        builder.append("\n</trkseg>").append("\n</trk>");
        mPW.println(builder.toString());
    }

    private String getWaypointXml(Location location, String publishTime, String pointName, String imagePath) {
        StringBuilder wptBuilder = new StringBuilder();
        wptBuilder.append("\n<wpt");
        wptBuilder.append(" lat=\"");
        wptBuilder.append(String.valueOf(location.getLatitude()));
        wptBuilder.append("\"");

        wptBuilder.append(" lon=\"");
        wptBuilder.append(String.valueOf(location.getLongitude()));
        wptBuilder.append("\"");

        wptBuilder.append(">");

        // Locations built by BaseExporter always report altitude, because it calls setAltitude, so
        // <ele> is written for them.
        if (location.hasAltitude()) {
            wptBuilder.append("<ele>");
            wptBuilder.append(String.valueOf(location.getAltitude()));
            wptBuilder.append("</ele>");
        }

        wptBuilder.append("<time>");
        wptBuilder.append(getStringFromMilliseconds(location.getTime()));
        wptBuilder.append("</time>");


        if (!TextUtils.isEmpty(pointName)) {
            wptBuilder.append("<name><![CDATA[");
            wptBuilder.append(pointName);
            wptBuilder.append("]]></name>");
        }
        // BaseExporter always uses the provider "location", so its points never produce a <src>
        // element.
        if (!"location".equals(location.getProvider())) {
            wptBuilder.append("<src>");
            wptBuilder.append(location.getProvider());
            wptBuilder.append("</src>");
        }

        // The geometry's image URL is written as the waypoint symbol; multipoints pass an empty
        // string, so they get no <sym>.
        if (!TextUtils.isEmpty(imagePath)) {
            wptBuilder.append("\n<sym>");
            wptBuilder.append(imagePath);
            wptBuilder.append("</sym>");
        }
        wptBuilder.append("</wpt>\n");
        return wptBuilder.toString();
    }


    /**
     * Returns xml string for beginning of a gpx file, including the opening <gpx> element.
     *
     * @return the string
     */

    public static String getBeginningXml(String name, String desc, String time) {
        // this is my own subset of the gpx xml string...
        StringBuilder builder = new StringBuilder();
        // Name and description are escaped with htmlEncode here, unlike the CDATA wrapping used
        // for track and waypoint names.
        builder.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        builder.append("<gpx");
        builder.append(" version=\"1.1\"");
        builder.append(" creator=\"" + BCApp.getInstance().getResources().getString(R.string.app_name) + " - https://gpx-creator.example\"");
        builder.append(" xmlns=\"http://www.topografix.com/GPX/1/1\"");
        builder.append(" xmlns:topografix=\"http://www.topografix.com/GPX/Private/TopoGrafix/0/1\"");
        builder.append(" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"");
        builder.append(" xsi:schemaLocation=\"http://www.topografix.com/GPX/1/1 http://www.topografix.com/GPX/1/1/gpx.xsd http://www.topografix.com/GPX/Private/TopoGrafix/0/1 http://www.topografix.com/GPX/Private/TopoGrafix/0/1/topografix.xsd\">");
        builder.append("<metadata>");
        builder.append("<name>" + (name == null ? null : TextUtils.htmlEncode(name)) + "</name>");
        builder.append("<time>" + time + "</time>");
        // The <desc> element is left out when the description is null or empty.
        if (!TextUtils.isEmpty(desc)) {
            builder.append("<desc>" + TextUtils.htmlEncode(desc) + "</desc>");
        }
        // Only <metadata> is closed here; the gpx root stays open for the waypoints and tracks
        // that follow.
        builder.append("</metadata>");
        return builder.toString();
    }


    /**
     * Returns well-formed xml string representing this location as a <trkpt> element.
     *
     * @return the string
     */
    public static String getTrackPointXml(Location location) {

        StringBuilder builder = new StringBuilder();
        builder.append("<trkpt lat=\"");
        builder.append(String.valueOf(location.getLatitude()));
        builder.append("\" lon=\"");
        builder.append(String.valueOf(location.getLongitude()));
        builder.append("\">");

        if (location.hasAltitude()) {
            builder.append("<ele>");
            builder.append(String.valueOf(location.getAltitude()));
            builder.append("</ele>");
        }

        builder.append("<time>");
        builder.append(getStringFromMilliseconds(location.getTime()));
        builder.append("</time>");

        // The optional elements come from location extras keyed by name; BaseExporter's conversion
        // sets no extras, so its points get none of these.
        if (location.getExtras() != null) {
            String geoidHeight = location.getExtras().getString("GEOIDHEIGHT");
            if (!Strings.isNullOrEmpty(geoidHeight)) {
                builder.append("<geoidheight>");
                builder.append(geoidHeight);
                builder.append("</geoidheight>");
            }
        }

        if (!"location".equals(location.getProvider())) { //$NON-NLS-1$
            builder.append("<src>");
            builder.append(location.getProvider());
            builder.append("</src>");
        }

        if (location.getExtras() != null) {
            // The satellite count comes from BCUtils and is written only when positive.
            int nsat = BCUtils.getBundledSatelliteCount(location);
            if (nsat > 0) {
                builder.append("<sat>");
                builder.append(String.valueOf(nsat));
                builder.append("</sat>");
            }

            // DOP values are copied as stored strings, and each is written only when it is
            // non-empty, in the order hdop, vdop, pdop.
            String hdop = location.getExtras().getString("HDOP");
            String pdop = location.getExtras().getString("PDOP");
            String vdop = location.getExtras().getString("VDOP");
            String ageofdgpsdata = location.getExtras().getString("AGEOFDGPSDATA");
            String dgpsid = location.getExtras().getString("DGPSID");

            if (!Strings.isNullOrEmpty(hdop)) {
                builder.append("<hdop>");
                builder.append(hdop);
                builder.append("</hdop>");
            }
            if (!Strings.isNullOrEmpty(vdop)) {
                builder.append("<vdop>");
                builder.append(vdop);
                builder.append("</vdop>");
            }
            if (!Strings.isNullOrEmpty(pdop)) {
                builder.append("<pdop>");
                builder.append(pdop);
                builder.append("</pdop>");
            }
            if (!Strings.isNullOrEmpty(ageofdgpsdata)) {
                builder.append("<ageofdgpsdata>");
                builder.append(ageofdgpsdata);
                builder.append("</ageofdgpsdata>");
            }
            if (!Strings.isNullOrEmpty(dgpsid)) {
                builder.append("<dgpsid>");
                builder.append(dgpsid);
                builder.append("</dgpsid>");
            }
        }

        builder.append("</trkpt>\n");
        return builder.toString();
    }

    /**
     * SimpleDateFormat is not thread-safe, so each call makes its own. The literal Z is correct
     * only because the zone is set to UTC, and Locale.US keeps the digits ASCII; for example 0
     * gives 1970-01-01T00:00:00Z.
     */
    private static String getStringFromMilliseconds(long milliseconds) {
        DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date date = new Date();
        date.setTime(milliseconds);
        return formatter.format(date);
    }


    /**
     * Must be the last call, because it closes mPW. Note that PrintWriter reports write failures
     * only through checkError, so a failed println here does not throw.
     */
    public void writeFooter() {
        if (mPW != null) {
            mPW.println("</gpx>");
            mPW.close();
        }
    }
}
