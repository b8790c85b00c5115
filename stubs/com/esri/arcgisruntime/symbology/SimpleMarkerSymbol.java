// Small stand-in for ArcGIS Runtime 100.x (com.esri.arcgisruntime), which no registry serves:
// a marker of one shape, colour and size.
package com.esri.arcgisruntime.symbology;

public class SimpleMarkerSymbol extends MarkerSymbol {
    public enum Style { CIRCLE, DIAMOND }

    private int mColor;
    private Style mStyle = Style.CIRCLE;
    private float mSize;

    public SimpleMarkerSymbol() {
    }

    public void setColor(int color) {
        mColor = color;
    }

    public void setStyle(Style style) {
        mStyle = style;
    }

    public void setSize(float size) {
        mSize = size;
    }
}
