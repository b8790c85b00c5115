/*
 * Connects the reset-password screen's toolbar, email field and reset button to the activity.
 * Clicks on the reset button call the activity's onLoginButtonClicked. unbind may run only once;
 * it nulls those fields and removes the button's listener.
 */
package com.garnevik.backcountrynavigator.xe.ui.login;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garnevik.backcountrynavigator.xe.R;

public class BCResetPasswordActivity_ViewBinding implements Unbinder {
  private BCResetPasswordActivity target;

  /**
   * Kept only so unbind can detach the button's listener.
   */
  private View resetPasswordView;

  public BCResetPasswordActivity_ViewBinding(final BCResetPasswordActivity target, View source) {
    this.target = target;

    View view;
    target.mToolBar = Utils.findRequiredViewAsType(source, R.id.main_toolbar, "field 'mToolBar'", Toolbar.class);
    target.mEmail = Utils.findRequiredViewAsType(source, R.id.email_edit, "field 'mEmail'", EditText.class);
    // The lookup throws if reset_password is absent; the cast below throws if it is not a Button.
    view = Utils.findRequiredView(source, R.id.reset_password, "field 'mResetPassword' and method 'onLoginButtonClicked'");
    target.mResetPassword = Utils.castView(view, R.id.reset_password, "field 'mResetPassword'", Button.class);
    resetPasswordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLoginButtonClicked();
      }
    });
  }

  @Override
  public void unbind() {
    BCResetPasswordActivity target = this.target;
    // target is nulled on the first call, so calling unbind again throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolBar = null;
    target.mEmail = null;
    target.mResetPassword = null;

    // Detaching the listener releases the anonymous class's hold on the activity.
    resetPasswordView.setOnClickListener(null);
    resetPasswordView = null;
  }
}
