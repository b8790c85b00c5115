// Small stand-in for ArcGIS Runtime 100.x (com.esri.arcgisruntime), which no registry serves:
// a map layer. It keeps its name and visibility; each layer object is itself (a copy, or a new
// layer for the same file, is another layer).
package com.esri.arcgisruntime.layers;

public abstract class Layer {
    private final Object mSource;
    private String mName = "";
    private boolean mVisible = true;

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
        ((Layer) layer).mVisible = mVisible;
        return layer;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public boolean isVisible() {
        return mVisible;
    }

    public void setVisible(boolean visible) {
        mVisible = visible;
    }
}
