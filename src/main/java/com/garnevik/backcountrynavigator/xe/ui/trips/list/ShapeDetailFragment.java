/*
 * Shows and edits one stored shape, found by id in BCShapeInfo.ITEM_MAP. Point shapes show
 * elevation, coordinates and a waypoint icon, while polyline and polygon shapes show an elevation
 * profile chart and track statistics. haveChanged compares the name, description and any parsed
 * coordinate edit with the stored values, and it controls both saving and the cancel confirmation.
 * The fragment is its own dialog listener, so the confirmation's answer comes back through
 * onClick. After save or cancel it finishes a ShapeDetailActivity host, or, in a
 * ShapeListActivity, resets the fields or refreshes the list.
 */
package com.garnevik.backcountrynavigator.xe.ui.trips.list;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.PictureDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.androidplot.xy.LineAndPointFormatter;
import com.androidplot.xy.PanZoom;
import com.androidplot.xy.SimpleXYSeries;
import com.androidplot.xy.StepMode;
import com.androidplot.xy.XYGraphWidget;
import com.androidplot.xy.XYPlot;
import com.garnevik.backcountrynavigator.xe.R;
import com.garnevik.backcountrynavigator.xe.controller.utils.BC_ConverterUtils;
import com.garnevik.backcountrynavigator.xe.controller.utils.WaypointIconHelper;
import com.garnevik.backcountrynavigator.xe.data.model.trip_new.BCShapeInfo;
import com.garnevik.backcountrynavigator.xe.share.BCAlertDialogHelper;
import com.garnevik.backcountrynavigator.xe.share.BCConstant;
import com.garnevik.backcountrynavigator.xe.share.BCUtils;
import com.garnevik.backcountrynavigator.xe.share.DateTimeUtils;
import com.garnevik.backcountrynavigator.xe.share.GlideApp;
import com.garnevik.backcountrynavigator.xe.ui.custom.BCTextView;
import com.garnevik.backcountrynavigator.xe.ui.home.fragment.statistic.model.BCUserStatistic;
import com.garnevik.backcountrynavigator.xe.ui.home.fragment.statistic.share.BC_UnitUtils;
import com.esri.arcgisruntime.geometry.Point;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputLayout;
import com.raizlabs.android.dbflow.StringUtils;

import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;
import java.util.Locale;

import yuku.ambilwarna.AmbilWarnaDialog;

/**
 * A fragment representing a single ShapeInfo detail screen.
 * This fragment is either contained in a {@link ShapeListActivity}
 * or a {@link ShapeDetailActivity}.
 */
public class ShapeDetailFragment extends Fragment implements DialogInterface.OnClickListener {
    /**
     * These view fields are filled by ShapeDetailFragment_ViewBinding in onCreateView and set back
     * to null by its unbind.
     */
    @BindView(R.id.graph_container)
    FrameLayout graphContainer;
    @BindView(R.id.editElevationContainer)
    TextInputLayout editElevationContainer;
    @BindView(R.id.editCorrdinatesContainer)
    TextInputLayout editCorrdinatesContainer;
    @BindView(R.id.nameEditText)
    EditText nameEditText;
    @BindView(R.id.descriptionEditText)
    EditText descriptionEditText;
    @BindView(R.id.elevationEditText)
    EditText elevationEditText;
    @BindView(R.id.coordinatesEditText)
    EditText coordinatesEditText;
    @BindView(R.id.statsContainer)
    LinearLayout statsContainer;
    @BindView(R.id.plot)
    XYPlot plot;
    @BindView(R.id.fab)
    FloatingActionButton fab;
    @BindView(R.id.image_container)
    FrameLayout imageContainer;
    @BindView(R.id.distanceText)
    BCTextView distanceText;
    @BindView(R.id.elapsedTimeText)
    BCTextView elapsedTimeText;
    @BindView(R.id.movingTimeText)
    BCTextView movingTimeText;
    @BindView(R.id.altitudeGainLostText)
    BCTextView altitudeGainLostText;
    @BindView(R.id.altitudeMinMaxText)
    BCTextView altitudeMinMaxText;
    /**
     * Holds the coordinate parsed from the last coordinates edit. It is null while the field is
     * untouched, when its text is not recognized, and after a successful save.
     */
    private Point mPoint = null;
    /**
     * The value "km" selects the metric branch in drawPlotChart, and any other value takes the
     * other branch. The same string is passed to every unit converter.
     */
    private String distanceUnit;
    /**
     * Unit chosen for the chart's axis. It is stored in a field because the bottom label formatter
     * reads it each time it draws.
     */
    private String disUnit;

