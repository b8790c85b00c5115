package com.garnevik.backcountrynavigator.xe.controller.layer;

import com.garnevik.backcountrynavigator.xe.data.model.map.BCMap;

public interface IBCLayerInfo {
    /** Get the information used to create the layer. */
    BCMap getMapSource();
    
    /**
     * Zoom bounds of the layer built from getMapSource.
     */
    int getMaxZoom();

    int getMinZoom();
}
