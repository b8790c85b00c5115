// Small stand-in for ArcGIS Runtime 100.x (com.esri.arcgisruntime), which no registry serves:
// a plain stand-in of the internal layer that the project's arcade/ArcadeEvaluator.java calls
// (no Arcade engine is included).
// A request to a URL.
package com.esri.arcgisruntime.internal.io;

public final class c {
    public c(String url, Object headers, Object body) {
    }
}
