// Small stand-in for ArcGIS Runtime 100.x (com.esri.arcgisruntime), which no registry serves.
// Both curves are measured on the WGS84 ellipsoid (see GeometryEngine).
package com.esri.arcgisruntime.geometry;

public enum GeodeticCurveType {
    GEODESIC, GREAT_ELLIPTIC
}
