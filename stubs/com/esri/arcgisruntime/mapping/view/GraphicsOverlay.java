// Small stand-in for ArcGIS Runtime 100.x (com.esri.arcgisruntime), which no registry serves:
// a layer of graphics drawn over a map view.
package com.esri.arcgisruntime.mapping.view;

import com.esri.arcgisruntime.util.ListenableList;

import java.util.ArrayList;

public class GraphicsOverlay {
    private final GraphicList mGraphics = new GraphicList();

    public ListenableList<Graphic> getGraphics() {
        return mGraphics;
    }

    private static class GraphicList extends ArrayList<Graphic> implements ListenableList<Graphic> {
    }
}
