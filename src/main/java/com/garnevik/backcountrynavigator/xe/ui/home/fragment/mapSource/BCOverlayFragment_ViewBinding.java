/*
 * Binds and releases BCOverlayFragment's RecyclerView field for ButterKnife. The constructor looks
 * up R.id.rcv_overlay in the given view and assigns it to the fragment. unbind sets that field and
 * the stored target to null, so calling unbind a second time throws.
 */
package com.garnevik.backcountrynavigator.xe.ui.home.fragment.mapSource;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garnevik.backcountrynavigator.xe.R;

public class BCOverlayFragment_ViewBinding implements Unbinder {
  private BCOverlayFragment target;

  @UiThread
  public BCOverlayFragment_ViewBinding(BCOverlayFragment target, View source) {
    this.target = target;

    target.mOverlayRcv = Utils.findRequiredViewAsType(source, R.id.rcv_overlay, "field 'mOverlayRcv'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BCOverlayFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mOverlayRcv = null;
  }
}
