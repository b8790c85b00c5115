/*
 * Pairs an arbitrary layer object with a display name and a LayerType, all set once in the
 * constructor and read back through getters.
 */
package com.garnevik.backcountrynavigator.xe.controller.utils;

import com.garnevik.backcountrynavigator.xe.controller.constant.LayerType;

public class BC_Layer {

    /**
     * Kept as Object, so callers must cast it back to the concrete type they stored.
     */
    private Object layer;
    private String name;
    private LayerType layerType;

    public BC_Layer(LayerType layerType, Object layer, String name, boolean show) {
        this.layerType = layerType;
        this.layer = layer;
        this.name = name;
    }

    public Object getLayer() {
        return layer;
    }

    public void setShow(Boolean show) {
        show.booleanValue();
    }

    public LayerType getLayerType() {
        return layerType;
    }

    public String getName() {
        return name;
    }

}
