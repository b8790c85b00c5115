/*
 * Robolectric tests drive the sign-in, sign-up, account and profile screens against a server that
 * ServerTestSupport starts before each test and BCServer.stop ends after it. Each test checks two
 * sides: the device state through BCUtils, and the server's view through BCApiService. The helpers
 * type into fields, click and then drain the main looper, read the latest dialog's message, and
 * poll for the next activity started. call() passes a ServerTestSupport.Answer as the callback and
 * returns its value, which lets a test set up or inspect accounts on the server directly.
 */
package com.garnevik.backcountrynavigator.xe.ui;

import com.garnevik.backcountrynavigator.xe.ui.home.BCHomeActivity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.util.Base64;
import android.view.Menu;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garnevik.backcountrynavigator.xe.R;
import com.garnevik.backcountrynavigator.xe.ServerTestSupport;
import com.garnevik.backcountrynavigator.xe.data.model.BCUser;
import com.garnevik.backcountrynavigator.xe.data.model.BCUser_Table;
import com.garnevik.backcountrynavigator.xe.service.BCApiService;
import com.garnevik.backcountrynavigator.xe.service.BCResponseStatus;
import com.garnevik.backcountrynavigator.xe.service.WebServiceCallBack;
import com.garnevik.backcountrynavigator.xe.service.user.BCLoginResponse;
import com.garnevik.backcountrynavigator.xe.service.user.BCUserResponse;
import com.garnevik.backcountrynavigator.xe.service.user.BCUserService;
import com.garnevik.backcountrynavigator.xe.share.BCUtils;
import com.garnevik.backcountrynavigator.xe.ui.account.BCBasicInformationActivity;
import com.garnevik.backcountrynavigator.xe.ui.login.BCLoginActivity;
import com.garnevik.backcountrynavigator.xe.ui.login.BCResetPasswordActivity;
import com.garnevik.backcountrynavigator.xe.ui.login.BCResetPasswordDoneActivity;
import com.garnevik.backcountrynavigator.xe.ui.register.BCSignUpActivity;
import com.garnevik.backcountrynavigator.xe.ui.register.BCCreateAccountActivity;
import com.garnevik.backcountrynavigator.xe.ui.register.BCCreateAccountDoneActivity;
import com.google.android.material.navigation.NavigationView;
import com.raizlabs.android.dbflow.sql.language.Select;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import bcserver.BCServer;

