/*
 * Holds one trip's server metadata; its fields are set only by the six-argument constructor or by
 * deserialization, since it has no setters. Because it is Serializable, it can travel as an Intent
 * extra.
 */
package com.garnevik.backcountrynavigator.xe.service.trip;

import java.io.Serializable;

/**
 * Trip metadata as the server keeps it; also handed to the upload service in an Intent.
 */
public class BCTripResponse implements Serializable {
    private String id;
    private String name;
    private String trekFolder;
    private String type;
    private String basemapType;
    private boolean shareTrek;

    /**
     * This constructor leaves every string field null and shareTrek false.
     */
    public BCTripResponse() {
    }

    public BCTripResponse(String id, String name, String trekFolder, String type, String basemapType, boolean shareTrek) {
        this.id = id;
        this.name = name;
        this.trekFolder = trekFolder;
        this.type = type;
        this.basemapType = basemapType;
        this.shareTrek = shareTrek;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getTrekFolder() {
        return trekFolder;
    }

    public String getType() {
        return type;
    }

    public String getBasemapType() {
        return basemapType;
    }

    public boolean isShareTrek() {
        return shareTrek;
    }
}
