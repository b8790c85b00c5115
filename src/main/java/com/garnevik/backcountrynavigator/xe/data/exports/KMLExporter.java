/*
 * Exports one trip as a KML document. startExport loads the trip and its geometries from the trips
 * database and sorts them by their stored type string into a point-like list and a line/area list.
 * It then writes, in a fixed order, the header, a Style per geometry, a Waypoints folder, a Tracks
 * folder and the closing tags. Every write goes through the shared PrintWriter mPW, which
 * createFile opens and writeFooter closes, so createFile must run first and writeFooter last.
 * Styles and placemarks are tied together by ids built from the geometry id with its dashes
 * removed.
 */
package com.garnevik.backcountrynavigator.xe.data.exports;

import android.location.Location;
import android.text.TextUtils;
import android.util.Log;

import androidx.documentfile.provider.DocumentFile;

import com.garnevik.backcountrynavigator.xe.controller.database.BC_TripsDBHelper;
import com.garnevik.backcountrynavigator.xe.data.model.trip_new.BCGeometry;
import com.garnevik.backcountrynavigator.xe.data.model.trip_new.BCTrip;
import com.garnevik.backcountrynavigator.xe.data.model.trip_new.BCTripInfo;
import com.garnevik.backcountrynavigator.xe.share.BCUtils;
import com.garnevik.backcountrynavigator.xe.share.Logger;
import com.esri.arcgisruntime.geometry.Geometry;
import com.esri.arcgisruntime.geometry.GeometryType;
import com.esri.arcgisruntime.geometry.Multipoint;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.geometry.Polygon;
import com.esri.arcgisruntime.geometry.Polyline;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;

public class KMLExporter extends BaseExporter implements FileExporter {

    private static final String TAG = KMLExporter.class.getSimpleName();
    /**
     * Plain-file destination. createFile writes to it only when it is non-null and the file does
     * not yet exist; the constructor sets only docFile.
     */
    private File kmlFile;
    /**
     * Writer shared by every write step; null before createFile and again after close.
     */
    private PrintWriter mPW;
    private BCTripInfo mTripInfo;
    /**
     * Destination opened through BCUtils.createPrintWriter when non-null.
     */
    private DocumentFile docFile;

    public KMLExporter(BCTripInfo tripInfo, DocumentFile kmlFile) {
        this.mTripInfo = tripInfo;
        this.docFile = kmlFile;
    }

    @Override
    public boolean startExport() {
        try {
            BCTrip trip = BC_TripsDBHelper.getTrip(mTripInfo.getId());
            List<BCGeometry> geoms = BC_TripsDBHelper.getGeometryList(mTripInfo.getId());
            List<BCGeometry> pointGeometries = new ArrayList<>();
            List<BCGeometry> polygeoms = new ArrayList<>();
            for (BCGeometry geom : geoms) {
                // The type string is lower-cased so "Point" and "POINT" match alike. Geometries
                // whose type is none of the five listed names go into neither list, so they get no
                // placemark, though writeStyle still receives them.
                if ("point".equals(geom.getType().toLowerCase())
                        || "multipoint".equals(geom.getType().toLowerCase())
                ) {
                    pointGeometries.add(geom);
                } else if ("polyline".equals(geom.getType().toLowerCase())
                        || "polygon".equals(geom.getType().toLowerCase())
                        || "linestring".equals(geom.getType().toLowerCase())
                ) {
                    polygeoms.add(geom);
                }

            }
            // A missing trip gives an empty document name rather than a failure.
            String exportName = "";
            if (trip != null) {
                exportName = trip.getName();
            }

            createFile(exportName);
            Log.w("KMLExported", "Export Name: " + exportName);

            // writeStyle gets the full list, not the split ones, so each point, multipoint and
            // polygon has its Style written before any placemark refers to it.
            writeStyle(geoms);
            writeWayPoint(pointGeometries);
            writeTracks(polygeoms);
            // writeFooter also closes the writer, so nothing can be written after it.
            writeFooter();

            return true;

        } catch (IOException e) {
            Log.e(TAG, "---->>>> IOException: " + e.getMessage());
        } catch (Exception ex) {
            Log.e(TAG, "---->>>> ERROR: " + ex.getMessage());
            Logger.c(TAG, ex.getMessage());
        }
        return false;
    }

