/*
 * Map-list tab that also serves as the base for the downloaded and prebuilt tabs. queryMaps
 * supplies the tab's maps from the local database. loadMaps narrows them by a case-insensitive
 * name match on mSearchQuery into the maps list the adapter shows. EventBus events for "catalog
 * loaded" and "search changed" trigger reloads while the fragment is started. Selecting a map
 * stamps and saves it, stores it as the last-map preference, and closes the host with RESULT_OK.
 */
package com.garnevik.backcountrynavigator.xe.ui.mapSource.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.garnevik.backcountrynavigator.xe.R;
import com.garnevik.backcountrynavigator.xe.data.model.BCDatabaseHelper;
import com.garnevik.backcountrynavigator.xe.data.model.map.BCMap;
import com.garnevik.backcountrynavigator.xe.data.model.map.BCMap_Table;
import com.garnevik.backcountrynavigator.xe.service.map.BCMapIntentService;
import com.garnevik.backcountrynavigator.xe.share.BCAlertDialogHelper;
import com.garnevik.backcountrynavigator.xe.share.BCUtils;
import com.garnevik.backcountrynavigator.xe.ui.BCBaseActivity;
import com.garnevik.backcountrynavigator.xe.ui.mapSource.adapter.BCMapSourceAdapter;
import com.raizlabs.android.dbflow.sql.language.Select;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * A tab of the map-sources screen: the catalog's maps (all but prebuilt ones) whose name holds the
 * search text. Picking an allowed map makes it the current map and closes the screen.
 */
public class BaseMapFragment extends Fragment implements BCMapSourceAdapter.OnMapSourceClicked {
    protected final String TAG = getClass().getSimpleName();
    /**
     * The same list object is handed to the adapter; loadMaps clears and refills it in place, so
     * the adapter sees the change after notifyDataSetChanged.
     */
    protected List<BCMap> maps = new ArrayList<>();
    protected RecyclerView mMapSourceRcv;
    protected BCMapSourceAdapter mMapSourceAdapter;
    /**
     * Starts empty, so it matches every named map until a search event arrives.
     */
    protected String mSearchQuery = "";
    private Unbinder mUnbinder;
    /** The adapter this class made; a subclass that sets its own lists its maps itself. */
    private BCMapSourceAdapter mCatalogAdapter;

    protected int getLayoutId() {
        return R.layout.fragment_map_source;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Subclasses choose the layout, but it must contain rv_map_sources, which the binding
        // requires.
        View view = inflater.inflate(getLayoutId(), container, false);
        // Fills mMapSourceRcv, which the next lines use, so it must come first.
        mUnbinder = ButterKnife.bind(this, view);
        // Both fields point to the same adapter; a subclass that replaces mMapSourceAdapter makes
        // the comparison in the event handlers false, which turns off their automatic reloads.
        mMapSourceAdapter = mCatalogAdapter = new BCMapSourceAdapter(maps, getContext(), this, false);
        mMapSourceRcv.setLayoutManager(new LinearLayoutManager(getActivity()));
        mMapSourceRcv.setAdapter(mMapSourceAdapter);
        // First fill comes from the database as it stands, before any catalog-loaded event.
        loadMaps();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The isRegistered check avoids EventBus's error on registering the same subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        // Paired with the registration in onStart; a stopped fragment receives no events.
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so that a later onDestroyView does not unbind twice, which the binding rejects
        // with IllegalStateException.
        if (mUnbinder != null) mUnbinder.unbind();
        mUnbinder = null;
    }

    /** The maps this tab lists, before the search filter. */
    protected List<BCMap> queryMaps() {
        List<BCMap> list = new ArrayList<>();
        // A prebuilt tab gets an empty base list here.
        if (this instanceof BCPrebuiltMapFragment) return list; // it lists the user's prebuilt maps itself
        for (BCMap map : new Select().from(BCMap.class).where().orderBy(BCMap_Table.mapName, true).queryList()) {
            // Only the "prebuilt" type is excluded; maps with a null type are kept.
            if (!"prebuilt".equals(map.getMapType())) list.add(map);
        }
        return list;
    }

    protected void loadMaps() {
        // Locale.ROOT keeps case folding independent of the device language.
        String query = mSearchQuery.toLowerCase(Locale.ROOT);
        maps.clear();
        for (BCMap map : queryMaps()) {
            // Maps with a null name are dropped, even when the query is empty.
            if (map.getMapName() != null && map.getMapName().toLowerCase(Locale.ROOT).contains(query)) maps.add(map);
        }
        if (mMapSourceAdapter != null) mMapSourceAdapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMapSourcesLoaded(BCMapIntentService.BCMapSourcesLoadedEvent event) {
        // A null list view means the view is not bound yet, so the reload waits for onCreateView.
        if (mMapSourceRcv != null && mMapSourceAdapter == mCatalogAdapter) loadMaps();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSearchChanged(BCMapIntentService.BCSearchMapEvent event) {
        // The query is stored even when no reload happens, so the next loadMaps uses it.
        mSearchQuery = event.getSearchQuery();
        if (mMapSourceRcv != null && mMapSourceAdapter == mCatalogAdapter) loadMaps();
    }

    @Override
    public void onMapSourceSelected(BCMap map) {
        // The last-used time is stamped on the map before it is saved.
        map.setLastUsedTime(System.currentTimeMillis());
        BCDatabaseHelper.save(map);
        BCUtils.saveLastMapPref(map);
        Activity activity = getActivity();
        if (activity != null) {
            // RESULT_OK tells the activity that opened this screen that a map was chosen.
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        }
    }

    @Override
    public void onFavoriteClicked(BCMap map) {
        // Toggled on the object already in the list, so a redraw shows it without requerying.
        map.setFavoriteMap(!map.isFavoriteMap());
        BCDatabaseHelper.save(map);
        mMapSourceAdapter.notifyDataSetChanged();
    }

    @Override
    public void onMembershipRequired(BCMap map) {
        BCAlertDialogHelper.showMembershipAlert(getActivity(), BCAlertDialogHelper.BCDialogType.MEMBERSHIP_REQUIRE, null);
    }

    public void showProgress(String message) {
        // Does nothing when the fragment is detached (getActivity is null, so instanceof is false)
        // or when the host is not a BCBaseActivity.
        if (getActivity() instanceof BCBaseActivity) ((BCBaseActivity) getActivity()).showProgress(message);
    }

    public void dismissProgress() {
        if (getActivity() instanceof BCBaseActivity) ((BCBaseActivity) getActivity()).dismissProgress();
    }
}
