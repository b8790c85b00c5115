/*
 * Wraps a BCGeometry for the shape list and detail screens, adding selection and detail-open
 * flags. It derives display values such as a type-and-length label, distance and height profiles,
 * elevation and coordinate text. Every derived value parses the stored JSON again. changeColor and
 * save modify the wrapped geometry and write it back through store, which succeeds only while
 * BC_TripsDBHelper still has the trip.
 */
package com.garnevik.backcountrynavigator.xe.data.model.trip_new;

import com.esri.arcgisruntime.geometry.GeodeticCurveType;
import com.esri.arcgisruntime.geometry.Geometry;
import com.esri.arcgisruntime.geometry.GeometryEngine;
import com.esri.arcgisruntime.geometry.LinearUnit;
import com.esri.arcgisruntime.geometry.LinearUnitId;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.geometry.PointCollection;
import com.esri.arcgisruntime.geometry.Polygon;
import com.esri.arcgisruntime.geometry.Polyline;
import com.garnevik.backcountrynavigator.xe.controller.database.BC_TripsDBHelper;
import com.garnevik.backcountrynavigator.xe.controller.utils.BC_ConverterUtils;
import com.garnevik.backcountrynavigator.xe.data.model.SettingInfos;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * One shape of a trip as the shape list and detail screens show it. The shapes of the trip opened
 * last are kept in ITEM_MAP by geometry id.
 */
public class BCShapeInfo {

    /**
     * A plain HashMap with no locking. Its entries are the same instances that load returns in its
     * list, so selection and detail flags set through either are seen by both.
     */
    public static final Map<String, BCShapeInfo> ITEM_MAP = new HashMap<>();

    private final BCGeometry geometry;
    private boolean selected;
    private boolean openDetail;

    public BCShapeInfo(BCGeometry geometry) {
        this.geometry = geometry;
    }

    /** The trip's shapes, also put in ITEM_MAP. */
    public static List<BCShapeInfo> load(String tripId) {
        ITEM_MAP.clear();
        List<BCShapeInfo> list = new ArrayList<>();
        for (BCGeometry g : BC_TripsDBHelper.getGeometryList(tripId)) {
            BCShapeInfo info = new BCShapeInfo(g);
            // Two geometries with the same id both go into the list, but the map keeps only the
            // later one.
            ITEM_MAP.put(g.getId(), info);
            list.add(info);
        }
        return list;
    }

    /** The kinds the filter offers: waypoints and tracks. */
    public static List<ShapeType> getShapeTypes() {
        // A fixed-size list from Arrays.asList, so adding to it throws
        // UnsupportedOperationException; polygons are left out even though isPolylineOrPolygonType
        // recognises them.
        return Arrays.asList(ShapeType.POINT, ShapeType.POLYLINE);
    }

    public static boolean haveSelectedItem(List<BCShapeInfo> list) {
        for (BCShapeInfo info : list) {
            if (info.isSelected()) return true;
        }
        return false;
    }

    public String getId() {
        return geometry.getId();
    }

    public BCGeometry getGeometryRow() {
        return geometry;
    }

    public String getContent() {
        // A null name becomes "" so list text is never null; getDetails has no such guard and may
        // return null.
        return geometry.getName() == null ? "" : geometry.getName();
    }

    public String getDetails() {
        return geometry.getDesc();
    }

    public String getType() {
        return geometry.getType();
    }

    public int getColor() {
        return geometry.getColor();
    }

    public String getSymbolName() {
        return geometry.getImageUrl();
    }

    public boolean isPointType() {
        // Compared ignoring case against the enum's value(); a null type gives false rather than
        // throwing.
        return ShapeType.POINT.value().equalsIgnoreCase(getType());
    }

    public boolean isPolylineType() {
        return ShapeType.POLYLINE.value().equalsIgnoreCase(getType());
    }

    public boolean isPolylineOrPolygonType() {
        return isPolylineType() || ShapeType.POLYGON.value().equalsIgnoreCase(getType());
    }

    /** Geodesic length in metres of a track or polygon outline; null for other shapes. */
    public Double getLenght() {
        Geometry g = isPolylineOrPolygonType() ? geometry.getGeometry() : null;
        return g == null ? null : GeometryEngine.lengthGeodetic(g, new LinearUnit(LinearUnitId.METERS), GeodeticCurveType.GEODESIC);
    }

