/*
 * Binds the views for OverlayViewHoder: the constructor looks up each required view by id and
 * stores it in the holder's fields, and unbind clears those fields so the holder no longer refers
 * to the views.
 */
package com.garnevik.backcountrynavigator.xe.ui.overlay;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garnevik.backcountrynavigator.xe.R;

public class OverlayViewHoder_ViewBinding implements Unbinder {
  private OverlayViewHoder target;

  @UiThread
  public OverlayViewHoder_ViewBinding(OverlayViewHoder target, View source) {
    this.target = target;

    // Each lookup throws, naming the field, if the id is missing from the row or the view is not
    // of the expected type.
    target.overlayName = Utils.findRequiredViewAsType(source, R.id.overlayName, "field 'overlayName'", TextView.class);
    target.overlayContent = Utils.findRequiredViewAsType(source, R.id.overlayContent, "field 'overlayContent'", TextView.class);
    target.overlayIcon = Utils.findRequiredViewAsType(source, R.id.overlayIcon, "field 'overlayIcon'", ImageView.class);
    target.rightIcon = Utils.findRequiredViewAsType(source, R.id.rightIcon, "field 'rightIcon'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OverlayViewHoder target = this.target;
    // Because target is nulled below, a second unbind call fails here instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.overlayName = null;
    target.overlayContent = null;
    target.overlayIcon = null;
    target.rightIcon = null;
  }
}
