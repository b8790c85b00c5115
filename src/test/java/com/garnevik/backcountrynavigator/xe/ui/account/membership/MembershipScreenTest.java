/*
 * Tests the membership screen against the test server, with a BCBillingHost subclass installed as
 * the store. The first test writes a Bronze membership on the server, logs in, and checks the
 * header; it then asks for Gold and checks that the store was asked to replace the Bronze SKU,
 * refused, and that the server still holds Bronze. The second test gives the store an owned Silver
 * purchase, opens the screen, and checks that no membership is granted locally or on the server.
 * setUp resets BCBaseInAppActivity's static billing connection so that each test's activity
 * connects to that test's Store.
 */
package com.garnevik.backcountrynavigator.xe.ui.account.membership;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.garnevik.backcountrynavigator.xe.R;
import com.garnevik.backcountrynavigator.xe.ServerTestSupport;
import com.garnevik.backcountrynavigator.xe.service.BCApiService;
import com.garnevik.backcountrynavigator.xe.service.common.BCMetaRequest;
import com.garnevik.backcountrynavigator.xe.service.membership.BCMembershipRequest;
import com.garnevik.backcountrynavigator.xe.share.BCUtils;
import com.garnevik.backcountrynavigator.xe.ui.account.BCBaseInAppActivity;
import com.garnevik.backcountrynavigator.xe.ui.login.BCLoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import bcbilling.BCBillingHost;
import bcserver.BCServer;

/**
 * A membership held on the server reaches the header at log in, an upgrade goes to the
 * store as a subscription change, and on resume the screen checks the store's subscriptions.
 */
@RunWith(RobolectricTestRunner.class)
public class MembershipScreenTest {
    private static final String USER = "ola@example.org";
    /**
     * One day in milliseconds: 24 × 3600 × 1000 = 86,400,000. The long literal keeps the
     * arithmetic in long, so values like 20 * DAY do not overflow int.
     */
    private static final long DAY = 24L * 3600 * 1000;
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * JUnit creates a new instance for each test method, so each test gets an empty Store.
     */
    private final Store store = new Store();

    /** The billing stand-in, recording what the app asks; set paid by a test, it owns the purchases given. */
    static class Store extends BCBillingHost {
        /**
         * asked records each request in order as text, such as "purchases subs" or "change [old]
         * to new". owned holds purchase JSON strings that are returned as the purchase data list.
         */
        final List<String> asked = new ArrayList<>();
        final ArrayList<String> owned = new ArrayList<>();

