// Small stand-in for ArcGIS Runtime 100.x (com.esri.arcgisruntime), which no registry serves:
// the geometry operations the app calls, computed from their input. Projection is between WGS84
// (4326) and spherical Web Mercator (3857). Geodetic lengths and distances are measured on the
// WGS84 ellipsoid with Vincenty's inverse formula, for both curve types. Nearest coordinate and
// cut work in the plane of the geometry's spatial reference.
package com.esri.arcgisruntime.geometry;

import com.esri.arcgisruntime.ArcGISRuntimeException;

import java.util.ArrayList;
import java.util.List;

public final class GeometryEngine {
    private static final double R = 6378137.0;
    private static final double F = 1 / 298.257223563;
    private static final double B = R * (1 - F);

    private GeometryEngine() {
    }

    /**
     * Only WGS84 to Web Mercator and back are projected in this stub, and any other pair throws;
     * ArcGIS Runtime projects between many more spatial references.
     */
    public static Geometry project(Geometry geometry, SpatialReference spatialReference) {
        final SpatialReference from = geometry.getSpatialReference();
        if (from == null || spatialReference == null || from.equals(spatialReference)) return geometry;
        final int to = spatialReference.getWkid();
        if (from.getWkid() == 4326 && to == 3857) {
            return geometry.map(p -> p.at(R * Math.toRadians(p.mX),
                    R * Math.log(Math.tan(Math.PI / 4 + Math.toRadians(p.mY) / 2)), spatialReference), spatialReference);
        }
        if (from.getWkid() == 3857 && to == 4326) {
            return geometry.map(p -> p.at(Math.toDegrees(p.mX / R),
                    Math.toDegrees(2 * Math.atan(Math.exp(p.mY / R)) - Math.PI / 2), spatialReference), spatialReference);
        }
        throw new ArcGISRuntimeException("Projection from " + from.getWkid() + " to " + to + " is not supported");
    }

    public static double lengthGeodetic(Geometry geometry, LinearUnit lengthUnit, GeodeticCurveType curveType) {
        Geometry g = project(geometry, SpatialReferences.getWgs84());
        double meters = 0;
        if (g instanceof Multipart) {
            for (List<Point> part : ((Multipart) g).mParts) {
                for (int i = 1; i < part.size(); i++) meters += vincenty(part.get(i - 1), part.get(i));
                if (g instanceof Polygon && part.size() > 2) meters += vincenty(part.get(part.size() - 1), part.get(0));
            }
        }
        return lengthUnit.fromMeters(meters);
    }

    /**
     * Area of a polygon on the sphere of the ellipsoid's area (radius 6371007.2 m), by the sum of
     * its edges' spherical excess; for both curve types.
     */
    public static double areaGeodetic(Geometry geometry, AreaUnit areaUnit, GeodeticCurveType curveType) {
        Geometry g = project(geometry, SpatialReferences.getWgs84());
        double squareMeters = 0;
        if (g instanceof Polygon) {
            final double r = 6371007.2;
            for (List<Point> part : ((Multipart) g).mParts) {
                double sum = 0;
                for (int i = 0; i < part.size(); i++) {
                    Point a = part.get(i), b = part.get((i + 1) % part.size());
                    sum += Math.toRadians(b.mX - a.mX) * (2 + Math.sin(Math.toRadians(a.mY)) + Math.sin(Math.toRadians(b.mY)));
                }
                squareMeters += Math.abs(sum * r * r / 2);
            }
        }
        return areaUnit.fromSquareMeters(squareMeters);
    }

    /**
     * In this stub, azimuthUnit and curveType are ignored and the result carries only the
     * distance; in ArcGIS Runtime the result also gives the azimuths at both ends, in the given
     * angular unit.
     */
    public static GeodeticDistanceResult distanceGeodetic(Point point1, Point point2, LinearUnit distanceUnit,
                                                          AngularUnit azimuthUnit, GeodeticCurveType curveType) {
        Point a = (Point) project(point1, SpatialReferences.getWgs84());
        Point b = (Point) project(point2, SpatialReferences.getWgs84());
        return new GeodeticDistanceResult(distanceUnit.fromMeters(vincenty(a, b)));
    }

