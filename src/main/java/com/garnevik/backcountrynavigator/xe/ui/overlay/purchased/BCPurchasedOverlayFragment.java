/*
 * Lists the current user's purchased overlays through BCDownloadItemAdapter and starts a download
 * with DownloadOverlayService when a row's button is clicked. The fragment is registered on
 * EventBus from onCreate to onDestroy, and every handler runs on the main thread. Rows are
 * reloaded from BCOverlayDBHelper on resume, when a download completes, and on a tab change with
 * an empty search key. Each reload builds DownloadData with no download, so progress reappears
 * only with the next status event. Search events replace the rows with matching overlays and, when
 * the tab position is 1, also fill an auto-search list. Clicking an entry in that list hides it
 * and posts the chosen keyword.
 */
package com.garnevik.backcountrynavigator.xe.ui.overlay.purchased;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garnevik.backcountrynavigator.xe.R;
import com.garnevik.backcountrynavigator.xe.data.model.overlay.BCOverlay;
import com.garnevik.backcountrynavigator.xe.data.model.overlay.BCOverlayDBHelper;
import com.garnevik.backcountrynavigator.xe.service.overlays.DownloadOverlayService;
import com.garnevik.backcountrynavigator.xe.share.BCUtils;
import com.garnevik.backcountrynavigator.xe.ui.overlay.BCOverlayActivity;
import com.garnevik.backcountrynavigator.xe.ui.overlay.BCOverlayAutoSearchAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BCPurchasedOverlayFragment extends Fragment {

    protected BCDownloadItemAdapter overlayAdapter;
    protected RecyclerView recyclerView;
    /**
     * Starts at 2 and changes only through tab events. searchOverlay fills the auto-search list
     * only while this is 1.
     */
    private int mCurrentTabPosition = 2;
    private BCOverlayAutoSearchAdapter mAutoSearchAdapter;
    private RecyclerView mAutoSearchView;


    public BCPurchasedOverlayFragment() {
        // Empty constructor is required for fragment re-creation
    }


    /**
     * When the fragment is recreated through the no-arg constructor, this stays null and every
     * auto-search branch is skipped.
     */
    public BCPurchasedOverlayFragment(RecyclerView autoSearchView) {
        mAutoSearchView = autoSearchView;
    }

    /**
     * Runs from onCreateView, so each new view gets a fresh adapter with an empty list, which
     * bindData fills in onResume.
     */
    protected void setupAdapter() {
        overlayAdapter = new BCDownloadItemAdapter(getContext(), new ArrayList<>(),
                new BCDownloadActionListener() {

                    @Override
                    public void onStartDownload(DownloadData downloadData) {
                        Log.e("LLLNNN>>>>>", "onStartDownload");
                        // A null row or an empty binary link produces a toast instead of starting
                        // a download.
                        if (downloadData != null && !TextUtils.isEmpty(downloadData.overlay.getBinarylink())) {
                            DownloadOverlayService.startDownloadOverlays(BCPurchasedOverlayFragment.this.getActivity(), downloadData.overlay);
                        } else {
                            Toast.makeText(getContext(), "This overlays does not have " +
                                    "download link. Please check again", Toast.LENGTH_LONG).show();
                        }
                    }
                });

        // The layout manager and dividers for the auto-search list are set here. Its adapter is
        // attached later, in searchOverlay.
        if (mAutoSearchView != null) {
            mAutoSearchView.setLayoutManager(new LinearLayoutManager(getActivity()));
            DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(mAutoSearchView.getContext(),
                    DividerItemDecoration.VERTICAL);
            mAutoSearchView.addItemDecoration(dividerItemDecoration);
        }

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle bundle) {
        View view = inflater.inflate(R.layout.fragment_overlay, parent, false);

        // Must come before setAdapter and before onResume, whose bindData uses overlayAdapter.
        setupAdapter();

        recyclerView = view.findViewById(R.id.recycler_dataSource);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(overlayAdapter);

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and unregistered in onDestroy, so handlers can run whenever the
        // fragment exists, not only while it is resumed.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        bindData();
    }

    private void bindData() {
        // Purchases are looked up by the current user's name.
        List<BCOverlay> overlays = BCOverlayDBHelper.getPurchasedOverlays(
                BCUtils.getCurrentUser().getUserName());
        List<DownloadData> downloadDataList = new ArrayList<>();
        for (BCOverlay overlay : overlays) {
            // Each row starts with a null download, so it shows the download button until a status
            // event arrives.
            downloadDataList.add(new DownloadData(overlay));
        }
        overlayAdapter.updateDataSource(downloadDataList);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloadOverlaysComplete(final DownloadOverlayService.BCOverlayCompletedEvent event) {
        // Reloads so the finished overlay's DOWNLOADED status hides its icon and resets the other
        // rows.
        bindData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloadOverlaysStatusChanged(final DownloadOverlayService.BCOverlayDownloadStatusEvent event) {
        String downloadingOverlayId = event.getOverlayId();
        // The overlay is fetched by id only to pass it on, because the adapter matches rows by
        // overlay id.
        overlayAdapter.update(BCOverlayDBHelper.getOverlayById(downloadingOverlayId),
                event.getDownload(), event.getEtaInMilliseconds(), event.getDownloadedBytesPerSecond());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTabChanged(BCOverlayActivity.BCOverlayTabChangeEvent event) {
        mCurrentTabPosition = event.mTabSelected;
        // A non-empty key leaves the rows set by the last search untouched.
        if (event.mSearchKey.length() == 0) {
            bindData();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void searchOverlay(BCOverlayActivity.BCSearchOverlayEvent event) {
        String searchKey = event.mSearchKey;
        // The search takes only the key, unlike bindData, which also passes the user name.
        List<BCOverlay> purchasedOverlays = BCOverlayDBHelper.searchPurchasedOverlays(searchKey);
        List<DownloadData> downloadDataList = new ArrayList<>();

        for (BCOverlay overlay : purchasedOverlays) {
            downloadDataList.add(new DownloadData(overlay));
        }
        overlayAdapter.updateDataSource(downloadDataList);

        if (mCurrentTabPosition == 1) {
            // Builds a new auto-search adapter on every search.
            mAutoSearchAdapter = new BCOverlayAutoSearchAdapter(purchasedOverlays, overlayItemClickedListener);

            if (mAutoSearchView != null) {
                mAutoSearchView.setAdapter(mAutoSearchAdapter);
                // An empty key hides the suggestion list. Any other key shows it.
                mAutoSearchView.setVisibility(TextUtils.isEmpty(searchKey) ? View.GONE : View.VISIBLE);
                mAutoSearchAdapter.notifyDataSetChanged();
            }
        }
    }

    private final BCOverlayAutoSearchAdapter.BCOverlayItemClickedListener overlayItemClickedListener =
            new BCOverlayAutoSearchAdapter.BCOverlayItemClickedListener() {
                @Override
                public void onItemClicked(String keyWord) {
                    if (mAutoSearchView != null) {
                        mAutoSearchView.setVisibility(View.GONE);
                    }
                    // mAutoSearchAdapter is already set here, because this listener is only
                    // reachable through the adapter that searchOverlay creates.
                    mAutoSearchAdapter.notifyDataSetChanged();
                    EventBus.getDefault().post(new BCOverlayActivity.BCOverlaySearchResultClicked(keyWord));
                }
            };
}
