package com.garnevik.backcountrynavigator.xe.ui.account;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.garnevik.backcountrynavigator.xe.R;
import com.garnevik.backcountrynavigator.xe.share.BCAlertDialogHelper;
import com.garnevik.backcountrynavigator.xe.share.BCErrorType;
import com.garnevik.backcountrynavigator.xe.ui.BCBaseActivity;

import org.solovyev.android.checkout.ActivityCheckout;
import org.solovyev.android.checkout.Billing;
import org.solovyev.android.checkout.BillingRequests;
import org.solovyev.android.checkout.Checkout;
import org.solovyev.android.checkout.EmptyRequestListener;
import org.solovyev.android.checkout.Purchase;
import org.solovyev.android.checkout.ResponseCodes;

import bcbilling.BCBillingHost;

/**
 * Base of the screens that sell through in-app billing: sets up the Checkout purchase flow and
 * hands each completed purchase to updateOrderToServer; a consumable purchase is consumed after
 * it has been handed on, so it can be bought again. A purchase the store refuses, or the user
 * cancels, is told in an alert.
 */
public abstract class BCBaseInAppActivity extends BCBaseActivity {

    private static Billing sBilling;

    protected ActivityCheckout mCheckout;

    /** One billing connection for the whole app, as the library requires. */
    private static synchronized Billing getBilling(BCBaseActivity activity) {
        if (sBilling == null) {
            final String publicKey = activity.getString(R.string.billing_public_key);
            sBilling = new Billing(BCBillingHost.context(activity), new Billing.DefaultConfiguration() {
                @NonNull
                @Override
                public String getPublicKey() {
                    return publicKey;
                }
            });
        }
        return sBilling;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCheckout = Checkout.forActivity(this, getBilling(this));
        mCheckout.start();
        mCheckout.createPurchaseFlow(new PurchaseListener());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mCheckout.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        mCheckout.stop();
        super.onDestroy();
    }

    /** Reports a completed purchase to the app's server. */
    protected abstract void updateOrderToServer(Purchase purchase);

    /** Whether what is sold here is consumed once bought (coins) rather than kept (subscriptions). */
    protected abstract boolean isConsumable();

    private class PurchaseListener extends EmptyRequestListener<Purchase> {
        @Override
        public void onSuccess(@NonNull final Purchase purchase) {
            updateOrderToServer(purchase);
            if (isConsumable()) {
                mCheckout.whenReady(new Checkout.EmptyListener() {
                    @Override
                    public void onReady(@NonNull BillingRequests requests) {
                        requests.consume(purchase.token, new EmptyRequestListener<Object>());
                    }
                });
            }
        }

        @Override
        public void onError(int response, @NonNull Exception e) {
            BCAlertDialogHelper.showErrorAlert(BCBaseInAppActivity.this, BCErrorType.GENERAL_WARNING,
                    getString(response == ResponseCodes.USER_CANCELED ? R.string.purchase_cancelled : R.string.purchase_refused));
        }
    }
}
