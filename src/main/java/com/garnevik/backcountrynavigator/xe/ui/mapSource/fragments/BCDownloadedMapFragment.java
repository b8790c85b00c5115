/*
 * Downloaded tab: it lists the maps whose database status is DOWNLOADED and sums the on-disk size
 * of each map's tiles path, which is named from the map id in the MAPS folder. Delete-all removes
 * those files, resets each map to NOT_DOWNLOAD, saves it, and reloads so both the list and the
 * total shrink.
 */
package com.garnevik.backcountrynavigator.xe.ui.mapSource.fragments;

import android.text.format.Formatter;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.garnevik.backcountrynavigator.xe.R;
import com.garnevik.backcountrynavigator.xe.controller.utils.BC_Helper;
import com.garnevik.backcountrynavigator.xe.data.model.BCDatabaseHelper;
import com.garnevik.backcountrynavigator.xe.data.model.map.BCMap;
import com.garnevik.backcountrynavigator.xe.data.model.map.BCMap_Table;
import com.garnevik.backcountrynavigator.xe.share.MAP_STATUS;
import com.raizlabs.android.dbflow.sql.language.Select;

import java.io.File;
import java.util.List;

/**
 * Downloaded maps: their offline tiles' total size, and deleting them all.
 */
public class BCDownloadedMapFragment extends BaseMapFragment {
    Button mDeleteAllButton;
    /**
     * Null unless bound; loadMaps skips the size display while this is null.
     */
    TextView mTotalSizeTextView;
    View mDownloadAllContainerView;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_downloaded_map;
    }

    @Override
    protected List<BCMap> queryMaps() {
        // Sorted by name ascending; the search filter is applied afterwards in loadMaps.
        return new Select().from(BCMap.class).where(BCMap_Table.mapStatus.eq(MAP_STATUS.DOWNLOADED))
                .orderBy(BCMap_Table.mapName, true).queryList();
    }

    private static File tilesOf(BCMap map) {
        // Example: a map with id 42 maps to 42.mbtiles inside the MAPS folder path.
        return new File(BC_Helper.getMapFolderPath("MAPS"), map.getId() + ".mbtiles");
    }

    private static long sizeOf(File file) {
        // Recursive: a plain file gives its length and a folder gives the sum of its contents; a
        // missing path is neither, listFiles returns null, and the size is 0.
        if (file.isFile()) return file.length();
        long size = 0;
        File[] files = file.listFiles();
        if (files != null) for (File f : files) size += sizeOf(f);
        return size;
    }

    private static void deleteAll(File file) {
        File[] files = file.listFiles();
        // Children go first because File.delete fails on a non-empty directory; the result of each
        // delete is not checked.
        if (files != null) for (File f : files) deleteAll(f);
        file.delete();
    }

    @Override
    protected void loadMaps() {
        // The superclass fills maps with the search filter applied before the sum, so the total
        // covers only the maps shown.
        super.loadMaps();
        if (mTotalSizeTextView == null) return;
        long size = 0;
        for (BCMap map : maps) size += sizeOf(tilesOf(map));
        mTotalSizeTextView.setText(Formatter.formatFileSize(getContext(), size));
        mDownloadAllContainerView.setVisibility(maps.isEmpty() ? View.GONE : View.VISIBLE);
    }

    void onDeleteAllMapClicked() {
        // Queries again without the search filter, so every downloaded map is deleted, even those
        // the current search hides.
        for (BCMap map : queryMaps()) {
            deleteAll(tilesOf(map));
            map.setMapStatus(MAP_STATUS.NOT_DOWNLOAD);
            BCDatabaseHelper.save(map);
        }
        loadMaps();
    }
}
