/*
 * Prepares and runs an offline download of the map area on screen. A seek bar picks how many zoom
 * levels above the current one to include, and each change rebuilds the tile list to show its
 * count and a size estimate. Starting a download copies the map, tile list and file into a task on
 * a single worker thread, which fetches each tile with OkHttp, writes it into the SQLite tile
 * table and posts progress on EventBus, then saves the map as downloaded and returns to the main
 * thread for the toast and buttons. Delete removes the tile file and marks the map not downloaded,
 * and a grid toggle outlines the current zoom's tiles on the activity's map view.
 */
package com.garnevik.backcountrynavigator.xe.ui.home.fragment;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.esri.arcgisruntime.mapping.view.Graphic;
import com.esri.arcgisruntime.mapping.view.GraphicsOverlay;
import com.esri.arcgisruntime.mapping.view.MapView;
import com.garnevik.backcountrynavigator.xe.R;
import com.garnevik.backcountrynavigator.xe.controller.database.BC_DatabaseHelper;
import com.garnevik.backcountrynavigator.xe.controller.database.metadata;
import com.garnevik.backcountrynavigator.xe.controller.utils.BC_ConverterUtils;
import com.garnevik.backcountrynavigator.xe.controller.utils.BC_Helper;
import com.garnevik.backcountrynavigator.xe.controller.utils.TileID;
import com.garnevik.backcountrynavigator.xe.data.model.BCDatabaseHelper;
import com.garnevik.backcountrynavigator.xe.data.model.map.BCMap;
import com.garnevik.backcountrynavigator.xe.data.model.map.MapUtils;
import com.garnevik.backcountrynavigator.xe.eventbus.BCDownloadingMapProcess;
import com.garnevik.backcountrynavigator.xe.share.MAP_STATUS;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import butterknife.ButterKnife;
import butterknife.Unbinder;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads the map shown for offline use: the tiles of the area shown, from the current
 * zoom to the chosen max zoom, go into the map's tile database, MAPS/&lt;map id&gt;.mbtiles
 * (tables of BC_DatabaseHelper, rows in the web tiling scheme: z = zoom, y counted from the top),
 * where BC_Helper.getMBTileFiles finds them; the map is then marked DOWNLOADED.
 */
public class BCDownloadMapFragment extends Fragment {
    public static final String TAG = "BCDownloadMapFragment";
    private static final String ARG_MAP_ID = "map_id";
    private static final String ARG_ZOOM = "zoom";
    private static final String ARG_EXTENT = "extent";
    /** Size of a typical 256 pixel map tile, for the estimate shown before downloading. */
    private static final long TYPICAL_TILE_BYTES = 15 * 1024;

    ImageButton btn_close_dm_fragment;
    ImageButton btn_show_info_dm;
    SeekBar seekBar_max_zoom;
    ImageButton btn_reset_dm;
    ImageButton btn_grid_dm;
    Button btn_save_dm;
    Button btn_delete;
    TextView tv_dm_ts;
    TextView tv_dm_ts_text;
    TextView tv_dm_mz_text;
    TextView tv_dm_cz_text;
    TextView tv_max_zoom;

    private Unbinder mUnbinder;
    private BCMap mMap;
    private int mZoom;
    /** West, south, east, north in degrees. */
    private double[] mExtent;
    /**
     * One overlay, reused: showGrid empties and refills it and attaches it to the map view or
     * takes it off.
     */
    private final GraphicsOverlay mGridOverlay = new GraphicsOverlay();
    /**
     * A single worker thread runs download tasks one after another, never in parallel.
     */
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();

