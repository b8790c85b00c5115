// Small stand-in for ArcGIS Runtime 100.x (com.esri.arcgisruntime), which no registry serves:
// how the map view follows the device location. Once started it takes the GPS fixes of the
// device's LocationManager (it does not start without the location permission); while auto-pan is
// on each fix centres the map, and in NAVIGATION the map also turns to the fix's bearing.
package com.esri.arcgisruntime.mapping.view;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.geometry.SpatialReferences;

public class LocationDisplay implements LocationListener {
    public enum AutoPanMode { OFF, RECENTER, NAVIGATION, COMPASS_NAVIGATION }

    private final MapView mMapView;
    private AutoPanMode mAutoPanMode = AutoPanMode.OFF;
    private boolean mStarted;

    LocationDisplay(MapView mapView) {
        mMapView = mapView;
    }

    public AutoPanMode getAutoPanMode() {
        return mAutoPanMode;
    }

    public void setAutoPanMode(AutoPanMode autoPanMode) {
        mAutoPanMode = autoPanMode;
    }

    private LocationManager locationManager() {
        return (LocationManager) mMapView.getContext().getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    public void startAsync() {
        if (mStarted) return;
        try {
            locationManager().requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this, Looper.getMainLooper());
        } catch (SecurityException e) {
            return;
        }
        mStarted = true;
        Location last = locationManager().getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (last != null) onLocationChanged(last);
    }

    public void stop() {
        if (mStarted) locationManager().removeUpdates(this);
        mStarted = false;
    }

    @Override
    public void onLocationChanged(Location location) {
        if (mAutoPanMode == AutoPanMode.OFF) return;
        mMapView.setViewpointCenterAsync(new Point(location.getLongitude(), location.getLatitude(), SpatialReferences.getWgs84()));
        if (mAutoPanMode == AutoPanMode.NAVIGATION && location.hasBearing()) mMapView.setViewpointRotationAsync(location.getBearing());
    }
}
