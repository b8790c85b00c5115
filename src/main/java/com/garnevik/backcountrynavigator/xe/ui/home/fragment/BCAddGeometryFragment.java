/*
 * Lets the user name, describe, colour and assign to a trip the shapes from the latest map sketch,
 * then saves them. Registering with the default EventBus delivers the sticky sketch event at once,
 * on the main thread, and each later event replaces the held shapes and sets whether saving is
 * allowed. Trip choice goes through a separate activity into the activity-scoped view model, which
 * both this form and the waypoint form read. Saving stamps every held shape with the form's
 * values, hands them to the view model through its temporary list, and closes the fragment with
 * the shared done result.
 */
package com.garnevik.backcountrynavigator.xe.ui.home.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.garnevik.backcountrynavigator.xe.R;
import com.garnevik.backcountrynavigator.xe.common.viewmodel.BCMapViewModel;
import com.garnevik.backcountrynavigator.xe.data.model.SettingInfos;
import com.garnevik.backcountrynavigator.xe.data.model.trip_new.BCGeometry;
import com.garnevik.backcountrynavigator.xe.eventbus.BCSketchEditorChangeEvent;
import com.garnevik.backcountrynavigator.xe.share.BCUtils;
import com.garnevik.backcountrynavigator.xe.share.SettingPreferenceUtils;
import com.garnevik.backcountrynavigator.xe.ui.selecttrip.BCSelectTripActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

import butterknife.ButterKnife;
import butterknife.Unbinder;
import yuku.ambilwarna.AmbilWarnaDialog;

/**
 * Saves the shapes drawn on the map: the sketch's shapes arrive with the sticky
 * BCSketchEditorChangeEvent; name, description, colour and trip are set here and the shapes are
 * saved through BCMapViewModel.saveGeometries.
 */
public class BCAddGeometryFragment extends Fragment {
    public static final String TAG = "BCAddGeometryFragment";
    private static final String ARG_ZOOM = "zoom";
    /**
     * Line width given to every saved shape; this form offers no width control.
     */
    private static final int DEFAULT_WIDTH = 5;

    TextView mGeometryName;
    EditText mETGeometryName;
    TextView mGeometryDescription;
    EditText mETGeometryDescription;
    Button mSearchTripBtn;
    TextView mTvColorTitle;
    Button mBtnColor;
    Button mBtnSave;
    Button mBtnCancel;

    private Unbinder mUnbinder;
    private BCMapViewModel mViewModel;
    /**
     * Shapes from the latest sketch event, replaced rather than merged on each event; save copies
     * them into the view model's temporary list.
     */
    private final List<BCGeometry> mGeometries = new ArrayList<>();
    /**
     * Starts red and changes only on the colour dialog's OK; it goes to every shape on save.
     */
    int mColor = Color.RED;

    /**
     * The zoom travels in the arguments, so it survives fragment recreation and reaches
     * saveGeometries on save.
     */
    public static BCAddGeometryFragment newInstance(int zoom) {
        BCAddGeometryFragment fragment = new BCAddGeometryFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_ZOOM, zoom);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_add_geometry, container, false);
        mUnbinder = ButterKnife.bind(this, view);
        // Scoped to the activity, so the selected trip and the temporary geometry list are the
        // same objects the other tool fragments use.
        mViewModel = new ViewModelProvider(requireActivity()).get(BCMapViewModel.class);
        mViewModel.getSelectedTrip().observe(getViewLifecycleOwner(), trip -> {
            if (trip != null) mSearchTripBtn.setText(trip.getName());
        });
        mBtnColor.setBackgroundColor(mColor);
        // The suggested name numbers one past the current trip's shape count (false here, true in
        // the waypoint form); a trip holding 3 such shapes gives number 4.
        mETGeometryName.setText(BCUtils.newItemName(SettingInfos.getInstance().getTrackOptionName(),
                SettingPreferenceUtils.TRACK_PREFIX_NAME_PREFERENCE_KEY, BCUtils.countShapes(mViewModel.getCurrentSelectTrip(), false) + 1));
        // Registration delivers the sticky sketch event straight away on this main-thread call, so
        // the views must already be bound for onSketchChanged to enable mBtnSave.
        EventBus.getDefault().register(this);
        return view;
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onSketchChanged(BCSketchEditorChangeEvent event) {
        // A null shape list in the event leaves the form with no shapes.
        mGeometries.clear();
        if (event.getTempGeometries() != null) mGeometries.addAll(event.getTempGeometries());
        if (mBtnSave != null) mBtnSave.setEnabled(event.isCanSave());
    }

    void onSearchTripClicked() {
        // Reuses the waypoint form's request code, which onActivityResult below checks.
        startActivityForResult(new Intent(getContext(), BCSelectTripActivity.class), BCAddWayPointFragment.REQUEST_TRIP);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result carrying a trip id changes the trip; a cancelled pick keeps the
        // current one.
        if (requestCode == BCAddWayPointFragment.REQUEST_TRIP && resultCode == Activity.RESULT_OK && data != null) {
            String tripId = data.getStringExtra(BCSelectTripActivity.EXTRA_TRIP_ID);
            if (tripId != null) mViewModel.setCurrentSelectTrip(tripId);
        }
    }

    void onClickColor() {
        // The dialog opens on the current colour; cancelling leaves mColor as it was.
        new AmbilWarnaDialog(getContext(), mColor, new AmbilWarnaDialog.OnAmbilWarnaListener() {
            @Override
            public void onCancel(AmbilWarnaDialog dialog) {
            }

            @Override
            public void onOk(AmbilWarnaDialog dialog, int color) {
                mColor = color;
                if (mBtnColor != null) mBtnColor.setBackgroundColor(color);
            }
        }).show();
    }

    void onClickedSaveButton() {
        // Without a trip nothing is saved and the form stays open.
        if (mViewModel.getCurrentSelectTrip() == null) {
            Toast.makeText(getContext(), R.string.tools_choose_trip_first, Toast.LENGTH_SHORT).show();
            return;
        }
        // The temporary list is the hand-off to saveGeometries; clearing it first keeps entries
        // left by another form out of this save, and clearing it after leaves it empty for the
        // next.
        mViewModel.getTempGeometries().clear();
        // Every shape gets the same name, description, colour and width; the timestamp is read per
        // shape.
        for (BCGeometry geometry : mGeometries) {
            geometry.setName(mETGeometryName.getText().toString());
            geometry.setDesc(mETGeometryDescription.getText().toString());
            geometry.setColor(mColor);
            geometry.setWidth(DEFAULT_WIDTH);
            geometry.setTimestamp(System.currentTimeMillis());
            mViewModel.getTempGeometries().add(geometry);
        }
        mViewModel.saveGeometries(requireArguments().getInt(ARG_ZOOM));
        mViewModel.getTempGeometries().clear();
        close();
    }

    void onClickedCancelButton() {
        close();
    }

    private void close() {
        // The empty-bundle result tells the host the tool has closed; commitAllowingStateLoss lets
        // removal go ahead even after the activity has saved its state.
        getParentFragmentManager().setFragmentResult(BCAddWayPointFragment.RESULT_DONE, new Bundle());
        getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register call in onCreateView, so a recreated view can register again;
        // EventBus throws when an object registers twice.
        EventBus.getDefault().unregister(this);
        if (mUnbinder != null) mUnbinder.unbind();
    }
}
