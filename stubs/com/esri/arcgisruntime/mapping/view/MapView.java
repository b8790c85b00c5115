// Small stand-in for ArcGIS Runtime 100.x (com.esri.arcgisruntime), which no registry serves:
// a map view that keeps the map, viewpoint (center and scale), graphics overlays and
// location display (which follows the device location), and draws a plain background in place of map tiles.
package com.esri.arcgisruntime.mapping.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.esri.arcgisruntime.geometry.GeometryEngine;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.geometry.SpatialReferences;
import com.esri.arcgisruntime.mapping.ArcGISMap;
import com.esri.arcgisruntime.mapping.Viewpoint;

import java.util.ArrayList;
import java.util.List;

public class MapView extends FrameLayout {
    private ArcGISMap mMap;
    private Point mCenter = new Point(0, 0, SpatialReferences.getWgs84());
    private double mScale = 1.0E8;
    private final List<GraphicsOverlay> mGraphicsOverlays = new ArrayList<>();
    private final LocationDisplay mLocationDisplay = new LocationDisplay(this);

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public ArcGISMap getMap() {
        return mMap;
    }

    public void setMap(ArcGISMap map) {
        mMap = map;
        invalidate();
    }

    public double getMapScale() {
        return mScale;
    }

    public void setViewpoint(Viewpoint viewpoint) {
        mCenter = viewpoint.getTargetGeometry();
        mScale = viewpoint.getTargetScale();
        invalidate();
    }

    public Viewpoint getCurrentViewpoint(Viewpoint.Type type) {
        return new Viewpoint(mCenter, mScale);
    }

    public void setViewpointScaleAsync(double scale) {
        mScale = scale;
        invalidate();
    }

    public void setViewpointCenterAsync(Point center) {
        mCenter = center;
        invalidate();
    }

    public void setViewpointCenterAsync(Point center, double scale) {
        mCenter = center;
        mScale = scale;
        invalidate();
    }

    /** The plain background shows no rotation. */
    public void setViewpointRotationAsync(double angle) {
    }

    /** The map point under a pixel of this view (rotation ignored), in Web Mercator at 96 dpi. */
    public Point screenToLocation(android.graphics.Point screenPoint) {
        Point center = (Point) GeometryEngine.project(mCenter, SpatialReferences.getWebMercator());
        double metresPerPixel = mScale * 0.0254 / 96;
        return new Point(center.getX() + (screenPoint.x - getWidth() / 2.0) * metresPerPixel,
                center.getY() - (screenPoint.y - getHeight() / 2.0) * metresPerPixel, SpatialReferences.getWebMercator());
    }

    public List<GraphicsOverlay> getGraphicsOverlays() {
        return mGraphicsOverlays;
    }

    public LocationDisplay getLocationDisplay() {
        return mLocationDisplay;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.rgb(0xE8, 0xE4, 0xD8));
        super.onDraw(canvas);
    }
}
