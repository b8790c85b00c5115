// Small stand-in for ArcGIS Runtime 100.x (com.esri.arcgisruntime), which no registry serves:
// a table of features, such as the tables a mobile map package's feature layers show.
package com.esri.arcgisruntime.data;

import com.esri.arcgisruntime.internal.jni.CoreFeatureTable;

public abstract class FeatureTable {
    private final CoreFeatureTable mInternal = new CoreFeatureTable();

    protected FeatureTable() {
    }

    public CoreFeatureTable getInternal() {
        return mInternal;
    }
}
