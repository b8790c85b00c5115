/*
 * Describes one catalog block by its ID and its layers, and totals their sizes.
 */
package com.garnevik.backcountrynavigator.xe.service.map;

import java.util.List;

public class BCMapVectorCatalogEntry {
    private String BlockID;
    List<BCVectorAreaLayer> layers;

    public String getBlockID() {
        return BlockID;
    }

    public List<BCVectorAreaLayer> getLayers() {
        return layers;
    }

    public long getSizeinMB(){
        long size = 0l;
        for (BCVectorAreaLayer l:layers) {
            size += l.getSize();
        }

        // Shifting right by 20 divides by 1,048,576 and rounds down, so a total of 3,000,000 gives
        // 2.
        return size>>20;
    }
}
