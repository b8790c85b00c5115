/*
 * Connects the sign-up screen's layout views to the fields of BCCreateAccountActivity and sends
 * clicks on six of those views to the activity's handler methods. The constructor finds each view
 * in source and sets the matching typed field. For each clickable view it also keeps a private
 * reference and attaches a debouncing listener. unbind undoes this work, and it may succeed only
 * once: it nulls the activity's fields and removes every listener the constructor added.
 */
package com.garnevik.backcountrynavigator.xe.ui.register;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garnevik.backcountrynavigator.xe.R;

public class BCCreateAccountActivity_ViewBinding implements Unbinder {
  /**
   * This is the activity whose fields get filled. unbind sets it to null, and that null is how a
   * cleared binding is detected.
   */
  private BCCreateAccountActivity target;

  /**
   * The skip button is kept only so unbind can remove its click listener later. The other View
   * fields below do the same job for their own views.
   */
  private View view7f0a0370;

  private View view7f0a036d;

  private View view7f0a03ae;

  private View view7f0a03ad;

  private View view7f0a02fa;

  private View view7f0a025a;

  public BCCreateAccountActivity_ViewBinding(final BCCreateAccountActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws IllegalStateException, with the quoted description, if the id
    // is missing from source or the view is not a Toolbar. A mismatched layout therefore fails
    // when the binding is created, not later.
    target.mToolBar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolBar'", Toolbar.class);
    // The view is fetched as a plain View because the same object supplies both the field and the
    // click target. castView then checks that it is a TextView.
    view = Utils.findRequiredView(source, R.id.skip_button, "field 'mSkipButton' and method 'onSkipButtonClicked'");
    target.mSkipButton = Utils.castView(view, R.id.skip_button, "field 'mSkipButton'", TextView.class);
    view7f0a0370 = view;
    // The debouncing listener ignores a repeat click that arrives right after one it has just
    // handled, so a quick double tap calls onSkipButtonClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSkipButtonClicked();
      }
    });
    // The text fields have no click handler, so no extra reference is kept for unbind.
    target.mEmail = Utils.findRequiredViewAsType(source, R.id.email, "field 'mEmail'", EditText.class);
    target.mPassword = Utils.findRequiredViewAsType(source, R.id.password, "field 'mPassword'", EditText.class);
    target.mFname = Utils.findRequiredViewAsType(source, R.id.fname, "field 'mFname'", EditText.class);
    target.mLname = Utils.findRequiredViewAsType(source, R.id.lname, "field 'mLname'", EditText.class);
    view = Utils.findRequiredView(source, R.id.signup_button, "field 'mSignUpButton' and method 'onSignUpButtonClicked'");
    target.mSignUpButton = Utils.castView(view, R.id.signup_button, "field 'mSignUpButton'", Button.class);
    view7f0a036d = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSignUpButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.term_of_service_checkbox, "field 'mTermOfServiceCheckBox' and method 'onTermOfServiceCheckboxClicked'");
    // The checkbox is bound as an ImageView, so showing its checked state is left to the
    // activity's handler.
    target.mTermOfServiceCheckBox = Utils.castView(view, R.id.term_of_service_checkbox, "field 'mTermOfServiceCheckBox'", ImageView.class);
    view7f0a03ae = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTermOfServiceCheckboxClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.term_of_service_button, "field 'mTermOfSerivceButton' and method 'onTermOfServiceButtonClicked'");
    target.mTermOfSerivceButton = Utils.castView(view, R.id.term_of_service_button, "field 'mTermOfSerivceButton'", TextView.class);
    view7f0a03ad = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTermOfServiceButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.privacy_button, "field 'mPrivacyButton' and method 'onPrivacyButtonClicked'");
    target.mPrivacyButton = Utils.castView(view, R.id.privacy_button, "field 'mPrivacyButton'", TextView.class);
    view7f0a02fa = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPrivacyButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.login_button, "field 'mLoginButton' and method 'onLoginButtonClicked'");
    target.mLoginButton = Utils.castView(view, R.id.login_button, "field 'mLoginButton'", TextView.class);
    view7f0a025a = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLoginButtonClicked();
      }
    });
  }

  @Override
  public void unbind() {
    BCCreateAccountActivity target = this.target;
    // A second call fails here instead of dereferencing views that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolBar = null;
    target.mSkipButton = null;
    target.mEmail = null;
    target.mPassword = null;
    target.mFname = null;
    target.mLname = null;
    target.mSignUpButton = null;
    target.mTermOfServiceCheckBox = null;
    target.mTermOfSerivceButton = null;
    target.mPrivacyButton = null;
    target.mLoginButton = null;

    // Removing each listener drops the anonymous class's captured reference to the activity.
    // Without this, the views would keep the activity reachable.
    view7f0a0370.setOnClickListener(null);
    view7f0a0370 = null;
    view7f0a036d.setOnClickListener(null);
    view7f0a036d = null;
    view7f0a03ae.setOnClickListener(null);
    view7f0a03ae = null;
    view7f0a03ad.setOnClickListener(null);
    view7f0a03ad = null;
    view7f0a02fa.setOnClickListener(null);
    view7f0a02fa = null;
    view7f0a025a.setOnClickListener(null);
    view7f0a025a = null;
  }
}
