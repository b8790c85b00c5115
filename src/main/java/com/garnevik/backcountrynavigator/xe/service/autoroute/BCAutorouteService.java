/*
 * Request body that Gson serializes to JSON with the names given in SerializedName. Each position
 * in coordinates is a list of numbers.
 */
package com.garnevik.backcountrynavigator.xe.service.autoroute;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BCAutorouteService {
    @SerializedName("coordinates")
    private List<List<Double>> coordinates = null;

    /**
     * Sent as a string, not a boolean; the job service sets "true".
     */
    @SerializedName("elevation")
    private String elevation;

    public void setElevation(String elevation) {
        this.elevation = elevation;
    }

    @Override
    public String toString() {
        return "BCAutorouteService{" +
                "coordinates=" + coordinates +
                ", elevation='" + elevation + '\'' +
                '}';
    }
}
