// Small stand-in for ArcGIS Runtime 100.x (com.esri.arcgisruntime), which no registry serves:
// a plain stand-in of the internal layer that the project's arcade/ArcadeEvaluator.java calls
// (no Arcade engine is included).
package com.esri.arcgisruntime.internal.util;

import com.esri.arcgisruntime.arcade.ArcadeProfile;
import com.esri.arcgisruntime.internal.jni.CoreArcadeProfile;

public final class j {
    private j() {
    }

    public static CoreArcadeProfile a(ArcadeProfile profile) {
        return new CoreArcadeProfile(profile);
    }

    public static ArcadeProfile a(CoreArcadeProfile profile) {
        return (ArcadeProfile) profile.value();
    }
}
