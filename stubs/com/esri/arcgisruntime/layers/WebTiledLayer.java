// Small stand-in for ArcGIS Runtime 100.x (com.esri.arcgisruntime), which no registry serves:
// a layer kept by the URI or file path it was made from.
package com.esri.arcgisruntime.layers;

public class WebTiledLayer extends Layer {
    public WebTiledLayer(String uri) {
        super(uri);
    }

    public WebTiledLayer copy() {
        return copyStateTo(new WebTiledLayer((String) getSource()));
    }
}
