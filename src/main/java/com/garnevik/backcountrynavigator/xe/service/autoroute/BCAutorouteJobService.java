/*
 * Queues a route request as background work and forwards it to the routing API client.
 * requestAutoroute packs the profile and a JSON coordinate string into an intent. onHandleWork
 * runs later on a worker thread, decodes that JSON into a BCAutorouteService and forces elevation
 * on. generateRoute only enqueues the HTTP call, so the work finishes at once and the route
 * arrives through EventBus.
 */
package com.garnevik.backcountrynavigator.xe.service.autoroute;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.core.app.JobIntentService;

import com.garnevik.backcountrynavigator.xe.BCApp;
import com.google.gson.Gson;

import java.io.IOException;

public class BCAutorouteJobService extends JobIntentService {
    private static final String LOG_TAG = BCAutorouteJobService.class.getSimpleName();
    private static final String AUTO_ROUTE_COORDINATES = "com.garnevik.backcountrynavigator.xe.service.autoroute.AUTO_ROUTE_COORDINATES"; //$NON-NLS-1$
    private static final String AUTO_ROUTE_PROFILE = "com.garnevik.backcountrynavigator.xe.service.autoroute.AUTO_ROUTE_PROFILE"; //$NON-NLS-1$
    private static final String ACTION_AUTO_ROUTE = "com.garnevik.backcountrynavigator.xe.service.autoroute.ACTION_AUTO_ROUTE"; //$NON-NLS-1$

    public static void requestAutoroute(Context context, String profile, String coordinates) {
        Intent intent = new Intent(context, BCAutorouteJobService.class);

        intent.setAction(ACTION_AUTO_ROUTE);
        intent.putExtra(AUTO_ROUTE_PROFILE, profile);
        intent.putExtra(AUTO_ROUTE_COORDINATES, coordinates);

        // JobIntentService requires the same job id for every enqueue of one service class; the
        // application context is used instead of the caller's.
        JobIntentService.enqueueWork(BCApp.getInstance().getApplicationContext(), BCAutorouteJobService.class, 1020, intent);
    }

    @Override
    protected void onHandleWork(Intent intent) {
        String action = intent.getAction();
        // Only ACTION_AUTO_ROUTE is handled; other actions are ignored.
        switch (action) {
            case ACTION_AUTO_ROUTE:
                requestRoute(intent);
                break;
        }
    }
    private void requestRoute(Intent intent) {
        String profile = intent.getStringExtra(AUTO_ROUTE_PROFILE);
        String json =  intent.getStringExtra(AUTO_ROUTE_COORDINATES);
        Gson gson = new Gson();
        // The JSON must be an object whose "coordinates" field is an array of number arrays.
        BCAutorouteService service = gson.fromJson(json, BCAutorouteService.class);
        // Elevation is always requested, whatever the incoming JSON held.
        service.setElevation("true");
        try {
            BCAutorouteAPIService.getInstance().generateRoute(profile, service);
        }catch (IOException e){
            Log.e( LOG_TAG, e.getMessage());
        }
    }
}
