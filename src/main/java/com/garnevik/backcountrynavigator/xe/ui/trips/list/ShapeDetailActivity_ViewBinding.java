/*
 * Connects ShapeDetailActivity's btn_back view to onBackButtonClicked when it is constructed. It
 * keeps that view so unbind can detach the listener and drop the activity reference.
 */
package com.garnevik.backcountrynavigator.xe.ui.trips.list;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garnevik.backcountrynavigator.xe.R;

public class ShapeDetailActivity_ViewBinding implements Unbinder {
  private ShapeDetailActivity target;

  private View view2131361931;

  @UiThread
  public ShapeDetailActivity_ViewBinding(final ShapeDetailActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the layout has no btn_back, and the quoted method name goes into
    // that error message.
    view = Utils.findRequiredView(source, R.id.btn_back, "method 'onBackButtonClicked'");
    view2131361931 = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so a double tap does not call
    // onBackPressed twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackButtonClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Clearing target makes a second unbind fail fast instead of silently running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Removing the listener releases the anonymous class, which holds the activity through the
    // final target parameter.
    view2131361931.setOnClickListener(null);
    view2131361931 = null;
  }
}
