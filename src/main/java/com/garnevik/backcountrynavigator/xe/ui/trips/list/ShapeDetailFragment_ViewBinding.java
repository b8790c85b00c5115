/*
 * Binds sixteen view fields of ShapeDetailFragment by id from the inflated layout and wires
 * btn_action_cancel and btn_action_done to onCancelButtonClick and onSaveButtonClick. The
 * clickable views are kept so unbind can undo all of this. The constructor must run before
 * setupView reads the fields, and unbind must run only once.
 */
package com.garnevik.backcountrynavigator.xe.ui.trips.list;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.androidplot.xy.XYPlot;
import com.garnevik.backcountrynavigator.xe.R;
import com.garnevik.backcountrynavigator.xe.ui.custom.BCTextView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputLayout;

public class ShapeDetailFragment_ViewBinding implements Unbinder {
  private ShapeDetailFragment target;

  private View view2131362014;

  private View view2131362610;

  @UiThread
  public ShapeDetailFragment_ViewBinding(final ShapeDetailFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view has another type. The quoted
    // field name is only used in that error message, so a layout that does not match fails at bind
    // time rather than later.
    target.graphContainer = Utils.findRequiredViewAsType(source, R.id.graph_container, "field 'graphContainer'", FrameLayout.class);
    target.editElevationContainer = Utils.findRequiredViewAsType(source, R.id.editElevationContainer, "field 'editElevationContainer'", TextInputLayout.class);
    target.editCorrdinatesContainer = Utils.findRequiredViewAsType(source, R.id.editCorrdinatesContainer, "field 'editCorrdinatesContainer'", TextInputLayout.class);
    target.nameEditText = Utils.findRequiredViewAsType(source, R.id.nameEditText, "field 'nameEditText'", EditText.class);
    target.descriptionEditText = Utils.findRequiredViewAsType(source, R.id.descriptionEditText, "field 'descriptionEditText'", EditText.class);
    target.elevationEditText = Utils.findRequiredViewAsType(source, R.id.elevationEditText, "field 'elevationEditText'", EditText.class);
    target.coordinatesEditText = Utils.findRequiredViewAsType(source, R.id.coordinatesEditText, "field 'coordinatesEditText'", EditText.class);
    target.statsContainer = Utils.findRequiredViewAsType(source, R.id.statsContainer, "field 'statsContainer'", LinearLayout.class);
    target.plot = Utils.findRequiredViewAsType(source, R.id.plot, "field 'plot'", XYPlot.class);
    target.fab = Utils.findRequiredViewAsType(source, R.id.fab, "field 'fab'", FloatingActionButton.class);
    target.imageContainer = Utils.findRequiredViewAsType(source, R.id.image_container, "field 'imageContainer'", FrameLayout.class);
    target.distanceText = Utils.findRequiredViewAsType(source, R.id.distanceText, "field 'distanceText'", BCTextView.class);
    target.elapsedTimeText = Utils.findRequiredViewAsType(source, R.id.elapsedTimeText, "field 'elapsedTimeText'", BCTextView.class);
    target.movingTimeText = Utils.findRequiredViewAsType(source, R.id.movingTimeText, "field 'movingTimeText'", BCTextView.class);
    target.altitudeGainLostText = Utils.findRequiredViewAsType(source, R.id.altitudeGainLostText, "field 'altitudeGainLostText'", BCTextView.class);
    target.altitudeMinMaxText = Utils.findRequiredViewAsType(source, R.id.altitudeMinMaxText, "field 'altitudeMinMaxText'", BCTextView.class);
    // The same local view variable is reused for each click target, and each is also saved in its
    // own field for unbind.
    view = Utils.findRequiredView(source, R.id.btn_action_cancel, "method 'onCancelButtonClick'");
    view2131362014 = view;
    // The debouncing listener drops rapid repeat taps, so Cancel cannot open two confirmation
    // dialogs from one double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelButtonClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_action_done, "method 'onSaveButtonClick'");
    view2131362610 = view;
    // Done is debounced the same way, so a quick double tap does not call shapeInfo.save twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSaveButtonClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A local copy lets the fragment's fields be cleared after this.target is set to null. The
    // null check makes a second unbind throw instead of touching fields that are already cleared.
    ShapeDetailFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fields are nulled so the fragment drops its references to the views of a destroyed
    // layout. Any use of them afterwards throws a NullPointerException rather than changing
    // detached views.
    target.graphContainer = null;
    target.editElevationContainer = null;
    target.editCorrdinatesContainer = null;
    target.nameEditText = null;
    target.descriptionEditText = null;
    target.elevationEditText = null;
    target.coordinatesEditText = null;
    target.statsContainer = null;
    target.plot = null;
    target.fab = null;
    target.imageContainer = null;
    target.distanceText = null;
    target.elapsedTimeText = null;
    target.movingTimeText = null;
    target.altitudeGainLostText = null;
    target.altitudeMinMaxText = null;

    // The listeners are removed because each anonymous listener holds the fragment through the
    // final target parameter. Leaving them would keep the fragment reachable from views that may
    // outlive it.
    view2131362014.setOnClickListener(null);
    view2131362014 = null;
    view2131362610.setOnClickListener(null);
    view2131362610 = null;
  }
}
