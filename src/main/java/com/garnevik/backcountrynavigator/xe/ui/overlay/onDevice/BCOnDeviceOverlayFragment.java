/*
 * Lists the current user's downloaded overlays and handles pinning, unpinning, deleting and
 * searching them. The list reloads from the database on resume, on a tab change with an empty
 * search key, and after a delete, while the adapter's menu calls back into the three action
 * handlers. Pinning runs LoadLayers, which reads layers from the overlay's .mmpk or .vtpk files
 * off the UI thread and then saves the pinned flag and posts a sticky event; unpinning removes the
 * stored layers directly. Tab and search events arrive only between onStart and onStop.
 */
package com.garnevik.backcountrynavigator.xe.ui.overlay.onDevice;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garnevik.backcountrynavigator.xe.R;
import com.garnevik.backcountrynavigator.xe.data.model.BCDatabaseHelper;
import com.garnevik.backcountrynavigator.xe.data.model.map.OverlayUtils;
import com.garnevik.backcountrynavigator.xe.data.model.overlay.BCLayer;
import com.garnevik.backcountrynavigator.xe.data.model.overlay.BCLayerDBHelper;
import com.garnevik.backcountrynavigator.xe.data.model.overlay.BCLayer_Table;
import com.garnevik.backcountrynavigator.xe.data.model.overlay.BCOverlay;
import com.garnevik.backcountrynavigator.xe.data.model.overlay.BCOverlayDBHelper;
import com.garnevik.backcountrynavigator.xe.data.model.overlay.OverlayStatus;
import com.garnevik.backcountrynavigator.xe.eventbus.BCPinOverlaysChangedEvent;
import com.garnevik.backcountrynavigator.xe.share.BCAlertDialogHelper;
import com.garnevik.backcountrynavigator.xe.share.BCUtils;
import com.garnevik.backcountrynavigator.xe.share.snackbar.BCSnackbar;
import com.garnevik.backcountrynavigator.xe.ui.BCBaseActivity;
import com.garnevik.backcountrynavigator.xe.ui.overlay.BCBaseOverlayFragment;
import com.garnevik.backcountrynavigator.xe.ui.overlay.BCOverlayActivity;
import com.garnevik.backcountrynavigator.xe.ui.overlay.BCOverlayAutoSearchAdapter;
import com.esri.arcgisruntime.layers.Layer;
import com.esri.arcgisruntime.loadable.LoadStatus;
import com.esri.arcgisruntime.loadable.LoadStatusChangedEvent;
import com.esri.arcgisruntime.loadable.LoadStatusChangedListener;
import com.esri.arcgisruntime.mapping.GeoModel;
import com.esri.arcgisruntime.mapping.MobileMapPackage;
import com.google.android.material.snackbar.Snackbar;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BCOnDeviceOverlayFragment extends BCBaseOverlayFragment {

    /**
     * Index of the selected tab, set by onTabChanged; searchOverlay refreshes the suggestion list
     * only while it is 0.
     */
    private int mCurrentTabPosition = 0;

    private BCOverlayAutoSearchAdapter mAutoSearchAdapter;
    private RecyclerView mAutoSearchView;

    public BCOnDeviceOverlayFragment() {
    }

    /**
     * The suggestion list comes only from this constructor; with the no-argument constructor it
     * stays null and every suggestion-list step is skipped.
     */
    public BCOnDeviceOverlayFragment(RecyclerView autoSearchView) {
        mAutoSearchView = autoSearchView;
    }

    @Override
    protected void setupAdapter() {
        super.setupAdapter();

        // The fragment passes itself as listener, so menu choices in the adapter land in
        // onPinClicked, onUnpinClicked and onDeleteClicked below.
        overlayAdapter = new BCOnDeviceOverlayAdapter(getContext(), mDataSource, this);

        // Only layout and dividers are set here; an adapter is attached to the suggestion list
        // later, in searchOverlay.
        if (null != mAutoSearchView) { //Setup List for auto search
            mAutoSearchView.setLayoutManager(new LinearLayoutManager(getActivity()));
            //Draw separate line between items
            DividerItemDecoration decoration = new DividerItemDecoration(mAutoSearchView.getContext(),
                DividerItemDecoration.VERTICAL);
            mAutoSearchView.addItemDecoration(decoration);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        bindData();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration spans onStart to onStop, so the @Subscribe handlers below never run while
        // the fragment is stopped.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    private void bindData() {
        // Only overlays with status DOWNLOADED for the current user are listed, so an overlay set
        // to NOT_DOWNLOAD by a delete drops out on the next bind.
        List<BCOverlay> overlayList = BCOverlayDBHelper
            .getOverlaysByStatus(BCUtils.getCurrentUser().getUserName(), OverlayStatus.DOWNLOADED);
        overlayAdapter.updateDataSource(overlayList);
    }

    @Override public void onPinClicked(BCOverlay overlayInfo) {
        // Pinning goes through LoadLayers, so the pinned flag is saved only after the overlay's
        // packages have been scanned.
        new LoadLayers(this, overlayInfo).execute();
    }

    @Override public void onUnpinClicked(BCOverlay overlayInfo) {
        // Unpinning needs no file work and runs synchronously: clear and save the flag, delete
        // every BCLayer row with this overlay's id, then announce the change.
        overlayInfo.setPinned(false);
        BCDatabaseHelper.save(overlayInfo);

        //Delete layers from overlay id
        SQLite.delete(BCLayer.class)
            .where(BCLayer_Table.overlayId.eq(overlayInfo.getId())).execute();

        // postSticky keeps the latest event of this type on the bus, so a subscriber that
        // registers later still receives it.
        EventBus.getDefault().postSticky(new BCPinOverlaysChangedEvent(overlayInfo,
            BCPinOverlaysChangedEvent.OverlayActionTypeEvent.OVERLAY_UNPIN));
        showSnackbar(getString(R.string.overlay_unpin_message));
    }

    @Override public void onDeleteClicked(final BCOverlay overlayInfo) {
        // Nothing changes until the user confirms in the dialog; the overlay's name is passed
        // along to the dialog.
        BCAlertDialogHelper.showTripActionDialog(getContext(), BCAlertDialogHelper.BCDialogType.CONFIRM_DELETE_OVERLAY,
            new DialogInterface.OnClickListener() {
                @Override public void onClick(DialogInterface dialog, int which) {
                    // Marking it NOT_DOWNLOAD and unpinned is what removes it from this list,
                    // since bindData loads only DOWNLOADED overlays.
                    overlayInfo.setOverlayStatus(OverlayStatus.NOT_DOWNLOAD);
                    overlayInfo.setPinned(false);
                    BCDatabaseHelper.save(overlayInfo);

                    OverlayUtils.deleteOverlayId(overlayInfo);

                    bindData();

                    // The name is wrapped in double quotes before substitution, so an overlay
                    // named Trails appears as "Trails" in the message.
                    String message = String.format(getString(R.string.overlay_deleted_message), "\"" + overlayInfo.getName() + "\"");
                    showSnackbar(message);
                }
            }, overlayInfo.getName());
    }

    public void showSnackbar(String message) {
        View customSnackView = getLayoutInflater().inflate(R.layout.view_snackbar, null);
        TextView tv = customSnackView.findViewById(R.id.view_snackbar_text);
        tv.setText(message);

        // BCSnackbar is configured through static calls in this order, with, then contentView,
        // then show, using the inflated custom view as content.
        BCSnackbar.with(getContext(), null);

        BCSnackbar.contentView(customSnackView, Snackbar.LENGTH_SHORT);

        BCSnackbar.show();
    }

    /**
     * Runs loadAddOns on a background thread while a progress indicator is shown, then marks the
     * overlay pinned on the UI thread. The fragment is held through a WeakReference so the task
     * does not keep it alive, and each step checks that the fragment still exists and its activity
     * is present and not finishing.
     */
    private static class LoadLayers extends AsyncTask<Void, Void, Void> {
        private int count = 0;
        WeakReference<BCOnDeviceOverlayFragment> container;

        BCOverlay mOverlay;

        LoadLayers(BCOnDeviceOverlayFragment container, BCOverlay overlayInfo) {
            this.container = new WeakReference<>(container);
            this.mOverlay = overlayInfo;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            BCOnDeviceOverlayFragment f = container.get();
            if (null == f) {
                return;
            }

            if (f.getActivity() != null && !f.getActivity().isFinishing()) {
                ((BCBaseActivity) f.getActivity()).showProgress("Loading...");
            }
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            BCOnDeviceOverlayFragment f = container.get();
            if (null == f) {
                return;
            }

            if (f.getActivity() != null && !f.getActivity().isFinishing()) {
                ((BCBaseActivity) f.getActivity()).dismissProgress();
            }
        }

        @Override
        protected Void doInBackground(Void... voids) {
            count = 0;
            BCOnDeviceOverlayFragment f = container.get();
            // loadAddOns returns false only when the overlay folder exists but is empty or
            // unreadable; MMPK loading continues asynchronously after it returns.
            boolean success = loadAddOns(mOverlay);
            if (!success) {
                count++;
            }

            // If the fragment was collected or its activity is finishing, nothing is saved and the
            // overlay stays unpinned.
            if (f != null && f.getActivity() != null && !f.getActivity().isFinishing()) {
                BCLayerDBHelper.getLayers(BCUtils.getCurrentUsername(), mOverlay.getId());

                // Saving, posting and snackbars run on the UI thread; the pinned flag is saved
                // even when loadAddOns failed, and a second snackbar then reports the failure.
                f.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                            mOverlay.setPinned(true);
                            BCDatabaseHelper.save(mOverlay);
                            EventBus.getDefault().postSticky(new BCPinOverlaysChangedEvent(mOverlay,
                                BCPinOverlaysChangedEvent.OverlayActionTypeEvent.OVERLAY_PIN));
                            f.showSnackbar(f.getActivity().getString(R.string.overlay_pinned_message));

                            if (!success) {
                                f.showSnackbar("Failed to load layers in this Overlay");
                            }
                      }
                    });
            }

            return null;
        }

        /**
         * Looks for packages in the overlay's folder when that path is a directory, and otherwise
         * at the single file path built from the binary link. Files are matched by lowercased
         * extension, so .MMPK also counts, and other extensions are ignored.
         */
        public boolean loadAddOns(BCOverlay overlayInfo) {
            String folderPath = OverlayUtils.getOverlayFolder(overlayInfo.getName(), overlayInfo.getShortName());
            File file = new File(folderPath);
            if (file.isDirectory()) {
                File[] listFile = file.listFiles();

                //Overlay does not have any files
                if (listFile == null || listFile.length <= 0) {
                    return false;
                }

                for (int i = 0; i < listFile.length; i++) {
                    File f = listFile[i];
                    Log.w("XE", "---->>>> File: " + f.getAbsolutePath());

                    if (f.getPath().toLowerCase().endsWith(".mmpk")) {
                        getLayersFromMMPK(f.getPath(), overlayInfo);
                    }
                    if (f.getPath().toLowerCase().endsWith(".vtpk")) {
                        OverlayUtils.getLayersFromVTPK(f.getPath(), overlayInfo);
                    }
                }
            } else {
                String filePath = OverlayUtils.getOverlayFilePath(overlayInfo.getName(), overlayInfo.getBinarylink());
                if (filePath.toLowerCase().endsWith(".mmpk")) {
                    getLayersFromMMPK(filePath, overlayInfo);
                }
                if (filePath.toLowerCase().endsWith(".vtpk")) {
                    OverlayUtils.getLayersFromVTPK(filePath, overlayInfo);
                }
            }

            return true;
        }

        /**
         * Starts loading the package and returns at once; when loading finishes with status
         * LOADED, every base-map layer and then every operational layer of every map is saved
         * under the current username. The status check is needed because the done-loading listener
         * also runs when loading fails.
         */
        private void getLayersFromMMPK(String mmpkFilePath, BCOverlay overlay) {
            MobileMapPackage mobileMapPackage = new MobileMapPackage(mmpkFilePath);
            mobileMapPackage.loadAsync();
            mobileMapPackage.addDoneLoadingListener(new Runnable() {
                @Override
                public void run() {
                    if (mobileMapPackage.getLoadStatus() == LoadStatus.LOADED) {
                        if (mobileMapPackage.getMaps().size() > 0) {
                            String userName = BCUtils.getCurrentUsername();
                            for (int i = 0; i < mobileMapPackage.getMaps().size(); i++) {
                                GeoModel arcGISMap = mobileMapPackage.getMaps().get(i);
                                for (int j = 0; j < arcGISMap.getBasemap().getBaseLayers().size(); j++) {
                                    Layer layer = arcGISMap.getBasemap().getBaseLayers().get(j);
                                    OverlayUtils.saveLayer(layer, overlay, userName);
                                }
                                for (int j = 0; j < arcGISMap.getOperationalLayers().size(); j++) {
                                    Layer layer = arcGISMap.getOperationalLayers().get(j);
                                    OverlayUtils.saveLayer(layer, overlay, userName);
                                }
                            }
                        }
                    }
                    count++;
                }
            });

            //Handle error
            mobileMapPackage.addLoadStatusChangedListener(new LoadStatusChangedListener() {
                @Override public void loadStatusChanged(LoadStatusChangedEvent loadStatusChangedEvent) {
                    LoadStatus loadStatus = loadStatusChangedEvent.getNewLoadStatus();
                    //Handle the error
                    if (loadStatus.equals(LoadStatus.FAILED_TO_LOAD)) {
                        count++;
                    }
                }
            });
        }
    }

    /**
     * Hides the suggestion list and posts the chosen name as a BCOverlaySearchResultClicked event.
     * This listener is only handed to adapters built in searchOverlay, so mAutoSearchAdapter is
     * already set when it fires.
     */
    private final BCOverlayAutoSearchAdapter.BCOverlayItemClickedListener overlayItemClickedListener =
        new BCOverlayAutoSearchAdapter.BCOverlayItemClickedListener() {
            @Override public void onItemClicked(String name) {
                if (mAutoSearchView != null) {
                    mAutoSearchView.setVisibility(View.GONE);
                }
                mAutoSearchAdapter.notifyDataSetChanged();
                EventBus.getDefault().post(new BCOverlayActivity.BCOverlaySearchResultClicked(name));
            }
        };

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTabChanged(final BCOverlayActivity.BCOverlayTabChangeEvent event) {
        mCurrentTabPosition = event.mTabSelected;

        // A non-empty key leaves the list as the last search left it; an empty key restores the
        // full downloaded list.
        if (event.mSearchKey.length() == 0) {
            bindData();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void searchOverlay(final BCOverlayActivity.BCSearchOverlayEvent event) {
        String textSearch = event.mSearchKey;
        List<BCOverlay> overlayList = BCOverlayDBHelper.searchOverlaysByStatus(textSearch, OverlayStatus.DOWNLOADED);
        overlayAdapter.updateDataSource(overlayList);

        if (mCurrentTabPosition == 0) {
            // A new adapter is built for each search event from the same result list; the
            // suggestion list shows only for a non-empty key, so typing Ski shows it and clearing
            // the text hides it.
            mAutoSearchAdapter = new BCOverlayAutoSearchAdapter(overlayList, overlayItemClickedListener);

            if (null != mAutoSearchView) {
                mAutoSearchView.setAdapter(mAutoSearchAdapter);
                mAutoSearchView.setVisibility(TextUtils.isEmpty(textSearch) ? View.GONE : View.VISIBLE);
                mAutoSearchAdapter.notifyDataSetChanged();
            }
        }
    }

}
