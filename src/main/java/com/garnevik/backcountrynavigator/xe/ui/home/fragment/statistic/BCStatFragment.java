/*
 * Shows the recorded track's distance, moving time, speed and altitude gain/loss in four text
 * views, formatted by BCStatFragmentPresenterImpl. The mode is passed in the fragment arguments so
 * it survives recreation. The texts follow BCStatHolder's track statistic for as long as the view
 * lives.
 */
package com.garnevik.backcountrynavigator.xe.ui.home.fragment.statistic;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.garnevik.backcountrynavigator.xe.R;
import com.garnevik.backcountrynavigator.xe.data.model.SettingInfos;
import com.garnevik.backcountrynavigator.xe.share.BCStatHolder;
import com.garnevik.backcountrynavigator.xe.ui.home.fragment.statistic.impl.BCStatFragmentPresenterImpl;

/**
 * The statistics panel the home screen shows (IBCHomeActivityView.displayStatsFragment): the
 * recorded track's values from BCStatHolder, updated as they change.
 */
public class BCStatFragment extends Fragment {
    private static final String ARG_MODE = "ARG_MODE";

    public static BCStatFragment newInstance(BCStatFragmentPresenterImpl.STAT_MODE mode) {
        BCStatFragment fragment = new BCStatFragment();
        Bundle args = new Bundle();
        // Stored as the enum name and read back with STAT_MODE.valueOf in onCreateView, so the
        // fragment has to be made through newInstance.
        args.putString(ARG_MODE, mode.name());
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_stat, container, false);
        BCStatFragmentPresenterImpl presenter = new BCStatFragmentPresenterImpl(
                BCStatFragmentPresenterImpl.STAT_MODE.valueOf(requireArguments().getString(ARG_MODE)));
        // This order must match the array that format returns: distance, moving time, speed, then
        // altitude.
        TextView[] fields = {view.findViewById(R.id.tv_stat_distance), view.findViewById(R.id.tv_stat_moving_time),
                view.findViewById(R.id.tv_stat_speed), view.findViewById(R.id.tv_stat_altitude)};
        // Tied to the view's lifecycle, so the observer is dropped when the view is destroyed, not
        // when the fragment is.
        BCStatHolder.INSTANCE.getTrackStat().observe(getViewLifecycleOwner(), stat -> {
            String[] values = presenter.format(stat, SettingInfos.getInstance());
            for (int i = 0; i < fields.length; i++) {
                fields[i].setText(values[i]);
            }
        });
        // Fills the fields right away. A null statistic is formatted as an all-zero one.
        String[] values = presenter.format(BCStatHolder.INSTANCE.getTrackStat().getValue(), SettingInfos.getInstance());
        for (int i = 0; i < fields.length; i++) {
            fields[i].setText(values[i]);
        }
        return view;
    }
}
