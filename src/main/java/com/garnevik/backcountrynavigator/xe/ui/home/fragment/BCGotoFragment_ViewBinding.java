/*
 * Binds the five views of the go-to layout into BCGotoFragment's fields, and the constructor fails
 * if any id is missing or has the wrong type. unbind nulls them all and throws if it is called a
 * second time.
 */
package com.garnevik.backcountrynavigator.xe.ui.home.fragment;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garnevik.backcountrynavigator.xe.R;

public class BCGotoFragment_ViewBinding implements Unbinder {
  private BCGotoFragment target;

  public BCGotoFragment_ViewBinding(BCGotoFragment target, View source) {
    this.target = target;

    target.mDistanceTextView = Utils.findRequiredViewAsType(source, R.id.tv_distance, "field 'mDistanceTextView'", TextView.class);
    target.mTVBearing = Utils.findRequiredViewAsType(source, R.id.tv_bearing, "field 'mTVBearing'", TextView.class);
    target.mBtnClose = Utils.findRequiredViewAsType(source, R.id.btn_close_goto, "field 'mBtnClose'", ImageButton.class);
    target.mImgCurrentLocation = Utils.findRequiredViewAsType(source, R.id.img_current_location, "field 'mImgCurrentLocation'", ImageView.class);
    target.mImgBearing = Utils.findRequiredViewAsType(source, R.id.img_bearing, "field 'mImgBearing'", ImageView.class);
  }

  @Override
  public void unbind() {
    BCGotoFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Once unbind has run, the null views make updateDistanceAndBearing ignore late tracking
    // events.
    this.target = null;

    target.mDistanceTextView = null;
    target.mTVBearing = null;
    target.mBtnClose = null;
    target.mImgCurrentLocation = null;
    target.mImgBearing = null;
  }
}
