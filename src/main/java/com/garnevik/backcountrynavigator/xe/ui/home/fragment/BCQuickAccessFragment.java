/*
 * Builds the quick access panel from the fragment_quick_access layout and wires its controls to
 * the BCMapViewModel that the activity holds, so the map screen sees the same offline, compass and
 * layer state. The two switches start from the view model's current values and write each change
 * back to it. A three-page pager holds pinned maps, overlays and trips, each titled by position
 * from TITLES. The overlay page queues layers on the view model, and the trips page forwards
 * checkbox changes to the host's listener.
 */
package com.garnevik.backcountrynavigator.xe.ui.home.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.garnevik.backcountrynavigator.xe.R;
import com.garnevik.backcountrynavigator.xe.common.viewmodel.BCMapViewModel;
import com.garnevik.backcountrynavigator.xe.ui.home.fragment.mapSource.BCOverlayFragment;
import com.garnevik.backcountrynavigator.xe.ui.home.fragment.mapSource.BCPinnedMapSourceFragment;
import com.garnevik.backcountrynavigator.xe.ui.home.fragment.mapSource.BCPinnedTripFragment;
import com.google.android.material.tabs.TabLayout;

/**
 * Quick access panel over the map: offline and compass switches, and tabs of pinned maps, pinned
 * overlays' layers and pinned trips. Layer changes reach the map through BCMapViewModel's layers to
 * show; pinned-trip checkbox changes go to the listener the host sets.
 */
public class BCQuickAccessFragment extends Fragment {
    /**
     * Page titles by position. getItem must build the pages in this same order (0 maps, 1
     * overlays, 2 trips), and the array's length sets the page count.
     */
    private static final int[] TITLES = {R.string.quick_access_maps, R.string.quick_access_overlays, R.string.quick_access_trips};

    ImageButton mCloseBtn;
    TabLayout tabLayout;
    ViewPager viewPager;
    ToggleButton switchOffline;
    SwitchCompat switchShowCompass;

    private Unbinder mUnbinder;
    private BCMapViewModel mViewModel;
    /**
     * Set by the host through setPinnedTripListener and may stay null, in which case trip checkbox
     * changes are dropped.
     */
    private BCPinnedTripFragment.BCPinnedTripFragmentListener mPinnedTripListener;

    public void setPinnedTripListener(BCPinnedTripFragment.BCPinnedTripFragmentListener listener) {
        mPinnedTripListener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_quick_access, container, false);
        mUnbinder = ButterKnife.bind(this, view);
        // Scoped to the activity rather than to this fragment, so the map and the pinned-map page
        // read and write the same instance.
        mViewModel = new ViewModelProvider(requireActivity()).get(BCMapViewModel.class);

        switchOffline.setChecked(mViewModel.getIsOffline());
        switchOffline.setOnCheckedChangeListener((button, checked) -> mViewModel.setOfflineMode(checked));
        // Boolean.TRUE.equals treats a null value, when nothing has been posted yet, as compass
        // off.
        switchShowCompass.setChecked(Boolean.TRUE.equals(mViewModel.getShowCompass().getValue()));
        switchShowCompass.setOnCheckedChangeListener((button, checked) -> mViewModel.setCompassShowing(checked));

        // Pages live in the child fragment manager, so they belong to this panel. Only the visible
        // page is resumed.
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                if (position == 0) return new BCPinnedMapSourceFragment();
                if (position == 1) {
                    BCOverlayFragment overlays = new BCOverlayFragment();
                    overlays.setListener(mViewModel::queueLayerToShow);
                    return overlays;
                }
                // Any position past 1 yields the trips page.
                BCPinnedTripFragment trips = new BCPinnedTripFragment();
                // The listener field is read when a checkbox changes, not when the page is built,
                // so the host may set it later.
                trips.setListener((button, checked) -> {
                    if (mPinnedTripListener != null) mPinnedTripListener.onCheckedChanged(button, checked);
                });
                return trips;
            }

            @Override
            public int getCount() {
                return TITLES.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(TITLES[position]);
            }
        });
        tabLayout.setupWithViewPager(viewPager);
        return view;
    }

    public void onCloseButtonClicked() {
        // Removes the panel from the manager that added it. The commit takes effect
        // asynchronously, not before this method returns.
        getParentFragmentManager().beginTransaction().remove(this).commit();
    }

    /** A tap outside the panel closes it. */
    public void onRelativeContainerClicked() {
        onCloseButtonClicked();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mUnbinder.unbind();
    }
}
