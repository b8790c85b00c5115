// Small stand-in for ArcGIS Runtime 100.x (com.esri.arcgisruntime), which no registry serves:
// the context an Arcade expression runs in.
package com.esri.arcgisruntime.arcade;

public enum ArcadeProfile {
}
