/*
 * Binds a downloaded-maps fragment's views on top of the base binding, setting a delete-all button
 * with a click handler, a total-size label and a container view. unbind reverses this, nulling the
 * fields and detaching the listener before delegating to the base class; it may run only once.
 */
package com.garnevik.backcountrynavigator.xe.ui.mapSource.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garnevik.backcountrynavigator.xe.R;

public class BCDownloadedMapFragment_ViewBinding extends BaseMapFragment_ViewBinding {
  private BCDownloadedMapFragment target;

  private View view7f0a0132;

  public BCDownloadedMapFragment_ViewBinding(BCDownloadedMapFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // findRequiredView throws if the id is absent, and the description string names the field and
    // method in that error.
    view = Utils.findRequiredView(source, R.id.bc_download_map_deleteAllMap, "field 'mDeleteAllButton' and method 'onDeleteAllMapClicked'");
    target.mDeleteAllButton = Utils.castView(view, R.id.bc_download_map_deleteAllMap, "field 'mDeleteAllButton'", Button.class);
    // Kept so unbind can detach the listener after the target's field is nulled.
    view7f0a0132 = view;
    // The debouncing listener makes a quick double tap call the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onDeleteAllMapClicked();
      }
    });
    target.mTotalSizeTextView = Utils.findRequiredViewAsType(source, R.id.deleteAllTotalSize, "field 'mTotalSizeTextView'", TextView.class);
    target.mDownloadAllContainerView = Utils.findRequiredView(source, R.id.bcdeletecontainer, "field 'mDownloadAllContainerView'");
  }

  @Override
  public void unbind() {
    BCDownloadedMapFragment target = this.target;
    // A second unbind fails here instead of touching already-cleared views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDeleteAllButton = null;
    target.mTotalSizeTextView = null;
    target.mDownloadAllContainerView = null;

    view7f0a0132.setOnClickListener(null);
    view7f0a0132 = null;

    // The base fields are cleared last, after this subclass's own.
    super.unbind();
  }
}
