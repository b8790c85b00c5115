/*
 * Shows three yearly subscription tiers in a list and drives buying, changing and recording them.
 * onCreate builds the list models from the locally stored membership and binds them to the
 * adapter; each onResume loads the subscription inventory, and InventoryCallback hands the first
 * purchased subscription to updateMembershipIfNeeded, which may send it to the server through
 * updateOrderToServer. A tap on a tier goes to onBecomeMembershipClick, which checks the stored
 * membership and then starts a purchase or a subscription change. Server replies arrive as
 * EventBus events, received only between onStart and onStop, which dismiss the progress dialog and
 * then save and reselect the membership or show an error.
 */
package com.garnevik.backcountrynavigator.xe.ui.account.membership;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garnevik.backcountrynavigator.xe.R;
import com.garnevik.backcountrynavigator.xe.data.BCMembershipDataHelper;
import com.garnevik.backcountrynavigator.xe.data.model.BCDatabaseHelper;
import com.garnevik.backcountrynavigator.xe.data.model.BCMembership;
import com.garnevik.backcountrynavigator.xe.data.model.BCUser;
import com.garnevik.backcountrynavigator.xe.eventbus.BCRefreshTokenFailEvent;
import com.garnevik.backcountrynavigator.xe.eventbus.BCUpdateMembershipFailureEvent;
import com.garnevik.backcountrynavigator.xe.eventbus.BCUpdateMembershipSuccessEvent;
import com.garnevik.backcountrynavigator.xe.service.common.BCMetaRequest;
import com.garnevik.backcountrynavigator.xe.service.membership.BCMembershipIntentService;
import com.garnevik.backcountrynavigator.xe.service.membership.BCMembershipRequest;
import com.garnevik.backcountrynavigator.xe.share.BCAlertDialogHelper;
import com.garnevik.backcountrynavigator.xe.share.BCErrorType;
import com.garnevik.backcountrynavigator.xe.share.BCUtils;
import com.garnevik.backcountrynavigator.xe.share.Logger;
import com.garnevik.backcountrynavigator.xe.ui.account.BCBaseInAppActivity;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.raizlabs.android.dbflow.StringUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.solovyev.android.checkout.BillingRequests;
import org.solovyev.android.checkout.Checkout;
import org.solovyev.android.checkout.Inventory;
import org.solovyev.android.checkout.ProductTypes;
import org.solovyev.android.checkout.Purchase;
import org.solovyev.android.checkout.Sku;

