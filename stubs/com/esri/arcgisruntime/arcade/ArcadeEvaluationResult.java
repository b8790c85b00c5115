// Small stand-in for ArcGIS Runtime 100.x (com.esri.arcgisruntime), which no registry serves:
// the value an Arcade expression gave.
package com.esri.arcgisruntime.arcade;

import com.esri.arcgisruntime.internal.jni.CoreArcadeEvaluationResult;

public final class ArcadeEvaluationResult {
    private ArcadeEvaluationResult() {
    }

    public static ArcadeEvaluationResult createFromInternal(CoreArcadeEvaluationResult internal) {
        return internal == null ? null : new ArcadeEvaluationResult();
    }
}
