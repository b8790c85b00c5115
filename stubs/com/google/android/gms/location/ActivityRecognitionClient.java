// Stand-in for Google Play services' ActivityRecognitionClient (play-services-location): the
// device's activity recognizer is a host that cannot run here. It keeps the PendingIntents that
// request updates and, when the recognizer reports a detection (report), delivers it to each of
// them as Play services does, in the intent extra that ActivityRecognitionResult.extractResult reads.
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.internal.safeparcel.SafeParcelableSerializer;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ActivityRecognitionClient {
    private static final List<PendingIntent> registered = new CopyOnWriteArrayList<>();

    public ActivityRecognitionClient(Context context) {
    }

    public Task<Void> requestActivityUpdates(long detectionIntervalMillis, PendingIntent callbackIntent) {
        registered.remove(callbackIntent);
        registered.add(callbackIntent);
        return Tasks.forResult(null);
    }

    public Task<Void> removeActivityUpdates(PendingIntent callbackIntent) {
        registered.remove(callbackIntent);
        return Tasks.forResult(null);
    }

    /** The recognizer's side: a detection goes to every registered PendingIntent. */
    public static void report(Context context, ActivityRecognitionResult result) {
        for (PendingIntent pendingIntent : registered) {
            Intent fill = new Intent();
            SafeParcelableSerializer.serializeToIntentExtra(result, fill,
                    "com.google.android.location.internal.EXTRA_ACTIVITY_RESULT");
            try {
                pendingIntent.send(context, 0, fill);
            } catch (PendingIntent.CanceledException e) {
                registered.remove(pendingIntent);
            }
        }
    }
}
