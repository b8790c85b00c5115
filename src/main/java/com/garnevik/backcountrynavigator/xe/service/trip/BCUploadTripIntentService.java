/*
 * Uploads a trip's database file and its metadata to the server as one multipart request, running
 * as a queued background job. startUploadTrip packs the username, file path and trip into intent
 * extras, and onHandleWork unpacks them, starts the upload, then blocks on a latch. The request
 * runs asynchronously, and its callbacks either retry it, refresh the token after a 401, or end
 * the job. Ending means posting a sticky success or failure event on the default EventBus and
 * counting the latch down. The static retry counter is shared by all instances and reset at the
 * start of each job.
 */
package com.garnevik.backcountrynavigator.xe.service.trip;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.JobIntentService;

import com.garnevik.backcountrynavigator.xe.controller.database.dao.BCTripDAO;
import com.garnevik.backcountrynavigator.xe.data.model.BCDatabaseHelper;
import com.garnevik.backcountrynavigator.xe.data.model.BCToken;
import com.garnevik.backcountrynavigator.xe.data.model.trip_new.BCTrip;
import com.garnevik.backcountrynavigator.xe.data.model.trip_new.BCTripInfo;
import com.garnevik.backcountrynavigator.xe.data.model.trip_new.TripUtils;
import com.garnevik.backcountrynavigator.xe.eventbus.BCRefreshTokenFailEvent;
import com.garnevik.backcountrynavigator.xe.service.BCApiService;
import com.garnevik.backcountrynavigator.xe.service.BCBaseResponse;
import com.garnevik.backcountrynavigator.xe.service.WebServiceCallBack;
import com.garnevik.backcountrynavigator.xe.share.BCUtils;
import com.garnevik.backcountrynavigator.xe.share.Logger;

import java.util.concurrent.CountDownLatch;

import okhttp3.MultipartBody;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A {@link JobIntentService} subclass that uploads a trip database and its
 * metadata to the server.
 */
public class BCUploadTripIntentService extends JobIntentService {
    private static final String LOG_TAG = BCUploadTripIntentService.class.getSimpleName();
    /**
     * Counts retries of the current job across every failure branch; each check is "< 3", so a job
     * makes at most four upload attempts.
     */
    private static int COUNTER_RETRY = 0;
    /**
     * Counts token refresh requests issued since the last 401 reset it.
     */
    private int TOKEN_RETRY = 0;
    /** Counted down when the job's upload has ended, in success or failure. */
    private CountDownLatch mUploadEnded;

