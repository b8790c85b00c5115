// Small stand-in for ArcGIS Runtime 100.x (com.esri.arcgisruntime), which no registry serves:
// how the map view follows the device location.
package com.esri.arcgisruntime.mapping.view;

public class LocationDisplay {
    public enum AutoPanMode { OFF, RECENTER, NAVIGATION, COMPASS_NAVIGATION }

    private AutoPanMode mAutoPanMode = AutoPanMode.OFF;

    public LocationDisplay() {
    }

    public AutoPanMode getAutoPanMode() {
        return mAutoPanMode;
    }

    public void setAutoPanMode(AutoPanMode autoPanMode) {
        mAutoPanMode = autoPanMode;
    }
}
