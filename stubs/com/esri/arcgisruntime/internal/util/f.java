// Small stand-in for ArcGIS Runtime 100.x (com.esri.arcgisruntime), which no registry serves:
// a plain stand-in of the internal layer that the project's arcade/ArcadeEvaluator.java calls
// (no Arcade engine is included).
package com.esri.arcgisruntime.internal.util;

public final class f {
    private f() {
    }

    /** Throws when the value is null, naming the parameter. */
    public static void b(Object value, String name) {
        if (value == null) throw new IllegalArgumentException("Parameter " + name + " must not be null");
    }
}
