/*
 * Shows the coin packages a user can buy and runs the purchase of one. On creation it starts a
 * wallet service to fetch the packages. The results come back as EventBus events that fill the
 * shared model list between a header row and a footer row. Tapping the footer hands the selected
 * package to onBuyNowClick, which remembers it and starts an in-app purchase through mCheckout.
 * updateOrderToServer then sends that package's id with the purchase details to the server, and
 * the update events close the progress dialog or report errors.
 */
package com.garnevik.backcountrynavigator.xe.ui.account.walltet;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garnevik.backcountrynavigator.xe.R;
import com.garnevik.backcountrynavigator.xe.data.model.BCCoin;
import com.garnevik.backcountrynavigator.xe.eventbus.BCGetCoinPackageFailureEvent;
import com.garnevik.backcountrynavigator.xe.eventbus.BCGetCoinPackageSuccessEvent;
import com.garnevik.backcountrynavigator.xe.eventbus.BCRefreshTokenFailEvent;
import com.garnevik.backcountrynavigator.xe.eventbus.BCUpdateCoinPackageFailureEvent;
import com.garnevik.backcountrynavigator.xe.eventbus.BCUpdateCoinPackageSuccessEvent;
import com.garnevik.backcountrynavigator.xe.service.common.BCMetaRequest;
import com.garnevik.backcountrynavigator.xe.service.wallet.BCCoinRequest;
import com.garnevik.backcountrynavigator.xe.service.wallet.BCWalletService;
import com.garnevik.backcountrynavigator.xe.share.BCAlertDialogHelper;
import com.garnevik.backcountrynavigator.xe.share.BCErrorType;
import com.garnevik.backcountrynavigator.xe.share.BCUtils;
import com.garnevik.backcountrynavigator.xe.ui.account.BCBaseInAppActivity;
import com.raizlabs.android.dbflow.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.solovyev.android.checkout.BillingRequests;
import org.solovyev.android.checkout.Checkout;
import org.solovyev.android.checkout.Purchase;

public class BCMyWalletActivity extends BCBaseInAppActivity implements BCMyWalletAdapter.OnMyWalletAdapterListener {

    @BindView(R.id.mMyWalletRecyclerView)
    RecyclerView mMyWalletRecyclerView;

    BCMyWalletAdapter mMyWalletAdapter;

    /**
     * Backing list shared with the adapter by reference, so changes made here appear once the
     * adapter is notified; index 0 stays the header and the last index the footer.
     */
    List<BCMyWalletViewModel> mModels;

    // Coin package chosen for the purchase in progress
    BCMyWalletViewModel mMyWalletViewModel;

    @Override
    protected boolean isConsumable() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_wallet);
        ButterKnife.bind(this);

        // The list must exist before the adapter is built below, since the adapter keeps this same
        // reference.
        intViewModel();

        showProgress(getString(R.string.loading_progress));
        // The fetch starts before the adapter exists, which works because the result handler runs
        // on the main thread and the activity only registers for events in onStart, which follows
        // onCreate.
        BCWalletService.startGetCoinsPackagesService(this);

        mMyWalletAdapter = new BCMyWalletAdapter(mModels, this);
        mMyWalletRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mMyWalletRecyclerView.setAdapter(mMyWalletAdapter);
    }

    private void intViewModel() {
        mModels = new ArrayList<>();
        // header (0) and footer (2); coin packages are inserted between them
        mModels.add(new BCMyWalletViewModel(0));
        mModels.add(new BCMyWalletViewModel(2));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoadCoinsPackagesSuccess(BCGetCoinPackageSuccessEvent event) {
        dismissProgress();
        if (event.getCoinList() != null) {
            for (BCCoin coin : event.getCoinList()) {
                // Each coin goes in at index 1, just after the header, so the rows end up in
                // reverse of the received order: coins A, B, C give header, C, B, A, footer.
                mModels.add(1, BCMyWalletViewModel.fromCoin(coin));
            }
            mMyWalletAdapter.notifyDataSetChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoadCoinsPackagesFailure(BCGetCoinPackageFailureEvent event) {
        dismissProgress();
        BCAlertDialogHelper.showErrorAlert(this, BCErrorType.GENERAL_WARNING, getString(R.string.unknownError));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateCoinsSuccess(BCUpdateCoinPackageSuccessEvent event) {
        dismissProgress();
        mMyWalletAdapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateCoinsFailure(BCUpdateCoinPackageFailureEvent event) {
        dismissProgress();
        // Falls back to the generic unknown-error text when the event carries no message or an
        // empty one.
        if (event != null && !TextUtils.isEmpty(event.getMessage())) {
            BCAlertDialogHelper.showErrorAlert(this, BCErrorType.GENERAL_WARNING, event.getMessage());
        } else {
            BCAlertDialogHelper.showErrorAlert(this, BCErrorType.GENERAL_WARNING, getString(R.string.unknownError));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshTokenFailed(BCRefreshTokenFailEvent event) {
        BCUtils.onRefreshTokenUnauthorized(this, event.getErrorCode());
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Events are received only between onStart and onStop, so results posted while the
        // activity is stopped do not reach it.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    protected void updateOrderToServer(Purchase purchase) {
        // Does nothing without a logged-in user or a purchase.
        if (BCUtils.getCurrentUser() != null && purchase != null) {
            BCMetaRequest metaRequest = new BCMetaRequest(purchase.sku, this.getApplicationInfo().packageName, purchase.token, purchase.time);
            // Relies on mMyWalletViewModel having been set by onBuyNowClick before the purchase
            // completed; the package id comes from that remembered choice, not from the purchase
            // itself.
            BCCoinRequest coinRequest = new BCCoinRequest(BCUtils.getCurrentUsername(), mMyWalletViewModel.getCoinPackageId(), metaRequest);
            showProgress(getString(R.string.loading_progress));
            BCWalletService.startUpdateCoinsPackagesService(this, coinRequest);
        }
    }

    @Override
    public void onBuyNowClick(final BCMyWalletViewModel model) {
        if (StringUtils.isNotNullOrEmpty(BCUtils.getUserToken())) {
            if (model != null) {
                // Kept so that updateOrderToServer can later tell which package was bought.
                mMyWalletViewModel = model;
                mCheckout.whenReady(new Checkout.EmptyListener() {
                    @Override
                    public void onReady(BillingRequests requests) {
                        // Uses the product id built by fromCoin to start an in-app purchase once
                        // billing is ready.
                        requests.purchase("inapp", model.getProductId(), null, mCheckout.getPurchaseFlow());
                    }
                });
            } else {
                // Reached when the footer is tapped while no package row is selected.
                BCAlertDialogHelper.showErrorAlert(this, BCErrorType.GENERAL_WARNING, "Please select one of our coins packages.");
            }
        } else {
            // A missing or empty token is handled like an unauthorized response with status 401.
            BCUtils.onRefreshTokenUnauthorized(this, 401);
        }
    }
}
