/*
 * Connects a BCProcessImageView to its inflated children. The constructor looks up the root, image
 * and progress views by id in source and stores them in the target's fields, failing with the
 * given field name if a view is missing or of the wrong type.
 */
package com.garnevik.backcountrynavigator.xe.ui.custom;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garnevik.backcountrynavigator.xe.R;

public class BCProcessImageView_ViewBinding implements Unbinder {
  private BCProcessImageView target;

  public BCProcessImageView_ViewBinding(BCProcessImageView target, View source) {
    this.target = target;

    target.rootView = Utils.findRequiredView(source, R.id.process_root_view, "field 'rootView'");
    target.mImageView = Utils.findRequiredViewAsType(source, R.id.process_image_view, "field 'mImageView'", ImageView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.process_progress_bar, "field 'mProgressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    BCProcessImageView target = this.target;
    // A second unbind throws, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rootView = null;
    target.mImageView = null;
    target.mProgressBar = null;
  }
}
