/*
 * Connects the map-download layout's views to BCDownloadMapFragment. The constructor finds each
 * required view in the inflated source and casts it into the fragment's field. For six buttons it
 * also installs a click listener that calls the matching fragment handler. Those six views are
 * kept in this object's own fields so that unbind can detach their listeners and null every
 * fragment field. The seek bar and the five text views are bound as fields only and get no
 * listener.
 */
package com.garnevik.backcountrynavigator.xe.ui.home.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garnevik.backcountrynavigator.xe.R;

public class BCDownloadMapFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; a null value means the bindings were already
   * released.
   */
  private BCDownloadMapFragment target;

  /**
   * Holds the close button so unbind can remove its listener; the five fields below do the same
   * for the other clickable buttons.
   */
  private View view7f0a00b4;

  private View view7f0a00d2;

  private View view7f0a00cf;

  private View view7f0a00c6;

  private View view7f0a00bf;

  private View view7f0a00be;

  public BCDownloadMapFragment_ViewBinding(final BCDownloadMapFragment target, View source) {
    this.target = target;

    View view;
    // The lookup throws if the layout lacks this id, and castView throws if the view is not an
    // ImageButton, so a layout mismatch fails here instead of leaving a null field. The
    // description string only feeds that error message.
    view = Utils.findRequiredView(source, R.id.btn_close_dm_fragment, "field 'btn_close_dm_fragment' and method 'onCloseClick'");
    target.btn_close_dm_fragment = Utils.castView(view, R.id.btn_close_dm_fragment, "field 'btn_close_dm_fragment'", ImageButton.class);
    view7f0a00b4 = view;
    // The debouncing listener filters rapid repeat clicks, so a quick double tap does not run the
    // handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCloseClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_show_info_dm, "field 'btn_show_info_dm' and method 'onShowInfo'");
    target.btn_show_info_dm = Utils.castView(view, R.id.btn_show_info_dm, "field 'btn_show_info_dm'", ImageButton.class);
    view7f0a00d2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShowInfo();
      }
    });
    // findRequiredViewAsType does the lookup and cast in one step; the seek bar gets no click
    // handler here.
    target.seekBar_max_zoom = Utils.findRequiredViewAsType(source, R.id.seekBar_max_zoom, "field 'seekBar_max_zoom'", SeekBar.class);
    view = Utils.findRequiredView(source, R.id.btn_reset_dm, "field 'btn_reset_dm' and method 'onReset'");
    target.btn_reset_dm = Utils.castView(view, R.id.btn_reset_dm, "field 'btn_reset_dm'", ImageButton.class);
    view7f0a00cf = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onReset();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_grid_dm, "field 'btn_grid_dm' and method 'onGridClicked'");
    target.btn_grid_dm = Utils.castView(view, R.id.btn_grid_dm, "field 'btn_grid_dm'", ImageButton.class);
    view7f0a00c6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGridClicked();
      }
    });
    // Save and delete are plain Buttons, unlike the ImageButtons above, so the cast type differs.
    view = Utils.findRequiredView(source, R.id.btn_save_dm, "field 'btn_save_dm' and method 'onDownloadMapStart'");
    target.btn_save_dm = Utils.castView(view, R.id.btn_save_dm, "field 'btn_save_dm'", Button.class);
    view7f0a00bf = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDownloadMapStart();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_delete, "field 'btn_delete' and method 'onDeleteMapStart'");
    target.btn_delete = Utils.castView(view, R.id.btn_delete, "field 'btn_delete'", Button.class);
    view7f0a00be = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDeleteMapStart();
      }
    });
    // The remaining text views are display-only and have no listeners.
    target.tv_dm_ts = Utils.findRequiredViewAsType(source, R.id.tv_dm_ts, "field 'tv_dm_ts'", TextView.class);
    target.tv_dm_ts_text = Utils.findRequiredViewAsType(source, R.id.tv_dm_ts_text, "field 'tv_dm_ts_text'", TextView.class);
    target.tv_dm_mz_text = Utils.findRequiredViewAsType(source, R.id.tv_dm_mz_text, "field 'tv_dm_mz_text'", TextView.class);
    target.tv_dm_cz_text = Utils.findRequiredViewAsType(source, R.id.tv_dm_cz_text, "field 'tv_dm_cz_text'", TextView.class);
    target.tv_max_zoom = Utils.findRequiredViewAsType(source, R.id.tv_max_zoom, "field 'tv_max_zoom'", TextView.class);
  }

  @Override
  public void unbind() {
    BCDownloadMapFragment target = this.target;
    // A second call throws, because the first call nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btn_close_dm_fragment = null;
    target.btn_show_info_dm = null;
    target.seekBar_max_zoom = null;
    target.btn_reset_dm = null;
    target.btn_grid_dm = null;
    target.btn_save_dm = null;
    target.btn_delete = null;
    target.tv_dm_ts = null;
    target.tv_dm_ts_text = null;
    target.tv_dm_mz_text = null;
    target.tv_dm_cz_text = null;
    target.tv_max_zoom = null;

    // Each anonymous listener captures the fragment, so removing them stops these views from
    // keeping the fragment reachable.
    view7f0a00b4.setOnClickListener(null);
    view7f0a00b4 = null;
    view7f0a00d2.setOnClickListener(null);
    view7f0a00d2 = null;
    view7f0a00cf.setOnClickListener(null);
    view7f0a00cf = null;
    view7f0a00c6.setOnClickListener(null);
    view7f0a00c6 = null;
    view7f0a00bf.setOnClickListener(null);
    view7f0a00bf = null;
    view7f0a00be.setOnClickListener(null);
    view7f0a00be = null;
  }
}
