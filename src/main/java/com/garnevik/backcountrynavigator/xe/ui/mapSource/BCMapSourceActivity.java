/*
 * Hosts the map-source tabs in a ViewPager with a TabLayout and a search box. It reaches its
 * fragments only through the EventBus: every text change posts the query, and every tab switch
 * posts the new position together with the current query. The fragment array, the titles array and
 * the tab positions share one index order, so changing one means changing the others. Opening the
 * screen starts the service that loads the catalog; the fragments reload on a
 * BCMapSourcesLoadedEvent.
 */
package com.garnevik.backcountrynavigator.xe.ui.mapSource;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.garnevik.backcountrynavigator.xe.R;
import com.garnevik.backcountrynavigator.xe.service.map.BCMapIntentService;
import com.garnevik.backcountrynavigator.xe.ui.BCBaseActivity;
import com.garnevik.backcountrynavigator.xe.ui.mapSource.fragments.BCDownloadedMapFragment;
import com.garnevik.backcountrynavigator.xe.ui.mapSource.fragments.BCPrebuiltMapFragment;
import com.garnevik.backcountrynavigator.xe.ui.mapSource.fragments.BaseMapFragment;
import com.google.android.material.tabs.TabLayout;

import org.greenrobot.eventbus.EventBus;

/**
 * Map sources: tabs for all maps, downloaded maps and prebuilt maps, one search box. The catalog
 * is loaded from the server on opening; picking a map makes it the current map.
 */
public class BCMapSourceActivity extends BCBaseActivity {
    /**
     * Created once with the activity, and getItem returns these same instances; index 0 is all
     * maps, 1 downloaded, 2 prebuilt, matching the titles array.
     */
    private final Fragment[] mTabs = {new BaseMapFragment(), new BCDownloadedMapFragment(), new BCPrebuiltMapFragment()};
    private SearchView mSearchView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_source);
        Toolbar toolbar = findViewById(R.id.map_source_toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_go_back_left_arrow);
        // The back arrow just closes the screen without setting a result, unlike picking a map,
        // which sets RESULT_OK.
        toolbar.setNavigationOnClickListener(v -> finish());
        final int[] titles = {R.string.map_source_all, R.string.map_source_downloaded, R.string.map_source_prebuilt};
        ViewPager pager = findViewById(R.id.view_pager);
        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the visible tab is resumed while the
        // others stay started; the fragments register on the EventBus in onStart, so off-screen
        // tabs still receive search and catalog events.
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                return mTabs[position];
            }

            @Override
            public int getCount() {
                return mTabs.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(titles[position]);
            }
        });
        TabLayout tabLayout = findViewById(R.id.map_source_tab);
        tabLayout.setupWithViewPager(pager);
        mSearchView = findViewById(R.id.search_view);
        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit to the SearchView's default, since filtering
                // already happens on every change.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Posted on every keystroke, including the empty string; an empty query matches
                // every map name because contains("") is true.
                EventBus.getDefault().post(new BCMapIntentService.BCSearchMapEvent(newText));
                return true;
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The query is sent with the position so the newly shown tab can apply the same
                // filter.
                EventBus.getDefault().post(new BCMapIntentService.BCChangeMapTabEvent(position, mSearchView.getQuery().toString()));
            }
        });
        // Started only after the listeners are in place; the tabs first fill from the database and
        // reload when the catalog load is reported.
        BCMapIntentService.startActionLoadMapSources(this);
    }
}
