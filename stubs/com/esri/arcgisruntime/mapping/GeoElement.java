// Small stand-in for ArcGIS Runtime 100.x (com.esri.arcgisruntime), which no registry serves:
// something on a map with a geometry and attributes.
package com.esri.arcgisruntime.mapping;

public interface GeoElement {
}