    /**
     * Parses each geometry's JSON and picks the Style by the parsed type, not by the stored type
     * string. Polylines get no Style here because track placemarks carry their own inline Style,
     * and any other type is skipped. All styles go out in one println.
     */
    private void writeStyle(List<BCGeometry> geometryParts) throws FileNotFoundException, IOException {
        Log.e(TAG, "---->>>> writeStyle");
        StringBuilder sb = new StringBuilder();
        for (BCGeometry geomPart : geometryParts) {
            Geometry geom = Geometry.fromJson(geomPart.getGeoJSON());
            if (geom.getGeometryType() == GeometryType.POINT) {
                // The id with dashes removed must match the "#waypoint_" styleUrl built in
                // getWayPointPlacemarkXml.
                String style = writeWayPointStyle("waypoint_" + geomPart.getId().replace("-", ""), geomPart.getImageUrl());
                sb.append("\n");
                sb.append(style);
            } else if (geom.getGeometryType() == GeometryType.POLYGON) {
                // Matches the "#polygon_" styleUrl in getPolygonPlacemarkXml. The same BGRA color
                // is used for the outline and the fill.
                String styleid = "polygon_" + geomPart.getId().replace("-", "");
                String geomColor = convertColorToBGRA(geomPart.getColor());
                String style = "\n<Style id=\"" + styleid + "\">";
                sb.append("\n");
                sb.append(style
                        + "\n<LineStyle>"
                        + "\n<width>5</width>"
                        + "\n<color>" + geomColor + "</color>"
                        + "\n</LineStyle>"
                        + "\n<PolyStyle>"
                        + "\n<color>" + geomColor + "</color>"
                        + "\n</PolyStyle>"
                        + "\n</Style>");
            } else if (geom.getGeometryType() == GeometryType.MULTIPOINT) {
                String geomColor = convertColorToBGRA(geomPart.getColor());
                // Uses the same prefix as single points, so every point of a multipoint refers to
                // this one style.
                String styleid = "waypoint_" + geomPart.getId().replace("-", "");
                String style = "\n<Style id=\"" + styleid + "\">";
                sb.append("\n");
                sb.append(style
                        + "\n<LineStyle>"
                        + "\n<color>" + geomColor + "</color>"
                        + "\n</LineStyle>"
                        + "\n<IconStyle>"
                        + "\n<color>" + geomColor + "</color>"
                        + "\n<Icon>"
                        + "\n<color>" + geomColor + "</color>"
                        + "\n</Icon>"
                        + "\n</IconStyle>"
                        + "\n</Style>");
            }
        }
        mPW.println(sb.toString());
    }

    /**
     * Builds an icon style whose href is empty. The icon URL goes into a custom bcnicon element
     * instead.
     */
    private String writeWayPointStyle(String waypointStyle, String waypointImageUrl) {
        Log.i(TAG, "---->>>> WriteWaypointStyle: " + waypointStyle);
        String style = "\n<Style id=\"" + waypointStyle + "\">";
        return style
                + "\n<IconStyle>"
                + "\n<Icon>"
                + "\n<scale>1.3</scale>"
                + "\n<href></href>"
                + "\n<bcnicon>" + waypointImageUrl + "</bcnicon>"
                + "\n</Icon>"
                + "\n</IconStyle>"
                + "\n</Style>";
    }

    /**
     * Writes nothing, not even an empty folder, when the list is empty. Each point becomes one
     * Placemark. A multipoint becomes one Placemark per point, and all of them share the
     * geometry's id, name, description and style.
     */
    private void writeWayPoint(List<BCGeometry> waypoints) throws FileNotFoundException, IOException {
        Log.e(TAG, "---->>>> writeWaypoint : " + waypoints.size());
        if (waypoints.size() > 0) {
            StringBuilder sb = new StringBuilder();
            sb.append("<Folder id=\"Waypoints\">");
            sb.append("<name><![CDATA[");
            sb.append("Waypoints");
            sb.append("]]></name>");
            sb.append("<visibility>");
            sb.append(String.valueOf(1));
            sb.append("</visibility>");

            for (BCGeometry geomPart : waypoints) {
                Geometry geom = Geometry.fromJson(geomPart.getGeoJSON());
                // Branching is on the parsed geometry, so an entry stored as "point" whose JSON
                // parses to another type is dropped.
                if (geom.getGeometryType() == GeometryType.POINT) {
                    String waypoint = getWayPointPlacemarkXml(getLocationByGeometry(geom), geomPart.getId(), geomPart.getName(), geomPart.getDesc(), geomPart.getImageUrl());
                    sb.append("\n");
                    sb.append(waypoint);
                } else if (geom.getGeometryType() == GeometryType.MULTIPOINT) {
                    Multipoint multiPoint = (Multipoint) geom;
                    for (Point point : multiPoint.getPoints()) {
                        String waypoint = getWayPointPlacemarkXml(getLocationByPoint(point), geomPart.getId(), geomPart.getName(), geomPart.getDesc(), geomPart.getImageUrl());
                        sb.append("\n");
                        sb.append(waypoint);
                    }
                }
            }
            sb.append("</Folder>");
            mPW.println(sb.toString());
        }
    }

