/*
 * Wires the sign-up screen's views into a BCSignUpActivity. The constructor looks up a toolbar and
 * five clickable views in a source view and stores them in the activity's fields. It also attaches
 * debounced click listeners that call the matching activity handler. This object keeps the
 * clickable views so that unbind can detach those listeners. unbind may run only once: it clears
 * the activity fields, removes each listener and drops the stored views.
 */
package com.garnevik.backcountrynavigator.xe.ui.register;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garnevik.backcountrynavigator.xe.R;

public class BCSignUpActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; null here means the bindings were already
   * cleared.
   */
  private BCSignUpActivity target;

  /**
   * Kept only so unbind can remove this view's click listener; the other four view fields serve
   * the same purpose.
   */
  private View view7f0a036d;

  private View view7f0a0192;

  private View view7f0a01bc;

  private View view7f0a025a;

  private View view7f0a0370;

  public BCSignUpActivity_ViewBinding(final BCSignUpActivity target, View source) {
    this.target = target;

    View view;
    target.mToolBar = Utils.findRequiredViewAsType(source, R.id.toolbar_sign_up, "field 'mToolBar'", Toolbar.class);
    // The description string names the field and method for the error raised when the required
    // view is missing or cannot be cast.
    view = Utils.findRequiredView(source, R.id.button_create_account, "field 'mCreateAccountButton' and method 'onCreateAccountButtonClicked'");
    target.mCreateAccountButton = Utils.castView(view, R.id.button_create_account, "field 'mCreateAccountButton'", Button.class);
    view7f0a036d = view;
    // The anonymous listener captures target, so it keeps the activity reachable until unbind
    // removes the listener.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCreateAccountButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_sign_up_with_facebook, "field 'mFacebookButton' and method 'onFacebookButtonClicked'");
    target.mFacebookButton = Utils.castView(view, R.id.btn_sign_up_with_facebook, "field 'mFacebookButton'", Button.class);
    view7f0a0192 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFacebookButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_sign_up_with_google, "field 'mGoogleButton' and method 'onGoogleButtonClicked'");
    target.mGoogleButton = Utils.castView(view, R.id.btn_sign_up_with_google, "field 'mGoogleButton'", Button.class);
    view7f0a01bc = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGoogleButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_login, "field 'mLoginButton' and method 'onLoginButtonClicked'");
    // Bound as TextView rather than Button, so any TextView subclass in the layout satisfies the
    // cast.
    target.mLoginButton = Utils.castView(view, R.id.button_login, "field 'mLoginButton'", TextView.class);
    view7f0a025a = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLoginButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_skip, "field 'mSkipButton' and method 'onSkipButtonClicked'");
    target.mSkipButton = Utils.castView(view, R.id.button_skip, "field 'mSkipButton'", TextView.class);
    view7f0a0370 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSkipButtonClicked();
      }
    });
  }

  @Override
  public void unbind() {
    BCSignUpActivity target = this.target;
    // A second unbind call fails here instead of reaching the already nulled view fields below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolBar = null;
    target.mCreateAccountButton = null;
    target.mFacebookButton = null;
    target.mGoogleButton = null;
    target.mLoginButton = null;
    target.mSkipButton = null;

    // Removing each listener releases its captured reference to the activity.
    view7f0a036d.setOnClickListener(null);
    view7f0a036d = null;
    view7f0a0192.setOnClickListener(null);
    view7f0a0192 = null;
    view7f0a01bc.setOnClickListener(null);
    view7f0a01bc = null;
    view7f0a025a.setOnClickListener(null);
    view7f0a025a = null;
    view7f0a0370.setOnClickListener(null);
    view7f0a0370 = null;
  }
}