        @Override
        public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
            asked.add("purchases " + type);
            Bundle bundle = super.getPurchases(apiVersion, packageName, type, continuationToken);
            if (owned.isEmpty()) return bundle;
            bundle.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<>(List.of("bcnavxe_silver_year_1")));
            bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", owned);
            bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<>(List.of("signed-by-the-store")));
            return bundle;
        }

        @Override
        public Bundle getBuyIntentToReplaceSkus(int apiVersion, String packageName, List<String> oldSkus, String newSku, String type, String payload) {
            // The old SKU list appears in List.toString form, for example
            // "[bcnavxe_bronze_year_1]".
            asked.add("change " + oldSkus + " to " + newSku);
            return super.getBuyIntentToReplaceSkus(apiVersion, packageName, oldSkus, newSku, type, payload);
        }
    }

    @Before
    public void setUp() throws Exception {
        ServerTestSupport.startServer();
        // The host must be installed before any activity connects to billing.
        BCBillingHost.sHost = store;
        // sBilling is static, so it would otherwise keep the connection from a previous test.
        Field billing = BCBaseInAppActivity.class.getDeclaredField("sBilling"); // a new connection for each test
        billing.setAccessible(true);
        billing.set(null, null);
    }

    @After
    public void tearDown() {
        BCServer.stop();
    }

    @Test
    public void aBronzeMembershipOnTheServerIsShownAfterLogInAndAnUpgradeChangesTheSubscription() throws Exception {
        String token = ServerTestSupport.registerAndLogIn(USER, "pw");
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        // The purchase date is 20 days ago and validity runs to 345 days from now, a 365-day span
        // in total. The membership is written to the server directly, before any login.
        long bought = System.currentTimeMillis() - 20 * DAY;
        Calendar validTo = Calendar.getInstance();
        validTo.add(Calendar.DAY_OF_YEAR, 345);
        BCApiService.getInstance().doUpdateMembership(token, new BCMembershipRequest("Bronze Yearly Subscription", "Active",
                day.format(bought), day.format(validTo.getTime()), "Bronze", "android", "add", USER, "play-token-1",
                new BCMetaRequest("bcnavxe_bronze_year_1", app.getPackageName(), "play-token-1", bought)));

        BCLoginActivity login = Robolectric.setupActivity(BCLoginActivity.class);
        ((EditText) login.findViewById(R.id.user_name_edit)).setText(USER);
        ((EditText) login.findViewById(R.id.password_edit)).setText("pw");
        login.findViewById(R.id.login_bt).performClick();
        // The login reply arrives asynchronously, so the test polls until a user is saved. The
        // user must then count as purchased because of the server membership.
        ServerTestSupport.waitFor(() -> BCUtils.getCurrentUser() != null);
        assertTrue(BCUtils.isPurchasedUser());

        BCMembershipActivity activity = Robolectric.buildActivity(BCMembershipActivity.class).setup().get();
        idle();
        assertEquals("Bronze", text(activity, R.id.text_view_membership_type));
        // The expected date must match the format the screen uses, including the default locale.
        assertEquals("Valid until " + new SimpleDateFormat("dd MMM, yyyy", Locale.getDefault()).format(validTo.getTime()),
                text(activity, R.id.text_view_valid_period));
        String daysLeft = text(activity, R.id.text_view_expired_in_days);
        // Both 345 and 344 are accepted because the day count can lose one day depending on how
        // the partial current day is counted.
        assertTrue(daysLeft, daysLeft.matches("34[45] days left"));

        // to Gold: the store is asked to change the subscription, answers unpaid, and the user is told
        for (BCMembershipViewModel model : activity.mModels) {
            if ("Gold".equals(model.getMembershipType())) activity.onBecomeMembershipClick(model);
        }
        // alertMessage returns null until a dialog is shown, and equals returns false for null, so
        // polling continues safely until the refusal appears.
        ServerTestSupport.waitFor(() -> app.getString(R.string.purchase_refused).equals(alertMessage()));
        assertTrue(store.asked.toString(), store.asked.contains("change [bcnavxe_bronze_year_1] to bcnavxe_gold_year_1"));
        // The refused change must leave the server membership at Bronze.
        assertEquals("Bronze", BCApiService.getInstance().getUserInfo(token).getMembership().getMembershipType());
    }

    @Test
    public void onResumeTheStoresSubscriptionsAreCheckedAndOneItCannotVouchForGrantsNothing() throws Exception {
        String token = ServerTestSupport.signIn(USER, "pw");
        // One Silver purchase in state 0, bought now, for this app's package, which matches the
        // single SKU and signature the Store adds.
        store.owned.add("{\"productId\":\"bcnavxe_silver_year_1\",\"purchaseToken\":\"play-token-2\",\"purchaseState\":0,"
                + "\"purchaseTime\":" + System.currentTimeMillis() + ",\"packageName\":\"" + app.getPackageName() + "\",\"autoRenewing\":true}");

        BCMembershipActivity activity = Robolectric.buildActivity(BCMembershipActivity.class).setup().get();
        // The test waits until the screen has queried subscriptions. It then runs 25 rounds of
        // idling and a 20 ms sleep, about half a second, because the absence of a grant cannot be
        // polled for and later work must have had time to run.
        ServerTestSupport.waitFor(() -> store.asked.contains("purchases subs"));
        for (int i = 0; i < 25; i++) {
            idle();
            Thread.sleep(20);
        }
        // the app's key cannot verify the store's signature, so the purchase is not taken as paid
        assertEquals("Free", text(activity, R.id.text_view_membership_type));
        assertNull(BCApiService.getInstance().getUserInfo(token).getMembership());
    }

    private static String text(BCMembershipActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String alertMessage() {
        // Returns null when there is no dialog or no message view, so it can be called inside
        // polling lambdas without throwing.
        TextView message = ShadowDialog.getLatestDialog() == null ? null : ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
