/*
 * Connects the login screen's views to the activity. The constructor looks up the toolbar, the two
 * text fields and six clickable views by id, stores them on the activity, and attaches a click
 * listener to each clickable view that calls the matching activity handler. It keeps its own
 * reference to each clickable view so unbind can remove those listeners later. unbind may run
 * once; it nulls the activity's fields, detaches every listener and drops the stored views.
 */
package com.garnevik.backcountrynavigator.xe.ui.login;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garnevik.backcountrynavigator.xe.R;

public class BCLoginActivity_ViewBinding implements Unbinder {
  private BCLoginActivity target;

  /**
   * These six fields are kept only so unbind can reach each view again and remove its click
   * listener.
   */
  private View skipButtonView;

  private View signUpButtonView;

  private View googleButtonView;

  private View facebookButtonView;

  private View loginButtonView;

  private View forgotPasswordView;

  /**
   * The target is final so that the anonymous listeners below can call its handlers.
   */
  public BCLoginActivity_ViewBinding(final BCLoginActivity target, View source) {
    this.target = target;

    // Reused for each clickable view: it is looked up once, cast into the activity field and then
    // given its listener.
    View view;
    target.mToolBar = Utils.findRequiredViewAsType(source, R.id.main_toolbar, "field 'mToolBar'", Toolbar.class);
    // findRequiredView checks only that the id exists; castView then checks the type, and each
    // call throws with the quoted description on failure.
    view = Utils.findRequiredView(source, R.id.skip_text_view, "field 'mSkipButton' and method 'onSkipButtonClicked'");
    target.mSkipButton = Utils.castView(view, R.id.skip_text_view, "field 'mSkipButton'", TextView.class);
    skipButtonView = view;
    // ButterKnife's debouncing listener drops a click that arrives right after another, so a fast
    // double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSkipButtonClicked();
      }
    });
    // Plain fields with no click handler, so they need no stored view.
    target.mUserName = Utils.findRequiredViewAsType(source, R.id.user_name_edit, "field 'mUserName'", EditText.class);
    target.mPassword = Utils.findRequiredViewAsType(source, R.id.password_edit, "field 'mPassword'", EditText.class);
    view = Utils.findRequiredView(source, R.id.signup_button, "field 'mSignUpButton' and method 'onSignUpButtonClicked'");
    target.mSignUpButton = Utils.castView(view, R.id.signup_button, "field 'mSignUpButton'", TextView.class);
    signUpButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSignUpButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.google_button, "field 'mGoogleButton' and method 'onGoogleButtonClicked'");
    target.mGoogleButton = Utils.castView(view, R.id.google_button, "field 'mGoogleButton'", Button.class);
    googleButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onGoogleButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.facebook_button, "field 'mFacebookButton' and method 'onFacebookButtonClicked'");
    target.mFacebookButton = Utils.castView(view, R.id.facebook_button, "field 'mFacebookButton'", Button.class);
    facebookButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onFacebookButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.login_bt, "field 'mLoginButton' and method 'onLoginButtonClicked'");
    target.mLoginButton = Utils.castView(view, R.id.login_bt, "field 'mLoginButton'", TextView.class);
    loginButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLoginButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.forgot_password_bt, "field 'mForgotPassword' and method 'onForgotPasswordButtonClicked'");
    target.mForgotPassword = Utils.castView(view, R.id.forgot_password_bt, "field 'mForgotPassword'", TextView.class);
    forgotPasswordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onForgotPasswordButtonClicked();
      }
    });
  }

  @Override
  public void unbind() {
    BCLoginActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are nulled, so a second call to unbind hits the check above and
    // throws.
    this.target = null;

    // Nulls the activity's view fields so the activity no longer references views after unbinding.
    target.mToolBar = null;
    target.mSkipButton = null;
    target.mUserName = null;
    target.mPassword = null;
    target.mSignUpButton = null;
    target.mGoogleButton = null;
    target.mFacebookButton = null;
    target.mLoginButton = null;
    target.mForgotPassword = null;

    // Removes each listener, which drops the anonymous listener's reference to the activity, and
    // then forgets the view.
    skipButtonView.setOnClickListener(null);
    skipButtonView = null;
    signUpButtonView.setOnClickListener(null);
    signUpButtonView = null;
    googleButtonView.setOnClickListener(null);
    googleButtonView = null;
    facebookButtonView.setOnClickListener(null);
    facebookButtonView = null;
    loginButtonView.setOnClickListener(null);
    loginButtonView = null;
    forgotPasswordView.setOnClickListener(null);
    forgotPasswordView = null;
  }
}
