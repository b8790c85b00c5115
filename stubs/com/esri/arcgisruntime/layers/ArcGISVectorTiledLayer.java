// Small stand-in for ArcGIS Runtime 100.x (com.esri.arcgisruntime), which no registry serves:
// a layer kept by the URI or file path it was made from.
package com.esri.arcgisruntime.layers;

public class ArcGISVectorTiledLayer extends Layer {
    public ArcGISVectorTiledLayer(String uri) {
        super(uri);
    }

    public ArcGISVectorTiledLayer copy() {
        return copyStateTo(new ArcGISVectorTiledLayer((String) getSource()));
    }
}
