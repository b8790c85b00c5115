/*
 * Serializable description of one vector layer with its size, layer name and ID;
 * BCMapVectorCatalogEntry sums these sizes.
 */
package com.garnevik.backcountrynavigator.xe.service.map;

import java.io.Serializable;

public class BCVectorAreaLayer implements Serializable {
    private long Size;
    private String layername;
    private String ID;

    public long getSize() {
        return Size;
    }

    public String getLayername() {
        return layername;
    }

    public String getID() {
        return ID;
    }
}
