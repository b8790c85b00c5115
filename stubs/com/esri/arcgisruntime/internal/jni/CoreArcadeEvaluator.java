// Small stand-in for ArcGIS Runtime 100.x (com.esri.arcgisruntime), which no registry serves:
// a plain stand-in of the internal layer that the project's arcade/ArcadeEvaluator.java calls
// (no Arcade engine is included).
// It keeps its expression and profile; as there is no Arcade engine, evaluations fail with an
// error and no profile variables are reported.
package com.esri.arcgisruntime.internal.jni;

import com.esri.arcgisruntime.ArcGISRuntimeException;

import java.util.Collections;

public final class CoreArcadeEvaluator {
    private final CoreArcadeExpression mExpression;
    private final CoreArcadeProfile mProfile;

    public CoreArcadeEvaluator(CoreArcadeExpression expression, CoreArcadeProfile profile) {
        mExpression = expression;
        mProfile = profile;
    }

    private static CoreTask unavailable() {
        return new CoreTask(null, new ArcGISRuntimeException("Arcade evaluation is not available"));
    }

    public CoreTask a(CoreDictionary profileVariables) {
        return unavailable();
    }

    public CoreTask a(String variableName, CoreFeatureTable table) {
        return unavailable();
    }

    public CoreTask a(String variableName, CoreElement element) {
        return unavailable();
    }

    public CoreArcadeExpression h() {
        return mExpression;
    }

    public boolean j() {
        return true;
    }

    public CoreArcadeProfile k() {
        return mProfile;
    }

    public CoreArray l() {
        return new CoreArray(Collections.<String>emptyList());
    }
}
