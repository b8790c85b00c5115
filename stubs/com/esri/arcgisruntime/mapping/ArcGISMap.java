// Small stand-in for ArcGIS Runtime 100.x (com.esri.arcgisruntime), which no registry serves:
// a map: a basemap and operational layers.
package com.esri.arcgisruntime.mapping;

public class ArcGISMap extends GeoModel {
    public ArcGISMap(Basemap basemap) {
        super(basemap);
    }
}