    @Override
    protected void onHandleWork(Intent intent) {
        String dbFilePath = intent.getStringExtra("EXTRA_DATA_DB_PATH");
        String userName = intent.getStringExtra("EXTRA_DATA_USERNAME");
        BCTripResponse tripResponse = (BCTripResponse) intent.getSerializableExtra("EXTRA_DATA_TRIP");
        // Gives each job a fresh retry budget, since the counter is static and would otherwise
        // carry over from the previous job.
        COUNTER_RETRY = 0;
        // A new latch per job, counted down once by whichever branch ends the upload.
        mUploadEnded = new CountDownLatch(1);
        handleActionUploadTrip(dbFilePath, userName, tripResponse);
        // The job counts as done once this returns, so the work waits until the upload has ended.
        try {
            mUploadEnded.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts this service to perform action Upload Trip with the given parameters. If
     * the service is already performing a task this action will be queued.
     */
    public static void startUploadTrip(Context context, String filePath, String username, BCTripResponse tripResponse) {
        // A null or empty username enqueues nothing, so no upload and no event happen.
        if (TextUtils.isEmpty(username)) {
            return;
        }
        Intent intent = new Intent(context, BCUploadTripIntentService.class);
        intent.putExtra("EXTRA_DATA_USERNAME", username);
        intent.putExtra("EXTRA_DATA_DB_PATH", filePath);
        intent.putExtra("EXTRA_DATA_TRIP", tripResponse);
        JobIntentService.enqueueWork(context.getApplicationContext(), BCUploadTripIntentService.class, 1024, intent);
    }


    /**
     * Uploads the trip with the provided parameters, retrying up to three times
     * and refreshing the token when the server answers 401.
     */
    private void handleActionUploadTrip(String dbFilePath, String username, BCTripResponse tripResponse) {
        // Any exception while building the parts or issuing the call, such as a null trip at 106,
        // falls into the catch and is retried like a network failure.
        try {
            BCApiService apiService = BCApiService.getInstance();
            MultipartBody.Part fileUpload = apiService.prepareFilePart(dbFilePath);
            MultipartBody.Part trekFolder = MultipartBody.Part.createFormData("trekFolder", tripResponse.getTrekFolder());
            MultipartBody.Part type = MultipartBody.Part.createFormData("type", tripResponse.getType());
            MultipartBody.Part basemapType = MultipartBody.Part.createFormData("basemapType", tripResponse.getBasemapType());
            MultipartBody.Part imageUrl = MultipartBody.Part.createFormData("imageUrl", "");
            MultipartBody.Part isShareTrek = MultipartBody.Part.createFormData("shareTrek", String.valueOf(tripResponse.isShareTrek()));
            MultipartBody.Part trekName = MultipartBody.Part.createFormData("trekName", tripResponse.getName());
            MultipartBody.Part tripId = MultipartBody.Part.createFormData("id", tripResponse.getId());
            // Read again on every attempt; on a 401 this same value is handed to refreshToken as
            // the old token.
            String token = BCUtils.getUserToken();
            apiService.uploadTrip(token,fileUpload,tripId,trekName,trekFolder,type,basemapType,imageUrl,isShareTrek)
                    .enqueue(new Callback<BCBaseResponse<BCTripUploadResponse>>() {
                        @Override
                        public void onResponse(Call<BCBaseResponse<BCTripUploadResponse>> call,
                                               Response<BCBaseResponse<BCTripUploadResponse>> response) {
                            // Success needs both an HTTP 2xx status and a response code of 1
                            // inside the body.
                            if (response.isSuccessful() && response.body().getResponseCode() == 1) {
                                BCTripUploadResponse data = response.body().getPayload();
                                // An empty trip list is treated as a failure and retried; if
                                // retries are exhausted, the failure event carries an empty
                                // message.
                                if(data.getTrip().size() > 0){
                                    // Only the first returned trip is mapped, then stored both
                                    // through the database helper and through a DAO keyed by the
                                    // trip's id.
                                    BCTripInfo trip = TripUtils.map(data.getTrip().get(0));
                                     BCDatabaseHelper.save(trip);
                                    BCTrip bcTrip = new BCTrip(trip);
                                    BCTripDAO tripDAO = new BCTripDAO(bcTrip.getId());
                                    tripDAO.insertOrUpdate(bcTrip);
                                    // Sticky, so a subscriber that registers after the upload has
                                    // finished still receives the result.
                                    EventBus.getDefault().postSticky(new BCUpLoadTripsSuccessEvent(trip.getId()));
                                    mUploadEnded.countDown();
                                    Logger.e("BCApiService",dbFilePath);
                                }else {
                                    // For example, with the counter at 2 the upload is retried and
                                    // the counter becomes 3; the next failure finds 3, which is
                                    // not below 3, and ends the job.
                                    if (COUNTER_RETRY < 3) {
                                        COUNTER_RETRY++;
                                        handleActionUploadTrip(dbFilePath, username, tripResponse);
                                    } else {
                                        EventBus.getDefault().postSticky(new BCUploadTripFailedEvent(""));
                                        mUploadEnded.countDown();
                                    }
                                }

                            } else if (response.code() == 401 && COUNTER_RETRY < 3) {
                                // Each 401 counts as a retry, so one that keeps coming after the
                                // token refreshes ends in the failure branch below.
                                COUNTER_RETRY++;
                                // Resets the refresh budget so each 401 gets its own series of
                                // token refresh attempts.
                                TOKEN_RETRY = 0;
                                refreshToken(token,dbFilePath,username,tripResponse);
                            } else {
                                if (COUNTER_RETRY < 3) {
                                    COUNTER_RETRY++;
                                    handleActionUploadTrip(dbFilePath, username, tripResponse);
                                } else {
                                    // Carries the raw HTTP status message, which covers non-2xx
                                    // codes other than a retryable 401 as well as 2xx replies
                                    // whose body code is not 1.
                                    EventBus.getDefault().postSticky(new BCUploadTripFailedEvent(response.raw().message()));
                                    mUploadEnded.countDown();
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<BCBaseResponse<BCTripUploadResponse>> call, Throwable t) {
                            Log.e(LOG_TAG, "Upload Trip---->>>> Message: " + t.getMessage());
                            // Transport failures such as timeouts share the same retry budget as
                            // rejected responses.
                            if (COUNTER_RETRY < 3) {
                                COUNTER_RETRY++;
                                handleActionUploadTrip(dbFilePath, username, tripResponse);
                            } else {
                                // The message may be null, since a Throwable need not have one.
                                EventBus.getDefault().postSticky(new BCUploadTripFailedEvent(t.getMessage()));
                                mUploadEnded.countDown();
                            }

                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            // Retries recurse into handleActionUploadTrip from inside the catch, each attempt
            // consuming one unit of the shared counter.
            if (COUNTER_RETRY < 3) {
                COUNTER_RETRY++;
                handleActionUploadTrip(dbFilePath, username, tripResponse);
            } else {
                EventBus.getDefault().postSticky(new BCUploadTripFailedEvent(e.getMessage()));
                mUploadEnded.countDown();
            }
        }
    }


    /**
     * Requests a new token and, on success, reissues the upload without checking the retry
     * counter; the 401 branch has already counted that attempt. On a "500" error code it asks
     * again while fewer than three requests have been counted. On any other error it ends the job
     * with an upload failure event.
     */
    private void refreshToken(String oldToken, String dbFilePath, String username, BCTripResponse tripResponse) {
        BCApiService.getInstance().refreshTokenCallback(oldToken, new WebServiceCallBack<BCToken>() {
            @Override
            public void onSuccess(BCToken response) {
                handleActionUploadTrip(dbFilePath, username, tripResponse);
            }

            @Override
            public void onFailed(String errorCode) {
                if (errorCode.equals("500")) {
                    if (TOKEN_RETRY < 3) {
                        refreshToken(oldToken,dbFilePath,username,tripResponse);
                    } else {
                        // Refresh failure is reported with a token event rather than an upload
                        // failure event, but it still releases the latch.
                        EventBus.getDefault().postSticky(new BCRefreshTokenFailEvent(500));
                        mUploadEnded.countDown();
                    }

                } else {
                    // The error code itself becomes the failure message.
                    EventBus.getDefault().postSticky(new BCUploadTripFailedEvent(errorCode));
                    mUploadEnded.countDown();
                }
            }
        });
        // Counted once per refresh request issued, so repeated 500 answers stop once three
        // requests have been counted.
        TOKEN_RETRY++;
    }


    /**
     * Posted when the upload ends unsuccessfully; the message may be empty or null depending on
     * the failing branch.
     */
    public class BCUploadTripFailedEvent {
        public String message;

        public BCUploadTripFailedEvent(String message) {
            this.message = message;
        }
    }

    /**
     * Posted after the returned trip is saved, carrying the id of the mapped trip.
     */
    public class BCUpLoadTripsSuccessEvent {
        public final String tripId;

        public BCUpLoadTripsSuccessEvent(String tripId) {
            this.tripId = tripId;
        }

    }
}
