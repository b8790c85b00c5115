// Small stand-in for ArcGIS Runtime 100.x (com.esri.arcgisruntime), which no registry serves:
// a sketch editor with no touch handling. It holds the vertices of the geometry the code puts in,
// and builds a polyline or polygon of them.
package com.esri.arcgisruntime.mapping.view;

import com.esri.arcgisruntime.geometry.Geometry;
import com.esri.arcgisruntime.geometry.Multipart;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.geometry.PointCollection;
import com.esri.arcgisruntime.geometry.Polygon;
import com.esri.arcgisruntime.geometry.Polyline;

import java.util.ArrayList;
import java.util.List;

public class SketchEditor {
    private final List<Point> mVertices = new ArrayList<>();
    private final List<SketchGeometryChangedListener> mListeners = new ArrayList<>();
    private SketchCreationMode mMode;

    public void start(SketchCreationMode mode) {
        mMode = mode;
        mVertices.clear();
        changed();
    }

    public boolean replaceGeometry(Geometry geometry) {
        mVertices.clear();
        if (geometry instanceof Multipart) mVertices.addAll(((Multipart) geometry).getParts().getPartsAsPoints());
        changed();
        return true;
    }

    public void stop() {
        mMode = null;
        mVertices.clear();
    }

    public boolean isSketchValid() {
        return mMode != null && mVertices.size() >= (mMode == SketchCreationMode.POLYGON ? 3 : 2);
    }

    public boolean canUndo() {
        return !mVertices.isEmpty();
    }

    /** Nothing is undone in this stand-in, so nothing can be redone. */
    public boolean canRedo() {
        return false;
    }

    /** The sketch's shape, or null when it has no vertex or is not started. */
    public Geometry getGeometry() {
        if (mMode == null || mVertices.isEmpty()) return null;
        PointCollection points = new PointCollection(mVertices.get(0).getSpatialReference());
        points.addAll(mVertices);
        return mMode == SketchCreationMode.POLYGON ? new Polygon(points) : new Polyline(points);
    }

    public void addGeometryChangedListener(SketchGeometryChangedListener listener) {
        mListeners.add(listener);
    }

    private void changed() {
        SketchGeometryChangedEvent event = new SketchGeometryChangedEvent(getGeometry());
        for (SketchGeometryChangedListener listener : new ArrayList<>(mListeners)) listener.geometryChanged(event);
    }
}
