/*
 * Binds the home activity's layout views to its fields and wires their click handlers, following
 * ButterKnife's Unbinder contract. The constructor looks up each id in the source view, casts it
 * to the field's type and assigns it to the target. Views that also get a handler are kept in
 * private fields so that unbind can detach them later. unbind must run after construction and only
 * once: it clears every target field, then removes the listeners, and a second call throws. A
 * required lookup fails during construction if the id is missing, while an optional one leaves the
 * field null.
 */
package com.garnevik.backcountrynavigator.xe.ui.home;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garnevik.backcountrynavigator.xe.R;
import com.garnevik.backcountrynavigator.xe.share.MiniCompassView;
import com.github.pengrad.mapscaleview.MapScaleView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.navigation.NavigationView;

public class BCHomeActivity_ViewBinding implements Unbinder {
  /**
   * This is the activity whose fields are filled in. unbind sets it to null, which is how a second
   * unbind call is detected.
   */
  private BCHomeActivity target;

  /**
   * This field and the View fields below each hold a view that got a listener in the constructor.
   * They are kept only so unbind can remove those listeners, and the target never sees them.
   */
  private View fabShowStatView;

  private View waypointDoneButtonView;

  private View fabDownloadMapLayoutView;

  private View fabRecordTrackLayoutView;

  private View fabCreateDrawLayoutView;

  private View fabNewWayPointMyLocationLayoutView;

  private View fabNewWayPointLayoutView;

  private View fabAddNewDrawView;

  private View fabLocationView;

  private View autorouteDoneView;

