/*
 * Holds a layer value and an alpha value, both as strings, read only through getters.
 */
package com.garnevik.backcountrynavigator.xe.service.map;

public class BCMapLayer {

    private String layer;    

    private String alpha;

    public String getLayer() {
        return layer;
    }

    public String getAlpha() {
        return alpha;
    }
}