    public String getTypeAndDistance() {
        // valueOf needs the stored type to name a ShapeType constant once upper-cased; a null type
        // throws NullPointerException and an unknown one throws IllegalArgumentException.
        String type = ShapeType.valueOf(getType().toUpperCase(Locale.ROOT)).getNameForFilterList();
        Double length = getLenght();
        if (length == null) return type;
        // Below 1000 m the length shows in whole metres, otherwise in kilometres to two places,
        // always with a dot from Locale.US. For example, 999.6 rounds to "1000 m", 1000 gives
        // "1.00 km" and 12340 gives "12.34 km".
        return length < 1000 ? String.format(Locale.US, "%s %.0f m", type, length)
                : String.format(Locale.US, "%s %.2f km", type, length / 1000);
    }

    private Point getPoint() {
        Geometry g = geometry.getGeometry();
        return g instanceof Point ? (Point) g : null;
    }

    public double getElevation() {
        Point p = getPoint();
        return p == null || Double.isNaN(p.getZ()) ? 0 : p.getZ();
    }

    /** The point's latitude and longitude in the coordinate format of the settings. */
    public String getCoordinatesStr() {
        Point p = getPoint();
        return p == null ? "" : BC_ConverterUtils.toCoordinateText(p, SettingInfos.getInstance().getCoordinates());
    }

    /** The track, or a polygon's outline as a line; null for points. */
    public Polyline getPolyline() {
        Geometry g = geometry.getGeometry();
        if (g instanceof Polyline) return (Polyline) g;
        // All parts of the polygon are joined into one continuous line, so separate rings become
        // connected.
        if (g instanceof Polygon) return new Polyline(collect(((Polygon) g).getParts().getPartsAsPoints()));
        return null;
    }

    private static PointCollection collect(List<Point> points) {
        PointCollection out = new PointCollection(points.isEmpty() ? null : points.get(0).getSpatialReference());
        for (Point p : points) out.add(p);
        return out;
    }

    /** Distance in metres from the start to each point of the line. */
    public List<Number> getDistances() {
        List<Number> out = new ArrayList<>();
        List<Point> points = linePoints();
        double total = 0;
        for (int i = 0; i < points.size(); i++) {
            if (i > 0) {
                // Each step adds the geodesic length of the two-point line from the previous
                // point, so points 100 m then 50 m apart give [0, 100, 150]. A multi-part line is
                // flattened first, so the gap between parts is counted too.
                total += GeometryEngine.lengthGeodetic(new Polyline(collect(points.subList(i - 1, i + 1))), new LinearUnit(LinearUnitId.METERS), GeodeticCurveType.GEODESIC);
            }
            out.add(total);
        }
        return out;
    }

    public List<Number> getzCoordinates() {
        List<Number> out = new ArrayList<>();
        // Built from the same point list as getDistances, so both lists have equal length and
        // order and can be paired into a height profile; NaN heights become 0.
        for (Point p : linePoints()) out.add(Double.isNaN(p.getZ()) ? 0 : p.getZ());
        return out;
    }

    private List<Point> linePoints() {
        Polyline line = getPolyline();
        return line == null ? Collections.emptyList() : line.getParts().getPartsAsPoints();
    }

    public void changeColor(int color) {
        geometry.setColor(color);
        store();
    }

    /** Saves a new name and description and, for a waypoint, a new position (its height kept). */
    public boolean save(String name, String desc, Point newPoint) {
        geometry.setName(name);
        geometry.setDesc(desc);
        Point old = getPoint();
        // The position moves only when the stored shape is a point and a new point is given;
        // otherwise only name and description change.
        if (old != null && newPoint != null) {
            // Takes X and Y from newPoint but keeps the old height, M value and spatial reference,
            // so newPoint must already be in the stored point's spatial reference.
            geometry.setGeoJSON(Point.createWithM(newPoint.getX(), newPoint.getY(), old.getZ(), old.getM(),
                    old.getSpatialReference()).toJson());
            geometry.setLatitude((float) newPoint.getY());
            geometry.setLongitude((float) newPoint.getX());
        }
        return store();
    }

    private boolean store() {
        // Returns false when the trip row is missing, leaving the edits only in this in-memory
        // geometry; only this one geometry is passed to saveLocalTrip.
        BCTrip trip = BC_TripsDBHelper.getTrip(geometry.getTripId());
        if (trip == null) return false;
        try {
            BC_TripsDBHelper.saveLocalTrip(trip, Collections.singletonList(geometry), false);
            return true;
        } catch (IllegalAccessException e) {
            return false;
        }
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isOpenDetail() {
        return openDetail;
    }

    public void setOpenDetail(boolean openDetail) {
        this.openDetail = openDetail;
    }
}
