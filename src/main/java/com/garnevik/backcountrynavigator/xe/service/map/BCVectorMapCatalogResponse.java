/*
 * Holds the list of areas, each a BCMapVectorCatalogEntry, behind one getter.
 */
package com.garnevik.backcountrynavigator.xe.service.map;

import java.util.List;

public class BCVectorMapCatalogResponse {

    private List<BCMapVectorCatalogEntry> areas;

    public List<BCMapVectorCatalogEntry> getAreas() {
        return areas;
    }
}