    /**
     * Like writeWayPoint, this writes no folder for an empty list. Polylines become gx:Track
     * placemarks and polygons become Polygon placemarks. Any other parsed type leaves points null
     * and is skipped.
     */
    private void writeTracks(List<BCGeometry> tracklist) throws FileNotFoundException, IOException {
        Log.e(TAG, "---->>>> writeTracks");
        if (tracklist.size() > 0) {
            StringBuilder sb = new StringBuilder();
            sb.append("<Folder id=\"Tracks\">");
            sb.append("<name><![CDATA[");
            sb.append("Tracks");
            sb.append("]]></name>");
            sb.append("<visibility>");
            sb.append(String.valueOf(1));
            sb.append("</visibility>");
            sb.append("<open>");
            sb.append(String.valueOf(0));
            sb.append("</open>");
            for (BCGeometry geomPart : tracklist) {
                boolean isPolygon = false;
                Geometry geom = Geometry.fromJson(geomPart.getGeoJSON());
                Iterable<Point> points = null;
                if (geom.getGeometryType() == GeometryType.POLYLINE) {
                    Polyline polyline = (Polyline) geom;
                    // getPartsAsPoints flattens all parts into one sequence, so a multi-part line
                    // becomes one continuous track.
                    points = polyline.getParts().getPartsAsPoints();
                } else if (geom.getGeometryType() == GeometryType.POLYGON) {
                    isPolygon = true;
                    Polygon polygon = (Polygon) geom;
                    // All rings are flattened into one sequence, which getPolygonPlacemarkXml
                    // writes as a single outer boundary.
                    points = polygon.getParts().getPartsAsPoints();
                }

                if (points != null) {
                    if (!isPolygon)
                        sb.append(getTrackPlacemarkXml(points, geomPart));
                    else
                        sb.append(getPolygonPlacemarkXml(points, geomPart));
                }
            }
            sb.append("</Folder>");
            mPW.println(sb.toString());
        }
    }


    /**
     * Opens the writer and writes the document header. The docFile branch runs first; if kmlFile
     * is also set and is newly created, its writer replaces mPW. An IOException in the kmlFile
     * branch is only logged, while anything thrown by createPrintWriter is not caught here.
     */
    private void createFile(String exportName) throws IOException {

        if (docFile != null) {
            mPW = BCUtils.createPrintWriter(docFile);
            mPW.println(getBeginningXml(exportName));
        }

        if (kmlFile != null) {
            // An existing file is left untouched, and no writer is opened for it.
            if (!BCUtils.reallyExists(kmlFile)) {
                try {
                    boolean created = kmlFile.createNewFile();
                    if (created) {
                        FileOutputStream fos = new FileOutputStream(kmlFile);
                        mPW = new PrintWriter(fos);
                        mPW.println(getBeginningXml(exportName));
                    }
                } catch (IOException e) {
                    Log.e("KML---->>>>", "IOException : " + e.getMessage());
                }
            }
        }
    }

    /**
     * Opens kml and Document but does not close them; writeFooter writes the matching closing
     * tags. The name is wrapped in CDATA so characters such as < and & in a trip name stay plain
     * text.
     */
    private String getBeginningXml(String exportName) {
        StringBuilder sb = new StringBuilder();
        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        sb.append("<kml xmlns=\"http://www.opengis.net/kml/2.2\" xmlns:gx=\"http://www.google.com/kml/ext/2.2\" xmlns:kml=\"http://www.opengis.net/kml/2.2\" xmlns:atom=\"http://www.w3.org/2005/Atom\">");
        sb.append("<Document>");
        sb.append("<name><![CDATA[" + exportName +  "]]></name>").append("\n");
        return sb.toString();
    }

