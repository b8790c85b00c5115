// Small stand-in for ArcGIS Runtime 100.x (com.esri.arcgisruntime), which no registry serves:
// writes and reads ArcGIS geometry JSON (x/y/z/m points, "points", "paths", "rings", xmin..mmax
// envelopes, "hasZ"/"hasM" flags and "spatialReference":{"wkid":..}). A missing value (NaN) is
// written as null.
package com.esri.arcgisruntime.geometry;

import com.esri.arcgisruntime.ArcGISRuntimeException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

final class GeometryJson {
    private GeometryJson() {
    }

    static String write(Geometry g) {
        StringBuilder sb = new StringBuilder("{");
        boolean z = g.hasZ(), m = g.hasM();
        if (g instanceof Point) {
            Point p = (Point) g;
            sb.append("\"x\":").append(num(p.mX)).append(",\"y\":").append(num(p.mY));
            if (z) sb.append(",\"z\":").append(num(p.mZ));
            if (m) sb.append(",\"m\":").append(num(p.mM));
        } else if (g instanceof Envelope) {
            Envelope e = (Envelope) g;
            sb.append("\"xmin\":").append(num(e.mXMin)).append(",\"ymin\":").append(num(e.mYMin))
                    .append(",\"xmax\":").append(num(e.mXMax)).append(",\"ymax\":").append(num(e.mYMax));
            if (z) sb.append(",\"zmin\":").append(num(e.mZMin)).append(",\"zmax\":").append(num(e.mZMax));
            if (m) sb.append(",\"mmin\":").append(num(e.mMMin)).append(",\"mmax\":").append(num(e.mMMax));
        } else {
            if (z) sb.append("\"hasZ\":true,");
            if (m) sb.append("\"hasM\":true,");
            if (g instanceof Multipoint) {
                sb.append("\"points\":");
                coords(sb, g.points(), z, m);
            } else {
                boolean ring = g instanceof Polygon;
                sb.append(ring ? "\"rings\":[" : "\"paths\":[");
                List<List<Point>> parts = ((Multipart) g).mParts;
                for (int i = 0; i < parts.size(); i++) {
                    List<Point> part = parts.get(i);
                    if (ring && !part.isEmpty()) {
                        part = new ArrayList<>(part);
                        part.add(part.get(0));
                    }
                    if (i > 0) sb.append(',');
                    coords(sb, part, z, m);
                }
                sb.append(']');
            }
        }
        if (g.mSpatialReference != null) {
            sb.append(",\"spatialReference\":{\"wkid\":").append(g.mSpatialReference.getWkid()).append('}');
        }
        return sb.append('}').toString();
    }

    private static void coords(StringBuilder sb, List<Point> points, boolean z, boolean m) {
        sb.append('[');
        for (int i = 0; i < points.size(); i++) {
            Point p = points.get(i);
            if (i > 0) sb.append(',');
            sb.append('[').append(num(p.mX)).append(',').append(num(p.mY));
            if (z) sb.append(',').append(num(p.mZ));
            if (m) sb.append(',').append(num(p.mM));
            sb.append(']');
        }
        sb.append(']');
    }

    private static String num(double v) {
        if (Double.isNaN(v) || Double.isInfinite(v)) return "null";
        if (v == Math.rint(v) && Math.abs(v) < 1e15) return Long.toString((long) v);
        return Double.toString(v);
    }

    static Geometry read(String json) {
        try {
            JSONObject o = new JSONObject(json);
            SpatialReference sr = null;
            JSONObject s = o.optJSONObject("spatialReference");
            // Only a wkid or latestWkid is read here, so a spatial reference given only as wkt
            // leaves the geometry without one; ArcGIS Runtime also reads wkt spatial references.
            if (s != null && (s.has("wkid") || s.has("latestWkid"))) {
                sr = SpatialReference.create(s.has("latestWkid") ? s.getInt("latestWkid") : s.getInt("wkid"));
            }
            if (o.has("x")) {
                return new Point(val(o, "x"), val(o, "y"), val(o, "z"), val(o, "m"), o.has("z"), o.has("m"), sr);
            }
            if (o.has("xmin")) {
                return new Envelope(val(o, "xmin"), val(o, "ymin"), val(o, "xmax"), val(o, "ymax"),
                        val(o, "zmin"), val(o, "zmax"), val(o, "mmin"), val(o, "mmax"), sr);
            }
            boolean z = o.optBoolean("hasZ"), m = o.optBoolean("hasM");
            if (o.has("points")) return new Multipoint(points(o.getJSONArray("points"), z, m, sr), sr);
            boolean ring = o.has("rings");
            JSONArray parts = ring ? o.getJSONArray("rings") : o.getJSONArray("paths");
            List<List<Point>> all = new ArrayList<>();
            for (int i = 0; i < parts.length(); i++) {
                List<Point> part = points(parts.getJSONArray(i), z, m, sr);
                int n = part.size();
                if (ring && n > 1 && part.get(0).mX == part.get(n - 1).mX && part.get(0).mY == part.get(n - 1).mY) {
                    part.remove(n - 1);
                }
                all.add(part);
            }
            return ring ? new Polygon(all, sr) : new Polyline(all, sr);
        } catch (JSONException e) {
            throw new ArcGISRuntimeException("Invalid geometry JSON: " + e.getMessage(), e);
        }
    }

    private static List<Point> points(JSONArray array, boolean z, boolean m, SpatialReference sr) throws JSONException {
        List<Point> points = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONArray c = array.getJSONArray(i);
            int mIndex = z ? 3 : 2;
            points.add(new Point(val(c, 0), val(c, 1), z ? val(c, 2) : Double.NaN, m ? val(c, mIndex) : Double.NaN, z, m, sr));
        }
        return points;
    }

    private static double val(JSONObject o, String key) {
        return o.isNull(key) ? Double.NaN : o.optDouble(key);
    }

    private static double val(JSONArray a, int index) {
        return a.isNull(index) ? Double.NaN : a.optDouble(index);
    }
}
