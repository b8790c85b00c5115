/*
 * Connects the add-geometry fragment's layout to its fields and sends four button clicks to its
 * handler methods, using ButterKnife's lookup helpers. The constructor finds each view by id under
 * the source view and fails if one is missing or has the wrong type. It also keeps the four
 * clickable views so their listeners can be removed later. unbind reverses all of this and may run
 * only once per instance.
 */
package com.garnevik.backcountrynavigator.xe.ui.home.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garnevik.backcountrynavigator.xe.R;

public class BCAddGeometryFragment_ViewBinding implements Unbinder {
  /**
   * Set while bound; a null value means unbind has already run.
   */
  private BCAddGeometryFragment target;

  /**
   * The clickable views are kept here as well as in the fragment's fields, so unbind can still
   * reach them after it nulls those fields.
   */
  private View searchTripBtnView;

  private View colorBtnView;

  private View saveBtnView;

  private View cancelBtnView;

  public BCAddGeometryFragment_ViewBinding(final BCAddGeometryFragment target, View source) {
    this.target = target;

    target.mGeometryName = Utils.findRequiredViewAsType(source, R.id.text_geo_name, "field 'mGeometryName'", TextView.class);
    target.mETGeometryName = Utils.findRequiredViewAsType(source, R.id.et_geo_name, "field 'mETGeometryName'", EditText.class);
    target.mGeometryDescription = Utils.findRequiredViewAsType(source, R.id.text_geo_desc, "field 'mGeometryDescription'", TextView.class);
    target.mETGeometryDescription = Utils.findRequiredViewAsType(source, R.id.et_geo_desc, "field 'mETGeometryDescription'", EditText.class);
    // The lookup and the cast are done separately because the raw view is also stored and given a
    // listener; the description names both the field and the method for the error message.
    View view = Utils.findRequiredView(source, R.id.pb_search_trips, "field 'mSearchTripBtn' and method 'onSearchTripClicked'");
    target.mSearchTripBtn = Utils.castView(view, R.id.pb_search_trips, "field 'mSearchTripBtn'", Button.class);
    searchTripBtnView = view;
    // The debouncing listener ignores further clicks until the main thread runs its reset, so a
    // quick double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSearchTripClicked();
      }
    });
    target.mTvColorTitle = Utils.findRequiredViewAsType(source, R.id.text_color, "field 'mTvColorTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_color, "field 'mBtnColor' and method 'onClickColor'");
    target.mBtnColor = Utils.castView(view, R.id.btn_color, "field 'mBtnColor'", Button.class);
    colorBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickColor();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_ok, "field 'mBtnSave' and method 'onClickedSaveButton'");
    target.mBtnSave = Utils.castView(view, R.id.btn_ok, "field 'mBtnSave'", Button.class);
    saveBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickedSaveButton();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_cancel, "field 'mBtnCancel' and method 'onClickedCancelButton'");
    target.mBtnCancel = Utils.castView(view, R.id.btn_cancel, "field 'mBtnCancel'", Button.class);
    cancelBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickedCancelButton();
      }
    });
  }

  @Override
  public void unbind() {
    BCAddGeometryFragment target = this.target;
    // A second call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mGeometryName = null;
    target.mETGeometryName = null;
    target.mGeometryDescription = null;
    target.mETGeometryDescription = null;
    target.mSearchTripBtn = null;
    target.mTvColorTitle = null;
    target.mBtnColor = null;
    target.mBtnSave = null;
    target.mBtnCancel = null;

    // The anonymous listeners capture the fragment, so detaching them stops the views from keeping
    // it reachable.
    searchTripBtnView.setOnClickListener(null);
    searchTripBtnView = null;
    colorBtnView.setOnClickListener(null);
    colorBtnView = null;
    saveBtnView.setOnClickListener(null);
    saveBtnView = null;
    cancelBtnView.setOnClickListener(null);
    cancelBtnView = null;
  }
}