    /**
     * Name and description are emitted only when non-empty. Coordinates are written longitude
     * first, then latitude, then altitude, the order KML requires.
     */
    private String getWayPointPlacemarkXml(Location location, String waypointid, String name, String desc, String waypointImageUrl) {
        Log.e(TAG, "---->>>> getWapointPlacemarkXML");
        StringBuilder sb = new StringBuilder();
        sb.append("\n<Placemark>");
        if (!TextUtils.isEmpty(name)) {
            sb.append("\n<name><![CDATA[");
            sb.append(name);
            sb.append("]]></name>");
        }

        if (!TextUtils.isEmpty(desc)) {
            sb.append("\n<description>");
            sb.append("\n<![CDATA[");
            sb.append(desc);
            sb.append("]]>");
            sb.append("\n</description>");
        }
        // Must equal the Style id from writeStyle with a leading "#". For id "a-b-c", both sides
        // become waypoint_abc.
        String waypointstyle = "#waypoint_" + waypointid.replace("-", "");

        sb.append("\n<styleUrl>");
        sb.append(waypointstyle);
        sb.append("</styleUrl>");
        sb.append("\n<Point>");
        sb.append("\n<coordinates>");
        sb.append(String.valueOf(location.getLongitude()));
        sb.append(",");
        sb.append(String.valueOf(location.getLatitude()));
        sb.append(",");
        sb.append(String.valueOf(location.getAltitude()));
        sb.append("</coordinates>");
        sb.append("\n</Point>");
        sb.append("\n</Placemark>");
        return sb.toString();
    }


    /**
     * Builds a Placemark with an inline LineStyle and a gx:Track. The style id takes a random
     * number from 0 to 999, and the width falls back to 5 when the stored width is 0 or negative.
     */
    private String getTrackPlacemarkXml(Iterable<Point> points, BCGeometry geomPart) {
        Log.i(TAG, "---->>>> ####TrackPlacemarkXML");
        StringBuilder sb = new StringBuilder();
        sb.append("\n<Placemark>");

        if (!TextUtils.isEmpty(geomPart.getName())) {
            sb.append("\n<name><![CDATA[");
            sb.append(geomPart.getName());
            sb.append("]]></name>");
        }

        if (!TextUtils.isEmpty(geomPart.getDesc())) {
            sb.append("\n<description>");
            sb.append("\n<![CDATA[");
            sb.append(geomPart.getDesc());
            sb.append("]]>");
            sb.append("\n</description>");
        }

        // The id is used only inside this Placemark, since no styleUrl refers to it.
        Random rnd = new Random();
        int randNumber = rnd.nextInt(1000);
        String trackstyle = "track_" + randNumber;
        sb.append("\n<Style id=\"" + trackstyle + "\">");
        sb.append("\n<LineStyle>");
        String geomColor = convertColorToBGRA(geomPart.getColor());
        sb.append("\n<color>");
        sb.append(geomColor);
        sb.append("</color>");
        int width = 5;
        if (geomPart.getWidth() > 0) {
            width = geomPart.getWidth();
        }
        sb.append("\n<width>");
        sb.append(String.valueOf(width));
        sb.append("</width>");
        sb.append("\n</LineStyle>");
        sb.append("\n</Style>");

        // Tessellate together with clampToGround drapes the track on the terrain, so the altitude
        // in each coord does not affect display.
        sb.append("\n<tessellate>");
        sb.append("1");
        sb.append("</tessellate>");
        sb.append("\n<altitudeMode>");
        sb.append("clampToGround");
        sb.append("</altitudeMode>");
        sb.append("\n<gx:Track>");

        // Whens and coords go into separate buffers because gx:Track lists all when elements
        // before the coord elements. Both lists get exactly one entry per point, so they stay the
        // same length.
        StringBuffer coordBuf = new StringBuffer();
        StringBuffer whenBuf = new StringBuffer();

        for (Point wp : points) {
            Location loc = getLocationByPoint(wp);
            coordBuf.append("\n<gx:coord>");
            // gx:coord separates longitude, latitude and altitude with spaces, unlike the commas
            // used in coordinates.
            coordBuf.append(loc.getLongitude() + " " + loc.getLatitude() + " " + loc.getAltitude());
            coordBuf.append("</gx:coord>");
            //note the timestamp is on the M and not the Z.
            whenBuf.append("\n<when>");
            if (!Double.isNaN(wp.getM()) && wp.getM() != 0) {
                //when based on m value
                // M is read as epoch milliseconds. Points whose M is NaN or 0 get an empty when,
                // so every coord still has its when.
                whenBuf.append(getStringFromMilliseconds((long) wp.getM()));
            }
            whenBuf.append("</when>");
        }

        sb.append(whenBuf);
        sb.append(coordBuf);
        sb.append("\n</gx:Track>");
        sb.append("\n</Placemark>");
        return sb.toString();
    }

