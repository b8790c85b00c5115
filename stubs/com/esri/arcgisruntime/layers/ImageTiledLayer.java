// Small stand-in for ArcGIS Runtime 100.x (com.esri.arcgisruntime), which no registry serves:
// a layer whose tiles the app's subclass makes in getTile.
package com.esri.arcgisruntime.layers;

import com.esri.arcgisruntime.arcgisservices.TileInfo;
import com.esri.arcgisruntime.data.TileKey;
import com.esri.arcgisruntime.geometry.Envelope;

public abstract class ImageTiledLayer extends Layer {
    private final TileInfo mTileInfo;
    private final Envelope mFullExtent;
    private NoDataTileBehavior mNoDataTileBehavior = NoDataTileBehavior.UPSAMPLE;

    public enum NoDataTileBehavior { UPSAMPLE }

    protected ImageTiledLayer(TileInfo tileInfo, Envelope fullExtent) {
        super(null);
        mTileInfo = tileInfo;
        mFullExtent = fullExtent;
    }

    public void setNoDataTileBehavior(NoDataTileBehavior behavior) {
        mNoDataTileBehavior = behavior;
    }

    protected abstract byte[] getTile(TileKey tileKey);
}
