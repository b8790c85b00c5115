// Small stand-in for ArcGIS Runtime 100.x (com.esri.arcgisruntime), which no registry serves:
// a layer showing a feature table.
package com.esri.arcgisruntime.layers;

import com.esri.arcgisruntime.data.FeatureTable;

import java.util.ArrayList;
import java.util.List;

public class FeatureLayer extends Layer {
    private boolean mLabelsEnabled;
    private final List<String> mLabelDefinitions = new ArrayList<>();

    public FeatureLayer(FeatureTable featureTable) {
        super(featureTable);
    }

    /**
     * Only stores the flag for copy; ArcGIS Runtime draws labels from it and has isLabelsEnabled.
     */
    public void setLabelsEnabled(boolean labelsEnabled) {
        mLabelsEnabled = labelsEnabled;
    }

    public List<String> getLabelDefinitions() {
        return mLabelDefinitions;
    }

    public FeatureLayer copy() {
        FeatureLayer layer = copyStateTo(new FeatureLayer((FeatureTable) getSource()));
        layer.mLabelsEnabled = mLabelsEnabled;
        layer.mLabelDefinitions.addAll(mLabelDefinitions);
        return layer;
    }
}
