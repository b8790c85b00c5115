package com.garnevik.backcountrynavigator.xe.ui.account.membership;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Looper;
import android.widget.TextView;

import com.garnevik.backcountrynavigator.xe.R;
import com.garnevik.backcountrynavigator.xe.ServerTestSupport;
import com.garnevik.backcountrynavigator.xe.data.BCMembershipDataHelper;
import com.garnevik.backcountrynavigator.xe.data.model.BCUser;
import com.garnevik.backcountrynavigator.xe.service.BCApiService;
import com.garnevik.backcountrynavigator.xe.service.common.BCMetaRequest;
import com.garnevik.backcountrynavigator.xe.service.membership.BCMembershipRequest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import bcserver.BCServer;

/**
 * M1-M3: the header shows the server's tier, validity and days left; choosing a higher tier starts
 * a purchase that the billing stand-in leaves unpaid, so the membership stays as it was.
 */
@RunWith(RobolectricTestRunner.class)
public class MembershipScreenTest {
    private static final String USER = "ola@example.org";
    private static final long DAY = 24L * 3600 * 1000;

    @After
    public void tearDown() {
        BCServer.stop();
    }

    @Test
    public void showsServerMembershipAndUnpaidUpgradeLeavesItAsItWas() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ServerTestSupport.startServer();
        BCApiService api = BCApiService.getInstance();
        String token = ServerTestSupport.registerAndLogIn(USER, "pw");

        // a Bronze year bought 20 days ago, on the server
        long now = System.currentTimeMillis();
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        Calendar validTo = Calendar.getInstance();
        validTo.add(Calendar.DAY_OF_YEAR, 345);
        BCMetaRequest meta = new BCMetaRequest("bcnavxe_bronze_year_1", app.getPackageName(), "play-token-1", now - 20 * DAY);
        BCUser user = ServerTestSupport.saveUser(api.doUpdateMembership(token, new BCMembershipRequest("Bronze Yearly Subscription", "Active",
                day.format(now - 20 * DAY), day.format(validTo.getTime()), "Bronze", "android", "add", USER, "play-token-1", meta)), token);
        user.getMemberShip().save();

        BCMembershipActivity activity = Robolectric.buildActivity(BCMembershipActivity.class).setup().get();
        idle();
        assertEquals("Bronze", text(activity, R.id.text_view_membership_type));
        assertEquals("Valid until " + new SimpleDateFormat("dd MMM, yyyy", Locale.getDefault()).format(validTo.getTime()),
                text(activity, R.id.text_view_valid_period));
        String daysLeft = text(activity, R.id.text_view_expired_in_days);
        assertTrue(daysLeft, daysLeft.matches("34[45] days left"));

        // upgrade to Gold: the stand-in takes no payment, so nothing changes
        for (BCMembershipViewModel model : activity.mModels) {
            if ("Gold".equals(model.getMembershipType())) activity.onBecomeMembershipClick(model);
        }
        for (int i = 0; i < 50; i++) {
            idle();
            Thread.sleep(20);
        }
        assertEquals("Bronze", BCMembershipDataHelper.findbyUserId(USER).getMembershipType());
        assertEquals("Bronze", api.getUserInfo(token).getMembership().getMembershipType());
    }

    private static String text(BCMembershipActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void idle() {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }
}
