// Small stand-in for ArcGIS Runtime 100.x (com.esri.arcgisruntime), which no registry serves:
// a plain stand-in of the internal layer that the project's arcade/ArcadeEvaluator.java calls
// (no Arcade engine is included).
package com.esri.arcgisruntime.internal.util;

import com.esri.arcgisruntime.internal.jni.CoreDictionary;
import com.esri.arcgisruntime.internal.jni.CoreElement;
import com.esri.arcgisruntime.mapping.GeoElement;

import java.util.Map;

public final class i {
    private i() {
    }

    public static <K, V> CoreDictionary a(Map<K, V> map, Class<K> keyClass, Class<V> valueClass) {
        return new CoreDictionary();
    }

    public static CoreElement a(GeoElement element) {
        return new CoreElement(element);
    }
}
