/*
 * Runs as a started, sticky service that records a GPS track. Each fix from BCGPSTracking passes
 * through a BCLocationFilter and is dropped when its filtered accuracy is poor. Otherwise it is
 * compared with the last kept point before being added to TrackFeatureCollection, logged, and
 * turned into statistics and a notification. Status changes arrive as EventBus events: pause
 * persists the last point and opens a new point group, resume restarts location updates, and stop
 * saves the whole collected polyline as a trip geometry and stops the service. A partial wake lock
 * and optional activity-recognition updates are held between start and cleanup.
 */
package com.garnevik.backcountrynavigator.xe.service.trip;

import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.location.Location;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.garnevik.backcountrynavigator.xe.BCApp;
import com.garnevik.backcountrynavigator.xe.controller.database.BC_TripsDBHelper;
import com.garnevik.backcountrynavigator.xe.controller.database.dao.BCTrackingPointDAO;
import com.garnevik.backcountrynavigator.xe.controller.utils.BC_TrackingNotification;
import com.garnevik.backcountrynavigator.xe.data.model.SettingInfos;
import com.garnevik.backcountrynavigator.xe.data.model.trip_new.BCGeometry;
import com.garnevik.backcountrynavigator.xe.data.model.trip_new.BCTrackingPoint;
import com.garnevik.backcountrynavigator.xe.data.model.trip_new.BCTripInfo;
import com.garnevik.backcountrynavigator.xe.data.model.trip_new.BCTripInfoDBHelper;
import com.garnevik.backcountrynavigator.xe.data.model.trip_new.ShapeType;
import com.garnevik.backcountrynavigator.xe.eventbus.BCTrackingServiceDestroySelf;
import com.garnevik.backcountrynavigator.xe.eventbus.BCTrackingServiceStopped;
import com.garnevik.backcountrynavigator.xe.service.trip.BCTrackingStatusChangedEvent.TrackingStatus;
import com.garnevik.backcountrynavigator.xe.service.trip.di.BCGPSTracking;
import com.garnevik.backcountrynavigator.xe.share.BCUtils;
import com.garnevik.backcountrynavigator.xe.trackfeature.TrackFeatureCollection;
import com.garnevik.backcountrynavigator.xe.trackfeature.TrackLogger;
import com.garnevik.backcountrynavigator.xe.ui.home.fragment.statistic.share.BC_StatsUtils;
import com.esri.arcgisruntime.geometry.AngularUnit;
import com.esri.arcgisruntime.geometry.AngularUnitId;
import com.esri.arcgisruntime.geometry.GeodeticCurveType;
import com.esri.arcgisruntime.geometry.GeometryEngine;
import com.esri.arcgisruntime.geometry.LinearUnit;
import com.esri.arcgisruntime.geometry.LinearUnitId;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.geometry.PointCollection;
import com.esri.arcgisruntime.geometry.Polyline;
import com.esri.arcgisruntime.geometry.SpatialReference;
import com.esri.arcgisruntime.geometry.SpatialReferences;
import com.google.android.gms.location.ActivityRecognitionClient;
import com.google.android.gms.location.DetectedActivity;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class BCTrackingService extends Service implements BCGPSTracking.LocationChangedCallback {
    private static final String TAG = BCTrackingService.class.getSimpleName();

    /**
     * Group number stored with each paused point. It is incremented on every pause and reset to 0
     * by cleanup, so points saved at separate pauses get distinct groups.
     */
    private int groupId = 0;

    /**
     * Static and atomic so getTrackingStatus can read the status from outside the service
     * instance. It starts as STOP and is set to TRACKING, PAUSE or STOP alongside each persisted
     * status change.
     */
    public static AtomicReference<BCTrackingStatusChangedEvent.TrackingStatus> mStatus = new AtomicReference<>(BCTrackingStatusChangedEvent.TrackingStatus.STOP);

    public static TrackingStatus getTrackingStatus()
    {
        return mStatus.get();
    }


    private PowerManager.WakeLock wakeLock;

    /**
     * -1 means no resume has happened yet. The TRACKING event sets it once to the current
     * wall-clock time and leaves it unchanged on later resumes.
     */
    private long startTime = -1;
    private Point mPreviousPoint;

    /**
     * Minimum number of seconds between recorded points, compared in shouldRecord. It is replaced
     * by the GPS sample rate setting on every start.
     */
    private int preferredSampleRate = 2; //in seconds

    private ActivityRecognitionClient mRecognitionClient;
    private PendingIntent mPendingRecognition;

    public BCTrackingService() {
    }

    /**
     * Returns null, so the service cannot be bound and runs only through start requests.
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    private FileWriter mlocWriter=null;
    private String mStatTitle=null;
    private long mLastTimeLog=0;
    /**
     * When non-null, saveTrackAtEnd reuses it as the saved geometry's id.
     */
    private String mCurrentTrackGeoId=null;
    @Override
    public void onCreate() {
        super.onCreate();
        mlocWriter=null;
        mLastTimeLog=0;
        mCurrentTrackGeoId=null;
    }

    /**
     * Set by the activity-recognition receiver and passed into the statistics update for each
     * recorded segment.
     */
    private boolean isSTILL = false;
    /**
     * Set only by the asynchronous results of requesting or removing activity updates, so it can
     * lag behind the request itself.
     */
    private boolean isARConnected = false;




    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        Log.i(TAG, "Track Start intent=" + intent);
        // Android delivers a null intent when it recreates a START_STICKY service. In that case
        // the persisted trip id is passed to readBackPoints before a new logger is created.
        if (intent == null) {
            Log.i(TAG, "Track Restore Start");
            String trip = BCUtils.getTrackingTrip();
            TrackLogger.Companion.readBackPoints(trip);
            Log.i(TAG, "Track Restore Done");
        }



        // If the logger constructor throws, the exception is reported and mTrackLogger keeps its
        // previous value, which is null on a first start.
        try {
                mTrackLogger = new TrackLogger(BCUtils.getTrackingTrip());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // The partial wake lock keeps the CPU running with the screen off. It has no timeout and
        // is released in cleanup or onDestroy. A lock still held from an earlier start is released
        // before its reference is replaced.
        if (wakeLock != null && wakeLock.isHeld()) wakeLock.release();
        wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                "TrackingWakeLock:");
        wakeLock.acquire();

        mStatus.set(TrackingStatus.TRACKING);
        BC_TrackingNotification.notify(this, TrackingStatus.TRACKING,true);


        // Start the location updates
        BCUtils.powerSavingModeON(BCApp.getInstance().getApplicationContext());

        // A later start finds the service subscribed already.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
        BCGPSTracking.getInstance().setLocationCallback(this);

        SettingInfos settingInfos = SettingInfos.getInstance();

        // Read before startLocationUpdate so shouldRecord uses the current setting from the first
        // segment on.
        preferredSampleRate = settingInfos.getGpsSampleRate();

        BCGPSTracking.getInstance().startLocationUpdate(settingInfos);

        // Activity recognition is set up only when the setting is on. Otherwise isSTILL and
        // isARConnected keep their current values.
        if (settingInfos.isActivityRecognition()) {
            initRequestActivityUpdate();
        }
        // START_STICKY asks Android to recreate the service after it is killed, which delivers the
        // null intent handled above.
        return START_STICKY;
    }



    @Override
    public void onDestroy() {

        // The null check covers a destroy that happens before onStartCommand has created the lock.
        if(wakeLock!=null)
            if ( wakeLock.isHeld() ) {
                wakeLock.release();
            }

        super.onDestroy();

        mStatus.set(TrackingStatus.STOP);

        EventBus.getDefault().unregister(this);
        // Does nothing when activity recognition was never requested, because mRecognitionClient
        // is then null.
        removeActivityUpdatesHandler();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(activityRecognitionReceiver);
    }

    /**
     * Units for distanceGeodetic. The distance is returned in metres, and DEGREES is the unit for
     * the azimuths it also reports.
     */
    final LinearUnit METERS = new LinearUnit(LinearUnitId.METERS);
    final AngularUnit DEGREES = new AngularUnit(AngularUnitId.DEGREES);
    /**
     * Accepts a new point only when it is at least 5 m along the geodesic from the last kept point
     * and at least preferredSampleRate seconds after it. Example with the default rate of 2: a
     * point 8 m away whose M is 1500 ms later gives deltaTime 1.5 and is rejected, while the same
     * point 2500 ms later passes.
     */
    private boolean shouldRecord(Point p1, Point p2) {
        double d = GeometryEngine.distanceGeodetic(p1, p2, METERS, DEGREES, GeodeticCurveType.GEODESIC).getDistance();
        if (d < 5) {
            return false;
        }

        // M holds the time in milliseconds
        double deltaTime = (p2.getM() - p1.getM()) / 1000;
        if (deltaTime < preferredSampleRate) {
            return false;
        }
        return true;
    }

    /**
     * Carries only the newest two-point segment, not the whole track. It is posted sticky, so a
     * subscriber that registers later still receives the last segment.
     */
    public static class LocationChangedEvent {
        private Polyline polyline;

        LocationChangedEvent(Polyline polyline) {
            this.polyline = polyline;
        }

        public Polyline getPolyline() {
            return polyline;
        }
    }

    /**
     * One filter instance smooths every fix of the session. It is reset on pause so fixes after a
     * resume are not blended with the position before the pause.
     */
    BCLocationFilter locFilter=new BCLocationFilter();
    @Override
    public void onLocationChanged(Location location) {

        if (location == null) return;

        // When a writer is set, the raw fix and then the filtered fix are each appended as one
        // text line.
        if (mlocWriter != null) {
            try {
                mlocWriter.append(location.toString());
                mlocWriter.append('\n');
            } catch (IOException e) {

            }
        }
        // The filter returns a copy whose accuracy is the filter's own estimate, not the device's
        // reported value.
        location = locFilter.processLocation(location);
        if (mlocWriter != null) {
            try {
                mlocWriter.append(location.toString());
                mlocWriter.append('\n');
            } catch (IOException e) {

            }
        }
        // Fixes whose filtered accuracy exceeds 20.5 m are dropped here, although they have
        // already updated the filter's state above.
        if(location.hasAccuracy()&&location.getAccuracy()>20.5){
            return;
        }
        // The first accepted fix seeds mPreviousPoint and starts the track; no segment is recorded
        // until a later fix passes shouldRecord.
        if (mPreviousPoint == null) {
            mPreviousPoint = Point.createWithM(location.getLongitude(),location.getLatitude(),location.getAltitude(),location.getTime(), SpatialReferences.getWgs84());
            TrackFeatureCollection.INSTANCE.addPoint(mPreviousPoint);
            if(mTrackLogger!=null)
                mTrackLogger.logPoint(mPreviousPoint);
            return;
        } else {
            // EPSG 4326 is WGS84, the same reference as the first point, so both points of a
            // segment share one spatial reference.
            Point p = Point.createWithM(location.getLongitude(),location.getLatitude(),location.getAltitude(),location.getTime(), SpatialReference.create(4326));
            // A rejected fix leaves mPreviousPoint in place, so distance and time keep
            // accumulating against the last kept point until a later fix passes.
            if (shouldRecord(mPreviousPoint, p)) {
                PointCollection pc = new PointCollection(SpatialReferences.getWgs84());
                pc.add(mPreviousPoint);
                pc.add(p);
                Polyline polyline = new Polyline(pc);

                EventBus.getDefault().postSticky(new LocationChangedEvent(polyline));
                Point pprev = (Point)GeometryEngine.project(mPreviousPoint,mPreviousPoint.getSpatialReference());
                Point pp = (Point)GeometryEngine.project(p,p.getSpatialReference());
                Polyline pl = (Polyline) GeometryEngine.project(polyline,polyline.getSpatialReference());
                // The returned list holds the title, line and detail strings in that order. They
                // are kept in fields so pause and resume notifications can show the latest values.
                List<String> statStrings= BC_StatsUtils.updateStatistics(pl, pprev, pp,location, SettingInfos.getInstance(),isSTILL,isARConnected);
                mStatDetail=statStrings.get(2);
                mStatline=statStrings.get(1);
                mStatTitle=statStrings.get(0);
                mPreviousPoint = p;
                TrackFeatureCollection.INSTANCE.addPoint(p);
                if(mTrackLogger!=null)
                    mTrackLogger.logPoint(p);
                BC_TrackingNotification.notify(this, TrackingStatus.TRACKING,false,mStatline,mStatDetail , mStatTitle);
                if (mLastTimeLog == 0) {
                    mLastTimeLog = location.getTime();
                } else {
                    long delta = location.getTime() - mLastTimeLog;
                    delta = delta / 60000;
                }
            }
        }
    }

    /**
     * Gives the filter the geoid offset and an MSL altitude. From then on, BCLocationFilter
     * filters this latest MSL value in place of each fix's own altitude.
     */
    @Override
    public void onMSLAdjustment(double mslAltitude,double adjustment) {
        locFilter.setAdjustment(adjustment);
        locFilter.setRealAltitude(mslAltitude);
    }

    /**
     * Acts only on STOP, PAUSE and TRACKING statuses posted on EventBus.
     */
    @SuppressWarnings("deprecation")
    @Subscribe
    public void onTrackingStatusChanged(BCTrackingStatusChangedEvent event) {
        Log.i(TAG, "onTrackingStatusChanged; " + event.getTrackingStatus());

        switch (event.getTrackingStatus()) {
            // cleanup runs first to stop updates and release the lock. saveTrackAtEnd then reads
            // TrackFeatureCollection, which is reset only after the save so the saved polyline
            // holds the full track.
            case STOP:
                cleanup();
                locFilter.done();

                saveTrackAtEnd();
                BCGPSTracking.getInstance().setLocationCallback(null);
                TrackFeatureCollection.INSTANCE.reset();
                stopSelf();
                break;
            // Stores the last kept point with the current groupId, then clears it. The first fix
            // after resuming therefore seeds a new start point instead of forming a segment across
            // the pause.
            case PAUSE:
                BCGPSTracking.getInstance().stopLocationUpdate();
                BCUtils.saveTrackingStatus(TrackingStatus.PAUSE);
                mStatus.set(TrackingStatus.PAUSE);
                if(mPreviousPoint!=null) {
                    saveTrackingPoint(mPreviousPoint);
                    mPreviousPoint= null;
                }

                // Resetting makes the next fix reinitialise the filter, and incrementing groupId
                // puts points saved at later pauses in a new group.
                locFilter.reset();
                groupId++;
                BC_TrackingNotification.notify(this,TrackingStatus.PAUSE,false,mStatline,mStatDetail,mStatTitle);
                break;
            // Re-registers the callback because cleanup may have cleared it, and restarts the
            // updates that PAUSE stopped.
            case TRACKING:
                BCGPSTracking.getInstance().setLocationCallback(this);
                BCGPSTracking.getInstance().startLocationUpdate(SettingInfos.getInstance());
                BCUtils.saveTrackingStatus(TrackingStatus.TRACKING);
                mStatus.set(TrackingStatus.TRACKING);
                if (startTime < 0) {
                    startTime = Calendar.getInstance().getTimeInMillis();
                }
                BC_TrackingNotification.notify(this, TrackingStatus.TRACKING,false,mStatline,mStatDetail,mStatTitle);
                BCUtils.powerSavingModeON(BCApp.getInstance().getApplicationContext());
                break;

        }
    }
    /**
     * Builds one polyline from every point collected in TrackFeatureCollection and saves it as a
     * geometry of the current trip, using the name, description and colour from the BCTrackingInfo
     * preference; a colour of 0 becomes opaque black. Afterwards the persisted status, trip id and
     * statistics are cleared, BCTrackingServiceStopped is posted, and the logger is cleared.
     */
    void saveTrackAtEnd(){

        String trip = BCUtils.getTrackingTrip();
        BCTripInfo history = BCTripInfoDBHelper.get(trip);
        BCGeometry geometryInfo = BCApp.getInstance().mSharedPrefUtils.loadSharedPrefWithKey("BCTrackingInfo", BCGeometry.class);
        int color = geometryInfo.getColor();
        if (color == 0) {
            color = Color.argb(255,0,0,0);
        }
        Polyline pl = new Polyline(TrackFeatureCollection.INSTANCE.getPointCollection());



        BCGeometry geometry = new BCGeometry();
        if (mCurrentTrackGeoId != null) {
            geometry.setId(mCurrentTrackGeoId);
        }
        geometry.setGeoJSON(pl.toJson());
        geometry.setWidth(5);
        geometry.setName(geometryInfo.getName());
        geometry.setType(ShapeType.POLYLINE.value());
        geometry.setDesc(geometryInfo.getDesc());
        geometry.setTimestamp(Calendar.getInstance().getTimeInMillis());
        geometry.setColor(color);
        geometry.setTripId(history.getId());
        // saveGeometry returns the stored id, which is written back so the posted geometry carries
        // it.
        String id = BC_TripsDBHelper.saveGeometry(trip,geometry);
        geometry.setId(id);

        ArrayList<BCGeometry> geometries = new ArrayList<>();
        geometries.add(geometry);

        BCUtils.saveTrackingStatus(TrackingStatus.STOP);
        BCUtils.saveTrackingTrip("");
        BCUtils.resetUserStatisticValue();

        EventBus.getDefault().post(new BCTrackingServiceStopped(history, geometries));

        if (mTrackLogger != null) {
            mTrackLogger.clear();
        }
    }
    /**
     * Stops location updates, drops the callback, releases the wake lock, records STOP both
     * persisted and in mStatus, and adds any pending previous point to the collection. It also
     * resets groupId and cancels the notification and power saving mode.
     */
    private void cleanup() {
        Log.i(TAG, "cleanup() ");
        BCGPSTracking.getInstance().stopLocationUpdate();
        BCGPSTracking.getInstance().setLocationCallback(null);
        if ( wakeLock.isHeld() ) {
            wakeLock.release();
        }
        BCUtils.saveTrackingStatus(TrackingStatus.STOP);
        mStatus.set(TrackingStatus.STOP);
        if (mPreviousPoint != null) {
            TrackFeatureCollection.INSTANCE.addPoint(mPreviousPoint);
            mPreviousPoint = null;
        }
        groupId = 0;
        BC_TrackingNotification.cancel(BCTrackingService.this);
        BCUtils.cancelPowerSavingMode(BCApp.getInstance().getApplicationContext());
    }

    @SuppressWarnings("deprecation")
    @Subscribe
    public void onTrackingServiceDestroyedCalled(BCTrackingServiceDestroySelf event) {
        Log.i(TAG, "onTrackingServiceDestroyed called; " + event);
        cleanup();
        event.getRunnable().run();
    }

    /**
     * Saves the point's JSON under a new random UUID in the tracking_temp store, tagged with the
     * current groupId.
     */
    private void saveTrackingPoint(Point p) {
        String trip =  "tracking_temp";
        BCTrackingPoint trackingPoint = new BCTrackingPoint(UUID.randomUUID().toString(),p.toJson(),groupId);
        new BCTrackingPointDAO(trip).insertOrUpdate(trackingPoint);
    }









    /**
     * Updates isSTILL only for intents with the transitions action and a confidence above 50. At
     * 50 or below, including a missing confidence that defaults to 0, the previous value stays. A
     * missing type defaults to -1, which counts as not still.
     */
    BroadcastReceiver activityRecognitionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction() != null
                    && intent.getAction().equals("com.garnevik.backcountrynavigator.xeTRANSITIONS_RECEIVER_ACTION")
            ) {

                int type = intent.getIntExtra("type", -1);
                int confidence = intent.getIntExtra("confidence", 0);

                if (confidence > 50) {
                    if (type == DetectedActivity.STILL) {
                        isSTILL = true;
                    } else {
                        isSTILL = false;
                    }
                }
            }
        }
    };


    /**
     * Registers the local receiver before requesting updates, so broadcasts with that action are
     * caught from the start. The PendingIntent targets BCActivityRecognitionIntentService with
     * request code 10.
     */
    private void initRequestActivityUpdate() {
        LocalBroadcastManager.getInstance(this).registerReceiver(activityRecognitionReceiver,
                new IntentFilter("com.garnevik.backcountrynavigator.xeTRANSITIONS_RECEIVER_ACTION"));
        mRecognitionClient = new ActivityRecognitionClient(this);
        mPendingRecognition = PendingIntent.getService(this, 10,
                new Intent(this, BCActivityRecognitionIntentService.class), PendingIntent.FLAG_UPDATE_CURRENT);
        requestActivityUpdateHandler();
    }


    private void requestActivityUpdateHandler() {
        if (mRecognitionClient != null) {
            // Asks for an activity detection interval of 100 ms. isARConnected follows the task's
            // outcome once it completes.
            Task<Void> task = mRecognitionClient.requestActivityUpdates(100, mPendingRecognition);
            task.addOnSuccessListener(
                    new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void result) {
                            Log.e(TAG, "---->>> AR Request success.");
                            isARConnected = true;
                        }
                    });

            task.addOnFailureListener(
                    new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            FirebaseCrashlytics.getInstance().log("AR Failed to request activity updates. " + e.getMessage());
                            isARConnected = false;
                            Log.e(TAG, "---->>> AR Request failed.");


                        }
                    });

        }
    }

    /**
     * Both outcomes clear isARConnected, and a failure is also reported to Crashlytics.
     */
    private void removeActivityUpdatesHandler() {
        if (mRecognitionClient != null) {
            Task<Void> task = mRecognitionClient.removeActivityUpdates(
                    mPendingRecognition);
            task.addOnSuccessListener(
                    new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void result) {
                            Log.d(TAG, "---->>> Removed activity updates successfully!");
                            isARConnected = false;
                        }
                    });
            task.addOnFailureListener(
                    new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            Log.e(TAG, "Failed to remove activity updates!");
                            isARConnected = false;
                            FirebaseCrashlytics.getInstance().recordException(e);
                        }
                    });

        }
    }

    /**
     * Created anew on each start and null when construction failed, so each use checks it first.
     */
    TrackLogger mTrackLogger=null;
    String mStatline=null;
    String mStatDetail=null;
}
