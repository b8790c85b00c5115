/*
 * Delivers a trip info object and a list of geometries together, so a subscriber receives both in
 * one event, and each getter returns the reference the constructor received.
 */
package com.garnevik.backcountrynavigator.xe.eventbus;

import com.garnevik.backcountrynavigator.xe.data.model.trip_new.BCGeometry;
import com.garnevik.backcountrynavigator.xe.data.model.trip_new.BCTripInfo;

import java.util.List;

public class BCTrackingServiceStopped {
    private List<BCGeometry> geometries;
    private BCTripInfo tripInfo;

    /**
     * Trip info comes first and geometries second, the reverse of the field order; the geometry
     * list is stored without copying.
     */
    public BCTrackingServiceStopped(BCTripInfo tripInfo, List<BCGeometry> geometries) {
        this.geometries = geometries;
        this.tripInfo = tripInfo;
    }

    public List<BCGeometry> getGeometries() {
        return geometries;
    }

    public BCTripInfo getTripInfo() {
        return tripInfo;
    }
}