/**
 * Account screens against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {
    /**
     * The application is used to resolve string resources and, through shadowOf(app), to see which
     * activities the screens started.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        // The server must be running before any screen or BCApiService call in a test touches it.
        ServerTestSupport.startServer();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        BCServer.stop();
    }

    /**
     * The cast fails with ClassCastException if the id names a view that is not an EditText.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Draining the main looper runs the work the click posted, such as shown dialogs, so
     * assertions can see it. Work finished on other threads is not covered here, so tests poll for
     * it with waitFor.
     */
    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Idling first lets a dialog that was posted to the main looper be shown. Reading its message
     * throws NullPointerException if no dialog has been shown.
     */
    private String alertMessage() {
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * The one-element array lets the lambda store the intent it found, because a local captured by
     * a lambda must be effectively final. getNextStartedActivity takes each intent off the queue,
     * so repeated calls return the started screens in order. Polling covers screens that only open
     * once a server reply arrives off the main thread.
     */
    private Intent nextStarted() throws InterruptedException {
        Intent[] next = new Intent[1];
        ServerTestSupport.waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return next[0];
    }

    /**
     * The consumer issues one request and passes it the answer as its callback. The result is
     * typed by the caller, as in call<BCUserResponse>.
     */
    private static <T> T call(java.util.function.Consumer<WebServiceCallBack<T>> request) throws Exception {
        ServerTestSupport.Answer<T> answer = new ServerTestSupport.Answer<>();
        request.accept(answer);
        return answer.value();
    }

    private static BCLoginResponse login(String email, String password) throws Exception {
        return call(cb -> BCApiService.getInstance().login(email, password, cb));
    }

    /** Registers on the server and signs the user in on the device. */
    private static void signedIn(String email, String password) throws Exception {
        BCUserService service = new BCUserService();
        service.setEmail(email);
        service.setPassword(password);
        BCUser user = new BCUser(AccountScreensTest.<BCUserResponse>call(cb -> BCApiService.getInstance().register(service, cb)));
        user.setPassword(password);
        BCUtils.saveSignedInUser(user);
    }

    /** Picks an account in the sign-in provider's dialog that the button opens. */
    private static void pickAccount(Activity screen, int button, String email, String name) {
        // The dialog's view is expected to be a LinearLayout with the email field as its first
        // child and the name field as its second. Pressing the positive button confirms the pick.
        click(screen, button);
        android.app.AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        LinearLayout fields = (LinearLayout) shadowOf(picker).getView();
        ((EditText) fields.getChildAt(0)).setText(email);
        ((EditText) fields.getChildAt(1)).setText(name);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * The same email is signed in through Google on the login screen and then through Facebook on
     * the sign-up screen. The server keeps one account: its username is that email, and its first
     * name stays "Per" from the first sign-in even though the second pick gives "Per Dahl". The
     * device user records "Per Dahl" as its Facebook name.
     */
    @Test
    public void googleOnTheLoginScreenAndFacebookOnTheSignUpScreenSignInOneServerAccount() throws Exception {
        pickAccount(Robolectric.setupActivity(BCLoginActivity.class), R.id.google_button, "per@example.org", "Per");
        assertEquals(BCHomeActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("per@example.org", BCUtils.getCurrentUser().getGoogleEmail());

        pickAccount(Robolectric.setupActivity(BCSignUpActivity.class), R.id.btn_sign_up_with_facebook, "per@example.org", "Per Dahl");
        assertEquals(BCHomeActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("Per Dahl", BCUtils.getCurrentUser().getFacebookName());
        // getUserInfo returns the server's answer directly, with no callback, using the token
        // saved on the device.
        BCUserResponse account = BCApiService.getInstance().getUserInfo(BCUtils.getUserToken());
        assertEquals("per@example.org", account.getUsername());
        assertEquals("Per", account.getFirstname());
    }

    /** The sign-up chooser's buttons, each screen's skip (as a guest) and the reset's done button open their screens. */
    @Test
    public void signUpChooserSkipAndResetDoneOpenTheirScreens() throws Exception {
        Activity chooser = Robolectric.setupActivity(BCSignUpActivity.class);
        // screens, buttons and opened are parallel arrays: clicking buttons[i] on screens[i] must
        // start opened[i]. For example, at index 4 the reset-done screen's done_button opens the
        // login screen. The chooser is used three times. Afterwards no user is signed in, which
        // shows that both skips continue as a guest.
        Activity[] screens = {chooser, chooser, Robolectric.setupActivity(BCLoginActivity.class),
                Robolectric.setupActivity(BCCreateAccountActivity.class), Robolectric.setupActivity(BCResetPasswordDoneActivity.class), chooser};
        int[] buttons = {R.id.button_create_account, R.id.button_login, R.id.skip_text_view, R.id.skip_button, R.id.done_button,
                R.id.button_skip};
        Class<?>[] opened = {BCCreateAccountActivity.class, BCLoginActivity.class, BCHomeActivity.class, BCHomeActivity.class,
                BCLoginActivity.class, BCHomeActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            click(screens[i], buttons[i]);
            assertEquals(opened[i].getName(), nextStarted().getComponent().getClassName());
        }
        assertNull(BCUtils.getCurrentUser());
    }

    @Test
    public void createAccountChecksEmailThenRegistersAndReachesHome() throws Exception {
        BCCreateAccountActivity form = Robolectric.setupActivity(BCCreateAccountActivity.class);
        // With every field empty, the first check to fail is the email check, so the invalid-email
        // alert is expected before anything else.
        click(form, R.id.signup_button);
        assertEquals(app.getString(R.string.alert_invalid_email), alertMessage());

        type(form, R.id.email, "nina@example.org");
        type(form, R.id.password, "pw1");
        type(form, R.id.fname, "Nina");
        type(form, R.id.lname, "Berg");
        // The terms checkbox is ticked before the second submit.
        click(form, R.id.term_of_service_checkbox);
        click(form, R.id.signup_button);
        assertEquals(BCCreateAccountDoneActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("nina@example.org", BCUtils.getCurrentUsername());
        // The row is read from the local database with DBFlow, and login then confirms that the
        // account also exists on the server with password "pw1".
        BCUser row = new Select().from(BCUser.class).where(BCUser_Table.userName.eq("nina@example.org")).querySingle();
        assertEquals("Nina", row.getFirstName());
        assertEquals("nina@example.org", login("nina@example.org", "pw1").getUser().getUsername());

        BCCreateAccountDoneActivity done = Robolectric.setupActivity(BCCreateAccountDoneActivity.class);
        click(done, R.id.done_button);
        assertEquals(BCHomeActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void loginFailsWithWrongPasswordAndReachesHomeWithTheRightOne() throws Exception {
        // The account exists on the server, and saveUserShareRef(null) clears the device sign-in,
        // so the login screen starts signed out.
        signedIn("ola@example.org", "right");
        BCUtils.saveUserShareRef(null);
        BCLoginActivity screen = Robolectric.setupActivity(BCLoginActivity.class);
        type(screen, R.id.user_name_edit, "ola@example.org");
        type(screen, R.id.password_edit, "wrong");
        click(screen, R.id.login_bt);
        // The login reply arrives asynchronously, so the test waits until the latest dialog is an
        // AlertDialog before reading its message.
        ServerTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog);
        assertEquals(app.getString(R.string.alert_incorrect_password), alertMessage());
        // A failed login must leave no user signed in on the device.
        assertNull(BCUtils.getCurrentUser());

        type(screen, R.id.password_edit, "right");
        click(screen, R.id.login_bt);
        assertEquals(BCHomeActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("ola@example.org", BCUtils.getCurrentUsername());
    }

    /** Opens the screen of the home drawer's entry, as the user does. */
    private static Activity fromDrawer(BCHomeActivity home, int item) throws Exception {
        // Selecting the menu item the way a tap does makes the home screen start the target
        // activity. That intent is then used to build and set up an activity of the named class,
        // so the intent's extras reach it.
        home.onNavigationItemSelected(((NavigationView) home.findViewById(R.id.navigation_view)).getMenu().findItem(item));
        Intent started = shadowOf(home).getNextStartedActivity();
        return Robolectric.buildActivity(Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started)
                .setup().get();
    }

    @Test
    public void profileScreensFromTheDrawerChangeWhatTheServerHoldsAndAResetIsSent() throws Exception {
        signedIn("eva@example.org", "old");
        BCHomeActivity home = Robolectric.buildActivity(BCHomeActivity.class).setup().get();

        Activity info = fromDrawer(home, R.id.nav_basic_information);
        type(info, R.id.account_first_name, "Eva");
        type(info, R.id.account_last_name, "Lund");
        click(info, R.id.save);
        // Each profile screen finishes only after its save completes, so isFinishing serves as the
        // signal to poll for.
        ServerTestSupport.waitFor(info::isFinishing);
        assertEquals("Lund", BCApiService.getInstance().getUserInfo(BCUtils.getUserToken()).getLastname());
        assertEquals("Eva", BCUtils.getCurrentUser().getFirstName());

        Activity password = fromDrawer(home, R.id.nav_change_password);
        // A wrong current password must bring the incorrect-password alert and leave the screen
        // open. The retry with "old" then succeeds.
        type(password, R.id.account_current_password, "wrong");
        type(password, R.id.new_password, "new");
        click(password, R.id.save);
        ServerTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog);
        assertEquals(app.getString(R.string.alert_incorrect_password), alertMessage());
        type(password, R.id.account_current_password, "old");
        click(password, R.id.save);
        ServerTestSupport.waitFor(password::isFinishing);

        Activity email = fromDrawer(home, R.id.nav_change_email);
        assertEquals("eva@example.org", ((TextView) email.findViewById(R.id.account_current_email)).getText().toString());
        type(email, R.id.new_email, "eva.lund@example.org");
        click(email, R.id.save);
        ServerTestSupport.waitFor(email::isFinishing);
        // Reopening the screen from the drawer shows that the new email is what the device now
        // holds.
        assertEquals("eva.lund@example.org", ((TextView) fromDrawer(home, R.id.nav_change_email)
                .findViewById(R.id.account_current_email)).getText().toString());
        assertEquals("Eva", login("eva.lund@example.org", "new").getUser().getFirstname());

        // The password reset is requested for the changed email and must lead to the reset-done
        // screen.
        BCResetPasswordActivity reset = Robolectric.setupActivity(BCResetPasswordActivity.class);
        type(reset, R.id.email_edit, "eva.lund@example.org");
        click(reset, R.id.reset_password);
        assertEquals(BCResetPasswordDoneActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void logOutFromTheDrawerEndsTheSessionOnTheServer() throws Exception {
        signedIn("ola@example.org", "pw");
        // The token is captured before logout so the test can later check that the server rejects
        // it.
        String token = BCUtils.getUserToken();
        BCHomeActivity home = Robolectric.buildActivity(BCHomeActivity.class).setup().get();
        Menu drawer = ((NavigationView) home.findViewById(R.id.navigation_view)).getMenu();
        // While signed in, the drawer shows the account entries and hides login. After logout this
        // flips, and a request with the old token must throw BCApiException with code 401.
        assertTrue(drawer.findItem(R.id.nav_change_email).isVisible());
        assertFalse(drawer.findItem(R.id.nav_login).isVisible());

        home.onNavigationItemSelected(drawer.findItem(R.id.nav_logout));
        // Logout clears the device user asynchronously, so the test polls until it is gone.
        ServerTestSupport.waitFor(() -> BCUtils.getCurrentUser() == null);
        assertTrue(drawer.findItem(R.id.nav_login).isVisible());
        assertFalse(drawer.findItem(R.id.nav_logout).isVisible() || drawer.findItem(R.id.nav_basic_information).isVisible());
        try {
            BCApiService.getInstance().getUserInfo(token);
            fail("the old token still answers");
        } catch (BCApiService.BCApiException e) {
            assertEquals(401, e.getCode());
        }
    }

    @Test
    public void aPickedPictureReachesTheServerAndARefusedOneIsTold() throws Exception {
        signedIn("kari@example.org", "pw");
        // The file in the cache directory holds the bytes "a picture". The server and the device
        // user are expected to store those bytes as Base64 without line breaks.
        File picture = new File(app.getCacheDir(), "kari.png");
        Files.write(picture.toPath(), "a picture".getBytes(StandardCharsets.UTF_8));
        String sent = Base64.encodeToString("a picture".getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);

        BCBasicInformationActivity info = Robolectric.setupActivity(BCBasicInformationActivity.class);
        click(info, R.id.account_picture);
        Intent picker = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        // receiveResult hands the screen the picker result, as if the user had chosen the file.
        shadowOf(info).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // The upload runs asynchronously, so the test polls until the device user holds the
        // encoded image.
        ServerTestSupport.waitFor(() -> sent.equals(BCUtils.getCurrentUser().getImage()));
        assertEquals(sent, BCApiService.getInstance().getUserInfo(BCUtils.getUserToken()).getImage());

        // the session ended on the server: the picture is refused and the user told so
        AccountScreensTest.<BCResponseStatus>call(cb -> BCApiService.getInstance().logout(BCUtils.getUserToken(), cb));
        // The device still holds the token that the server has just invalidated, so this upload
        // gets a 401.
        click(info, R.id.account_picture);
        shadowOf(info).receiveResult(shadowOf(info).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picture)));
        // The expected text is the failure string formatted with "401", matching the status code
        // of the refused upload.
        String refused = app.getString(R.string.account_picture_failed, "401");
        ServerTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog
                && refused.equals(alertMessage()));
    }
}
