// Small stand-in for ArcGIS Runtime 100.x (com.esri.arcgisruntime), which no registry serves:
// told each time the sketch's geometry changes.
package com.esri.arcgisruntime.mapping.view;

public interface SketchGeometryChangedListener {
    void geometryChanged(SketchGeometryChangedEvent event);
}
