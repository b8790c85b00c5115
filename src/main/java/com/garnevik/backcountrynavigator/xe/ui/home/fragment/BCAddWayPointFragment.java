/*
 * Builds one point waypoint from a map point handed in as JSON, with a name, description, icon and
 * trip chosen on the form. The icon starts from the last one the user picked and the name from a
 * numbered default; trip choice goes through a separate activity into the activity-scoped view
 * model. On save the point is parsed, projected to WGS84 and written into a BCGeometry with the
 * form's values and the preferred symbol width, then passed to saveGeometries through the view
 * model's temporary list. The fragment also holds the request code and done-result key that the
 * other tool fragments reuse.
 */
package com.garnevik.backcountrynavigator.xe.ui.home.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.esri.arcgisruntime.geometry.Geometry;
import com.esri.arcgisruntime.geometry.GeometryEngine;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.geometry.SpatialReferences;
import com.garnevik.backcountrynavigator.xe.R;
import com.garnevik.backcountrynavigator.xe.common.viewmodel.BCMapViewModel;
import com.garnevik.backcountrynavigator.xe.controller.utils.WaypointIconHelper;
import com.garnevik.backcountrynavigator.xe.data.model.SettingInfos;
import com.garnevik.backcountrynavigator.xe.data.model.trip_new.BCGeometry;
import com.garnevik.backcountrynavigator.xe.data.model.trip_new.ShapeType;
import com.garnevik.backcountrynavigator.xe.share.BCUtils;
import com.garnevik.backcountrynavigator.xe.share.SettingPreferenceUtils;
import com.garnevik.backcountrynavigator.xe.ui.selecttrip.BCSelectTripActivity;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * New waypoint at the point it is given (the map centre or my location): name,
 * description, icon and the trip it goes into, saved through the map's view model.
 */
public class BCAddWayPointFragment extends Fragment {
    public static final String TAG = "BCAddWayPointFragment";
    /** Fragment result key the host listens to; the fragment has closed itself. */
    public static final String RESULT_DONE = "home_tools_done";
    /**
     * Request code for the trip picker; the geometry form starts the picker with this same code.
     */
    static final int REQUEST_TRIP = 2001;
    /**
     * The point is kept as JSON text, since a Bundle has no slot for a Point object.
     */
    private static final String ARG_POINT = "point";
    private static final String ARG_ZOOM = "zoom";

    EditText mWayPointName;
    TextView mTvWPDescription;
    EditText mWayPointDescription;
    RelativeLayout mSearchTripLayout;
    ImageView mImgBtnIcon;
    Button mBtnSave;
    Button mBtnCancel;
    Button mSearchTripBtn;

    private Unbinder mUnbinder;
    private BCMapViewModel mViewModel;
    /**
     * SVG-formatted icon text; set in onCreateView, replaced by the icon dialog, and stored as the
     * waypoint's image URL.
     */
    private String mIcon;

