/*
 * Runs navigation progress as an Android started service: GPS fixes from BCGPSTracking become
 * either distance and bearing to one destination point, or metres left and completed along a
 * stored polyline track. onStartCommand reads the intent extras, loads the track by id (projecting
 * Web Mercator tracks to WGS84), computes the first values, registers on EventBus and as the
 * location callback, then starts updates. Each fix in onLocationChanged refreshes the notification
 * and posts a sticky LocationChangedEvent, or posts STOP on arrival. TRACKING, PAUSE and STOP
 * events, including the STOP this service posts itself, resume, pause or end it, and the static
 * mStatus exposes the current state.
 */
package com.garnevik.backcountrynavigator.xe.service.Goto;

import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.Log;

import com.garnevik.backcountrynavigator.xe.controller.database.dao.BCGeometryDAO;
import com.garnevik.backcountrynavigator.xe.controller.utils.BCGoToTrackingNotification;
import com.garnevik.backcountrynavigator.xe.data.model.SettingInfos;
import com.garnevik.backcountrynavigator.xe.data.model.trip_new.BCGeometry;
import com.garnevik.backcountrynavigator.xe.service.trip.di.BCGPSTracking;
import com.garnevik.backcountrynavigator.xe.share.BCUtils;
import com.esri.arcgisruntime.ArcGISRuntimeException;
import com.esri.arcgisruntime.geometry.AngularUnit;
import com.esri.arcgisruntime.geometry.AngularUnitId;
import com.esri.arcgisruntime.geometry.GeodeticCurveType;
import com.esri.arcgisruntime.geometry.Geometry;
import com.esri.arcgisruntime.geometry.GeometryEngine;
import com.esri.arcgisruntime.geometry.GeometryType;
import com.esri.arcgisruntime.geometry.LinearUnit;
import com.esri.arcgisruntime.geometry.LinearUnitId;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.geometry.PointCollection;
import com.esri.arcgisruntime.geometry.Polyline;
import com.esri.arcgisruntime.geometry.ProximityResult;
import com.esri.arcgisruntime.geometry.SpatialReferences;
import com.raizlabs.android.dbflow.StringUtils;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class BCGoToTrackingService extends Service implements BCGPSTracking.LocationChangedCallback {

    /**
     * Snapshot posted on each fix; the two doubles change meaning by mode: in point mode metres to
     * the destination and bearing in degrees, in track mode metres left and metres completed.
     */
    public static class LocationChangedEvent {
        private Location currentLocation;
        private Location destinationLocation;
        private String wayPointAddress;
        private double distanceOrLeft;
        private double bearingOrCompleted;
        private Geometry geometry;
        /** While following a track: the trip and the track followed. */
        private String tripId;
        private String geometryId;

        LocationChangedEvent(Location currentLocation, Location destinationLocation, String wayPointAddress, double distanceOrLeft, double bearingOrCompleted, Geometry geometry) {
            this.currentLocation = currentLocation;
            this.destinationLocation = destinationLocation;
            this.wayPointAddress = wayPointAddress;
            this.distanceOrLeft = distanceOrLeft;
            this.bearingOrCompleted = bearingOrCompleted;
            this.geometry = geometry;
        }

        /**
         * Track-mode event: destination and address stay null, and the trip and geometry ids are
         * added.
         */
        LocationChangedEvent(Location currentLocation, double left, double completed, Geometry geometry, String tripId, String geometryId) {
            this(currentLocation, null, null, left, completed, geometry);
            this.tripId = tripId;
            this.geometryId = geometryId;
        }

        public Location getCurrentLocation() {
            return currentLocation;
        }

        public Location getDestinationLocation() {
            return destinationLocation;
        }

        public String getWayPointAddress() {
            return wayPointAddress;
        }

        public double getDistanceOrLeft() {
            return distanceOrLeft;
        }

        public double getBearingOrCompleted() {
            return bearingOrCompleted;
        }

        public Geometry getGeometry() {
            return geometry;
        }

        public String getTripId() {
            return tripId;
        }

        public String getGeometryId() {
            return geometryId;
        }
    }

    /**
     * Static so other components can read the state through getGoToTrackingStatus without a
     * service instance; TRACKING on start and resume, PAUSE on pause, STOP after cleanup or
     * onDestroy.
     */
    public static AtomicReference<BCGoToTrackingStatusChangedEvent.GoToTrackingStatus> mStatus =
            new AtomicReference<>(BCGoToTrackingStatusChangedEvent.GoToTrackingStatus.STOP);

    private static final String TAG = BCGoToTrackingService.class.getSimpleName();
    private Location destinationLocation;
    /**
     * Either "km" or "ft", chosen from the distance setting; it is only passed to the
     * notification.
     */
    private String mDistanceUnit;
    private String mWaypointAddress;
    private PowerManager.WakeLock wakeLock;

    // distance and bearing case for 2 points
    private float mDistance;
    private float mBearing;

    // distance and complete case for polyline
    private String mGeometryId;
    private String mTripId;
    private LinearUnit mLinearUnit;
    /**
     * Both in metres, because mLinearUnit is METERS.
     */
    private float mLeft;
    private float mCompleted;
    private Geometry mGeometry;
    /**
     * Stays null for point mode; set to POLYLINE only when a geometry was loaded.
     */
    private GeometryType mGeometryType = null;

    public static BCGoToTrackingStatusChangedEvent.GoToTrackingStatus getGoToTrackingStatus() {
        return mStatus.get();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Start-only service; binding is not supported.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        // The partial wake lock keeps the CPU running with the screen off so fixes keep arriving.
        // It has no timeout and is released in cleanup or onDestroy. A lock still held from an
        // earlier start is released before its reference is replaced.
        if (wakeLock != null && wakeLock.isHeld()) wakeLock.release();
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "BCNAVXE:GoToTrackingWakeLock");
        wakeLock.acquire();
        Log.e(TAG, "onStartCommand");

        mStatus.set(BCGoToTrackingStatusChangedEvent.GoToTrackingStatus.TRACKING);
        // Get End Point Waypoint.
        if (intent != null) {
            // The start point is only used for the first distance and bearing in point mode.
            Location currentLocation = intent.getParcelableExtra("ARG_START_POINT");
            destinationLocation = intent.getParcelableExtra("ARG_END_POINT");
            mWaypointAddress = intent.getStringExtra("ARG_END_POINT_ADDRESS");
            mGeometryId = intent.getStringExtra("ARG_GEOMETRY_ID");
            try {
                mLinearUnit = new LinearUnit(LinearUnitId.METERS);
                // In track mode the address extra carries the trip id for the DAO lookup, and the
                // address is then replaced by the geometry name.
                mTripId = mWaypointAddress;
                BCGeometry geometryObject = null;
                if (mGeometryId != null && StringUtils.isNotNullOrEmpty(mGeometryId))
                    geometryObject = (BCGeometry) new BCGeometryDAO(mTripId).findById(mGeometryId);

                if (geometryObject != null) {
                    mWaypointAddress = (geometryObject.getName() != null ? geometryObject.getName() : "N/A");
                    mGeometryType = GeometryType.POLYLINE;
                    this.mGeometry = geometryObject.getGeometry();
                    // Fixes are later built from longitude and latitude in the track's own spatial
                    // reference, so a Web Mercator track must become WGS84 for both to line up.
                    if (mGeometry.getSpatialReference().equals(SpatialReferences.getWebMercator())) {
                        mGeometry = convertPointsToWGS84(mGeometry);
                    }
                    // Before the first fix nothing is completed and the whole track length counts
                    // as left.
                    mCompleted = 0f;
                    if (mGeometry != null)
                        mLeft = (float) GeometryEngine.lengthGeodetic(mGeometry, mLinearUnit, GeodeticCurveType.GREAT_ELLIPTIC);
                } else {
                    if (destinationLocation != null) {
                        mDistance = currentLocation.distanceTo(destinationLocation);
                        mBearing = (float) BCUtils.getDegreeBetweenTwoLocations(currentLocation, destinationLocation);
                    }
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }

        // Default only; it is overwritten from the setting below before any use.
        mDistanceUnit = "km";

        // Subscribed here so the service reacts to its own STOP posts as well as to pause and
        // resume events. A later start finds it subscribed already. It is unregistered in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);

        BCGPSTracking.getInstance().setLocationCallback(this);
        final SettingInfos.DISTANCE distance = SettingInfos.getInstance().getDistance();
        // The Miles setting maps to "ft"; every other setting maps to "km".
        if (distance == SettingInfos.DISTANCE.Miles) {
            mDistanceUnit = "ft";
        } else {
            mDistanceUnit = "km";
        }
        if (mGeometryType == GeometryType.POLYLINE)
            BCGoToTrackingNotification.notify(BCGoToTrackingService.this,
                    BCGoToTrackingStatusChangedEvent.GoToTrackingStatus.TRACKING, true, getTitle(), mLeft, mCompleted, mDistanceUnit, mGeometryType);
        else BCGoToTrackingNotification.notify(BCGoToTrackingService.this,
                BCGoToTrackingStatusChangedEvent.GoToTrackingStatus.TRACKING, true, getTitle(), mDistance, mBearing, mDistanceUnit, mGeometryType);

        // START_STICKY lets the system restart the service; a restart with a null intent skips the
        // extras, leaving point mode without a destination.
        BCGPSTracking.getInstance().startLocationUpdate(null);

        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Null-checked because the system can destroy the service without STOP having gone through
        // cleanup. For the same reason the updates, the callback and the notification end here too.
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
        BCGPSTracking.getInstance().stopLocationUpdate();
        BCGPSTracking.getInstance().setLocationCallback(null);
        BCGoToTrackingNotification.cancel(BCGoToTrackingService.this);
        super.onDestroy();
        mStatus.set(BCGoToTrackingStatusChangedEvent.GoToTrackingStatus.STOP);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onLocationChanged(Location location) {

        if (location == null) return;
        if (mGeometryType == GeometryType.POLYLINE) {
            // Index 0 is metres left, index 1 metres completed; a failed computation returns {0,
            // 0}.
            double[] result = getFollowPathCompletedLeft(location, mGeometry, mLinearUnit);
            // Only update left when completed is positive and left is non-zero
            float left = (float) result[0];
            float completed = (float) result[1];
            // A result with nothing completed or zero left keeps the last mLeft, so a failed cut
            // does not reset the remaining distance to zero.
            if (completed > 0 && left != 0) {
                mLeft = left;
            }
            mCompleted = completed;

            // Arrival needs both conditions; for example left 0.8 and completed 2400 posts STOP,
            // which this service receives itself and ends with cleanup and stopSelf. The completed
            // check keeps a near-zero left with nothing walked from ending tracking.
            if (mLeft <= 1 && mCompleted > 1) {
                EventBus.getDefault().post(new BCGoToTrackingStatusChangedEvent(BCGoToTrackingStatusChangedEvent.GoToTrackingStatus.STOP));
            } else {
                BCGoToTrackingNotification.notify(BCGoToTrackingService.this,
                        BCGoToTrackingStatusChangedEvent.GoToTrackingStatus.TRACKING, true, getTitle(), mLeft, mCompleted, mDistanceUnit, mGeometryType);
                // Sticky, so a screen that subscribes later still gets the most recent fix.
                EventBus.getDefault().postSticky(new LocationChangedEvent(location, mLeft, mCompleted, mGeometry, mTripId, mGeometryId));
            }
        } else {
            // Point-mode arrival is a fix within 1 metre of the destination.
            if (destinationLocation != null && location.distanceTo(destinationLocation) <= 1) {
                EventBus.getDefault().post(new BCGoToTrackingStatusChangedEvent(BCGoToTrackingStatusChangedEvent.GoToTrackingStatus.STOP));
            } else {
                if (destinationLocation != null) {
                    mDistance = location.distanceTo(destinationLocation);
                    mBearing = (float) BCUtils.getDegreeBetweenTwoLocations(location, destinationLocation);
                    BCGoToTrackingNotification.notify(BCGoToTrackingService.this,
                            BCGoToTrackingStatusChangedEvent.GoToTrackingStatus.TRACKING, true, getTitle(), mDistance, mBearing, mDistanceUnit, mGeometryType);
                }
                // Publish the changed location to subscribers.
                EventBus.getDefault().postSticky(new LocationChangedEvent(location, destinationLocation, mWaypointAddress, mDistance, mBearing, null));
            }
        }
    }

    @Override
    public void onMSLAdjustment(double mslHeight, double adjustment) {
    }

    // Handle tracking status change events
    @Subscribe
    public void onGoToTrackingStatusChanged(BCGoToTrackingStatusChangedEvent event) {
        switch (event.getGoToTrackingStatus()) {
            case TRACKING:
                BCGPSTracking.getInstance().setLocationCallback(BCGoToTrackingService.this);
                BCGPSTracking.getInstance().startLocationUpdate(null);
                mStatus.set(BCGoToTrackingStatusChangedEvent.GoToTrackingStatus.TRACKING);
                if (mGeometryType == GeometryType.POLYLINE)
                    BCGoToTrackingNotification.notify(BCGoToTrackingService.this, BCGoToTrackingStatusChangedEvent.GoToTrackingStatus.TRACKING, true, getTitle(), mLeft, mCompleted, mDistanceUnit, mGeometryType);
                else
                    BCGoToTrackingNotification.notify(BCGoToTrackingService.this,
                            BCGoToTrackingStatusChangedEvent.GoToTrackingStatus.TRACKING, true, getTitle(), mDistance, mBearing, mDistanceUnit, mGeometryType);
                break;
            case PAUSE:
                BCGPSTracking.getInstance().stopLocationUpdate();
                mStatus.set(BCGoToTrackingStatusChangedEvent.GoToTrackingStatus.PAUSE);
                if (mGeometryType == GeometryType.POLYLINE)
                    BCGoToTrackingNotification.notify(BCGoToTrackingService.this,
                            BCGoToTrackingStatusChangedEvent.GoToTrackingStatus.PAUSE, mWaypointAddress, mLeft, mCompleted, mDistanceUnit, mGeometryType);
                else
                    BCGoToTrackingNotification.notify(BCGoToTrackingService.this,
                            BCGoToTrackingStatusChangedEvent.GoToTrackingStatus.PAUSE, mWaypointAddress, mDistance, mBearing, mDistanceUnit, mGeometryType);
                break;
            case STOP:
                cleanup();
                stopSelf();
                break;
        }
    }

    /**
     * wakeLock is set in onStartCommand before the EventBus registration, so any STOP received
     * here arrives after it exists.
     */
    private void cleanup() {
        BCGPSTracking.getInstance().stopLocationUpdate();
        if (wakeLock.isHeld()) {
            wakeLock.release();
        }
        mStatus.set(BCGoToTrackingStatusChangedEvent.GoToTrackingStatus.STOP);

        // stop BCGoToTrackingNotification.
        BCGoToTrackingNotification.cancel(BCGoToTrackingService.this);
    }

    /**
     * The prefix depends on whether a geometry id extra was given; an empty or null address shows
     * as "N/A".
     */
    private String getTitle() {
        String title = "BCNavXE - Navigating to " + (StringUtils.isNotNullOrEmpty(mWaypointAddress) ? mWaypointAddress : "N/A");
        if (mGeometryId != null)
            title = "BCNavXE - Following " + (StringUtils.isNotNullOrEmpty(mWaypointAddress) ? mWaypointAddress : "N/A");
        return title;
    }

    /**
     * Snaps the fix to the nearest point on the track and cuts the track with a two-point line
     * from that point to the fix. Of the two pieces, the one starting nearer the track's first
     * point is the completed part and the other is the part left. If both pieces start exactly at
     * the track start, the last mLeft is kept with zero completed. An empty first piece gives left
     * 1 and completed as the full length, which onLocationChanged treats as arrival.
     */
    private double[] getFollowPathCompletedLeft(Location location, Geometry geometry, LinearUnit linearUnit) {
        double[] completeLeftValue = new double[]{0f, 0f};
        // Longitude and latitude are placed in the track's spatial reference, which holds because
        // WGS84 tracks are ensured in onStartCommand; altitude is Z and the fix time is M.
        Point currentLocation = Point.createWithM(location.getLongitude(), location.getLatitude(), location.getAltitude(), location.getTime(), geometry.getSpatialReference());
        Polyline inputLine = (Polyline) geometry;
        ProximityResult nearest;
        try {
            nearest = GeometryEngine.nearestCoordinate(geometry, currentLocation);
            AngularUnit angularUnit = new AngularUnit(AngularUnitId.DEGREES);
            if (nearest != null) {
                Point pointOnLine = nearest.getCoordinate();
                PointCollection pointCollection = new PointCollection(geometry.getSpatialReference());
                pointCollection.add(pointOnLine);
                pointCollection.add(currentLocation);
                Polyline twoPointsLine = new Polyline(pointCollection);
                List<Geometry> results = GeometryEngine.cut(geometry, twoPointsLine);
                // Fewer than two pieces leaves the {0, 0} result.
                if (results != null && results.size() > 1) {
                    Geometry lineResult = results.get(0);
                    double leftValue = GeometryEngine.lengthGeodetic(lineResult, linearUnit, GeodeticCurveType.GREAT_ELLIPTIC);
                    double completedValue = GeometryEngine.lengthGeodetic(results.get(1), linearUnit, GeodeticCurveType.GREAT_ELLIPTIC);
                    completeLeftValue[0] = leftValue;
                    completeLeftValue[1] = completedValue;
                    Polyline line1 = (Polyline) results.get(0);
                    Polyline line2 = (Polyline) results.get(1);
                    Point startPoint = inputLine.getParts().get(0).getPoint(0);
                    double currentToLine1StartPointDistance = 0;
                    double currentToLine2StartPointDistance = 0;
                    if (line1.getParts().size() > 0) {
                        Point line1StartPoint = line1.getParts().get(0).getPoint(0);
                        currentToLine1StartPointDistance = GeometryEngine.distanceGeodetic(line1StartPoint, startPoint, linearUnit, angularUnit, GeodeticCurveType.GEODESIC).getDistance();

                        if (line2.getParts().size() > 0) {
                            Point line2StartPoint = line2.getParts().get(0).getPoint(0);
                            currentToLine2StartPointDistance = GeometryEngine.distanceGeodetic(line2StartPoint, startPoint, linearUnit, angularUnit, GeodeticCurveType.GEODESIC).getDistance();
                        }

                        // Default order takes piece 0 as left; it is swapped when piece 1 starts
                        // farther from the track start, since piece 0 then begins at the start and
                        // is the walked part.
                        if (currentToLine1StartPointDistance > 0 || currentToLine2StartPointDistance > 0) {
                            if (currentToLine2StartPointDistance > currentToLine1StartPointDistance) {
                                completeLeftValue[0] = completedValue;
                                completeLeftValue[1] = leftValue;
                            }
                        } else {
                            completeLeftValue[0] = mLeft;
                            completeLeftValue[1] = 0;
                        }
                    } else {
                        completeLeftValue[0] = 1;
                        completeLeftValue[1] = GeometryEngine.lengthGeodetic(mGeometry, linearUnit, GeodeticCurveType.GREAT_ELLIPTIC);
                    }

                }
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (ArcGISRuntimeException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return completeLeftValue;
    }

    /**
     * Collects the points of every part into one collection, so a multi-part polyline comes back
     * as a single part joining them in order.
     */
    private Polyline convertPointsToWGS84(Geometry geometry) {
        // Project every point of the polyline to WGS84 and build a new polyline from them.
        PointCollection pointCollection = new PointCollection(SpatialReferences.getWgs84());
        Polyline polyline = (Polyline) geometry;
        List<Point> pointsList = polyline.getParts().getPartsAsPoints();

        for (Point point : pointsList) {
            Point p = (Point) GeometryEngine.project(point, SpatialReferences.getWgs84());
            pointCollection.add(p);
        }
        return new Polyline(pointCollection);
    }
}
