/*
 * Shows overlays in three tabs (on device, purchased and suggested) under a toolbar with a search
 * box. On creation it binds views, builds the tabs and starts a service request for the current
 * user's overlays while a progress dialog shows. It talks to the tab fragments and the service
 * through EventBus. Search text and tab changes go out as posted events. Load results, token
 * failures and clicked search suggestions come back as subscribed events, handled only between
 * onStart and onStop.
 */
package com.garnevik.backcountrynavigator.xe.ui.overlay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garnevik.backcountrynavigator.xe.R;
import com.garnevik.backcountrynavigator.xe.eventbus.BCRefreshTokenFailEvent;
import com.garnevik.backcountrynavigator.xe.service.overlays.OverlaysService;
import com.garnevik.backcountrynavigator.xe.share.BCUtils;
import com.garnevik.backcountrynavigator.xe.ui.BCBaseActivity;
import com.garnevik.backcountrynavigator.xe.ui.custom.CustomViewPager;
import com.garnevik.backcountrynavigator.xe.ui.overlay.onDevice.BCOnDeviceOverlayFragment;
import com.garnevik.backcountrynavigator.xe.ui.overlay.purchased.BCPurchasedOverlayFragment;
import com.garnevik.backcountrynavigator.xe.ui.overlay.suggested.BCSuggestedOverlayFragment;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BCOverlayActivity extends BCBaseActivity implements View.OnClickListener {

    @BindView(R.id.view_pager)
    CustomViewPager viewPager;

    @BindView(R.id.map_source_toolbar)
    Toolbar mToolBar;

    @BindView(R.id.search_view)
    public SearchView searchView;

    @BindView(R.id.auto_complete_view)
    public RecyclerView autoCompleteView;

    private OverlayPagerAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_overlay);
        // ButterKnife.bind must come right after setContentView, because configToolbar, setupTabs
        // and initSearchView below read the bound fields.
        ButterKnife.bind(this);
        configToolbar();
        makeStatusBarNotTransparent();
        setupTabs();
        initSearchView();
        loadAllOverlays();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registering delivers any sticky load result posted earlier, so a result that arrived
        // before onStart still dismisses the progress dialog.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        // Unregisters before super.onStop, pairing with the register in onStart, so no events are
        // handled while the activity is stopped.
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    private void loadAllOverlays() {
        showProgress("Loading Overlays");
        final String email = BCUtils.getCurrentUser().getUserName();
        // Nothing is returned here; the outcome comes back as LoadOverlaysSuccessEvent or
        // LoadOverlaysFailedEvent, and their handlers below close the progress dialog.
        OverlaysService.startGetAllOverlaysByUserEmail(this, email);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshTokenFailed(BCRefreshTokenFailEvent event) {
        BCUtils.onRefreshTokenUnauthorized(this, event.getErrorCode());
    }

    private void setupTabs() {
        adapter = new OverlayPagerAdapter(getSupportFragmentManager());
        // All three fragments receive the same autocomplete RecyclerView from this activity.
        BCSuggestedOverlayFragment suggested = new BCSuggestedOverlayFragment(autoCompleteView);
        BCOnDeviceOverlayFragment onDevice = new BCOnDeviceOverlayFragment(autoCompleteView);
        BCPurchasedOverlayFragment purchased = new BCPurchasedOverlayFragment(autoCompleteView);
        // The order of these calls sets the tab positions: 0 on device, 1 purchased, 2 suggested.
        // These are the positions sent in BCOverlayTabChangeEvent.
        adapter.addFragment(getString(R.string.on_device), onDevice);
        adapter.addFragment(getString(R.string.purchased), purchased);
        adapter.addFragment(getString(R.string.suggested), suggested);
        viewPager.setPagingEnabled(true);
        viewPager.setAdapter(adapter);
        TabLayout tabLayout = findViewById(R.id.overlay_pager_tab);
        // Tab titles come from getPageTitle, so they appear upper-cased.
        tabLayout.setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Calls the selected fragment's onResume directly each time a page is selected, on
                // top of its normal lifecycle calls.
                BCOverlayActivity.this.adapter.getItem(position).onResume();
                // Example: moving to the PURCHASED tab with "lake" typed posts a
                // BCOverlayTabChangeEvent with key "lake" and position 1.
                EventBus.getDefault().post(new BCOverlayTabChangeEvent(searchView.getQuery().toString(), position));
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    protected void configToolbar() {
        // Navigation clicks go to onClick, which treats them like the back button.
        mToolBar.setNavigationIcon(R.drawable.ic_go_back_left_arrow);
        mToolBar.setNavigationOnClickListener(this);
        setSupportActionBar(mToolBar);
        // requireNonNull throws if no action bar exists after setSupportActionBar.
        Objects.requireNonNull(getSupportActionBar()).setDisplayShowTitleEnabled(false);
    }

    @Override
    public void onBackPressed() {
        Intent data = new Intent();
        // The caller gets RESULT_OK with TRIP_ACTION set to 1 whenever the screen is left by back,
        // the home item or the toolbar arrow.
        data.putExtra("TRIP_ACTION", 1);
        setResult(Activity.RESULT_OK, data);
        finish();
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The home item is handled as back; other items go to the superclass.
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onLoadOverlaysSuccess(OverlaysService.LoadOverlaysSuccessEvent event) {
        dismissProgress();
        // Removing the sticky event stops it from being delivered again on the next onStart.
        EventBus.getDefault().removeStickyEvent(event);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onLoadOverlaysFailed(OverlaysService.LoadOverlaysFailedEvent event) {
        EventBus.getDefault().removeStickyEvent(event);
        dismissProgress();
    }

    @Override
    public void onClick(View v) {
        onBackPressed();
    }

    /**
     * Posted on every change and every submission of the search text.
     */
    public static class BCSearchOverlayEvent {
        public String mSearchKey;

        public BCSearchOverlayEvent(String searchKey) {
            mSearchKey = searchKey;
        }
    }

    /**
     * Carries the current search text and the position of the newly selected tab.
     */
    public static class BCOverlayTabChangeEvent {
        public String mSearchKey;
        public int mTabSelected;

        public BCOverlayTabChangeEvent(String searchKey, int tabSelected) {
            mSearchKey = searchKey;
            mTabSelected = tabSelected;
        }
    }

    /**
     * When this event arrives, the chosen suggestion's name is written into the search box.
     */
    public static class BCOverlaySearchResultClicked {
        public String mKey;

        public BCOverlaySearchResultClicked(String key) {
            mKey = key;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSearchCompletedClicked(BCOverlaySearchResultClicked result) {
        // submit is false, so no submit callback fires. The text change still reaches
        // onQueryTextChange and posts a BCSearchOverlayEvent with this key.
        searchView.setQuery(result.mKey, false);
    }

    private void initSearchView() {
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submit and each text change post the same event, so listeners see the query on
                // every keystroke as well as on submit. Returning false keeps SearchView's default
                // handling.
                EventBus.getDefault().post(new BCSearchOverlayEvent(query));
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                EventBus.getDefault().post(new BCSearchOverlayEvent(newText));
                return false;
            }
        });
    }

    /**
     * Keeps fragments and titles in two parallel lists indexed by tab position. addFragment must
     * be called before the adapter is set on the pager.
     */
    public static class OverlayPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public OverlayPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the stored instance; a position outside the added range throws
            // IndexOutOfBoundsException.
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }

        void addFragment(String title, Fragment fragment) {
            mFragmentList.add(fragment);
            // Titles are upper-cased once, when added, using the default locale.
            mFragmentTitleList.add(title.toUpperCase());
        }
    }
}
