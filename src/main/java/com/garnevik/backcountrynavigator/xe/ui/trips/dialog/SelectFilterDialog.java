/*
 * A dialog fragment that lists the shape types returned by BCShapeInfo.getShapeTypes, each with a
 * checkbox, through ShapeTypeRecyclerViewAdapter. OK passes the adapter's selected types to the
 * delegate and closes the dialog, while Cancel only closes it. The delegate comes from
 * newInstance, or else from the host activity when the dialog attaches. Toggled flags live on the
 * ShapeType objects, so Cancel does not undo toggles already made.
 */
package com.garnevik.backcountrynavigator.xe.ui.trips.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garnevik.backcountrynavigator.xe.R;
import com.garnevik.backcountrynavigator.xe.data.model.trip_new.BCShapeInfo;
import com.garnevik.backcountrynavigator.xe.data.model.trip_new.ShapeType;
import com.garnevik.backcountrynavigator.xe.ui.trips.adapter.ShapeTypeRecyclerViewAdapter;

import java.util.List;

public class SelectFilterDialog extends DialogFragment implements View.OnClickListener {

    private RecyclerView mRecyclerView;
    private OnFiltersChanged delegate;
    private ShapeTypeRecyclerViewAdapter adapter;

    /**
     * The delegate is set here, and it must be non-null before OK is pressed. A dialog the
     * framework recreates (rotation, restored process) takes its host activity instead.
     */
    public static SelectFilterDialog newInstance(OnFiltersChanged delegate) {
        SelectFilterDialog dialog = new SelectFilterDialog();
        dialog.delegate = delegate;
        dialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.MyAlertDialogTheme);
        return dialog;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Keeps a delegate given by newInstance. Without one, it falls back to the host when the
        // host implements the interface; otherwise the delegate stays null.
        if (delegate == null && context instanceof OnFiltersChanged) delegate = (OnFiltersChanged) context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_select_filter, container);

        view.findViewById(R.id.dialog_cancel).setOnClickListener(this);
        view.findViewById(R.id.dialog_ok).setOnClickListener(this);

        mRecyclerView = view.findViewById(R.id.select_fragment_recycler_view);
        // A plain vertical list. The adapter is created in setupRecyclerView right after this.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        setupRecyclerView(mRecyclerView);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }


    private void setupRecyclerView(@NonNull RecyclerView recyclerView) {
        // Initial checkbox states come from the selected flags already set on the ShapeType
        // objects that getShapeTypes returns.
        adapter = new ShapeTypeRecyclerViewAdapter(recyclerView.getContext(), BCShapeInfo.getShapeTypes());
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }


    @Override
    public void onClick(View v) {

        // Only the cancel and OK buttons register this listener, so other ids are ignored.
        switch (v.getId()) {
            case R.id.dialog_cancel:
                dismiss();
                break;
            case R.id.dialog_ok:
                // The selection is read at the moment OK is pressed, so the delegate sees every
                // toggle made while the dialog was open, in list order.
                delegate.onFilterChangeWithSelected(adapter.getSelectedList());
                dismiss();
                break;
        }
    }

    /**
     * Receives the selected types in list order. The list is empty when nothing is checked.
     */
    public interface OnFiltersChanged {
        void onFilterChangeWithSelected(List<ShapeType> shapeTypeList);
    }
}
