// Small stand-in for ArcGIS Runtime 100.x (com.esri.arcgisruntime), which no registry serves:
// a geometry with a symbol and attributes, drawn over the map.
package com.esri.arcgisruntime.mapping.view;

import com.esri.arcgisruntime.geometry.Geometry;
import com.esri.arcgisruntime.symbology.Symbol;

import java.util.HashMap;
import java.util.Map;

public class Graphic {
    private final Map<String, Object> mAttributes = new HashMap<>();
    private Geometry mGeometry;
    private Symbol mSymbol;

    public Graphic() {
    }

    public Map<String, Object> getAttributes() {
        return mAttributes;
    }

    public Geometry getGeometry() {
        return mGeometry;
    }

    public void setGeometry(Geometry geometry) {
        mGeometry = geometry;
    }

    public void setSymbol(Symbol symbol) {
        mSymbol = symbol;
    }
}
