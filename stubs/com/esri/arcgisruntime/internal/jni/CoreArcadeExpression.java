// Small stand-in for ArcGIS Runtime 100.x (com.esri.arcgisruntime), which no registry serves:
// a plain stand-in of the internal layer that the project's arcade/ArcadeEvaluator.java calls
// (no Arcade engine is included).
package com.esri.arcgisruntime.internal.jni;

public final class CoreArcadeExpression {
}
