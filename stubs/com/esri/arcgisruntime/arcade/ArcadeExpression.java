// Small stand-in for ArcGIS Runtime 100.x (com.esri.arcgisruntime), which no registry serves:
// the text of an Arcade expression.
package com.esri.arcgisruntime.arcade;

import com.esri.arcgisruntime.internal.jni.CoreArcadeExpression;

public final class ArcadeExpression {
    private final CoreArcadeExpression mInternal;

    private ArcadeExpression(CoreArcadeExpression internal) {
        mInternal = internal;
    }

    public CoreArcadeExpression getInternal() {
        return mInternal;
    }

    public static ArcadeExpression createFromInternal(CoreArcadeExpression internal) {
        return internal == null ? null : new ArcadeExpression(internal);
    }
}
