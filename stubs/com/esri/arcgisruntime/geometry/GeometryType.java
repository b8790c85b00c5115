// Small stand-in for ArcGIS Runtime 100.x (com.esri.arcgisruntime), which no registry serves.
package com.esri.arcgisruntime.geometry;

public enum GeometryType {
    POINT, MULTIPOINT, POLYLINE, POLYGON, ENVELOPE
}
