/*
 * Shows the current user's pinned trips in a list and forwards two kinds of events. The trip list
 * is loaded once in onCreateView through BCTripInfoDBHelper. Checkbox changes from the adapter go
 * to the optional BCPinnedTripFragmentListener. A tap on a trip goes to the activity-scoped
 * BCMapViewModel instead.
 */
package com.garnevik.backcountrynavigator.xe.ui.home.fragment.mapSource;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.garnevik.backcountrynavigator.xe.R;
import com.garnevik.backcountrynavigator.xe.common.viewmodel.BCMapViewModel;
import com.garnevik.backcountrynavigator.xe.data.model.trip_new.BCTripInfo;
import com.garnevik.backcountrynavigator.xe.data.model.trip_new.BCTripInfoDBHelper;
import com.garnevik.backcountrynavigator.xe.share.BCUtils;
import com.garnevik.backcountrynavigator.xe.ui.trips.adapter.BCTripPinnedAdapter;

public class BCPinnedTripFragment extends Fragment {
    @BindView(R.id.rcv_trip_pinned)
    RecyclerView mTripPinnedRcv;
    Unbinder mUnbinder;
    private BCPinnedTripFragmentListener mListener;
    BCMapViewModel viewModel;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pinned_trip, container, false);
        mUnbinder = ButterKnife.bind(this, view);
        // Scoped to the activity, so other fragments that ask the same activity's
        // ViewModelProvider get this same BCMapViewModel instance.
        viewModel = new ViewModelProvider(requireActivity()).get(BCMapViewModel.class);
        // Pinned trips are read only here, so the list is reloaded only when the view is created
        // again.
        BCTripPinnedAdapter pinnedTripAdapter = new BCTripPinnedAdapter(BCTripInfoDBHelper.loadPinnedTrip(BCUtils.getCurrentUsername()), getContext(), new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // mListener is read when the event fires, so setListener may be called after the
                // view exists; with no listener, changes are dropped.
                if (mListener != null) mListener.onCheckedChanged(compoundButton, isChecked);
            }
        });

        pinnedTripAdapter.setNavigatePinnedTripListener(new BCTripPinnedAdapter.OnNavigatePinnedTripListener() {
            @Override
            public void onClick(BCTripInfo item) {
                viewModel.navigatedToPinnedTrip(item);
            }
        });
        mTripPinnedRcv.setLayoutManager(new LinearLayoutManager(getActivity()));
        mTripPinnedRcv.setAdapter(pinnedTripAdapter);

        return view;
    }

    public void setListener(BCPinnedTripFragmentListener listener){
        this.mListener = listener;
    }

    public interface  BCPinnedTripFragmentListener{
        void onCheckedChanged(CompoundButton compoundButton, boolean isChecked);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.mUnbinder.unbind();
        this.mTripPinnedRcv = null;
    }
}