    /** Meters between two WGS84 points on the ellipsoid (Vincenty's inverse formula). */
    private static double vincenty(Point p1, Point p2) {
        double l = Math.toRadians(p2.mX - p1.mX);
        double u1 = Math.atan((1 - F) * Math.tan(Math.toRadians(p1.mY)));
        double u2 = Math.atan((1 - F) * Math.tan(Math.toRadians(p2.mY)));
        double sinU1 = Math.sin(u1), cosU1 = Math.cos(u1), sinU2 = Math.sin(u2), cosU2 = Math.cos(u2);
        double lambda = l, sigma = 0, sinSigma = 0, cosSigma = 1, cos2Alpha = 1, cos2SigmaM = 0;
        for (int i = 0; i < 200; i++) {
            double sinL = Math.sin(lambda), cosL = Math.cos(lambda);
            sinSigma = Math.hypot(cosU2 * sinL, cosU1 * sinU2 - sinU1 * cosU2 * cosL);
            if (sinSigma == 0) return 0;
            cosSigma = sinU1 * sinU2 + cosU1 * cosU2 * cosL;
            sigma = Math.atan2(sinSigma, cosSigma);
            double sinAlpha = cosU1 * cosU2 * sinL / sinSigma;
            cos2Alpha = 1 - sinAlpha * sinAlpha;
            cos2SigmaM = cos2Alpha == 0 ? 0 : cosSigma - 2 * sinU1 * sinU2 / cos2Alpha;
            double c = F / 16 * cos2Alpha * (4 + F * (4 - 3 * cos2Alpha));
            double prev = lambda;
            lambda = l + (1 - c) * F * sinAlpha
                    * (sigma + c * sinSigma * (cos2SigmaM + c * cosSigma * (-1 + 2 * cos2SigmaM * cos2SigmaM)));
            if (Math.abs(lambda - prev) < 1e-12) break;
        }
        double uSq = cos2Alpha * (R * R - B * B) / (B * B);
        double a = 1 + uSq / 16384 * (4096 + uSq * (-768 + uSq * (320 - 175 * uSq)));
        double b = uSq / 1024 * (256 + uSq * (-128 + uSq * (74 - 47 * uSq)));
        double deltaSigma = b * sinSigma * (cos2SigmaM + b / 4 * (cosSigma * (-1 + 2 * cos2SigmaM * cos2SigmaM)
                - b / 6 * cos2SigmaM * (-3 + 4 * sinSigma * sinSigma) * (-3 + 4 * cos2SigmaM * cos2SigmaM)));
        return B * a * (sigma - deltaSigma);
    }

    /** The point of the geometry nearest to the given point, or null for an empty geometry. */
    public static ProximityResult nearestCoordinate(Geometry geometry, Point point) {
        Point p = (Point) project(point, geometry.getSpatialReference());
        Point best = null;
        double bestD = Double.POSITIVE_INFINITY;
        if (geometry instanceof Multipart) {
            for (List<Point> part : ((Multipart) geometry).mParts) {
                int n = part.size();
                int segments = geometry instanceof Polygon && n > 2 ? n : n - 1;
                if (n == 1) segments = 1;
                for (int i = 0; i < segments; i++) {
                    Point a = part.get(i), b = part.get(n == 1 ? 0 : (i + 1) % n);
                    Point q = along(a, b, clamp(param(a, b, p)));
                    double d = Math.hypot(q.mX - p.mX, q.mY - p.mY);
                    if (d < bestD) {
                        bestD = d;
                        best = q;
                    }
                }
            }
        } else {
            for (Point q : geometry.points()) {
                double d = Math.hypot(q.mX - p.mX, q.mY - p.mY);
                if (d < bestD) {
                    bestD = d;
                    best = q;
                }
            }
        }
        return best == null ? null : new ProximityResult(best);
    }

