/*
 * Tests BCMyWalletActivity against a local BCServer, with the server stopped after each test. The
 * package list is filled by running BCWalletService's GET_COIN_PACKAGE job directly and idling the
 * main looper. The test reads the rows, picks a package and buys it; the purchase is refused, so
 * the user sees R.string.purchase_refused and neither the local user nor the server gains coins.
 * The other tests check the header when the stored picture file is missing, and that a user with
 * no session is sent to BCLoginActivity.
 */
package com.garnevik.backcountrynavigator.xe.service.wallet;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.garnevik.backcountrynavigator.xe.R;
import com.garnevik.backcountrynavigator.xe.ServerTestSupport;
import com.garnevik.backcountrynavigator.xe.data.model.BCCoin;
import com.garnevik.backcountrynavigator.xe.data.model.BCUser;
import com.garnevik.backcountrynavigator.xe.service.BCApiService;
import com.garnevik.backcountrynavigator.xe.share.BCUtils;
import com.garnevik.backcountrynavigator.xe.ui.account.walltet.BCMyWalletActivity;
import com.garnevik.backcountrynavigator.xe.ui.account.walltet.BCMyWalletViewModel;
import com.garnevik.backcountrynavigator.xe.ui.login.BCLoginActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import bcserver.BCServer;

/** The wallet lists the server's coin packages by coins; a purchase the store leaves unpaid grants nothing; a guest is sent to log in. */
@RunWith(RobolectricTestRunner.class)
public class WalletScreenTest {
    private static final String USER = "per@example.org";

    @After
    public void tearDown() {
        BCServer.stop();
    }

    @Test
    public void listsServerPackagesByCoinsAndAnUnpaidPurchaseGrantsNothing() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ServerTestSupport.startServer();
        String token = ServerTestSupport.signIn(USER, "pw");

        // The activity is created first so that its list is showing when the job delivers the
        // packages.
        BCMyWalletActivity activity = Robolectric.buildActivity(BCMyWalletActivity.class).setup().get();
        // what the queued job does
        Robolectric.buildService(BCWalletService.class).create().get()
                .onHandleWork(new Intent("com.garnevik.backcountrynavigator.xe.service.wallet.action.GET_COIN_PACKAGE"));
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = activity.findViewById(R.id.mMyWalletRecyclerView);
        List<String> rows = new ArrayList<>();
        // Rows without a coin text view, such as the header, are skipped by the null check.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView coins = list.getChildAt(i).findViewById(R.id.number_of_coin_text_view);
            if (coins != null) rows.add(coins.getText() + " " + ((TextView) list.getChildAt(i).findViewById(R.id.price)).getText());
        }
        assertEquals("[100 coins $0.99, 500 coins $3.99, 1000 coins $6.99]", rows.toString());

        // 500 coins, then buy: the store (unpaid) does not complete it, the user is told and nothing is credited
        list.getChildAt(2).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // The last child is clicked as the buy step.
        list.getChildAt(list.getChildCount() - 1).performClick();
        // The refusal arrives asynchronously, so the test polls until an AlertDialog is the latest
        // dialog.
        ServerTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertEquals(app.getString(R.string.purchase_refused),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        assertEquals(0, BCUtils.getCurrentUser().getCoins());
        // The server's own record for the token must also still show zero coins.
        assertEquals(0, BCApiService.getInstance().getUserInfo(token).getCoins());
    }

    /** A stored picture path whose file is gone leaves the header without a picture. */
    @Test
    public void aPicturePathWhoseFileIsGoneStillShowsTheHeader() {
        BCUser user = new BCUser();
        user.setUserName(USER);
        user.setFirstName("Per");
        // The path points at a file that does not exist in the test environment.
        user.setImage("/sdcard/Pictures/photo.jpg");
        BCUtils.saveUserShareRef(user);
        BCMyWalletActivity activity = Robolectric.buildActivity(BCMyWalletActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.mMyWalletRecyclerView);
        // The expected text ends with a space; this user has no last name set.
        assertEquals("Hi, Per ", ((TextView) list.getChildAt(0).findViewById(R.id.full_name)).getText().toString());
    }

    @Test
    public void aGuestIsSentToLogIn() throws Exception {
        ServerTestSupport.startServer();
        // Storing a null user leaves no session or token.
        BCUtils.saveUserShareRef(null);

        // opening: the server refuses the package list without a session
        BCMyWalletActivity activity = Robolectric.buildActivity(BCMyWalletActivity.class).setup().get();
        Robolectric.buildService(BCWalletService.class).create().get()
                .onHandleWork(new Intent("com.garnevik.backcountrynavigator.xe.service.wallet.action.GET_COIN_PACKAGE"));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(BCLoginActivity.class.getName(),
                Shadows.shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // buying coins needs a token too
        activity.onBuyNowClick(BCMyWalletViewModel.fromCoin(new BCCoin()));
        assertEquals(BCLoginActivity.class.getName(),
                Shadows.shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
