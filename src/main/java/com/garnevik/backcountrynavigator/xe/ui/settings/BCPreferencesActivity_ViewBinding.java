/*
 * Connects a BCPreferencesActivity to its views: the constructor finds the toolbar in source and
 * stores it in target.mToolBar, and unbind clears both references. unbind works only once, because
 * a second call finds target null and throws.
 */
package com.garnevik.backcountrynavigator.xe.ui.settings;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garnevik.backcountrynavigator.xe.R;

public class BCPreferencesActivity_ViewBinding implements Unbinder {
  private BCPreferencesActivity target;

  public BCPreferencesActivity_ViewBinding(BCPreferencesActivity target, View source) {
    this.target = target;

    target.mToolBar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolBar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    BCPreferencesActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolBar = null;
  }
}
