/*
 * Lists the pinned maps in a RecyclerView and lets the user switch the current map from it. The
 * list is queried once, when the view is built. The adapter reads each row's checked state from
 * the current map in the activity's BCMapViewModel. Taps on a row and on its radio button share
 * one handler. The handler checks membership through MapUtils.canUseMap before it sets the current
 * map and posts BCPinnedMapClickedEvent on the default EventBus.
 */
package com.garnevik.backcountrynavigator.xe.ui.home.fragment.mapSource;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.garnevik.backcountrynavigator.xe.R;
import com.garnevik.backcountrynavigator.xe.common.viewmodel.BCMapViewModel;
import com.garnevik.backcountrynavigator.xe.data.model.map.BCMap;
import com.garnevik.backcountrynavigator.xe.data.model.map.BCMap_Table;
import com.garnevik.backcountrynavigator.xe.data.model.map.MapUtils;
import com.garnevik.backcountrynavigator.xe.eventbus.BCPinnedMapClickedEvent;
import com.garnevik.backcountrynavigator.xe.ui.mapSource.viewHolder.BCMapSourcePinnedViewHolder;
import com.raizlabs.android.dbflow.sql.language.Select;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * Pinned map sources, the current one checked. Picking one the user's membership covers makes it
 * the current map.
 */
public class BCPinnedMapSourceFragment extends Fragment {
    RecyclerView mMapSourcePinnedRcv;
    private Unbinder mUnbinder;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pinned_map_source, container, false);
        mUnbinder = ButterKnife.bind(this, view);
        BCMapViewModel viewModel = new ViewModelProvider(requireActivity()).get(BCMapViewModel.class);
        // Read once per view creation. Maps pinned or unpinned while the page is shown appear only
        // after the view is built again.
        List<BCMap> maps = new Select().from(BCMap.class).where(BCMap_Table.isPinned.eq(true)).queryList();
        mMapSourcePinnedRcv.setLayoutManager(new LinearLayoutManager(getActivity()));
        mMapSourcePinnedRcv.setAdapter(new RecyclerView.Adapter<BCMapSourcePinnedViewHolder>() {
            @NonNull
            @Override
            public BCMapSourcePinnedViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new BCMapSourcePinnedViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_map_source_pinned, parent, false));
            }

            @Override
            public void onBindViewHolder(@NonNull BCMapSourcePinnedViewHolder holder, int position) {
                final BCMap map = maps.get(position);
                // Read at bind time, so a row shows the current map as it was when that row was
                // last bound.
                BCMap current = viewModel.getCurrentMap().getValue();
                holder.mapSourcePinnedTextView.setText(map.getMapName());
                // Compared by id rather than by object, so a reloaded copy of the current map
                // still counts. With no current map, no row is checked.
                holder.radioButton.setChecked(current != null && map.getId().equals(current.getId()));
                View.OnClickListener pick = v -> {
                    if (!MapUtils.canUseMap(map)) {
                        // The tap may already have checked the radio button, so it is unchecked
                        // here before the toast explains that the map needs a membership.
                        holder.radioButton.setChecked(false);
                        Toast.makeText(v.getContext(), R.string.home_map_needs_membership, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The view model is updated first, then the event reaches any other
                    // subscribers.
                    viewModel.setCurrentMap(map);
                    EventBus.getDefault().post(new BCPinnedMapClickedEvent(map));
                };
                // The radio button and the whole row run the same handler, so either tap has the
                // same effect.
                holder.radioButton.setOnClickListener(pick);
                holder.mapPinnedLayout.setOnClickListener(pick);
            }

            @Override
            public int getItemCount() {
                return maps.size();
            }
        });
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mUnbinder.unbind();
    }
}