public class BCMembershipActivity extends BCBaseInAppActivity implements BCMembershipAdapter.OnMembershipAdapterListener {
    final String TAG = getClass().getSimpleName();
    @BindView(R.id.recycler_view_memberships)
    RecyclerView mMembershipsRecyclerView;
    /**
     * Rows in display order: one header, the bronze, silver and gold items, then one footer; built
     * by intViewModel and handed to the adapter as the same list, so changes here show after
     * notifyDataSetChanged.
     */
    List<BCMembershipViewModel> mModels;
    BCMembershipAdapter mMembershipAdapter;
    /**
     * The tier chosen for the current purchase or server update; set by onBecomeMembershipClick or
     * updateToServer and read by updateOrderToServer, which does nothing while it is null.
     */
    BCMembershipViewModel mMembershipViewModel;
    /**
     * Subscription product ids requested from the store inventory; they match the product ids
     * given to the three item models.
     */
    private static final List<String> SKUS = Arrays.asList(
            "bcnavxe_bronze_year_1",
            "bcnavxe_silver_year_1",
            "bcnavxe_gold_year_1");

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_membership);
        ButterKnife.bind(this);
        // Models must exist before the adapter is created, since the adapter receives the mModels
        // list itself.
        intViewModel();
        mMembershipAdapter = new BCMembershipAdapter(mModels, this);
        mMembershipsRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mMembershipsRecyclerView.setAdapter(mMembershipAdapter);
    }

    private void intViewModel() {
        mModels = new ArrayList<>();
        // With no user or no stored membership, membership and status stay empty, so no tier is
        // marked selected.
        BCUser user = BCUtils.getCurrentUser();
        String membership = "";
        String status = "";
        if (user != null) {
            BCMembership item = BCMembershipDataHelper.findbyUserId(user.getUserName());
            if (item != null) {
                membership = item.getMembershipType();
                status = item.getMembershipStatus();
            }
        }
        mModels.add(new BCMembershipViewModel(BCMembershipViewModel.TYPE_HEADER));
        // An item is selected only when the stored type names this tier and the status is active,
        // both compared ignoring case; for example type "SILVER" with status "Active" selects only
        // the silver row.
        BCMembershipViewModel item = new BCMembershipViewModel(BCMembershipViewModel.TYPE_MEMBERSHIP_ITEM,
                R.drawable.bg_bronze_rounded,
                "Bronze Yearly Subscription",
                "Bronze",
                "15 USD/yr",
                "Only Bronze maps",
                "15 days free trial",
                "bronze".equalsIgnoreCase(membership) && "active".equalsIgnoreCase(status),
                "bcnavxe_bronze_year_1");
        mModels.add(item);
        item = new BCMembershipViewModel(BCMembershipViewModel.TYPE_MEMBERSHIP_ITEM,
                R.drawable.bg_silver_rounded,
                "Silver Yearly Subscription",
                "Silver",
                "20 USD/yr",
                "Bronze + Silver maps",
                "15 days free trial",
                "silver".equalsIgnoreCase(membership) && "active".equalsIgnoreCase(status),
                "bcnavxe_silver_year_1");
        mModels.add(item);

        item = new BCMembershipViewModel(BCMembershipViewModel.TYPE_MEMBERSHIP_ITEM,
                R.drawable.bg_gold_rounded,
                "Gold Yearly Subscription",
                "Gold",
                "30 USD/yr",
                "All maps",
                "15 days free trial",
                "gold".equalsIgnoreCase(membership) && "active".equalsIgnoreCase(status),
                "bcnavxe_gold_year_1");
        mModels.add(item);

        // The footer copies price and type from the selected item; if several are selected the
        // last one wins, and with none these setters are never called.
        item = new BCMembershipViewModel(BCMembershipViewModel.TYPE_FOOTER);
        for (BCMembershipViewModel model : mModels) {
            if (model.isSelected()) {
                item.setPrice(model.getPrice());
                item.setMembershipType(model.getMembershipType());
            }
        }
        mModels.add(item);

    }

    /**
     * Reconciles a store purchase with the stored membership: with no stored record the purchase
     * is sent to the server, a purchase time later than the stored validTo is sent too, and a
     * differing auto-renew flag is written back locally as the text "true" or "false". The list is
     * refreshed in every case.
     */
    private void updateMembershipIfNeeded(Purchase purchased) {

        BCUser user = BCUtils.getCurrentUser();
        if (user != null) {
            BCMembership membership = BCMembershipDataHelper.findbyUserId(user.getUserName());
            if (membership == null) {
                // Update to server for no membership user if subscribed at Google Play
                updateToServer(purchased);
            } else {
                if (purchased != null) {
                    if (purchased.time > membership.getValidTo())
                        updateToServer(purchased);
                    // update auto renew
                    if(purchased.autoRenewing != membership.isAutoRenew()) {
                        membership.setAutorenew(String.valueOf(purchased.autoRenewing));
                        BCDatabaseHelper.update(membership);
                    }
                }
            }
        }
        mMembershipAdapter.notifyDataSetChanged();
    }

    /**
     * Among models whose view type equals 1, picks the one whose product id matches the purchased
     * SKU ignoring case and makes it the current tier before sending the order; if none matches,
     * mMembershipViewModel keeps its earlier value.
     */
    private void updateToServer(Purchase purchased) {
        // Get model
        for (BCMembershipViewModel model : mModels) {
            if (model.getViewType() == 1){
                if (model.getProductId().equalsIgnoreCase(purchased.sku)) {
                    mMembershipViewModel = model;
                    break;
                }
            }
        }
        updateOrderToServer(purchased);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so each return to this screen reloads purchases and SKU details.
        Inventory.Request request = Inventory.Request.create();
        // load purchases and details of subscriptions
        request.loadPurchases(ProductTypes.SUBSCRIPTION);
        request.loadSkus(ProductTypes.SUBSCRIPTION, SKUS);
        // load inventory
        mCheckout.loadInventory(request, new InventoryCallback(this));
    }

    /**
     * Static, with a weak reference, so a pending inventory load does not hold on to the activity;
     * results that arrive after it is gone or finishing are dropped.
     */
    protected static class InventoryCallback implements Inventory.Callback {

        WeakReference<BCMembershipActivity> container;

        public InventoryCallback(BCMembershipActivity activity) {
            this.container = new WeakReference<>(activity);
        }

        /*
        Inventory is loaded and ready now
         */
        @Override
        public void onLoaded(Inventory.Products products) {
            final BCMembershipActivity activity = container.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            // get sku details from cache in Inventory
            Inventory.Product subscriptions = products.get(ProductTypes.SUBSCRIPTION);
            // Takes the first SKU in the list that has a purchase in PURCHASED state; any
            // exception while reading the products is printed and otherwise ignored.
            try {
                List<Sku> skuList = subscriptions.getSkus();
                for (Sku sku : skuList) {
                    Purchase purchased = subscriptions.getPurchaseInState(sku, Purchase.State.PURCHASED);
                    if (purchased != null) {
                        mPurchased = purchased;
                        break;
                    }
                }
                if (mPurchased != null) {
                    activity.updateMembershipIfNeeded(mPurchased);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        private Purchase mPurchased;
    }

    /**
     * Builds a membership request for the chosen tier and purchase and starts the membership
     * service with it, after showing a progress dialog that the success or failure handlers
     * dismiss. Returns silently when there is no current user, no purchase or no chosen tier.
     */
    @Override
    protected void updateOrderToServer(final Purchase purchase) {
        final BCUser currentUser = BCUtils.getCurrentUser();

        if (currentUser == null || purchase == null || mMembershipViewModel == null){
            return;
        }

        // The start is the local time now and the end is one calendar year later, both sent as
        // yyyy-MM-dd; Calendar.add adjusts the day when that day does not exist in the later year.
        final Date startDate = new Date();
        Calendar cal = Calendar.getInstance();
        cal.setTime(startDate);
        cal.add(Calendar.YEAR, 1);

        final Date endDate = cal.getTime();

        final String username = mMembershipViewModel.getMembershipName();
        final String sDate = BCUtils.fromDate(startDate.getTime(), "yyyy-MM-dd");
        final String eDate = BCUtils.fromDate(endDate.getTime(), "yyyy-MM-dd");
        final String status = "Active";
        final String type = mMembershipViewModel.getMembershipType();
        final String platForm = "android";

        final String action = "add";
        final String userId = BCUtils.getCurrentUsername();
        final String purchaseToken = purchase.token;

        final String productId = purchase.sku;
        final String applicationId = getApplicationInfo().packageName;
        final long purchaseTime = purchase.time;
        // Bundles the store side of the purchase (product id, package name, token and time); the
        // same token is also passed at the top level of the membership request.
        final BCMetaRequest metaRequest = new BCMetaRequest(productId, applicationId, purchaseToken, purchaseTime);
        final BCMembershipRequest membershipRequest = new BCMembershipRequest(username, status, sDate, eDate, type, platForm, action, userId, purchaseToken, metaRequest);

        Logger.c(TAG, "updateOrderToServer --> membershipRequest:" + membershipRequest.toString());

        showProgress(getString(R.string.loading_progress));
        // update to server
        BCMembershipIntentService.startActionUpdateMembership(this, membershipRequest);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateMembershipSuccess(BCUpdateMembershipSuccessEvent event) {
        dismissProgress();
        if (event != null && event.getUser() != null) {
            BCMembership membership = event.getUser().getMemberShip();
            BCMembership currentMembership = BCMembershipDataHelper.findbyUserId(BCUtils.getCurrentUsername());
            // Copies the locally stored membership's id and user id onto the server's membership
            // before saving, so the saved record keeps the local identifiers; if either membership
            // is missing, nothing is saved.
            if (currentMembership!=null && membership!= null) {
                membership.setMembershipId(currentMembership.getMembershipId());
                membership.setUserId(currentMembership.getUserId());
                BCDatabaseHelper.save(membership);
            }
            // update selected state
            for (BCMembershipViewModel model : mModels) {
                // Item rows are reselected from the server's membership: all are cleared when it
                // is missing or not active, otherwise only the row whose type matches ignoring
                // case is selected, so type "gold" selects the Gold row. The header and footer are
                // left alone.
                if (model.getViewType() == BCMembershipViewModel.TYPE_MEMBERSHIP_ITEM) {

                    if (membership == null || !membership.isActive()) {
                        model.setSelected(false);
                        continue;
                    }

                    if (model.getMembershipType().equalsIgnoreCase(membership.getMembershipType())) {
                        model.setSelected(true);
                    } else {
                        model.setSelected(false);
                    }
                }
            }
            mMembershipAdapter.notifyDataSetChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateMembershipFailure(BCUpdateMembershipFailureEvent event) {
        dismissProgress();
        // The server's message is shown when present, otherwise a generic unknown-error text.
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
        // Registering in onStart and unregistering in onStop means replies posted while the screen
        // is stopped are not delivered here.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    protected boolean isConsumable() {
        return false;
    }

    /**
     * Handles a tap on a tier. For an active stored membership it first requires a user token,
     * then reads the store details kept in the membership's meta JSON; with no details, or when
     * the same tier was bought under 15 days ago, it shows the active-membership message and
     * stops. Otherwise it remembers the tier and, once billing is ready, buys it or changes the
     * current subscription.
     */
    @Override
    public void onBecomeMembershipClick(final BCMembershipViewModel mMembershipViewModel) {
        // Declared final and assigned on both branches so that the billing listener below can
        // capture it.
        final BCMetaRequest metaRequest;

        final BCMembership membership = BCMembershipDataHelper.findbyUserId(BCUtils.getCurrentUsername());
        if (membership != null && "active".equalsIgnoreCase(membership.getMembershipStatus())) {
            // A missing or empty user token is treated like an unauthorized 401 response.
            if (!StringUtils.isNotNullOrEmpty(BCUtils.getUserToken())) {
                BCUtils.onRefreshTokenUnauthorized(this, 401);
                return;
            }
            metaRequest = new Gson().fromJson(membership.getMeta(), BCMetaRequest.class);
            Date today = new Date();
            if (metaRequest == null) {
                String message = getString(R.string.active_membership_msg, BCUtils.fromDate(membership.getValidTo(), "yyyy-MM-dd"));
                BCAlertDialogHelper.showErrorAlert(this, BCErrorType.GENERAL_WARNING, message);
                return;
            }
            // Worked case: if usedDays comes out as 3, reselecting the same tier shows a message
            // dated at the purchase time plus 15 days, which is 15*24*60*60*1000 = 1,296,000,000
            // ms. At 15 or more days, or for a different tier, the tap goes on to billing.
            int usedDays = BCUtils.numberOfDays(metaRequest.getPurchaseTime(), today.getTime());
            if (membership.getMembershipType().equals(mMembershipViewModel.getMembershipType()) && usedDays >= 0 && usedDays < 15) {
                String message = getString(R.string.active_membership_msg, BCUtils.fromDate(metaRequest.getPurchaseTime() + 15 * 24 * 60 * 60 * 1000L, "yyyy-MM-dd"));
                BCAlertDialogHelper.showErrorAlert(this, BCErrorType.GENERAL_WARNING, message);
                return;
            }
        } else {
            metaRequest = null;
        }

        // The parameter shadows the field; it is copied into the field because the listener and
        // updateOrderToServer read the field.
        if (mMembershipViewModel != null) {
            this.mMembershipViewModel = mMembershipViewModel;
            mCheckout.whenReady(new Checkout.EmptyListener() {
                @Override
                public void onReady(BillingRequests requests) {
                    try {
                        // No stored membership, or a status that is empty or not active, means a
                        // plain new subscription purchase.
                        if (membership == null || !StringUtils.isNotNullOrEmpty(membership.getMembershipStatus()) || !membership.getMembershipStatus().equalsIgnoreCase("active")) {
                            requests.purchase(ProductTypes.SUBSCRIPTION, BCMembershipActivity.this.mMembershipViewModel.getProductId(), null, mCheckout.getPurchaseFlow());
                            return;
                        }
                        // For a purchased user only upgrades change the subscription: Bronze to
                        // Silver or Gold, and Silver to Gold, with types compared
                        // case-sensitively. From Gold, for the same tier, or for a downgrade
                        // nothing is requested; for example, Silver to Bronze leaves
                        // changeSubscription false.
                        if(BCUtils.isPurchasedUser()) {
                            String prevMembershipType = membership.getMembershipType();
                            String currentMembershipType = BCMembershipActivity.this.mMembershipViewModel.getMembershipType();

                            boolean changeSubscription = false;
                            if (prevMembershipType.equals("Gold")) {
                                changeSubscription = false;
                            } else if (prevMembershipType.equals("Bronze") && !currentMembershipType.equals("Bronze")) {
                                changeSubscription = true;
                            } else if (prevMembershipType.equals("Silver") && currentMembershipType.equals("Gold")) {
                                changeSubscription = true;
                            }
                            if(changeSubscription) {
                                List<String> oldSkus = new ArrayList<>();
                                // The store product id saved in the membership's meta is the
                                // subscription being replaced.
                                oldSkus.add(metaRequest.getProductId());
                                requests.changeSubscription(oldSkus, BCMembershipActivity.this.mMembershipViewModel.getProductId(), ProductTypes.SUBSCRIPTION, mCheckout.getPurchaseFlow());
                            }
                        }
                        else {
                            requests.purchase(ProductTypes.SUBSCRIPTION, BCMembershipActivity.this.mMembershipViewModel.getProductId(), null, mCheckout.getPurchaseFlow());
                        }
                    } catch (Exception ex) {
                        // Any billing error is reported to Crashlytics with its message and shown
                        // to the user as a short toast.
                        FirebaseCrashlytics.getInstance().recordException(new Exception( "Purchase failed. Error: " + ex.getMessage()));
                        Toast.makeText(BCMembershipActivity.this, "Purchased failed.", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else {
            BCAlertDialogHelper.showErrorAlert(this, BCErrorType.GENERAL_WARNING, "Please select a membership type.");
        }
    }
}
