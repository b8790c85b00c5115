// Small stand-in for ArcGIS Runtime 100.x (com.esri.arcgisruntime), which no registry serves:
// a layer whose tiles the app's subclass makes in getTile.
package com.esri.arcgisruntime.layers;

import com.esri.arcgisruntime.arcgisservices.TileInfo;
import com.esri.arcgisruntime.data.TileKey;
import com.esri.arcgisruntime.geometry.Envelope;

public abstract class ImageTiledLayer extends Layer {
    private final TileInfo mTileInfo;
    private final Envelope mFullExtent;

    protected ImageTiledLayer(TileInfo tileInfo, Envelope fullExtent) {
        super(null);
        mTileInfo = tileInfo;
        mFullExtent = fullExtent;
    }

    protected abstract byte[] getTile(TileKey tileKey);
}
