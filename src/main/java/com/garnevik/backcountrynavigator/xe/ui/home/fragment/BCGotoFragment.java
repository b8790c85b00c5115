/*
 * Shows a dialog with the live distance and bearing toward a go-to target, or the distance left
 * and completed when following a stored track. newInstance packs the starting values into the
 * arguments. onCreateView binds the views and displays those values, and onGoToTrackingUpdate then
 * refreshes the same text views from events on the default EventBus. The fragment stays registered
 * from onCreate to onDestroy, longer than its views exist, so updateDistanceAndBearing checks the
 * views first. mGeometry picks the format: non-null shows both numbers as distances, and null
 * shows the second as a compass bearing.
 */
package com.garnevik.backcountrynavigator.xe.ui.home.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.garnevik.backcountrynavigator.xe.R;
import com.garnevik.backcountrynavigator.xe.controller.database.dao.BCGeometryDAO;
import com.garnevik.backcountrynavigator.xe.data.model.trip_new.BCGeometry;
import com.garnevik.backcountrynavigator.xe.service.Goto.BCGoToTrackingService;
import com.garnevik.backcountrynavigator.xe.share.BCUtils;
import com.esri.arcgisruntime.geometry.Geometry;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BCGotoFragment extends AppCompatDialogFragment {
    public static String TAG = "com.garnevik.backcountrynavigator.xe.ui.home.fragment.BCGotoFragment";

    /**
     * Set only by newInstance and not kept in the arguments, so it can be null; the close handler
     * checks for that.
     */
    BCGotoFragmentListener mListener;
    Unbinder mUnbinder;

    @BindView(R.id.tv_distance)
    TextView mDistanceTextView;

    @BindView(R.id.tv_bearing)
    TextView mTVBearing;

    @BindView(R.id.btn_close_goto)
    ImageButton mBtnClose;

    @BindView(R.id.img_current_location)
    ImageView mImgCurrentLocation;

    @BindView(R.id.img_bearing)
    ImageView mImgBearing;
    private double mDistance = 0;
    private double mBearing = 0;
    private String mDistanceUnit;
    /**
     * Chooses track mode or bearing mode. It is set from the stored track in onCreateView and
     * replaced by every tracking event.
     */
    private Geometry mGeometry = null;

    public static BCGotoFragment newInstance(BCGotoFragmentListener listener, String address, String icon,
                                             double distance, double bearing, String distanceUnit, boolean isGotoGeometry) {
        BCGotoFragment fragment = new BCGotoFragment();
        Bundle args = new Bundle();
        fragment.mListener = listener;
        // In geometry mode the icon and address slots carry the track guid and the trip name, and
        // onCreateView reads them back with those meanings.
        args.putString("ARG_WAYPOINT_ICON_URL", icon);
        args.putString("ARG_WAYPOINT_ADDRESS", address);
        args.putString("ARG_DISTANCE_UNIT", distanceUnit);
        args.putDouble("ARG_DISTANCE", distance);
        args.putDouble("ARG_BEARING", bearing);
        args.putBoolean("ARG_GEOMETRY_TYPE", isGotoGeometry);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The subscriber is sticky, so registering here can deliver the last event before any view
        // is bound. The view check in updateDistanceAndBearing turns that delivery into a no-op.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_goto, container, false);
        mUnbinder = ButterKnife.bind(this, view);

        Bundle arguments = getArguments();
        if (arguments != null) {
            // In geometry mode the two values are left and completed, both shown as distances once
            // the track is found. Any failure while loading the geometry is logged and swallowed,
            // which leaves mGeometry as it was.
            if (arguments.getBoolean("ARG_GEOMETRY_TYPE")) {
                try {
                    // The icons are swapped only here; a later event that clears mGeometry changes
                    // the text format but not these images.
                    mImgBearing.setImageDrawable(getResources().getDrawable(R.drawable.ic_follow_completed));
                    mImgCurrentLocation.setImageDrawable(getResources().getDrawable(R.drawable.ic_follow_left));

                    String tripName = arguments.getString("ARG_WAYPOINT_ADDRESS");
                    String trackGuid = arguments.getString("ARG_WAYPOINT_ICON_URL");

                    // The DAO is scoped to the trip name and the track is looked up by guid. A
                    // null result leaves mGeometry unchanged.
                    BCGeometryDAO geometryDAO = new BCGeometryDAO(tripName);
                    BCGeometry geometry = (BCGeometry) geometryDAO.findById(trackGuid);

                    if (geometry != null) {
                        mGeometry = geometry.getGeometry();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Read in both modes; an absent key yields 0.0.
            mDistance = arguments.getDouble("ARG_DISTANCE");
            mBearing = arguments.getDouble("ARG_BEARING");
            mDistanceUnit = arguments.getString("ARG_DISTANCE_UNIT");
            // Fills the views for the first time, since an event delivered during onCreate had
            // nothing to write to.
            updateDistanceAndBearing(mDistance, mBearing);
        }

        mBtnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.closeGotoTracking();
                }
            }
        });

        return view;
    }

    private void updateDistanceAndBearing(double distance, double bearing) {
        if (mDistanceTextView != null && mTVBearing != null) {
            if (mGeometry != null) {
                // With a track, both values are distances (left and completed), formatted in the
                // chosen unit.
                mDistanceTextView.setText(BCUtils.convertDistanceMeterAndFeet(distance, mDistanceUnit));
                mTVBearing.setText(BCUtils.convertDistanceMeterAndFeet(bearing, mDistanceUnit));
            } else {
                mDistanceTextView.setText(BCUtils.convertDistanceMeterAndFeet(distance, mDistanceUnit));
                // Without a track, the second value is in degrees and becomes a bearing string.
                mTVBearing.setText(BCUtils.getBearingStringFromDegree(bearing));
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onGoToTrackingUpdate(BCGoToTrackingService.LocationChangedEvent event) {
        double distance = event.getDistanceOrLeft();
        double bearing = event.getBearingOrCompleted();
        // Taken from every event, null included, so from here on the event decides the display
        // mode, not the arguments.
        mGeometry = event.getGeometry();
        updateDistanceAndBearing(distance, bearing);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this, the bound views are null, so events that arrive before onDestroy skip the
        // update.
        mUnbinder.unbind();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public interface BCGotoFragmentListener {
        void closeGotoTracking();
    }
}
