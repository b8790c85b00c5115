/*
 * Runs two background jobs, loading the user's overlays and buying an add-on, through a
 * JobIntentService queue under job id 1014. The static starters pack an action and extras into an
 * Intent, and onHandleWork dispatches on the action. Each handler starts an asynchronous Retrofit
 * call authorized by the user token and reports the outcome as an EventBus event. Load results are
 * posted sticky, while buy results are posted normally. The buy path stores the overlay id in a
 * field between dispatch and the later callback.
 */
package com.garnevik.backcountrynavigator.xe.service.overlays;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.JobIntentService;

import com.garnevik.backcountrynavigator.xe.BCApp;
import com.garnevik.backcountrynavigator.xe.data.model.overlay.BCOverlay;
import com.garnevik.backcountrynavigator.xe.data.model.overlay.BCOverlayDBHelper;
import com.garnevik.backcountrynavigator.xe.eventbus.BCSystemErrorEvent;
import com.garnevik.backcountrynavigator.xe.service.BCApiService;
import com.garnevik.backcountrynavigator.xe.service.BCBaseResponse;
import com.garnevik.backcountrynavigator.xe.share.BCUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OverlaysService extends JobIntentService {

    /**
     * The action strings and extra keys must match between the starters and onHandleWork, or the
     * job is silently ignored.
     */
    private static final String ACTION_GET_ADDONS = "com.garnevik.backcountrynavigator.xe.service.overlays.ACTION_GET_ADDONS";
    private static final String ACTION_BUY_ADDONS = "com.garnevik.backcountrynavigator.xe.service.overlays.ACTION_BUY_ADDONS";
    private static final String ARG_OVERLAY_ID = "ARG_OVERLAY_ID";
    private static final String DATA = "com.garnevik.backcountrynavigator.xe.service.overlays.DATA";

    public static void startGetAllOverlaysByUserEmail(Context context, final String email) {
        // A null or empty email returns before any work is queued.
        if (TextUtils.isEmpty(email)) return;
        Intent intent = new Intent(context, OverlaysService.class);
        intent.setAction(ACTION_GET_ADDONS);
        intent.putExtra(DATA, email);
        // The passed context only names the target component, and the work itself is queued on the
        // application context.
        OverlaysService.enqueueWork(BCApp.getInstance().getApplicationContext(), OverlaysService.class, 1014, intent);
    }

    public static void startBuyAddon(Context context, final String overLayId, final BuyAddonRequest buyAddonRequest) {
        Intent intent = new Intent(context, OverlaysService.class);
        intent.setAction(ACTION_BUY_ADDONS);
        // The request is read back with getParcelableExtra, so BuyAddonRequest has to travel as a
        // Parcelable.
        intent.putExtra(DATA, buyAddonRequest);
        intent.putExtra(ARG_OVERLAY_ID, overLayId);
        OverlaysService.enqueueWork(BCApp.getInstance().getApplicationContext(), OverlaysService.class, 1014, intent);
    }

    @Override
    protected void onHandleWork(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            // Actions other than the two known ones fall through without doing anything.
            switch (action) {
                case ACTION_GET_ADDONS:
                    final String email = intent.getStringExtra(DATA);
                    handleActionGetOverlays(email);
                    break;
                case ACTION_BUY_ADDONS:
                    // The id is kept in the field so that the buy callback, which runs after this
                    // method returns, can put it in its event.
                    overlayId = intent.getStringExtra(ARG_OVERLAY_ID);
                    BuyAddonRequest buyAddonRequest = intent.getParcelableExtra(DATA);
                    handleActionBuyAddon(buyAddonRequest);
                    break;
            }
        }
    }

    private void handleActionGetOverlays(final String email) {
        BCApiService apiService = BCApiService.getInstance();
        try {
            // The email is not sent to the server, because the request carries only the token. The
            // email is used later to tag the mapped overlays.
            Call<BCBaseResponse<List<OverlaysResponse>>> overlaysByUser = apiService.loadAddonsByUser(BCUtils.getUserToken());
            overlaysByUser.enqueue(new Callback<BCBaseResponse<List<OverlaysResponse>>>() {

                @Override
                public void onResponse(Call<BCBaseResponse<List<OverlaysResponse>>> call, Response<BCBaseResponse<List<OverlaysResponse>>> response) {
                    try {
                        // For a non-2xx response Retrofit's body() is null, so getPayload throws.
                        // The catch below then turns that into a LoadOverlaysFailedEvent.
                        List<BCOverlay> bcOverlays = BCOverlay.map(response.body().getPayload(), email);
                        // The overlays are saved before the success event is posted, so a
                        // subscriber that reads the database on that event sees the new rows.
                        BCOverlayDBHelper.saveOverlays(bcOverlays);
                        // Because the event is sticky, a subscriber that registers after the
                        // response still receives the last result.
                        EventBus.getDefault().postSticky(new LoadOverlaysSuccessEvent(bcOverlays));
                    } catch (Exception ex) {
                        Log.e("EXB---->>>>", "Exception: " + ex.getMessage());
                        EventBus.getDefault().postSticky(new LoadOverlaysFailedEvent());
                    }
                }

                @Override
                public void onFailure(Call<BCBaseResponse<List<OverlaysResponse>>> call, Throwable t) {
                    t.printStackTrace();
                    EventBus.getDefault().postSticky(new LoadOverlaysFailedEvent());
                }

            });
        } catch (Exception e) {
            // This catches exceptions thrown while building or enqueuing the call, before any
            // network response, and reports them as the same failure event.
            e.printStackTrace();
            EventBus.getDefault().postSticky(new LoadOverlaysFailedEvent());
        }
    }

    /**
     * This field is set in onHandleWork for each buy job and read inside that job's response
     * callback.
     */
    private String overlayId;

    private void handleActionBuyAddon(BuyAddonRequest buyAddonRequest) {
        BCApiService apiService = BCApiService.getInstance();
        try {
            Call<BCBaseResponse> callBuyAddon = apiService.buyAddon(BCUtils.getUserToken(), buyAddonRequest);
            callBuyAddon.enqueue(new Callback<BCBaseResponse>() {
                @Override
                public void onResponse(Call<BCBaseResponse> call, Response<BCBaseResponse> response) {
                    // isSuccessful means an HTTP 2xx status; the response body is not inspected.
                    if (response.isSuccessful()) {
                        EventBus.getDefault().post(new BuyAddonEvent(overlayId, true, ""));
                    } else {
                        // The message carries the HTTP status, for example a 402 gives "Eroor
                        // Code: 402".
                        EventBus.getDefault().post(new BuyAddonEvent(overlayId, false, "Eroor Code: " + response.code()));
                    }
                }

                @Override
                public void onFailure(Call<BCBaseResponse> call, Throwable t) {
                    // A transport failure is reported as a general system error rather than a
                    // BuyAddonEvent, so code that listens only for buy results receives nothing.
                    EventBus.getDefault().post(new BCSystemErrorEvent(t.getMessage()));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            EventBus.getDefault().post(new BCSystemErrorEvent(e.getMessage()));
        }
    }

    /**
     * This event carries the same list that was just written to the database.
     */
    public static class LoadOverlaysSuccessEvent {
        public List<BCOverlay> data;

        public LoadOverlaysSuccessEvent(List<BCOverlay> data) {
            this.data = data;
        }
    }

    public static class LoadOverlaysFailedEvent {
        public LoadOverlaysFailedEvent() {
        }
    }

    /**
     * The event pairs the bought overlay's id with the outcome, and responseText is empty on
     * success.
     */
    public static class BuyAddonEvent {
        public String overlayId;
        public boolean success;
        public String responseText;

        BuyAddonEvent(String overlayId, boolean success, String responseText) {
            this.overlayId = overlayId;
            this.success = success;
            this.responseText = responseText;
        }
    }
}
