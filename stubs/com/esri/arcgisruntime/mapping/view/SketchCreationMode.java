// Small stand-in for ArcGIS Runtime 100.x (com.esri.arcgisruntime), which no registry serves:
// the kinds of shape a sketch editor draws.
package com.esri.arcgisruntime.mapping.view;

public enum SketchCreationMode { POLYLINE, POLYGON }