    /**
     * Formats as UTC with a literal Z and ASCII digits. For example, 0 gives "1970-01-01T00:00:00Z".
     */
    private String getStringFromMilliseconds(long milliseconds) {

        DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));

        Date date = new Date();
        date.setTime(milliseconds);
        return sdf.format(date);
    }

    /**
     * Writes one Polygon whose outer ring is built from all given points, referring to the
     * polygon_ style from writeStyle.
     */
    private String getPolygonPlacemarkXml(Iterable<Point> points, BCGeometry geomPart) {
        StringBuilder sb = new StringBuilder();
        sb.append("\n<Placemark>");

        if (!TextUtils.isEmpty(geomPart.getName())) {
            sb.append("\n<name><![CDATA[");
            sb.append(geomPart.getName());
            sb.append("]]></name>");
        }

        if (!TextUtils.isEmpty(geomPart.getDesc())) {
            sb.append("\n<description>");
            sb.append("\n<![CDATA[");
            sb.append(geomPart.getDesc());
            sb.append("]]>");
            sb.append("\n</description>");
        }

        String polystyle = "#polygon_" + geomPart.getId().replace("-", "");

        sb.append("\n<styleUrl>");
        sb.append(polystyle);
        sb.append("</styleUrl>");
        sb.append("\n<Polygon>");
        // extrude with relativeToGround connects the ring to the ground, reading each point's
        // altitude as height above the terrain.
        sb.append("\n<extrude>");
        sb.append("1");
        sb.append("</extrude>");
        sb.append("\n<altitudeMode>");
        sb.append("relativeToGround");
        sb.append("</altitudeMode>");
        sb.append("\n<outerBoundaryIs>");
        sb.append("\n<LinearRing>");
        sb.append("\n<coordinates>");
        // count only serves to remember the first point for closing the ring.
        int count = 0;
        Point firstPoint = null;
        for (Point point : points) {
            if (count == 0) {
                firstPoint = point;
            }
            Location location = getLocationByPoint(point);
            sb.append(String.valueOf(location.getLongitude()));
            sb.append(",");
            sb.append(String.valueOf(location.getLatitude()));
            sb.append(",");
            sb.append(String.valueOf(location.getAltitude()));
            sb.append(" ");
            count++;
        }
        // close the ring by repeating the first point
        Location location = getLocationByPoint(firstPoint);

        sb.append(String.valueOf(location.getLongitude()));
        sb.append(",");
        sb.append(String.valueOf(location.getLatitude()));
        sb.append(",");
        sb.append(String.valueOf(location.getAltitude()));
        sb.append(" ");

        sb.append("\n</coordinates>");
        sb.append("\n</LinearRing>");
        sb.append("\n</outerBoundaryIs>");
        sb.append("\n</Polygon>");
        sb.append("\n</Placemark>");
        return sb.toString();
    }

    /**
     * Turns a packed int color into KML's aabbggrr hex form. Bits 0-7 are read as blue, 8-15 as
     * green and 16-23 as red, and they are written back in reverse order. The top byte is dropped,
     * and the alpha is always FF. Example: 0xFF336699 gives b=0x99, g=0x66, r=0x33, temp=0x996633,
     * and the result is "FF996633".
     */
    String convertColorToBGRA(int color) {
        int b = color >> 0 & 0xff;
        int g = color >> 8 & 0xff;
        int r = color >> 16 & 0xff;
        int temp = b << 16 | g << 8 | r << 0;
        temp &= 0xffffff;
        return String.format("FF%06X", temp);
    }

    /**
     * Closes the Document and kml elements opened by getBeginningXml, then closes the writer. With
     * no writer it does nothing.
     */
    public void writeFooter() {
        Log.w(TAG, "---->>>> WriteFooter");
        if (mPW != null) {
            mPW.println("</Document>");
            mPW.println("</kml>");
            close();

        }
    }

    /**
     * Setting mPW to null makes a second close, or a later writeFooter, a no-op.
     */
    public void close() {
        if (mPW != null) {
            mPW.close();
            mPW = null;
        }
    }

}
