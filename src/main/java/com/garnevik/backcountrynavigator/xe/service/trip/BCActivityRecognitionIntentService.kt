/*
 * Turns each activity-recognition result from Google Play services into local broadcasts within
 * the app, one per probable activity, each carrying that activity's type and confidence.
 */
package com.garnevik.backcountrynavigator.xe.service.trip

import android.app.IntentService
import android.content.Intent

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.google.android.gms.location.ActivityRecognitionResult
import com.google.android.gms.location.DetectedActivity

class BCActivityRecognitionIntentService : IntentService(TAG) {

    override fun onHandleIntent(intent: Intent?) {
        // The result's probableActivities lists every candidate activity, not just the most likely
        // one, so listeners get several broadcasts per update and must weigh confidences
        // themselves.
        val result = ActivityRecognitionResult.extractResult(intent)

        // build intents to post on activity broadcast manager listeners
        for (event in result.probableActivities) {
            broadcastActivity(event)
        }
    }

    fun broadcastActivity(detectedActivity : DetectedActivity){
        // Receivers registered with LocalBroadcastManager only get these if they filter on exactly
        // this action string.
        val intent = Intent("com.garnevik.backcountrynavigator.xeTRANSITIONS_RECEIVER_ACTION")
        intent.putExtra("type", detectedActivity.type)
        intent.putExtra("confidence", detectedActivity.confidence)
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
    }

    companion object {
        private val TAG = BCActivityRecognitionIntentService::class.java.simpleName
    }
}
