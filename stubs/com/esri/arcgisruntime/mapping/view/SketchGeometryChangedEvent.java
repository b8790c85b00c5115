// Small stand-in for ArcGIS Runtime 100.x (com.esri.arcgisruntime), which no registry serves:
// the geometry a sketch editor holds after a change.
package com.esri.arcgisruntime.mapping.view;

import com.esri.arcgisruntime.geometry.Geometry;

public class SketchGeometryChangedEvent {
    private final Geometry mGeometry;

    SketchGeometryChangedEvent(Geometry geometry) {
        mGeometry = geometry;
    }

    public Geometry getGeometry() {
        return mGeometry;
    }
}
