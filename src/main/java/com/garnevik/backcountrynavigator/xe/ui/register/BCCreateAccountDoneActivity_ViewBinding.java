/*
 * Binds BCCreateAccountDoneActivity's done button to mDoneButton and routes its clicks to
 * onDoneButtonClicked. unbind clears both and may succeed only once.
 */
package com.garnevik.backcountrynavigator.xe.ui.register;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garnevik.backcountrynavigator.xe.R;

public class BCCreateAccountDoneActivity_ViewBinding implements Unbinder {
  private BCCreateAccountDoneActivity target;

  private View view7f0a014b;

  public BCCreateAccountDoneActivity_ViewBinding(final BCCreateAccountDoneActivity target,
      View source) {
    this.target = target;

    View view;
    // If done_button is missing from source, this throws IllegalStateException naming both the
    // field and the method, so the layout and the activity must agree.
    view = Utils.findRequiredView(source, R.id.done_button, "field 'mDoneButton' and method 'onDoneButtonClicked'");
    target.mDoneButton = Utils.castView(view, R.id.done_button, "field 'mDoneButton'", Button.class);
    view7f0a014b = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDoneButtonClicked();
      }
    });
  }

  @Override
  public void unbind() {
    BCCreateAccountDoneActivity target = this.target;
    // A second unbind throws here instead of touching the view reference that was already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDoneButton = null;

    // Removing the listener releases the activity captured by the anonymous listener.
    view7f0a014b.setOnClickListener(null);
    view7f0a014b = null;
  }
}
