// Small stand-in for ArcGIS Runtime 100.x (com.esri.arcgisruntime), which no registry serves:
// a layer kept by the URI or file path it was made from.
package com.esri.arcgisruntime.layers;

public class MobileBasemapLayer extends Layer {
    public MobileBasemapLayer(String uri) {
        super(uri);
    }

    public MobileBasemapLayer copy() {
        return copyStateTo(new MobileBasemapLayer((String) getSource()));
    }
}
