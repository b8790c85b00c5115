/*
 * Wraps the Android GPS provider as one shared instance. startLocationUpdate registers this object
 * for GPS fixes at 1000 ms and 1 m, and adds an NMEA listener whose $GPGGA altitude fields go
 * through processSentence. Both kinds of event go to the single LocationChangedCallback installed
 * with setLocationCallback. stopLocationUpdate removes both registrations. NMEA wiring uses
 * OnNmeaMessageListener on API 24 and above, and reflection on the older GpsStatus.NmeaListener
 * overload below that. The GoogleApiClient callbacks only log.
 */
package com.garnevik.backcountrynavigator.xe.service.trip.di;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.OnNmeaMessageListener;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.garnevik.backcountrynavigator.xe.BCApp;
import com.garnevik.backcountrynavigator.xe.data.model.SettingInfos;
import com.garnevik.backcountrynavigator.xe.share.Logger;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import java.lang.reflect.Method;

public class BCGPSTracking implements GoogleApiClient.OnConnectionFailedListener,
        GoogleApiClient.ConnectionCallbacks,
        LocationListener {
    /**
     * Created lazily by getInstance and shared by every caller, so the callback and listeners are
     * shared too.
     */
    private static BCGPSTracking instance;
    private static final String TAG = BCGPSTracking.class.getSimpleName();
    /**
     * The only receiver for fixes and altitude data; while it is null, both kinds of event are
     * dropped.
     */
    private LocationChangedCallback mLocationChangedCallback;

    private LocationManager mLocationManager;
    private LocationRequest mLocationRequest;
    private OnNmeaMessageListener mNmeaListener = null;

    /**
     * Used only below API 24, where it is passed by reflection. It is kept as a field so
     * stopLocationUpdate can remove the same object it added.
     */
    private GpsStatus.NmeaListener mNmeaStatusListener = new GpsStatus.NmeaListener() {
        public void onNmeaReceived(long timestamp, String nmea) {
            processSentence(timestamp, nmea);
        }
    };

    /**
     * Reads LOCATION_SERVICE from the application instance, so BCApp.getInstance() must return a
     * live context before the first getInstance call.
     */
    public BCGPSTracking() {
        mLocationRequest = new LocationRequest();
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        mLocationRequest.setInterval(1000);
        mLocationRequest.setFastestInterval(500);

        mLocationManager = (LocationManager) BCApp.getInstance().getSystemService(Context.LOCATION_SERVICE);
    }

    public static BCGPSTracking getInstance() {
        if (instance == null)
            instance = new BCGPSTracking();
        return instance;
    }

    /**
     * Returns without doing anything unless both location permissions are granted; settingInfos is
     * only logged. GPS fixes are requested only when that provider is enabled, but the NMEA
     * listener is added either way.
     */
    public void startLocationUpdate(SettingInfos settingInfos) {
        if(!hasLocationPermission()){
            return;
        }
        Log.e(TAG, "startLocationUpdate with settings:"+ settingInfos);

        if(mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)){
            mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
                    1000, 1,this);
        }

        if (Build.VERSION.SDK_INT >= 24) {
            // stopLocationUpdate nulls this field, so each start after a stop builds a fresh
            // listener.
            if (mNmeaListener == null) {
                mNmeaListener = new OnNmeaMessageListener() {
                    @Override
                    public void onNmeaMessage(String message, long timestamp) {
                        processSentence(timestamp, message);
                    }
                };
            }
            mLocationManager.addNmeaListener(mNmeaListener);
        } else {
            // The method is looked up by name at runtime; any failure is swallowed, and then no
            // NMEA data arrives on that device.
            try {
                Method m = LocationManager.class.getMethod(
                        "addNmeaListener", GpsStatus.NmeaListener.class);
                m.invoke(mLocationManager, mNmeaStatusListener);
            } catch (Exception e2) {
            }
        }
    }

    /**
     * Makes sure an empty altitude field is logged once per instance; nothing resets it.
     */
    boolean nmeaErrorReported=false;
    /**
     * Splits the sentence on commas and reads only $GPGGA sentences with more than 11 fields.
     * Field 9 is the altitude above mean sea level and field 11 is the geoid separation. For
     * "$GPGGA,123519,4807.038,N,01131.000,E,1,08,0.9,545.4,M,46.9,M,,*47", parts[9] is "545.4" and
     * parts[11] is "46.9", which gives onMSLAdjustment(545.4, 46.9).
     */
    private void processSentence(long timestamp, String sentence){
        if (sentence == null) {
            return;
        }
        if (sentence.startsWith("$")) {
            String[] parts = sentence.split(",");
            if (parts[0].startsWith("$GPGGA")) {
                if(parts.length>11) {// 9 and 11 are heights
                    if(!parts[9].isEmpty()) {
                        try {
                            double heightMSL = Double.parseDouble(parts[9]);
                            double heightAdj = 0;
                            // An empty separation field is passed on as 0, but an empty altitude
                            // field skips the callback.
                            if (!parts[11].isEmpty()) {
                                heightAdj = Double.parseDouble(parts[11]);
                            }
                            if (mLocationChangedCallback != null) {
                                mLocationChangedCallback.onMSLAdjustment(heightMSL, heightAdj);
                            }
                        } catch (NumberFormatException ex) {
                            Logger.u(TAG, "Handled exception", ex);
                        }
                    }else{
                        if(!nmeaErrorReported) {
                            Logger.u(TAG, "Handled exception", new Exception("Nmea Parse: " + sentence));
                            nmeaErrorReported=true;
                        }
                    }
                }
            }
        }
    }

    /**
     * Reads only the GPS provider's cached fix. Without permission, neither listener is called.
     * With no cached fix, the failure listener gets a new NullPointerException.
     */
    public void getLastLocation(OnSuccessListener<Location> onSuccessListener,
                                OnFailureListener failureListener) {
        if(!hasLocationPermission()){
            return;
        }
        Location lastLocation=mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if(lastLocation!=null){
            onSuccessListener.onSuccess(lastLocation);
        }else{
            failureListener.onFailure(new NullPointerException());
        }
    }

    /**
     * Both fine and coarse permission must be granted; either one alone counts as no permission.
     */
    private boolean hasLocationPermission() {
        return (ContextCompat.checkSelfPermission(BCApp.getInstance(),
                android.Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(BCApp.getInstance(),
                        Manifest.permission.ACCESS_COARSE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED);
    }

    public void setLocationCallback(LocationChangedCallback locationChangedCallback) {
        this.mLocationChangedCallback = locationChangedCallback;
    }

    /**
     * Removing the NMEA listener on API 24 and above also clears the field, so a later start
     * registers a new one.
     */
    public void stopLocationUpdate() {
        mLocationManager.removeUpdates(this);
        if (Build.VERSION.SDK_INT >= 24) {
            if (mNmeaListener != null) {
                mLocationManager.removeNmeaListener(mNmeaListener);
                mNmeaListener = null;
            }
        } else {
            try {
                Method m =LocationManager.class.getMethod(
                        "removeNmeaListener", GpsStatus.NmeaListener.class);
                m.invoke(mLocationManager, mNmeaStatusListener);
            } catch (Exception e2) {
            }
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // Null fixes are filtered out here, so the callback always receives a non-null Location.
        if (mLocationChangedCallback != null && location != null)
            mLocationChangedCallback.onLocationChanged(location);
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        Log.e(TAG, "onConnected");
    }

    @Override
    public void onConnectionSuspended(int i) {
        Log.e(TAG, "onConnectionSuspended");
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        Log.e(TAG, "onConnectionFailed");
    }

    /**
     * Provider status changes and enable or disable events are ignored, so turning GPS off does
     * not clear the registration.
     */
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    /**
     * One callback carries both position fixes and the GGA altitude pair, each from its own
     * listener path.
     */
    public interface LocationChangedCallback {
        void onLocationChanged(Location location);
        void onMSLAdjustment(double mslHeight, double adjustment);
    }
}
