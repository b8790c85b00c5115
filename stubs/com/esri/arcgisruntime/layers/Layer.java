// Small stand-in for ArcGIS Runtime 100.x (com.esri.arcgisruntime), which no registry serves:
// a map layer. It keeps its name; each layer object is itself (a copy, or a new layer for the
// same file, is another layer).
package com.esri.arcgisruntime.layers;

public abstract class Layer {
    private final Object mSource;
    private String mName = "";

    Layer(Object source) {
        mSource = source;
        if (source instanceof String) {
            String name = ((String) source).replaceAll("[/\\\\]+$", "");
            name = name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1);
            mName = name.lastIndexOf('.') > 0 ? name.substring(0, name.lastIndexOf('.')) : name;
        }
    }

    Object getSource() {
        return mSource;
    }

    <T extends Layer> T copyStateTo(T layer) {
        ((Layer) layer).mName = mName;
        return layer;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    /** The map view draws no layers, so visibility changes nothing here. */
    public void setVisible(boolean visible) {
    }
}
