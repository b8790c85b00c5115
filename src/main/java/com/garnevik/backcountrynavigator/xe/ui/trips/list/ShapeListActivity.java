/*
 * Lists the shapes of one trip and lets the user filter them by kind, delete them, recolour them
 * or send one back to the map. allShapes holds everything loaded for the trip, and shownShapes is
 * the filtered list the adapter displays. Each change to allShapes or to the filter goes through
 * applyFilter, which refills shownShapes and notifies the adapter. Go to, follow, symbol and
 * centre finish with a result naming the action and the shape id. Go to finishes only after a
 * location fix arrives.
 */
package com.garnevik.backcountrynavigator.xe.ui.trips.list;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garnevik.backcountrynavigator.xe.R;
import com.garnevik.backcountrynavigator.xe.controller.database.BC_TripsDBHelper;
import com.garnevik.backcountrynavigator.xe.controller.database.dao.BCGeometryDAO;
import com.garnevik.backcountrynavigator.xe.data.model.trip_new.BCShapeInfo;
import com.garnevik.backcountrynavigator.xe.data.model.trip_new.ShapeType;
import com.garnevik.backcountrynavigator.xe.service.Goto.BCGoToTrackingService;
import com.garnevik.backcountrynavigator.xe.service.trip.di.BCGPSTracking;
import com.garnevik.backcountrynavigator.xe.ui.BCBaseActivity;
import com.garnevik.backcountrynavigator.xe.ui.trips.adapter.ShapeItemRecyclerViewAdapter;
import com.garnevik.backcountrynavigator.xe.ui.trips.dialog.SelectFilterDialog;
import com.esri.arcgisruntime.geometry.GeometryEngine;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.geometry.SpatialReferences;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import yuku.ambilwarna.AmbilWarnaDialog;

/**
 * The shapes of one trip (extra "trip_id"). Go to (from the last fix) and follow start
 * BCGoToTrackingService; these and centre then return the shape to the map as the result:
 * extras "shape_action" and "item_id".
 */