    public static BCAddWayPointFragment newInstance(Point point, int zoom) {
        BCAddWayPointFragment fragment = new BCAddWayPointFragment();
        Bundle args = new Bundle();
        // ArcGIS JSON carries the point's spatial reference, which the projection on save starts
        // from.
        args.putString(ARG_POINT, point.toJson());
        args.putInt(ARG_ZOOM, zoom);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_add_waypoint, container, false);
        mUnbinder = ButterKnife.bind(this, view);
        mViewModel = new ViewModelProvider(requireActivity()).get(BCMapViewModel.class);
        mViewModel.getSelectedTrip().observe(getViewLifecycleOwner(), trip -> {
            if (trip != null) mSearchTripBtn.setText(trip.getName());
        });
        String last = SettingPreferenceUtils.getInstance().getWaypointLastIcon();
        // With no remembered icon, the helper's icon for a null name is used.
        mIcon = last != null ? last : WaypointIconHelper.getInstance().getSVGFormattedIcon(null);
        // Numbers one past the current trip's waypoint count (true selects waypoints for
        // countShapes); a trip with 7 waypoints suggests number 8.
        mWayPointName.setText(BCUtils.newItemName(SettingInfos.getInstance().getWaypointOptionName(),
                SettingPreferenceUtils.WAYPOINT_PREFIX_NAME_PREFERENCE_KEY, BCUtils.countShapes(mViewModel.getCurrentSelectTrip(), true) + 1));
        return view;
    }

    void onSearchTripLayoutClicked() {
        // The whole trip row opens the same picker as the button.
        onSearchTripClicked();
    }

    void onSearchTripClicked() {
        startActivityForResult(new Intent(getContext(), BCSelectTripActivity.class), REQUEST_TRIP);
    }

    /** Picks the waypoint's icon; the choice is remembered for the next waypoint. */
    void onOpenMoreWaypoints() {
        // which indexes this array, so the tapped item's text is the icon name passed to the
        // helper.
        final String[] names = getResources().getStringArray(R.array.waypoint_icon_names);
        new AlertDialog.Builder(requireContext()).setItems(names, (dialog, which) -> {
            mIcon = WaypointIconHelper.getInstance().getSVGFormattedIcon(names[which]);
            SettingPreferenceUtils.getInstance().saveWaypointLastIcon(mIcon);
        }).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result with a trip id changes the current trip; a cancelled pick leaves it.
        if (requestCode == REQUEST_TRIP && resultCode == Activity.RESULT_OK && data != null) {
            String tripId = data.getStringExtra(BCSelectTripActivity.EXTRA_TRIP_ID);
            if (tripId != null) mViewModel.setCurrentSelectTrip(tripId);
        }
    }

    void onClickedSaved() {
        // Without a trip the waypoint is not saved and the form stays open.
        if (mViewModel.getCurrentSelectTrip() == null) {
            Toast.makeText(getContext(), R.string.tools_choose_trip_first, Toast.LENGTH_SHORT).show();
            return;
        }
        // Projecting to WGS84 puts the GeoJSON and the latitude and longitude below in degrees: Y
        // is latitude and X is longitude.
        Point point = (Point) Geometry.fromJson(requireArguments().getString(ARG_POINT));
        Point wgs84 = (Point) GeometryEngine.project(point, SpatialReferences.getWgs84());
        BCGeometry waypoint = new BCGeometry();
        waypoint.setType(ShapeType.POINT.value());
        waypoint.setName(mWayPointName.getText().toString());
        waypoint.setDesc(mWayPointDescription.getText().toString());
        waypoint.setGeoJSON(wgs84.toJson());
        waypoint.setImageUrl(mIcon);
        // Width comes from the user's symbol-width setting, unlike the geometry form's fixed
        // width.
        waypoint.setWidth(SettingPreferenceUtils.getInstance().getWaypointSymbolWidth());
        waypoint.setTimestamp(System.currentTimeMillis());
        // The float cast keeps about seven significant digits, as in 59.91273 for a latitude.
        waypoint.setLatitude((float) wgs84.getY());
        waypoint.setLongitude((float) wgs84.getX());
        // The temporary list is the hand-off to saveGeometries: cleared so only this waypoint is
        // saved, then cleared again for the next form.
        mViewModel.getTempGeometries().clear();
        mViewModel.getTempGeometries().add(waypoint);
        mViewModel.saveGeometries(requireArguments().getInt(ARG_ZOOM));
        mViewModel.getTempGeometries().clear();
        close();
    }

    void onClickedCancel() {
        close();
    }

    private void close() {
        // The empty-bundle result tells the host the tool has closed; commitAllowingStateLoss lets
        // removal go ahead even after the activity has saved its state.
        getParentFragmentManager().setFragmentResult(RESULT_DONE, new Bundle());
        getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This fragment does not use EventBus, so unbinding the views is all the cleanup here.
        if (mUnbinder != null) mUnbinder.unbind();
    }
}