    /**
     * Splits a polyline where the cutter crosses or touches it, giving the pieces in the order
     * they come along the line; an empty list when the cutter does not split it.
     */
    public static List<Geometry> cut(Geometry geometry, Polyline cutter) {
        // This stub cuts polylines only and throws for any other geometry, whereas ArcGIS Runtime
        // also cuts polygons.
        if (!(geometry instanceof Polyline)) {
            throw new ArcGISRuntimeException("Cut is supported for polylines only");
        }
        Polyline line = (Polyline) geometry;
        SpatialReference sr = line.getSpatialReference();
        List<List<Point>> cutParts = ((Polyline) project(cutter, sr)).mParts;
        Envelope box = line.getExtent();
        double tol = 1e-9 * Math.max(1, Math.max(Math.max(Math.abs(box.mXMin), Math.abs(box.mXMax)),
                Math.max(Math.abs(box.mYMin), Math.abs(box.mYMax))));
        List<Geometry> pieces = new ArrayList<>();
        List<List<Point>> piece = new ArrayList<>();
        for (List<Point> part : line.mParts) {
            if (part.isEmpty()) continue;
            List<Point> current = new ArrayList<>();
            current.add(part.get(0));
            for (int i = 1; i < part.size(); i++) {
                Point a = part.get(i - 1), b = part.get(i);
                for (double t : crossings(a, b, cutParts, tol)) {
                    // A meeting at a vertex is taken once (as the end of the segment before it),
                    // and the ends of the line are no cut.
                    if (t * dist(a, b) <= tol || (i == part.size() - 1 && (1 - t) * dist(a, b) <= tol)) continue;
                    Point q = along(a, b, t);
                    current.add(q);
                    piece.add(current);
                    pieces.add(new Polyline(piece, sr));
                    piece = new ArrayList<>();
                    current = new ArrayList<>();
                    current.add(q);
                }
                Point last = current.get(current.size() - 1);
                if (dist(last, b) > tol) current.add(b);
            }
            piece.add(current);
        }
        if (pieces.isEmpty()) return pieces;
        pieces.add(new Polyline(piece, sr));
        return pieces;
    }

    /** Parameters (0..1, sorted) along a-b where a cutter segment meets it, within tol. */
    private static List<Double> crossings(Point a, Point b, List<List<Point>> cutParts, double tol) {
        List<Double> ts = new ArrayList<>();
        double rx = b.mX - a.mX, ry = b.mY - a.mY, rLen = Math.hypot(rx, ry);
        if (rLen == 0) return ts;
        for (List<Point> part : cutParts) {
            if (part.isEmpty()) continue;
            for (int i = 0; i < Math.max(1, part.size() - 1); i++) {
                Point c = part.get(i), d = part.get(Math.min(i + 1, part.size() - 1));
                double sx = d.mX - c.mX, sy = d.mY - c.mY, sLen = Math.hypot(sx, sy);
                double denom = rx * sy - ry * sx;
                double t;
                if (sLen <= tol || Math.abs(denom) <= 1e-12 * rLen * sLen) {
                    // A cutter reduced to a point, or parallel: it meets a-b where an end of it
                    // lies on a-b.
                    t = Double.NaN;
                    for (Point e : new Point[]{c, d}) {
                        double te = clamp(param(a, b, e));
                        if (dist(along(a, b, te), e) <= tol) t = te;
                    }
                    if (Double.isNaN(t)) continue;
                } else {
                    double qx = c.mX - a.mX, qy = c.mY - a.mY;
                    t = (qx * sy - qy * sx) / denom;
                    double u = (qx * ry - qy * rx) / denom;
                    if (t < -tol / rLen || t > 1 + tol / rLen || u < -tol / sLen || u > 1 + tol / sLen) continue;
                    t = clamp(t);
                }
                ts.add(t);
            }
        }
        ts.sort(null);
        List<Double> distinct = new ArrayList<>();
        for (double t : ts) {
            if (distinct.isEmpty() || (t - distinct.get(distinct.size() - 1)) * rLen > tol) distinct.add(t);
        }
        return distinct;
    }

    private static double param(Point a, Point b, Point p) {
        double rx = b.mX - a.mX, ry = b.mY - a.mY, len2 = rx * rx + ry * ry;
        return len2 == 0 ? 0 : ((p.mX - a.mX) * rx + (p.mY - a.mY) * ry) / len2;
    }

    private static double clamp(double t) {
        return Math.max(0, Math.min(1, t));
    }

    private static double dist(Point a, Point b) {
        return Math.hypot(b.mX - a.mX, b.mY - a.mY);
    }

    /** The point at t along a-b, z and m in between when both ends have them. */
    private static Point along(Point a, Point b, double t) {
        return new Point(a.mX + t * (b.mX - a.mX), a.mY + t * (b.mY - a.mY), a.mZ + t * (b.mZ - a.mZ),
                a.mM + t * (b.mM - a.mM), a.mHasZ && b.mHasZ, a.mHasM && b.mHasM, a.getSpatialReference());
    }
}
