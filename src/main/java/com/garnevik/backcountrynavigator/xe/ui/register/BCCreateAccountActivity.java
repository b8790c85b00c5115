/*
 * E-mail sign-up screen: it checks the address format and the terms checkbox, then builds a
 * BCUserService request that uses the e-mail as the username. It also builds a local BCUser
 * holding the typed password and sends the request. The server callbacks only post events. The
 * main-thread subscribers dismiss the progress dialog and then either save the signed-in user and
 * go to the done screen, or show an alert. The password travels in the success event because the
 * user built from the response gets it before being saved.
 */
package com.garnevik.backcountrynavigator.xe.ui.register;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.garnevik.backcountrynavigator.xe.R;
import com.garnevik.backcountrynavigator.xe.data.model.BCUser;
import com.garnevik.backcountrynavigator.xe.eventbus.BCRegisterSuccessEvent;
import com.garnevik.backcountrynavigator.xe.eventbus.BCRequestFailed;
import com.garnevik.backcountrynavigator.xe.service.BCApiService;
import com.garnevik.backcountrynavigator.xe.service.WebServiceCallBack;
import com.garnevik.backcountrynavigator.xe.service.user.BCUserResponse;
import com.garnevik.backcountrynavigator.xe.service.user.BCUserService;
import com.garnevik.backcountrynavigator.xe.share.BCAlertDialogHelper;
import com.garnevik.backcountrynavigator.xe.share.BCAlertType;
import com.garnevik.backcountrynavigator.xe.share.BCCheckValidation;
import com.garnevik.backcountrynavigator.xe.share.BCConstant;
import com.garnevik.backcountrynavigator.xe.share.BCUtils;
import com.garnevik.backcountrynavigator.xe.ui.BCBaseActivity;
import com.garnevik.backcountrynavigator.xe.ui.login.BCLoginActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

/**
 * The e-mail sign-up form; a new account is signed in at once and the done screen follows.
 */
public class BCCreateAccountActivity extends BCBaseActivity {

    @BindView(R.id.toolbar)
    Toolbar mToolBar;
    @BindView(R.id.skip_button)
    TextView mSkipButton;
    @BindView(R.id.email)
    EditText mEmail;
    @BindView(R.id.password)
    EditText mPassword;
    @BindView(R.id.fname)
    EditText mFname;
    @BindView(R.id.lname)
    EditText mLname;
    @BindView(R.id.signup_button)
    Button mSignUpButton;
    @BindView(R.id.term_of_service_checkbox)
    ImageView mTermOfServiceCheckBox;
    @BindView(R.id.term_of_service_button)
    TextView mTermOfSerivceButton;
    @BindView(R.id.privacy_button)
    TextView mPrivacyButton;
    @BindView(R.id.login_button)
    TextView mLoginButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_account);
        ButterKnife.bind(this);
        // Runs after binding, since the toolbar it sets up is a bound view.
        configToolbar();
    }

    @Override
    protected boolean receivesEvents() {
        return true;
    }

    @OnClick(R.id.signup_button)
    public void onSignUpButtonClicked() {
        String email = mEmail.getText().toString().trim();
        String password = mPassword.getText().toString();
        // Only the e-mail format and the terms checkbox are checked; a blank password or blank
        // names are still sent.
        if (!BCCheckValidation.isEmailValid(email)) {
            BCUtils.showAlert(this, BCAlertType.INVALID_EMAIL);
            return;
        }
        // The checkbox is an ImageView whose selected state is flipped by
        // onTermOfServiceCheckboxClicked; its selected state stands for acceptance.
        if (!mTermOfServiceCheckBox.isSelected()) {
            BCAlertDialogHelper.showAlertWithMessage(this, getString(R.string.error_general_title), getString(R.string.alert_accept_terms));
            return;
        }
        final BCUserService service = new BCUserService();
        service.setEmail(email);
        // The username is the e-mail itself.
        service.setUsername(email);
        service.setPassword(password);
        service.setFirstname(mFname.getText().toString().trim());
        service.setLastname(mLname.getText().toString().trim());
        // The local user is kept for its password, which onRegisterSuccess copies into the user
        // built from the response; that handler does not read the other fields set here.
        final BCUser user = new BCUser();
        user.setUserName(email);
        user.setPassword(password);
        user.setFirstName(service.getFirstname());
        user.setLastName(service.getLastname());
        showProgress(getString(R.string.account_wait));
        BCApiService.getInstance().register(service, new WebServiceCallBack<BCUserResponse>() {
            @Override
            public void onSuccess(BCUserResponse response) {
                // Both users travel together so the subscriber can combine the server's record
                // with the typed password.
                EventBus.getDefault().post(new BCRegisterSuccessEvent(new BCUser(response), user));
            }

            @Override
            public void onFailed(String msg) {
                EventBus.getDefault().post(new BCRequestFailed(msg));
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRegisterSuccess(BCRegisterSuccessEvent event) {
        dismissProgress();
        BCUser user = event.getResponseUser();
        // Example: with "pw123" typed, the password is copied onto the response user before
        // saving, so the saved user carries "pw123".
        user.setPassword(event.getUser().getPassword());
        BCUtils.saveSignedInUser(user);
        startActivity(new Intent(this, BCCreateAccountDoneActivity.class));
        // Finishing means back from the done screen does not return to the form.
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRequestFailed(BCRequestFailed event) {
        dismissProgress();
        BCUtils.showAlert(this, BCUtils.alertTypeOf(event.getMessage()));
    }

    @OnClick(R.id.term_of_service_checkbox)
    public void onTermOfServiceCheckboxClicked() {
        // Flips acceptance on each tap; the sign-up check reads this state.
        mTermOfServiceCheckBox.setSelected(!mTermOfServiceCheckBox.isSelected());
    }

    @OnClick(R.id.term_of_service_button)
    public void onTermOfServiceButtonClicked() {
        // Opens the terms page in an app that handles ACTION_VIEW; startActivity throws
        // ActivityNotFoundException if no such app exists.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(BCConstant.TERMS_OF_SERVICE_URL)));
    }

    @OnClick(R.id.privacy_button)
    public void onPrivacyButtonClicked() {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(BCConstant.PRIVACY_POLICY_URL)));
    }

    @OnClick(R.id.login_button)
    public void onLoginButtonClicked() {
        startActivity(new Intent(this, BCLoginActivity.class));
        // Finishing means moving between sign-up and log-in does not pile up screens on the back
        // stack.
        finish();
    }

    @OnClick(R.id.skip_button)
    public void onSkipButtonClicked() {
        // Skipping goes home without creating an account.
        BCUtils.goToMain(this);
    }
}
