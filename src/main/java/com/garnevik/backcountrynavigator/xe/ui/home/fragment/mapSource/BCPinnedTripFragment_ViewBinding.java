/*
 * Binds and releases BCPinnedTripFragment's RecyclerView field for ButterKnife. The constructor
 * finds R.id.rcv_trip_pinned in the given view and assigns it. unbind sets that field and the
 * stored target to null, so a second unbind throws IllegalStateException.
 */
package com.garnevik.backcountrynavigator.xe.ui.home.fragment.mapSource;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garnevik.backcountrynavigator.xe.R;

public class BCPinnedTripFragment_ViewBinding implements Unbinder {
  private BCPinnedTripFragment target;

  @UiThread
  public BCPinnedTripFragment_ViewBinding(BCPinnedTripFragment target, View source) {
    this.target = target;

    target.mTripPinnedRcv = Utils.findRequiredViewAsType(source, R.id.rcv_trip_pinned, "field 'mTripPinnedRcv'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BCPinnedTripFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTripPinnedRcv = null;
  }
}
