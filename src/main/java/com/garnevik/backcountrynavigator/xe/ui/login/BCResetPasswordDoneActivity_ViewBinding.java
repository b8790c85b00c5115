/*
 * Binds the done button of the reset-done screen: it stores the button on the activity and
 * attaches a click listener that calls onDoneButtonClicked. unbind, allowed only once, clears the
 * field and removes that listener.
 */
package com.garnevik.backcountrynavigator.xe.ui.login;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garnevik.backcountrynavigator.xe.R;

public class BCResetPasswordDoneActivity_ViewBinding implements Unbinder {
  private BCResetPasswordDoneActivity target;

  private View doneButtonView;

  public BCResetPasswordDoneActivity_ViewBinding(final BCResetPasswordDoneActivity target,
      View source) {
    this.target = target;

    View view;
    // Throws if done_button is missing from the layout; the cast on the next line throws if it is
    // not a Button.
    view = Utils.findRequiredView(source, R.id.done_button, "field 'mDoneButton' and method 'onDoneButtonClicked'");
    target.mDoneButton = Utils.castView(view, R.id.done_button, "field 'mDoneButton'", Button.class);
    doneButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDoneButtonClicked();
      }
    });
  }

  @Override
  public void unbind() {
    BCResetPasswordDoneActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target makes a second unbind fail at the check above.
    this.target = null;

    target.mDoneButton = null;

    // Removing the listener drops the anonymous class's reference to the activity before the
    // stored view is forgotten.
    doneButtonView.setOnClickListener(null);
    doneButtonView = null;
  }
}
