/*
 * Holds the list of BCMapSource entries and exposes it through a single getter.
 */
package com.garnevik.backcountrynavigator.xe.service.map;

import java.util.List;

public class BCMapResponse {

    private List<BCMapSource> mapSources;

    public List<BCMapSource> getMapSources() {
        return mapSources;
    }
}
