// Small stand-in for ArcGIS Runtime 100.x (com.esri.arcgisruntime), which no registry serves:
// a layer kept by the URI or file path it was made from.
package com.esri.arcgisruntime.layers;

public class ArcGISTiledLayer extends Layer {
    public ArcGISTiledLayer(String uri) {
        super(uri);
    }

    public ArcGISTiledLayer copy() {
        return copyStateTo(new ArcGISTiledLayer((String) getSource()));
    }
}