  /**
   * A required id missing from source makes ButterKnife throw IllegalStateException, with the
   * quoted description in the message. Any fields assigned before that point stay assigned.
   */
  public BCHomeActivity_ViewBinding(BCHomeActivity target, View source) {
    this.target = target;

    target.mFabQuickAccess = Utils.findRequiredViewAsType(source, R.id.fab_quick_access, "field 'mFabQuickAccess'", ImageButton.class);
    // Reused for every view that needs both a field and a handler: it is found once as a plain
    // View, then cast for the field and stored for unbind.
    View view;
    view = Utils.findRequiredView(source, R.id.fab_show_stat, "field 'mFabShowStat' and method 'onFabStatClicked'");
    target.mFabShowStat = Utils.castView(view, R.id.fab_show_stat, "field 'mFabShowStat'", ImageButton.class);
    fabShowStatView = view;
    // DebouncingOnClickListener shares one enabled flag across all its instances. After a click it
    // ignores further clicks on any debounced view until a runnable it posts to the main thread
    // re-enables them, so a fast double tap, even across two buttons, fires only the first.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // The listener captures the constructor's target parameter, not the field. Clearing
        // this.target in unbind therefore does not break the link; only removing the listener
        // does.
        target.onFabStatClicked();
      }
    });
    target.mToolBar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolBar'", Toolbar.class);
    target.mAppBarLayout = Utils.findRequiredViewAsType(source, R.id.app_bar, "field 'mAppBarLayout'", AppBarLayout.class);
    view = Utils.findRequiredView(source, R.id.done_button, "field 'mWaypointDoneButton' and method 'onDoneButtonClicked'");
    target.mWaypointDoneButton = Utils.castView(view, R.id.done_button, "field 'mWaypointDoneButton'", Button.class);
    waypointDoneButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onDoneButtonClicked();
      }
    });
    target.mSearchView = Utils.findRequiredViewAsType(source, R.id.search_view, "field 'mSearchView'", SearchView.class);
    target.mDrawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'mDrawerLayout'", DrawerLayout.class);
    target.mNavigationView = Utils.findRequiredViewAsType(source, R.id.navigation_view, "field 'mNavigationView'", NavigationView.class);
    target.mFabZoomOut = Utils.findRequiredViewAsType(source, R.id.fab_zoom_out, "field 'mFabZoomOut'", ImageButton.class);
    // Typed as the ViewGroup base class, so any container layout under this id casts successfully.
    target.mLnSearchView = Utils.findRequiredViewAsType(source, R.id.ll_search_view_layout, "field 'mLnSearchView'", ViewGroup.class);
    view = Utils.findRequiredView(source, R.id.fab_download_map_layout, "field 'mFabDownloadMapLayout' and method 'onDownloadMapFabClicked'");
    target.mFabDownloadMapLayout = Utils.castView(view, R.id.fab_download_map_layout, "field 'mFabDownloadMapLayout'", LinearLayout.class);
    fabDownloadMapLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onDownloadMapFabClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.fab_record_track_layout, "field 'mFabRecordTrackLayout' and method 'onClickFabRecord'");
    target.mFabRecordTrackLayout = Utils.castView(view, R.id.fab_record_track_layout, "field 'mFabRecordTrackLayout'", LinearLayout.class);
    fabRecordTrackLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClickFabRecord();
      }
    });
    view = Utils.findRequiredView(source, R.id.fab_createdraw_layout, "field 'mFabCreateDrawLayout' and method 'onCreateDrawClick'");
    target.mFabCreateDrawLayout = Utils.castView(view, R.id.fab_createdraw_layout, "field 'mFabCreateDrawLayout'", LinearLayout.class);
    fabCreateDrawLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onCreateDrawClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.fab_new_waypoint_my_location_layout, "field 'mFabNewWayPointMyLocationLayout' and method 'onNewWayPointMyLocationClicked'");
    target.mFabNewWayPointMyLocationLayout = Utils.castView(view, R.id.fab_new_waypoint_my_location_layout, "field 'mFabNewWayPointMyLocationLayout'", LinearLayout.class);
    fabNewWayPointMyLocationLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onNewWayPointMyLocationClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.fab_new_waypoint_layout, "field 'mFabNewWayPointLayout' and method 'onNewWayPointClicked'");
    target.mFabNewWayPointLayout = Utils.castView(view, R.id.fab_new_waypoint_layout, "field 'mFabNewWayPointLayout'", LinearLayout.class);
    fabNewWayPointLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onNewWayPointClicked();
      }
    });
    // No click handler is attached to mFabAddNew here, unlike mFabAddNewDraw just below it.
    target.mFabAddNew = Utils.findRequiredViewAsType(source, R.id.fab_add_new, "field 'mFabAddNew'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.fab_add_new_draw, "field 'mFabAddNewDraw' and method 'onAddNewDrawType'");
    target.mFabAddNewDraw = Utils.castView(view, R.id.fab_add_new_draw, "field 'mFabAddNewDraw'", ImageButton.class);
    fabAddNewDrawView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onAddNewDrawType();
      }
    });
    target.mFabDownloadMap = Utils.findRequiredViewAsType(source, R.id.fab_download_map, "field 'mFabDownloadMap'", ImageView.class);
    target.mFabRecordTrack = Utils.findRequiredViewAsType(source, R.id.fab_record_track, "field 'mFabRecordTrack'", ImageView.class);
    target.mFabCreateDraw = Utils.findRequiredViewAsType(source, R.id.fab_create_draw, "field 'mFabCreateDraw'", ImageView.class);
    target.mFabNewWayPointMyLocation = Utils.findRequiredViewAsType(source, R.id.fab_new_waypoint_my_location, "field 'mFabNewWayPointMyLocation'", ImageView.class);
    target.mFabNewWayPoint = Utils.findRequiredViewAsType(source, R.id.fab_new_waypoint, "field 'mFabNewWayPoint'", ImageView.class);
    // Stored as a plain View with no cast, so the layout type behind fabBGLayout can change
    // without breaking this lookup.
    target.fabBGLayout = Utils.findRequiredView(source, R.id.fabBGLayout, "field 'fabBGLayout'");
    target.mFabZoomIn = Utils.findRequiredViewAsType(source, R.id.fab_zoom_in, "field 'mFabZoomIn'", ImageButton.class);
    // This is an optional lookup: if the layout lacks this id, the field is set to null instead of
    // throwing. The activity therefore has to null-check these progress views, and the other
    // optional fields below, before using them.
    target.download_map_progress_container = Utils.findOptionalViewAsType(source, R.id.download_map_progress_container, "field 'download_map_progress_container'", ConstraintLayout.class);
    target.imv_download_map_progress = Utils.findOptionalViewAsType(source, R.id.imv_download_map_progress, "field 'imv_download_map_progress'", ImageView.class);
    target.tv_downloading_map = Utils.findOptionalViewAsType(source, R.id.tv_downloading_map, "field 'tv_downloading_map'", TextView.class);
    // This one view carries two handlers, so its description names both methods for the error
    // message.
    view = Utils.findRequiredView(source, R.id.fab_location, "field 'mFabLocation', method 'onFabLocationClicked', and method 'onFabLocationLongClicked'");
    target.mFabLocation = Utils.castView(view, R.id.fab_location, "field 'mFabLocation'", ImageView.class);
    fabLocationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onFabLocationClicked();
      }
    });
    // Long clicks are not debounced. The boolean from onFabLocationLongClicked goes back to
    // Android: true marks the long press as consumed, which suppresses the click that would
    // otherwise follow on release.
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View clickedView) {
        return target.onFabLocationLongClicked();
      }
    });
    target.edit_trip_layout = Utils.findOptionalViewAsType(source, R.id.edit_trip_layout, "field 'edit_trip_layout'", ConstraintLayout.class);
    target.tv_edit_trip_name = Utils.findOptionalViewAsType(source, R.id.tv_edit_trip_name, "field 'tv_edit_trip_name'", TextView.class);
    target.lb_route = Utils.findOptionalViewAsType(source, R.id.lb_route, "field 'lb_route'", TextView.class);
    target.imb_edit_trip = Utils.findOptionalViewAsType(source, R.id.imb_edit_trip, "field 'imb_edit_trip'", ImageButton.class);
    target.imb_delete_edit_trip = Utils.findOptionalViewAsType(source, R.id.imb_delete_edit_trip, "field 'imb_delete_edit_trip'", ImageButton.class);
    target.mLinearMeasurement = Utils.findRequiredViewAsType(source, R.id.linear_bottomsheet_measurement, "field 'mLinearMeasurement'", LinearLayout.class);
    target.mTVMeasurementLenDist = Utils.findRequiredViewAsType(source, R.id.tv_measurement_len_dist, "field 'mTVMeasurementLenDist'", TextView.class);
    target.mTVMeasurementAreaBearing = Utils.findRequiredViewAsType(source, R.id.tv_measurement_area_bearing, "field 'mTVMeasurementAreaBearing'", TextView.class);
    target.mLinearAutoroute = Utils.findRequiredViewAsType(source, R.id.linear_bottomsheet_autoroute, "field 'mLinearAutoroute'", LinearLayout.class);
    target.mSpinAutorouteProfile = Utils.findRequiredViewAsType(source, R.id.spin_autoroute_profile, "field 'mSpinAutorouteProfile'", Spinner.class);
    target.tvZoomLevel = Utils.findOptionalViewAsType(source, R.id.zoom_level_tv, "field 'tvZoomLevel'", TextView.class);
    target.mMiniCompassView = Utils.findOptionalViewAsType(source, R.id.mini_compass_view, "field 'mMiniCompassView'", MiniCompassView.class);
    target.mScaleView = Utils.findOptionalViewAsType(source, R.id.scaleView, "field 'mScaleView'", MapScaleView.class);
    // Bound only for its handler, so no target field is set. Unlike the other handlers, it passes
    // the clicked view to autorouteDone.
    view = Utils.findRequiredView(source, R.id.autoroute_done, "method 'autorouteDone'");
    autorouteDoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.autorouteDone(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    // Copied to a local before the null check, so the rest of the method works on one reference
    // while this.target is cleared at once.
    BCHomeActivity target = this.target;
    // A null target means unbind has already run. A second call fails fast instead of clearing
    // fields twice.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    // Every bound field is nulled, optional ones included, so the activity stops holding views
    // once its layout is torn down. Any access after unbind finds null.
    target.mFabQuickAccess = null;
    target.mFabShowStat = null;
    target.mToolBar = null;
    target.mAppBarLayout = null;
    target.mWaypointDoneButton = null;
    target.mSearchView = null;
    target.mDrawerLayout = null;
    target.mNavigationView = null;
    target.mFabZoomOut = null;
    target.mLnSearchView = null;
    target.mFabDownloadMapLayout = null;
    target.mFabRecordTrackLayout = null;
    target.mFabCreateDrawLayout = null;
    target.mFabNewWayPointMyLocationLayout = null;
    target.mFabNewWayPointLayout = null;
    target.mFabAddNew = null;
    target.mFabAddNewDraw = null;
    target.mFabDownloadMap = null;
    target.mFabRecordTrack = null;
    target.mFabCreateDraw = null;
    target.mFabNewWayPointMyLocation = null;
    target.mFabNewWayPoint = null;
    target.fabBGLayout = null;
    target.mFabZoomIn = null;
    target.download_map_progress_container = null;
    target.imv_download_map_progress = null;
    target.tv_downloading_map = null;
    target.mFabLocation = null;
    target.edit_trip_layout = null;
    target.tv_edit_trip_name = null;
    target.lb_route = null;
    target.imb_edit_trip = null;
    target.imb_delete_edit_trip = null;
    target.mLinearMeasurement = null;
    target.mTVMeasurementLenDist = null;
    target.mTVMeasurementAreaBearing = null;
    target.mLinearAutoroute = null;
    target.mSpinAutorouteProfile = null;
    target.tvZoomLevel = null;
    target.mMiniCompassView = null;
    target.mScaleView = null;

    // Each anonymous listener holds the target, so a listener left attached would keep the
    // activity reachable from its view. These stored views are never null here, because the
    // constructor would have thrown if any required lookup had failed.
    fabShowStatView.setOnClickListener(null);
    fabShowStatView = null;
    waypointDoneButtonView.setOnClickListener(null);
    waypointDoneButtonView = null;
    fabDownloadMapLayoutView.setOnClickListener(null);
    fabDownloadMapLayoutView = null;
    fabRecordTrackLayoutView.setOnClickListener(null);
    fabRecordTrackLayoutView = null;
    fabCreateDrawLayoutView.setOnClickListener(null);
    fabCreateDrawLayoutView = null;
    fabNewWayPointMyLocationLayoutView.setOnClickListener(null);
    fabNewWayPointMyLocationLayoutView = null;
    fabNewWayPointLayoutView.setOnClickListener(null);
    fabNewWayPointLayoutView = null;
    fabAddNewDrawView.setOnClickListener(null);
    fabAddNewDrawView = null;
    fabLocationView.setOnClickListener(null);
    // The location button is the only view with a long-click listener as well, so both its
    // listeners are cleared.
    fabLocationView.setOnLongClickListener(null);
    fabLocationView = null;
    autorouteDoneView.setOnClickListener(null);
    autorouteDoneView = null;
  }
}