    /**
     * The shape this fragment is presenting.
     */
    private BCShapeInfo shapeInfo;

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public ShapeDetailFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // shapeInfo is not checked for null later, so the ITEM_MAP entry for this id is expected
        // to be present before the fragment is created.
        shapeInfo = BCShapeInfo.ITEM_MAP.get(getArguments().getString("item_id"));
        distanceUnit = getArguments().getString("distance_unit");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.shape_detail, container, false);
        // Binding must come before setupView, which reads and changes the bound views.
        ButterKnife.bind(this, rootView);
        setupView();
        return rootView;
    }

    /**
     * With pending edits, the SAVE_DRAWING confirmation opens with this fragment as the listener,
     * and onClick handles the answer. With no edits, a single-screen host closes, and in the list
     * layout the fields are reset to the stored values.
     */
    @OnClick(R.id.btn_action_cancel)
    public void onCancelButtonClick() {
        if (haveChanged()) {
            BCAlertDialogHelper.showAlertWithConfirm(getActivity(), BCAlertDialogHelper.BCDialogType.SAVE_DRAWING, this, null, null);
        } else {
            if (getActivity() instanceof ShapeDetailActivity) {
                getActivity().finish();
            } else {
                nameEditText.setText(shapeInfo.getContent());
                descriptionEditText.setText(shapeInfo.getDetails());
            }
        }
    }

    @OnClick(R.id.btn_action_done)
    public void onSaveButtonClick() {
        // saved is set to true when nothing changed, so the detail screen still closes on Done.
        boolean saved;
        // Only save when something has changed
        if (haveChanged()) {
            saved = shapeInfo.save(nameEditText.getText().toString(), descriptionEditText.getText().toString(), this.mPoint);
            // The parsed point is cleared once it is saved, so haveChanged no longer counts the
            // same coordinate edit as pending. After a failed save it stays pending.
            if (saved) this.mPoint = null;
            if (!saved) {
                BCAlertDialogHelper.showErrorAlert(getActivity(), null, null);
            }
        } else {
            saved = true;
        }
        // A standalone detail screen closes only after a successful save, so the user's text stays
        // on screen when saving fails. In the list layout the host is cast to ShapeListActivity
        // and the list is refreshed whether or not the save worked.
        if (getActivity() instanceof ShapeDetailActivity) {
            if (saved)
                getActivity().finish();
        } else {
            ((ShapeListActivity) requireActivity()).notifyDataSetChanged();
        }
    }

    /**
     * A parsed coordinate edit always counts as a change. Name and description are compared
     * exactly, so "Camp" versus "camp" is a change. A missing stored description equals an empty
     * typed one.
     */
    private boolean haveChanged() {
        if (mPoint != null) {
            return true;
        }
        // The stored name is compared with equals, so getContent is expected to return non-null.
        // The last clause runs only when the stored details are non-empty, which keeps equals from
        // being called on null. For example, stored "Ridge" against typed "" differs by emptiness
        // alone.
        return !shapeInfo.getContent().equals(nameEditText.getText().toString()) ||
                StringUtils.isNullOrEmpty(shapeInfo.getDetails()) !=
                StringUtils.isNullOrEmpty(descriptionEditText.getText().toString()) ||
                StringUtils.isNotNullOrEmpty(shapeInfo.getDetails()) && !shapeInfo.getDetails().equals(descriptionEditText.getText().toString());
    }

    private void setupView() {
        // Point shapes show elevation, coordinates and icon and hide the statistics, and every
        // other type does the reverse.
        statsContainer.setVisibility(shapeInfo.isPointType() ? View.GONE : View.VISIBLE);
        editElevationContainer.setVisibility(shapeInfo.isPointType() ? View.VISIBLE : View.GONE);
        editCorrdinatesContainer.setVisibility(shapeInfo.isPointType() ? View.VISIBLE : View.GONE);
        imageContainer.setVisibility(shapeInfo.isPointType() ? View.VISIBLE : View.GONE);

        nameEditText.setText(shapeInfo.getContent());
        descriptionEditText.setText(shapeInfo.getDetails());
        // The else branch covers every shape that is not a polyline or polygon, not only point
        // shapes.
        if (shapeInfo.isPolylineOrPolygonType()) {
            drawPlotChart();
            showStaticticsInfo();
            graphContainer.setVisibility(View.VISIBLE);
        } else {
            graphContainer.setVisibility(View.GONE);
            elevationEditText.setText(BCUtils.convertDistanceMeterAndFeet(shapeInfo.getElevation(), distanceUnit));
            // The text is filled before the watcher is attached, so loading the stored coordinates
            // does not set mPoint or count as an edit.
            coordinatesEditText.setText(shapeInfo.getCoordinatesStr());
            coordinatesEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Each edit parses the whole field again. Unrecognized text sets mPoint to
                    // null, which clears any earlier parsed point, so that edit no longer counts
                    // as a change, and an error is shown under the field.
                    mPoint = BC_ConverterUtils.toCoordinate(s.toString());
                    if (mPoint == null) {
                        editCorrdinatesContainer.setError("coordinates not recognized");
                    } else {
                        editCorrdinatesContainer.setError(null);
                    }
                }
            });
        }
        updateActionView();
    }

    private void updateActionView() {
        // For point shapes the button shows the waypoint icon and a click does nothing, and for
        // other shapes it opens the color picker.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!shapeInfo.isPointType()) {
                    showSelectColorDialog();
                }
            }
        });

        if (shapeInfo.isPointType()) {
            // The symbol name is mapped to an SVG file in the app's newiconwaypoints asset folder,
            // loaded as a PictureDrawable, and scaled to svg_add_waypoint_default_size pixels.
            String svgName = WaypointIconHelper.getInstance().getSVGFormattedIcon(shapeInfo.getSymbolName());
            int radius = getResources().getDimensionPixelSize(R.dimen.svg_add_waypoint_default_size);
            Uri uri = Uri.parse(String.format("%s%s", "file:///android_asset/newiconwaypoints/", svgName));
            GlideApp.with(this)
                    .as(PictureDrawable.class)
                    .load(uri)
                    .override(radius)
                    .centerCrop()
                    .into(fab);
        }
    }

    private void drawPlotChart() {
        StepMode stepMode = StepMode.SUBDIVIDE;
        disUnit = distanceUnit;
        // Short tracks switch to a smaller unit. For example, with "km" a length of 300 gives "m"
        // and 800 keeps "km". In the other branch a null length keeps distanceUnit, and a length
        // above 2640 feet after meterToFeet (half a mile) switches to "mi".
        if (disUnit.equals("km")) {
            disUnit = shapeInfo.getLenght() < 500 ? "m" : distanceUnit;
        } else {
            disUnit = shapeInfo.getLenght() != null ?
                    (BC_UnitUtils.meterToFeet(shapeInfo.getLenght()) > 2640 ? "mi" : distanceUnit)
                    : distanceUnit;
        }

        // Distances are the x values and the z coordinates are the y values, so the chart is an
        // elevation profile along the shape.
        SimpleXYSeries series1 =
                new SimpleXYSeries(shapeInfo.getDistances(), shapeInfo.getzCoordinates(), "Distance (" + disUnit + ")");
        LineAndPointFormatter series1Format =
                new LineAndPointFormatter(getActivity(), R.xml.line_point_formatter_with_labels);
        plot.addSeries(series1, series1Format);
        plot.setDomainLabel("Alt");
        // For "km" or "mi", labels get one decimal with Locale.US so the separator is always a
        // dot, for example 2.345 becomes "2.3". Every other unit is rounded to a whole number, for
        // example 152.6 becomes "153". Parsing is not supported and returns null.
        plot.getGraph().getLineLabelStyle(XYGraphWidget.Edge.BOTTOM).setFormat(new Format() {
            @Override
            public StringBuffer format(Object o, StringBuffer stringBuffer, FieldPosition position) {
                float value = ((Number) o).floatValue();
                if (disUnit.equals("km") || disUnit.equals("mi")) {
                    stringBuffer.append(String.format(Locale.US, "%.1f", value));
                } else {
                    stringBuffer.append(Math.round(value));
                }
                return stringBuffer;
            }

            @Override
            public Object parseObject(String s, ParsePosition parsePosition) {
                return null;
            }
        });

        // Altitude labels on the left axis are always rounded to whole numbers.
        plot.getGraph().getLineLabelStyle(XYGraphWidget.Edge.LEFT).setFormat(new Format() {
            @Override
            public StringBuffer format(Object o, StringBuffer stringBuffer, FieldPosition position) {
                float value = ((Number) o).floatValue();
                stringBuffer.append(Math.round(value));
                return stringBuffer;
            }

            @Override
            public Object parseObject(String s, ParsePosition parsePosition) {
                return null;
            }
        });
        // Attaching PanZoom lets the user pan and zoom the plot by touch.
        PanZoom.attach(plot);
        // In SUBDIVIDE mode 3 and 2 are counts of grid divisions rather than fixed step sizes.
        plot.setDomainStep(stepMode, 3);
        plot.setRangeStep(stepMode, 2);
    }

    /**
     * Without a polyline the method returns early and the statistic texts keep their layout
     * defaults.
     */
    private void showStaticticsInfo() {
        if (shapeInfo.getPolyline() == null) return;
        BCUserStatistic bcUserStatistic = BCUserStatistic.fromPolyline(shapeInfo.getPolyline());
        // getLastDistance is multiplied by 1000 before conversion, for example 2.5 becomes 2500.
        String distance = BCUtils.convertDistanceMeterAndFeet(bcUserStatistic.getLastDistance() * 1000, distanceUnit);
        // setTextForDifferenceSize receives the whole line and, separately, the value part of it.
        distanceText.setTextForDifferenceSize(getContext().getString(R.string.des_distance) + " : " + distance, distance);
        String elapsedTime = getMovingTime(bcUserStatistic.getElapsedTime());
        elapsedTimeText.setTextForDifferenceSize(getContext().getString(R.string.des_elapsed_time) + " : " + elapsedTime, elapsedTime);
        String movingTime = getMovingTime(bcUserStatistic.getMovingTime());
        movingTimeText.setTextForDifferenceSize(getContext().getString(R.string.des_moving_time) + " : " + movingTime, movingTime);
        String altitudeGainLoss = BCUtils.convertAltitudeMeterAndFeet(bcUserStatistic.getLastAltitudeGain(), distanceUnit) + " / " + BCUtils.convertAltitudeMeterAndFeet(bcUserStatistic.getLastAltitudeLoss(), distanceUnit);
        altitudeGainLostText.setTextForDifferenceSize(getContext().getString(R.string.des_altitude_gain_loss) + " : " + altitudeGainLoss, altitudeGainLoss);
        String altitudeMinMax = BCUtils.convertAltitudeMeterAndFeet(bcUserStatistic.getMinAltitude(), distanceUnit) + " / " + BCUtils.convertAltitudeMeterAndFeet(bcUserStatistic.getMaxAltitude(), distanceUnit);
        altitudeMinMaxText.setTextForDifferenceSize(getContext().getString(R.string.des_min_max_altitude) + " : " + altitudeMinMax, altitudeMinMax);
    }

    /**
     * Used for both elapsed and moving time, and it passes milliseconds unchanged to
     * DateTimeUtils.printElapsed.
     */
    private String getMovingTime(long timeInMillis) {
        return DateTimeUtils.printElapsed(timeInMillis);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The positive button saves through the same path as Done, which checks haveChanged again.
        // The negative button discards the edits, as Cancel does when nothing changed. Any other
        // button is ignored.
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                onSaveButtonClick();
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                if (getActivity() instanceof ShapeDetailActivity) {
                    getActivity().finish();
                } else {
                    nameEditText.setText(shapeInfo.getContent());
                    descriptionEditText.setText(shapeInfo.getDetails());
                }
                break;
        }
    }

    private void showSelectColorDialog() {
        int black = Color.argb(255, 0, 0, 0);
        int white = Color.argb(255, 255, 255, 255);
        int color = shapeInfo.getColor();
        // A stored black or white color is replaced by TRIP_DEFAULT_COLOR, but only as the
        // picker's starting color and not in the shape.
        if (color == black || color == white) color = BCConstant.TRIP_DEFAULT_COLOR;

        AmbilWarnaDialog dialog = new AmbilWarnaDialog(getContext(), color, true, new AmbilWarnaDialog.OnAmbilWarnaListener() {
            @Override
            public void onOk(AmbilWarnaDialog dialog, int color) {
                if (shapeInfo != null) {
                    // The picked color is applied through changeColor right away, without Save or
                    // haveChanged, so Cancel does not undo it.
                    shapeInfo.changeColor(color);
                }
            }

            @Override
            public void onCancel(AmbilWarnaDialog dialog) {

            }
        });
        dialog.show();
    }
}
