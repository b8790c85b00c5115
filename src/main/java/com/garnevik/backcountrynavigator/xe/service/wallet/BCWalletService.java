/*
 * Runs coin-package requests off the caller's thread. Each static start method either posts a
 * failure event at once when no network is available, or enqueues an Intent under job id 1016.
 * onHandleWork then dispatches by action to a handler that calls BCApiService with the stored user
 * token. Results come back only as EventBus events, and the update path also writes the returned
 * coin count into the saved current user.
 */
package com.garnevik.backcountrynavigator.xe.service.wallet;

import android.content.Context;
import android.content.Intent;

import androidx.core.app.JobIntentService;

import com.garnevik.backcountrynavigator.xe.BCApp;
import com.garnevik.backcountrynavigator.xe.data.model.BCCoin;
import com.garnevik.backcountrynavigator.xe.data.model.BCUser;
import com.garnevik.backcountrynavigator.xe.eventbus.BCGetCoinPackageFailureEvent;
import com.garnevik.backcountrynavigator.xe.eventbus.BCGetCoinPackageSuccessEvent;
import com.garnevik.backcountrynavigator.xe.eventbus.BCUpdateCoinPackageFailureEvent;
import com.garnevik.backcountrynavigator.xe.eventbus.BCUpdateCoinPackageSuccessEvent;
import com.garnevik.backcountrynavigator.xe.service.BCApiService;
import com.garnevik.backcountrynavigator.xe.share.BCUtils;

import java.io.IOException;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Background work for fetching coin packages and updating the user's coins;
 * results are posted on the {@link EventBus}.
 */
public class BCWalletService extends JobIntentService {
    private static final String ACTION_GET_COIN_PACKAGE = "com.garnevik.backcountrynavigator.xe.service.wallet.action.GET_COIN_PACKAGE";
    private static final String ACTION_UPDATE_COINS = "com.garnevik.backcountrynavigator.xe.service.wallet.action.UPDATE_COINS";
    private static final String EXTRA_COINS = "com.garnevik.backcountrynavigator.xe.service.wallet.extra.COINS";

    /**
     * Network availability is checked against the application context, not the passed one. When
     * offline, the failure event is posted synchronously on the calling thread and nothing is
     * enqueued.
     */
    public static void startGetCoinsPackagesService(Context context) {
        if (!BCUtils.isNetworkAvailable(BCApp.getInstance().getApplicationContext())) {
            EventBus.getDefault().post(new BCGetCoinPackageFailureEvent());
        } else {
            Intent intent = new Intent(context, BCWalletService.class);
            intent.setAction(ACTION_GET_COIN_PACKAGE);
            // Both start methods use job id 1016, so their work shares one JobIntentService queue
            // and onHandleWork runs the items one at a time.
            JobIntentService.enqueueWork(context.getApplicationContext(), BCWalletService.class, 1016, intent);
        }
    }

    /**
     * When offline this posts BCGetCoinPackageFailureEvent and enqueues nothing. Otherwise the
     * request travels as a Parcelable extra under EXTRA_COINS.
     */
    public static void startUpdateCoinsPackagesService(Context context, BCCoinRequest coins) {
        if (!BCUtils.isNetworkAvailable(BCApp.getInstance().getApplicationContext())) {
            EventBus.getDefault().post(new BCGetCoinPackageFailureEvent());
        } else {
            Intent intent = new Intent(context, BCWalletService.class);
            intent.setAction(ACTION_UPDATE_COINS);
            intent.putExtra(EXTRA_COINS, coins);
            JobIntentService.enqueueWork(context.getApplicationContext(), BCWalletService.class, 1016, intent);
        }
    }

    /**
     * The system creates the service by reflection, so a public no-argument constructor must
     * exist.
     */
    public BCWalletService() {
    }

    @Override
    protected void onHandleWork(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            // Actions other than the two constants fall through the switch and do nothing.
            switch (action) {
                case ACTION_GET_COIN_PACKAGE:
                    handleActionGetCoinPackages();
                    break;
                case ACTION_UPDATE_COINS:
                    // The extra is rebuilt through BCCoinRequest.CREATOR.
                    final BCCoinRequest coinRequest = intent.getParcelableExtra(EXTRA_COINS);
                    handleActionUpdateCoinPackages(coinRequest);
                    break;
            }
        }
    }

    private void handleActionGetCoinPackages() {
        BCApiService apiService = BCApiService.getInstance();
        try {
            List<BCCoin> bcCoins = apiService.doGetCoinPackages(BCUtils.getUserToken());
            // A null list from the API is reported as a failure rather than as an empty success.
            if (bcCoins != null) {
                // Largest packages first
                Collections.sort(bcCoins, new Comparator<BCCoin>() {
                    @Override
                    public int compare(BCCoin bcCoin1, BCCoin bcCoin2) {
                        // Subtracting the first from the second sorts in descending order. For
                        // example, 500 and 100 give 100 − 500 = −400, so the 500-coin package
                        // comes first.
                        return (int) (bcCoin2.getCoins() - bcCoin1.getCoins());
                    }
                });
                // The sort reorders the list returned by the API in place before it is handed to
                // subscribers.
                EventBus.getDefault().post(new BCGetCoinPackageSuccessEvent(bcCoins));
            } else {
                EventBus.getDefault().post(new BCGetCoinPackageFailureEvent());
            }
        } catch (IOException e) {
            e.printStackTrace();
            EventBus.getDefault().post(new BCGetCoinPackageFailureEvent());
        }
    }

    private void handleActionUpdateCoinPackages(BCCoinRequest coinRequest) {
        BCApiService apiService = BCApiService.getInstance();
        try {
            BCUser user = apiService.doUpdateCoins(BCUtils.getUserToken(), coinRequest);
            // Only the coin count is copied into the locally stored user; its other fields stay as
            // saved. The user is saved before the success event is posted, so subscribers that
            // read BCUtils.getCurrentUser see the new count.
            if (user != null) {
                BCUser currentUser = BCUtils.getCurrentUser();
                currentUser.setCoins(user.getCoins());
                BCUtils.saveUserShareRef(currentUser);
                EventBus.getDefault().post(new BCUpdateCoinPackageSuccessEvent());
            } else {
                // A null user is reported with an empty message.
                EventBus.getDefault().post(new BCUpdateCoinPackageFailureEvent(""));
            }
        } catch (Exception e) {
            // Every exception is caught here, unlike the fetch path. The message passed on may be
            // null.
            EventBus.getDefault().post(new BCUpdateCoinPackageFailureEvent(e.getMessage()));
        }
    }
}
