// Small stand-in for ArcGIS Runtime 100.x (com.esri.arcgisruntime), which no registry serves:
// the base layers of a map.
package com.esri.arcgisruntime.mapping;

public class Basemap {
    private final LayerList mBaseLayers = new LayerList();

    public Basemap() {
    }

    public LayerList getBaseLayers() {
        return mBaseLayers;
    }
}
