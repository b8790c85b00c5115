package com.garnevik.backcountrynavigator.xe.ui.bookmark.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garnevik.backcountrynavigator.xe.R;
import com.thoughtbot.expandablerecyclerview.ExpandableRecyclerViewAdapter;
import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;
import com.thoughtbot.expandablerecyclerview.viewholders.ChildViewHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

/** A bookmark folder row opens to show its bookmarks and closes again when tapped. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the list needs no app set-up
public class FolderExpandTest {

    /** Folder rows as the bookmark list makes them; each child row shows "folder/index". */
    private static class Adapter extends ExpandableRecyclerViewAdapter<BCFolderViewHolder, ChildViewHolder> {
        Adapter(List<ExpandableGroup<Bundle>> groups) {
            super(groups);
        }

        @Override
        public BCFolderViewHolder onCreateGroupViewHolder(ViewGroup parent, int viewType) {
            LinearLayout row = new LinearLayout(parent.getContext());
            row.setId(R.id.folder_container_view);
            TextView name = new TextView(parent.getContext());
            name.setId(R.id.folder_name);
            row.addView(name);
            ImageView arrow = new ImageView(parent.getContext());
            arrow.setId(R.id.folder_arrow);
            row.addView(arrow);
            return new BCFolderViewHolder(row);
        }

        @Override
        public ChildViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
            return new ChildViewHolder(new TextView(parent.getContext()));
        }

        @Override
        public void onBindChildViewHolder(ChildViewHolder holder, int flatPosition, ExpandableGroup group, int childIndex) {
            ((TextView) holder.itemView).setText(group.getTitle() + "/" + childIndex);
        }

        @Override
        public void onBindGroupViewHolder(BCFolderViewHolder holder, int flatPosition, ExpandableGroup group) {
            holder.setTitle(group);
        }
    }

    private static void layOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
    }

    private static String text(RecyclerView list, int row) {
        View v = list.getChildAt(row);
        return v instanceof TextView ? ((TextView) v).getText().toString()
                : ((TextView) v.findViewById(R.id.folder_name)).getText().toString();
    }

    private static int background(View row) {
        return ((ColorDrawable) row.getBackground()).getColor();
    }

    @Test
    public void folderOpensAndCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setItemAnimator(null);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new Adapter(Arrays.asList(
                new ExpandableGroup<>("Home", Arrays.asList(new Bundle(), new Bundle())),
                new ExpandableGroup<>("Work", Arrays.asList(new Bundle())))));
        layOut(list);
        assertEquals(2, list.getChildCount());

        list.getChildAt(0).performClick();
        layOut(list);
        assertEquals(4, list.getChildCount());
        assertEquals("Home/0", text(list, 1));
        assertEquals("Home/1", text(list, 2));
        assertEquals("Work", text(list, 3));
        assertEquals(0xFFF3F3F3, background(list.getChildAt(0)));

        list.getChildAt(0).performClick();
        layOut(list);
        assertEquals(2, list.getChildCount());
        assertEquals("Work", text(list, 1));
        assertEquals(0xFFFFFFFF, background(list.getChildAt(0)));
    }
}