public class ShapeListActivity extends BCBaseActivity implements ShapeItemRecyclerViewAdapter.OnShapeItemClicked,
        ShapeItemRecyclerViewAdapter.OnMenuConfigurationChanged, SelectFilterDialog.OnFiltersChanged {

    public static final String EXTRA_TRIP_ID = "trip_id";

    private String tripId;
    private List<BCShapeInfo> allShapes = new ArrayList<>();
    /**
     * Final because the adapter holds this exact list: it is cleared and refilled, never
     * reassigned, or the adapter would keep showing a stale list.
     */
    private final List<BCShapeInfo> shownShapes = new ArrayList<>();
    /**
     * An empty filter means no kind is excluded.
     */
    private List<ShapeType> filter = new ArrayList<>();
    private ShapeItemRecyclerViewAdapter adapter;
    /**
     * True while rows are selected; onCreateOptionsMenu reads it to show or hide the
     * delete-selected item.
     */
    private boolean selecting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shape_list);
        tripId = getIntent().getStringExtra(EXTRA_TRIP_ID);
        RecyclerView list = findViewById(R.id.shape_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ShapeItemRecyclerViewAdapter(this, this, shownShapes, false, this, this);
        list.setAdapter(adapter);
        reload();
    }

    private void reload() {
        // allShapes may be replaced by a new list here, which is safe because only shownShapes is
        // shared with the adapter.
        allShapes = BCShapeInfo.load(tripId);
        applyFilter();
    }

    /** Shows the shapes whose kind (Waypoint or Track) is checked; nothing checked shows all. */
    private void applyFilter() {
        shownShapes.clear();
        for (BCShapeInfo info : allShapes) {
            // Locale.ROOT keeps the upper-casing independent of the device language before the
            // enum lookup. valueOf throws for a type string that matches no ShapeType. Kinds are
            // compared by their filter-list name rather than by enum value.
            String kind = ShapeType.valueOf(info.getType().toUpperCase(Locale.ROOT)).getNameForFilterList();
            // keep starts true only when no filter is set; otherwise a match with any checked kind
            // sets it. Example: with filter [Track], a waypoint's kind matches nothing, keep stays
            // false and the waypoint is dropped.
            boolean keep = filter.isEmpty();
            for (ShapeType type : filter) keep |= type.getNameForFilterList().equals(kind);
            if (keep) shownShapes.add(info);
        }
        adapter.notifyDataSetChanged();
    }

    /** Called by the detail screen after a save. */
    public void notifyDataSetChanged() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_shape_list, menu);
        // invalidateOptionsMenu from onConfigurationBarChanged rebuilds the menu, so this
        // visibility follows selecting.
        menu.findItem(R.id.action_delete_selected).setVisible(selecting);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_filter) {
            SelectFilterDialog.newInstance(this).show(getSupportFragmentManager(), "filter");
            return true;
        } else if (item.getItemId() == R.id.action_delete_selected) {
            // The loop runs over a copy because delete removes entries from allShapes; iterating
            // allShapes itself would throw ConcurrentModificationException.
            for (BCShapeInfo info : new ArrayList<>(allShapes)) {
                if (info.isSelected()) delete(info);
            }
            // Ends selection mode and hides the delete item before the list is refiltered.
            onConfigurationBarChanged(false);
            applyFilter();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onFilterChangeWithSelected(List<ShapeType> shapeTypeList) {
        filter = shapeTypeList;
        applyFilter();
    }

    @Override
    public void onConfigurationBarChanged(boolean haveSelectedItem) {
        selecting = haveSelectedItem;
        invalidateOptionsMenu();
    }

    private void returnToMap(BCShapeInfo shapeInfo, String action) {
        // The map screen reads these two extras to act on the shape.
        setResult(RESULT_OK, new Intent().putExtra("shape_action", action).putExtra("item_id", shapeInfo.getId()));
        finish();
    }

    @Override
    public void onClickGoto(BCShapeInfo shapeInfo) {
        // The geometry is projected to WGS84 so that Y is latitude and X is longitude. The cast
        // requires a point geometry.
        Point end = (Point) GeometryEngine.project(shapeInfo.getGeometryRow().getGeometry(), SpatialReferences.getWgs84());
        Location destination = new Location("waypoint");
        destination.setLatitude(end.getY());
        destination.setLongitude(end.getX());
        // This call is asynchronous. The service starts and the activity finishes only once a last
        // location arrives; on error a toast is shown and the screen stays open.
        BCGPSTracking.getInstance().getLastLocation(current -> {
            ContextCompat.startForegroundService(this, new Intent(this, BCGoToTrackingService.class)
                    .putExtra("ARG_START_POINT", current)
                    .putExtra("ARG_END_POINT", destination)
                    .putExtra("ARG_END_POINT_ADDRESS", shapeInfo.getContent()));
            returnToMap(shapeInfo, "goto");
        }, e -> Toast.makeText(this, R.string.shape_goto_no_fix, Toast.LENGTH_LONG).show());
    }

    @Override
    public void onClickSymbol(BCShapeInfo shapeInfo) { returnToMap(shapeInfo, "symbol"); }

    @Override
    public void onClickFollow(BCShapeInfo shapeInfo) {
        // The service reads the track from the trip given as the address.
        ContextCompat.startForegroundService(this, new Intent(this, BCGoToTrackingService.class)
                .putExtra("ARG_GEOMETRY_ID", shapeInfo.getId())
                .putExtra("ARG_END_POINT_ADDRESS", tripId));
        returnToMap(shapeInfo, "follow");
    }

    @Override
    public void onClickCenter(BCShapeInfo shapeInfo) { returnToMap(shapeInfo, "center"); }

    @Override
    public void onClickColor(final BCShapeInfo shapeInfo) {
        // The dialog opens on the shape's current colour, and cancelling leaves it unchanged.
        new AmbilWarnaDialog(this, shapeInfo.getColor(), new AmbilWarnaDialog.OnAmbilWarnaListener() {
            @Override
            public void onCancel(AmbilWarnaDialog dialog) {
            }

            @Override
            public void onOk(AmbilWarnaDialog dialog, int color) {
                shapeInfo.changeColor(color);
                // Refreshes the rows so the new colour shows at once.
                adapter.notifyDataSetChanged();
            }
        }).show();
    }

    @Override
    public void onClickDelete(BCShapeInfo shapeInfo) {
        delete(shapeInfo);
        // Refiltering is needed because shownShapes may still hold the deleted shape.
        applyFilter();
    }

    private void delete(BCShapeInfo shapeInfo) {
        // The shape is removed in three places, in this order: the trip's geometry table, the
        // loaded list and the shared ITEM_MAP keyed by id.
        new BCGeometryDAO(tripId).delete(shapeInfo.getId());
        allShapes.remove(shapeInfo);
        BCShapeInfo.ITEM_MAP.remove(shapeInfo.getId());
    }

    @Override
    public void onItemClick(BCShapeInfo shapeInfo) {
        // Clears the open-detail mark on every loaded shape so only the clicked one carries it
        // when the detail screen opens by item_id.
        for (Iterator<BCShapeInfo> it = allShapes.iterator(); it.hasNext(); ) it.next().setOpenDetail(false);
        shapeInfo.setOpenDetail(true);
        startActivity(new Intent(this, ShapeDetailActivity.class)
                .putExtra("item_id", shapeInfo.getId())
                .putExtra("distance_unit", "m"));
    }
}
