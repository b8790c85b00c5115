/*
 * Connects BCSaveTripActivity to its layout. The constructor looks up each required view by id,
 * casts it and stores it in the activity's fields, and wires three views to the activity's click
 * handlers. The three clickable views are also kept here so unbind can detach their listeners and
 * drop every reference, which lets the activity and its views be released. unbind must run at most
 * once, after the constructor.
 */
package com.garnevik.backcountrynavigator.xe.ui.saveTrip;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garnevik.backcountrynavigator.xe.R;
import com.garnevik.backcountrynavigator.xe.ui.custom.BCSpinner;
import com.google.android.material.textfield.TextInputLayout;

public class BCSaveTripActivity_ViewBinding implements Unbinder {
  private BCSaveTripActivity target;

  /**
   * Kept only so unbind can remove the listener set on this view; the other two view fields serve
   * the same purpose.
   */
  private View view7f0a03e4;

  private View view7f0a03e5;

  private View view7f0a00d0;

  public BCSaveTripActivity_ViewBinding(final BCSaveTripActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws an exception naming the quoted field if the id is absent from
    // source or the view has another type, so a layout missing any of these ids fails at binding
    // time.
    target.etTripName = Utils.findRequiredViewAsType(source, R.id.et_trip_name, "field 'etTripName'", EditText.class);
    target.tilTipName = Utils.findRequiredViewAsType(source, R.id.til_trip_name, "field 'tilTipName'", TextInputLayout.class);
    target.spinner = Utils.findRequiredViewAsType(source, R.id.spinner, "field 'spinner'", BCSpinner.class);
    view = Utils.findRequiredView(source, R.id.trip_image_button, "field 'mTripImageButton' and method 'onTripImageButtonClicked'");
    target.mTripImageButton = Utils.castView(view, R.id.trip_image_button, "field 'mTripImageButton'", ImageButton.class);
    view7f0a03e5 = view;
    // The debouncing listener guards against rapid repeated taps, so one quick burst of taps leads
    // to one handler call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTripImageButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.trip_image, "field 'mTripImage' and method 'onTripImageClicked'");
    target.mTripImage = Utils.castView(view, R.id.trip_image, "field 'mTripImage'", FrameLayout.class);
    view7f0a03e4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTripImageClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.b_save_start, "field 'saveButton' and method 'onSaveTrip'");
    target.saveButton = Utils.castView(view, R.id.b_save_start, "field 'saveButton'", Button.class);
    view7f0a00d0 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSaveTrip();
      }
    });
    target.folderError = Utils.findRequiredViewAsType(source, R.id.tv_fol_error, "field 'folderError'", TextView.class);
    target.rl_camera_container = Utils.findRequiredViewAsType(source, R.id.rl_camera_container, "field 'rl_camera_container'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    BCSaveTripActivity target = this.target;
    // target is cleared before anything else, so a second unbind call hits this check instead of
    // clearing fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etTripName = null;
    target.tilTipName = null;
    target.spinner = null;
    target.mTripImageButton = null;
    target.mTripImage = null;
    target.saveButton = null;
    target.folderError = null;
    target.rl_camera_container = null;

    view7f0a03e5.setOnClickListener(null);
    view7f0a03e5 = null;
    view7f0a03e4.setOnClickListener(null);
    view7f0a03e4 = null;
    view7f0a00d0.setOnClickListener(null);
    view7f0a00d0 = null;
  }
}
