// Small stand-in for ArcGIS Runtime 100.x (com.esri.arcgisruntime), which no registry serves:
// a basemap and operational layers.
package com.esri.arcgisruntime.mapping;

public abstract class GeoModel {
    private final Basemap mBasemap;
    private final LayerList mOperationalLayers = new LayerList();

    GeoModel(Basemap basemap) {
        mBasemap = basemap;
    }

    public Basemap getBasemap() {
        return mBasemap;
    }

    public LayerList getOperationalLayers() {
        return mOperationalLayers;
    }
}
