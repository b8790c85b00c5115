/*
 * Wires the basic-information screen's toolbar, save button and first name, last name and username
 * fields from a root view into the activity's fields, and routes save clicks to
 * onSaveButtonClicked; unbind reverses this by nulling the fields and detaching the click
 * listener.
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

public class BCBasicInformationActivity_ViewBinding implements Unbinder {
  private BCBasicInformationActivity target;

  /**
   * Kept apart from target.mSave so unbind can still detach the listener after the target's fields
   * have been nulled.
   */
  private View mSaveView;

  public BCBasicInformationActivity_ViewBinding(final BCBasicInformationActivity target,
      View source) {
    this.target = target;

    View view;
    target.mToolBar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolBar'", Toolbar.class);
    // Looked up once as a plain View because the same view serves both the mSave field and the
    // click handler.
    view = Utils.findRequiredView(source, R.id.save, "field 'mSave' and method 'onSaveButtonClicked'");
    target.mSave = Utils.castView(view, R.id.save, "field 'mSave'", Button.class);
    mSaveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSaveButtonClicked();
      }
    });
    target.mFirstName = Utils.findRequiredViewAsType(source, R.id.account_first_name, "field 'mFirstName'", EditText.class);
    target.mLastName = Utils.findRequiredViewAsType(source, R.id.account_last_name, "field 'mLastName'", EditText.class);
    target.mUsername = Utils.findRequiredViewAsType(source, R.id.username, "field 'mUsername'", EditText.class);
  }

  @Override
  public void unbind() {
    BCBasicInformationActivity target = this.target;
    // A second unbind call finds target already null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolBar = null;
    target.mSave = null;
    target.mFirstName = null;
    target.mLastName = null;
    target.mUsername = null;

    mSaveView.setOnClickListener(null);
    mSaveView = null;
  }
}
