package com.garnevik.backcountrynavigator.xe.controller.constant;

/**
 * Kind of layer a BC_Layer wraps.
 */
public enum LayerType {
    BASEMAP,
    OVERLAY,
    GRAPHICS
}
