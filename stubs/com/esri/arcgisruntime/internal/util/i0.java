// Small stand-in for ArcGIS Runtime 100.x (com.esri.arcgisruntime), which no registry serves:
// a plain stand-in of the internal layer that the project's arcade/ArcadeEvaluator.java calls
// (no Arcade engine is included).
package com.esri.arcgisruntime.internal.util;

import com.esri.arcgisruntime.internal.jni.CoreArray;

import java.util.ArrayList;
import java.util.List;

public final class i0 {
    private i0() {
    }

    /** The strings of a core array. */
    public static List<String> a(CoreArray array) {
        List<String> strings = new ArrayList<>();
        if (array.value() instanceof Iterable) for (Object o : (Iterable<?>) array.value()) strings.add(String.valueOf(o));
        return strings;
    }
}
