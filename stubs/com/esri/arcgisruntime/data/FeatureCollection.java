// Small stand-in for ArcGIS Runtime 100.x (com.esri.arcgisruntime), which no registry serves:
// a collection of feature tables held in memory.
package com.esri.arcgisruntime.data;

public class FeatureCollection {
    public FeatureCollection() {
    }
}
