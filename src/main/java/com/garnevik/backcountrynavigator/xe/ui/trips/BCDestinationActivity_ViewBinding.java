/*
 * Looks up the toolbar, two buttons and list under a source view, stores them in fields of a
 * BCDestinationActivity, and sends each button's clicks to a handler on that activity. The
 * constructor does all lookups and wiring; unbind then clears them once.
 */
package com.garnevik.backcountrynavigator.xe.ui.trips;

import android.view.View;
import android.widget.Button;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.garnevik.backcountrynavigator.xe.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class BCDestinationActivity_ViewBinding implements Unbinder {
  private BCDestinationActivity target;

  /**
   * Kept only so unbind can detach the create-folder listener.
   */
  private View view7f0a0123;

  private View view7f0a0124;

  public BCDestinationActivity_ViewBinding(final BCDestinationActivity target, View source) {
    this.target = target;

    View view;
    // Throws if the id is absent or the view has another type; the string names the field in that
    // error.
    target.mToolBar = Utils.findRequiredViewAsType(source, R.id.tool_bar, "field 'mToolBar'", Toolbar.class);
    view = Utils.findRequiredView(source, R.id.create_folder, "field 'mCreateFolder' and method 'onCreateFolderButtonClicked'");
    target.mCreateFolder = Utils.castView(view, R.id.create_folder, "field 'mCreateFolder'", Button.class);
    view7f0a0123 = view;
    // Butter Knife's debouncing listener lets a quick double tap reach the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCreateFolderButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.create_trip, "field 'mCreateTrip' and method 'onCreateTripButtonClicked'");
    target.mCreateTrip = Utils.castView(view, R.id.create_trip, "field 'mCreateTrip'", Button.class);
    view7f0a0124 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCreateTripButtonClicked();
      }
    });
    target.mListRcv = Utils.findRequiredViewAsType(source, R.id.list_rcv, "field 'mListRcv'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    BCDestinationActivity target = this.target;
    // A second unbind lands here, because the first one nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolBar = null;
    target.mCreateFolder = null;
    target.mCreateTrip = null;
    target.mListRcv = null;

    // The anonymous listeners capture target, so removing them stops these views keeping the
    // activity reachable.
    view7f0a0123.setOnClickListener(null);
    view7f0a0123 = null;
    view7f0a0124.setOnClickListener(null);
    view7f0a0124 = null;
  }
}
