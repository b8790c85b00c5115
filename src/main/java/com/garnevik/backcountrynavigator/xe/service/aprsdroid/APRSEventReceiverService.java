/*
 * Background service that turns broadcasts from the org.aprsdroid.app sender into map positions.
 * onStartCommand registers a broadcast receiver once; POSITION broadcasts hand the call sign and
 * location to the shared APRSCollector, SERVICE_STARTED and SERVICE_STOPPED track whether the
 * sender is running, and SERVICE_STOPPED also stops this service. onDestroy unregisters the
 * receiver. The binder exposes no methods.
 */
package com.garnevik.backcountrynavigator.xe.service.aprsdroid;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

public class APRSEventReceiverService extends Service {
    private static final String LOG_TAG = APRSEventReceiverService.class.getSimpleName();
    private final IBinder mBinder = new APRSEventReceiverServiceBinder();
    private boolean mIsRunning;
    private BroadcastReceiver mAPRSReceiver;
    public APRSEventReceiverService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i(LOG_TAG, "APRS Service onStartCommand");
        // A null receiver means none is registered yet, so repeated start commands do not register
        // a second one.
        if ( mAPRSReceiver == null)
        {
            startReceiving();
        }
        // The result is whatever restart behaviour the base Service class returns by default.
        return super.onStartCommand(intent, flags, startId);
    }
    private void startReceiving() {

        IntentFilter aprsFilter = new IntentFilter();
        aprsFilter.addAction( "org.aprsdroid.app.SERVICE_STARTED");
        aprsFilter.addAction( "org.aprsdroid.app.SERVICE_STOPPED");
        aprsFilter.addAction( "org.aprsdroid.app.POSITION");

        mAPRSReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                if( !intent.getAction().startsWith("org.aprsdroid.app")) return;  // should not happen

                // Strips the prefix, e.g. "org.aprsdroid.app.POSITION" becomes "POSITION"; actions
                // other than the three cases fall through the switch and are ignored.
                String action = intent.getAction().replace("org.aprsdroid.app.", "");
                switch( action) {
                    case "SERVICE_STARTED":
                    {
                        mIsRunning = true;
                        break;
                    }
                    case "SERVICE_STOPPED":
                    {
                        mIsRunning = false;
                        // Stopping the service leads to onDestroy, which unregisters this
                        // receiver.
                        APRSEventReceiverService.this.stopSelf();   //service stop
                        break;
                    }
                    case "POSITION":
                    {
                        String callSign = intent.getStringExtra("callsign");
                        Location location = intent.getParcelableExtra("location");

                        Log.i(LOG_TAG, "CallSign: " + callSign + " Location: " + location.toString());

                        APRSCollector.getInstance().recordPosition(callSign, location);

                        break;
                    }
                }
            }
        };
        // Exported so broadcasts sent by another app are delivered; without it these actions would
        // not arrive.
        androidx.core.content.ContextCompat.registerReceiver(this, mAPRSReceiver, aprsFilter, androidx.core.content.ContextCompat.RECEIVER_EXPORTED);
    }

        @Override
    public void onCreate() {
        super.onCreate();
        Log.i(LOG_TAG, "APRS Service onCreate");
        // Cleared on creation so that the first onStartCommand performs the registration.
        mAPRSReceiver = null;

    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // unregisterReceiver throws IllegalArgumentException when the receiver is not
            // registered; that case is only logged.
            unregisterReceiver(mAPRSReceiver);
        } catch ( IllegalArgumentException e) {
            Log.e(LOG_TAG, e.getMessage());
        }
        Log.e( LOG_TAG, "Broadcast Receiver APRS Unregistered.");
    }

    public class APRSEventReceiverServiceBinder extends Binder {

    }
}
