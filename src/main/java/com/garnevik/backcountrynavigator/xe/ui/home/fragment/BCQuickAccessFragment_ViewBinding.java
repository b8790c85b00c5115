/*
 * Binds the quick-access panel's views to BCQuickAccessFragment. The close button, tab layout,
 * view pager, offline toggle and compass switch go into fragment fields. The close button and the
 * main container also get debounced click listeners that call the fragment's handlers. Those two
 * clickable views are held here so unbind can detach their listeners after nulling the fields, and
 * a second unbind throws.
 */
package com.garnevik.backcountrynavigator.xe.ui.home.fragment;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ToggleButton;

import androidx.appcompat.widget.SwitchCompat;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garnevik.backcountrynavigator.xe.R;
import com.google.android.material.tabs.TabLayout;

public class BCQuickAccessFragment_ViewBinding implements Unbinder {
  private BCQuickAccessFragment target;

  private View view7f0a0104;

  private View view7f0a0318;

  public BCQuickAccessFragment_ViewBinding(final BCQuickAccessFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btn_close, "field 'mCloseBtn' and method 'onCloseButtonClicked'");
    target.mCloseBtn = Utils.castView(view, R.id.btn_close, "field 'mCloseBtn'", ImageButton.class);
    view7f0a0104 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCloseButtonClicked();
      }
    });
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
    // Cast types must match the layout widgets, a ToggleButton here and an androidx SwitchCompat
    // below, or the lookup throws.
    target.switchOffline = Utils.findRequiredViewAsType(source, R.id.switch_offline, "field 'switchOffline'", ToggleButton.class);
    target.switchShowCompass = Utils.findRequiredViewAsType(source, R.id.switch_compass, "field 'switchShowCompass'", SwitchCompat.class);
    // The container is bound only for its click handler, so the fragment gets no field for it and
    // unbind clears just the listener.
    view = Utils.findRequiredView(source, R.id.rlt_main, "method 'onRelativeContainerClicked'");
    view7f0a0318 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRelativeContainerClicked();
      }
    });
  }

  @Override
  public void unbind() {
    BCQuickAccessFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCloseBtn = null;
    target.tabLayout = null;
    target.viewPager = null;
    target.switchOffline = null;
    target.switchShowCompass = null;

    // Removing the listeners drops the references they hold to the fragment.
    view7f0a0104.setOnClickListener(null);
    view7f0a0104 = null;
    view7f0a0318.setOnClickListener(null);
    view7f0a0318 = null;
  }
}
