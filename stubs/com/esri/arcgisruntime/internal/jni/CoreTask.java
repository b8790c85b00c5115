// Small stand-in for ArcGIS Runtime 100.x (com.esri.arcgisruntime), which no registry serves:
// a plain stand-in of the internal layer that the project's arcade/ArcadeEvaluator.java calls
// (no Arcade engine is included).
// A task that gives its element or fails with the error it holds.
package com.esri.arcgisruntime.internal.jni;

import com.esri.arcgisruntime.ArcGISRuntimeException;

public final class CoreTask {
    private final CoreElement mResult;
    private final ArcGISRuntimeException mError;

    CoreTask(CoreElement result, ArcGISRuntimeException error) {
        mResult = result;
        mError = error;
    }

    public CoreElement run() {
        if (mError != null) throw mError;
        return mResult;
    }
}
