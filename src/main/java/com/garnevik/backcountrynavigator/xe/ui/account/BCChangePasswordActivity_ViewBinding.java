/*
 * Binds the change-password screen's toolbar, save button and current and new password fields from
 * a root view onto the activity, with save clicks calling onSaveButtonClicked; unbind clears the
 * fields and the click listener.
 */
package com.garnevik.backcountrynavigator.xe.ui.account;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garnevik.backcountrynavigator.xe.R;

public class BCChangePasswordActivity_ViewBinding implements Unbinder {
  private BCChangePasswordActivity target;

  private View mSaveView;

  public BCChangePasswordActivity_ViewBinding(final BCChangePasswordActivity target, View source) {
    this.target = target;

    View view;
    target.mToolBar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolBar'", Toolbar.class);
    // findRequiredView throws if the layout lacks this id, so a renamed or removed save button
    // fails at bind time instead of leaving a null field for later.
    view = Utils.findRequiredView(source, R.id.save, "field 'mSave' and method 'onSaveButtonClicked'");
    target.mSave = Utils.castView(view, R.id.save, "field 'mSave'", Button.class);
    mSaveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSaveButtonClicked();
      }
    });
    target.mCurrentPassword = Utils.findRequiredViewAsType(source, R.id.account_current_password, "field 'mCurrentPassword'", EditText.class);
    target.mNewPassword = Utils.findRequiredViewAsType(source, R.id.new_password, "field 'mNewPassword'", EditText.class);
  }

  @Override
  public void unbind() {
    BCChangePasswordActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolBar = null;
    target.mSave = null;
    target.mCurrentPassword = null;
    target.mNewPassword = null;

    // mSaveView is still set here even though target's fields were nulled, which is why it was
    // stored separately; removing the listener stops the button calling into a released activity.
    mSaveView.setOnClickListener(null);
    mSaveView = null;
  }
}
