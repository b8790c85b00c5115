/*
 * Connects a fragment's layout to the fragment's fields and click handlers. The constructor finds
 * eight views in the source view by id and assigns them to the target fragment. It then attaches
 * click listeners to five of those views, and each listener calls one of the fragment's handler
 * methods. Those five views are also stored here, because unbind later needs them to detach their
 * listeners. Call unbind only once: it clears the fragment's fields, removes the listeners and
 * drops every reference held here.
 */
package com.garnevik.backcountrynavigator.xe.ui.home.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garnevik.backcountrynavigator.xe.R;

public class BCAddWayPointFragment_ViewBinding implements Unbinder {
  /**
   * Set back to null by unbind, and that null is what marks the bindings as already cleared.
   */
  private BCAddWayPointFragment target;

  /**
   * This and the next four fields keep the clickable views, because unbind nulls the fragment's
   * fields before it removes the listeners.
   */
  private View boundSearchTripLayoutView;

  private View boundImgBtnIconView;

  private View boundBtnSaveView;

  private View boundBtnCancelView;

  private View boundSearchTripBtnView;

  public BCAddWayPointFragment_ViewBinding(final BCAddWayPointFragment target, View source) {
    this.target = target;

    View view;
    // This call throws if the id is missing from source or the view has the wrong type, and the
    // quoted text names the field in that error.
    target.mWayPointName = Utils.findRequiredViewAsType(source, R.id.add_wp_way_point_name, "field 'mWayPointName'", EditText.class);
    target.mTvWPDescription = Utils.findRequiredViewAsType(source, R.id.tv_wp_description, "field 'mTvWPDescription'", TextView.class);
    target.mWayPointDescription = Utils.findRequiredViewAsType(source, R.id.add_wp_way_point_description, "field 'mWayPointDescription'", EditText.class);
    // A single lookup serves both the field and the click method, so the error text names both.
    view = Utils.findRequiredView(source, R.id.search_trip_layout, "field 'mSearchTripLayout' and method 'onSearchTripLayoutClicked'");
    target.mSearchTripLayout = Utils.castView(view, R.id.search_trip_layout, "field 'mSearchTripLayout'", RelativeLayout.class);
    boundSearchTripLayoutView = view;
    // The debouncing listener ignores rapid repeated clicks, so a quick double tap runs the
    // handler only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSearchTripLayoutClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.img_btn_icon, "field 'mImgBtnIcon' and method 'onOpenMoreWaypoints'");
    target.mImgBtnIcon = Utils.castView(view, R.id.img_btn_icon, "field 'mImgBtnIcon'", ImageView.class);
    boundImgBtnIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOpenMoreWaypoints();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_save, "field 'mBtnSave' and method 'onClickedSaved'");
    target.mBtnSave = Utils.castView(view, R.id.btn_save, "field 'mBtnSave'", Button.class);
    boundBtnSaveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickedSaved();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_cancel, "field 'mBtnCancel' and method 'onClickedCancel'");
    target.mBtnCancel = Utils.castView(view, R.id.btn_cancel, "field 'mBtnCancel'", Button.class);
    boundBtnCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickedCancel();
      }
    });
    view = Utils.findRequiredView(source, R.id.search_trip_btn, "field 'mSearchTripBtn' and method 'onSearchTripClicked'");
    target.mSearchTripBtn = Utils.castView(view, R.id.search_trip_btn, "field 'mSearchTripBtn'", Button.class);
    boundSearchTripBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSearchTripClicked();
      }
    });
  }

  @Override
  public void unbind() {
    BCAddWayPointFragment target = this.target;
    // A second call to unbind throws here instead of quietly doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWayPointName = null;
    target.mTvWPDescription = null;
    target.mWayPointDescription = null;
    target.mSearchTripLayout = null;
    target.mImgBtnIcon = null;
    target.mBtnSave = null;
    target.mBtnCancel = null;
    target.mSearchTripBtn = null;

    // Each anonymous listener captures the fragment, so a view that outlives it would keep the
    // fragment reachable until its listener is cleared.
    boundSearchTripLayoutView.setOnClickListener(null);
    boundSearchTripLayoutView = null;
    boundImgBtnIconView.setOnClickListener(null);
    boundImgBtnIconView = null;
    boundBtnSaveView.setOnClickListener(null);
    boundBtnSaveView = null;
    boundBtnCancelView.setOnClickListener(null);
    boundBtnCancelView = null;
    boundSearchTripBtnView.setOnClickListener(null);
    boundSearchTripBtnView = null;
  }
}