    public static BCDownloadMapFragment newInstance(String mapId, int zoom, double west, double south, double east, double north) {
        BCDownloadMapFragment fragment = new BCDownloadMapFragment();
        Bundle args = new Bundle();
        args.putString(ARG_MAP_ID, mapId);
        args.putInt(ARG_ZOOM, zoom);
        args.putDoubleArray(ARG_EXTENT, new double[]{west, south, east, north});
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_download_map, container, false);
        mUnbinder = ButterKnife.bind(this, view);
        // Null when no map has this id; the download, delete and zoom-range code each check for
        // that.
        mMap = MapUtils.findMapById(requireArguments().getString(ARG_MAP_ID));
        mZoom = requireArguments().getInt(ARG_ZOOM);
        mExtent = requireArguments().getDoubleArray(ARG_EXTENT);
        tv_dm_cz_text.setText(getString(R.string.tools_dm_current_zoom, mZoom));
        // The seek bar runs from 0 to the levels above the current zoom: at zoom 12 with a map max
        // of 16 it offers 0 to 4, and with no map, or a current zoom above the max, it stays at 0.
        int maxZoom = mMap != null ? mMap.getMaxZoom() : mZoom;
        seekBar_max_zoom.setMax(Math.max(0, maxZoom - mZoom));
        seekBar_max_zoom.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                showCount();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // Delete is offered only for a map already marked downloaded.
        btn_delete.setEnabled(mMap != null && mMap.getMapStatus() == MAP_STATUS.DOWNLOADED);
        showCount();
        return view;
    }

    int getMaxZoom() {
        // Zoom 12 with the bar at 3 gives 15.
        return mZoom + seekBar_max_zoom.getProgress();
    }

    private void showCount() {
        // Counts the same list a download would fetch, so the estimate matches the work done.
        int count = tiles().size();
        tv_max_zoom.setText(String.valueOf(getMaxZoom()));
        tv_dm_ts.setText(getString(R.string.tools_dm_tiles, count, BC_Helper.getSizeString(count * TYPICAL_TILE_BYTES)));
    }

    /** The tiles of the extent at each zoom from the current one to the max zoom. */
    List<TileID> tiles() {
        List<TileID> tiles = new ArrayList<>();
        // Both zoom bounds are inclusive; y runs from the north edge to the south edge because
        // tile rows count downward from the top, and each level adds (xMax - xMin + 1) * (yMax -
        // yMin + 1) tiles, so the whole world at zoom 1 gives 2 * 2 = 4.
        for (int z = mZoom; z <= getMaxZoom(); z++) {
            int xMin = tileX(mExtent[0], z), xMax = tileX(mExtent[2], z);
            int yMin = tileY(mExtent[3], z), yMax = tileY(mExtent[1], z);
            for (int x = xMin; x <= xMax; x++) {
                for (int y = yMin; y <= yMax; y++) tiles.add(new TileID(z, x, y));
            }
        }
        return tiles;
    }

    private static int tileX(double lon, int z) {
        // n columns at zoom z; longitude 10 at zoom 4 gives floor(190 / 360 * 16) = floor(8.44) =
        // 8, and longitude 180 gives 16, which the clamp turns into 15.
        int n = 1 << z;
        return Math.max(0, Math.min(n - 1, (int) Math.floor((lon + 180) / 360 * n)));
    }

    private static int tileY(double lat, int z) {
        int n = 1 << z;
        double rad = Math.toRadians(lat);
        // Web Mercator row: latitude 0 gives n / 2, so 8 at zoom 4; latitudes near the poles land
        // outside 0 to n and the clamp pulls them back to the first or last row.
        double y = (1 - Math.log(Math.tan(rad) + 1 / Math.cos(rad)) / Math.PI) / 2 * n;
        return Math.max(0, Math.min(n - 1, (int) Math.floor(y)));
    }

    private File tileFile() {
        // The same path is used to write tiles and to delete them.
        return new File(BC_Helper.getMapFolderPath("MAPS"), mMap.getId() + ".mbtiles");
    }

    void onCloseClick() {
        // The grid is taken off first so the overlay is not left on the map after the fragment
        // goes.
        showGrid(false);
        getParentFragmentManager().setFragmentResult(BCAddWayPointFragment.RESULT_DONE, new Bundle());
        getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
    }

    void onShowInfo() {
        new AlertDialog.Builder(requireContext()).setMessage(R.string.tools_dm_info)
                .setPositiveButton(android.R.string.ok, null).show();
    }

    void onReset() {
        seekBar_max_zoom.setProgress(0);
    }

    /** Shows or hides the outlines of the current zoom's tiles on the map. */
    void onGridClicked() {
        // The overlay's presence on the map view is the toggle state.
        showGrid(!requireMapView().getGraphicsOverlays().contains(mGridOverlay));
    }

    private void showGrid(boolean show) {
        MapView mapView = requireMapView();
        // Detaching and emptying first makes every call rebuild from the current tiles, and hiding
        // is just this step.
        mapView.getGraphicsOverlays().remove(mGridOverlay);
        mGridOverlay.getGraphics().clear();
        if (!show) return;
        for (TileID tile : tiles()) {
            // Only the current zoom's tiles are outlined; higher levels would subdivide the same
            // area.
            if (tile.getLevel() != mZoom) continue;
            Graphic graphic = new Graphic();
            graphic.setGeometry(BC_ConverterUtils.getEnvelopFromGoogleTile(tile));
            mGridOverlay.getGraphics().add(graphic);
        }
        mapView.getGraphicsOverlays().add(mGridOverlay);
    }

    private MapView requireMapView() {
        // Needs the host activity's layout to hold a MapView with id map_view.
        return requireActivity().findViewById(R.id.map_view);
    }

    void onDownloadMapStart() {
        // A map with no tile URL template cannot be downloaded; a map that needs a membership is
        // refused next.
        if (mMap == null || mMap.getBaseUrl() == null) {
            Toast.makeText(getContext(), R.string.tools_dm_no_map, Toast.LENGTH_SHORT).show();
            return;
        }
        if (!MapUtils.canUseMap(mMap)) {
            Toast.makeText(getContext(), R.string.home_map_needs_membership, Toast.LENGTH_SHORT).show();
            return;
        }
        // The task gets copies in final locals and the application context, so it does not reach
        // into the fragment's views or activity while running.
        final BCMap map = mMap;
        final List<TileID> tiles = tiles();
        final File file = tileFile();
        final Handler main = new Handler(Looper.getMainLooper());
        final Context context = requireContext().getApplicationContext();
        // Disabled so a second download cannot be queued before this one finishes.
        btn_save_dm.setEnabled(false);
        mExecutor.execute(() -> {
            int stored = download(map, tiles, file);
            // The map is marked downloaded however many tiles were stored; the toast reports the
            // count.
            map.setMapStatus(MAP_STATUS.DOWNLOADED);
            BCDatabaseHelper.save(map);
            main.post(() -> {
                Toast.makeText(context, context.getString(R.string.tools_dm_done, stored), Toast.LENGTH_LONG).show();
                // After the view is unbound the button fields are null, so the UI update is
                // skipped if the fragment's view has gone.
                if (btn_save_dm != null) {
                    btn_save_dm.setEnabled(true);
                    btn_delete.setEnabled(true);
                }
            });
        });
    }

    /** Fetches each tile into the database; returns how many were stored. */
    private static int download(BCMap map, List<TileID> tiles, File file) {
        OkHttpClient client = new OkHttpClient();
        // Opens or creates the tile database at the file with the map's short name and metadata;
        // the finally block closes it even if the loop throws.
        SQLiteDatabase db = BC_DatabaseHelper.createInstance(file.getPath(), map.getShortName(), new metadata(map)).getSqLiteDatabase();
        int stored = 0;
        try {
            for (int i = 0; i < tiles.size(); i++) {
                TileID tile = tiles.get(i);
                // Fills the {z}, {x} and {y} placeholders of the URL template, so a template
                // ending in /{z}/{x}/{y}.png becomes /12/2170/1190.png for that tile.
                String url = map.getBaseUrl().replace("{z}", String.valueOf(tile.getLevel()))
                        .replace("{x}", String.valueOf(tile.getX())).replace("{y}", String.valueOf(tile.getY()));
                // The response is closed by try-with-resources; INSERT OR REPLACE lets a repeat
                // download rewrite a tile where a uniqueness constraint would otherwise fail the
                // insert.
                try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
                    if (response.isSuccessful() && response.body() != null) {
                        db.execSQL("INSERT OR REPLACE INTO tiles (z, x, y, image) VALUES (?, ?, ?, ?)",
                                new Object[]{tile.getLevel(), tile.getX(), tile.getY(), response.body().bytes()});
                        stored++;
                    }
                } catch (Exception e) {
                    // a tile that cannot be fetched is left out; the count tells how many came
                }
                // Progress is posted after every tile, stored or not; i is zero-based, so the last
                // post carries size - 1.
                EventBus.getDefault().post(new BCDownloadingMapProcess(i, tiles.size(), 1, map.getMapName()));
            }
        } finally {
            db.close();
        }
        return stored;
    }

    void onDeleteMapStart() {
        if (mMap == null) return;
        // deleteDatabase removes the database file together with its journal files.
        SQLiteDatabase.deleteDatabase(tileFile());
        mMap.setMapStatus(MAP_STATUS.NOT_DOWNLOAD);
        BCDatabaseHelper.save(mMap);
        btn_delete.setEnabled(false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mUnbinder != null) mUnbinder.unbind();
    }

    /** A download under way runs to its end; the worker thread then ends. */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mExecutor.shutdown();
    }
}
