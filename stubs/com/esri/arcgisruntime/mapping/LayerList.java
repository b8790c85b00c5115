// Small stand-in for ArcGIS Runtime 100.x (com.esri.arcgisruntime), which no registry serves:
// the layers of a map or basemap, in drawing order.
package com.esri.arcgisruntime.mapping;

import com.esri.arcgisruntime.layers.Layer;
import com.esri.arcgisruntime.util.ListenableList;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public final class LayerList extends AbstractList<Layer> implements ListenableList<Layer> {
    private final List<Layer> mLayers = new ArrayList<>();

    LayerList() {
    }

    @Override
    public Layer get(int index) {
        return mLayers.get(index);
    }

    @Override
    public int size() {
        return mLayers.size();
    }

    @Override
    public void add(int index, Layer layer) {
        mLayers.add(index, layer);
    }

    @Override
    public Layer set(int index, Layer layer) {
        return mLayers.set(index, layer);
    }

    @Override
    public Layer remove(int index) {
        return mLayers.remove(index);
    }
}
