/*
 * Drives a two-level RecyclerView list where each group is a BCFolderViewModel folder and each
 * child is a BCBookmarkViewModel bookmark. On bind, the folder title and bookmark data are pushed
 * into the holders. Tapping a bookmark row, or picking delete, edit or move from its action popup,
 * converts the view model with BCBookmarkViewModel.toBookmark and hands it to the optional
 * OnBookmarkItemListener. Two helpers read the base class's expandableList.groups to find a folder
 * by title and to test whether a folder has children.
 */
package com.garnevik.backcountrynavigator.xe.ui.bookmark.adapter;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPopupHelper;
import androidx.appcompat.widget.PopupMenu;

import com.garnevik.backcountrynavigator.xe.R;
import com.garnevik.backcountrynavigator.xe.data.model.bookmark.BCBookmark;
import com.garnevik.backcountrynavigator.xe.ui.bookmark.BCBookmarkViewModel;
import com.garnevik.backcountrynavigator.xe.ui.bookmark.BCFolderViewModel;
import com.thoughtbot.expandablerecyclerview.ExpandableRecyclerViewAdapter;
import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;

import java.util.List;

public class BCBookmarkExpandableAdapter extends ExpandableRecyclerViewAdapter<BCFolderViewHolder, BCBookmarkViewHolder> {

    /**
     * May be null, in which case every click handler below does nothing.
     */
    OnBookmarkItemListener mListener;


    public interface OnBookmarkItemListener {
        void onDeleteActionClicked(BCBookmark bookmark);
        void onEditActionClicked(BCBookmark bookmark);
        void onMoveToFolderActionClicked(BCBookmark bookmark);
        void onItemClicked(BCBookmark bookmark);
    }

    /**
     * groups goes to the base class, which serves it back as expandableList.groups; each group
     * must be a BCFolderViewModel because the bind and popup code casts to it.
     */
    public BCBookmarkExpandableAdapter(List<BCFolderViewModel> groups, OnBookmarkItemListener onBookmarkItemListener) {
        super(groups);
        this.mListener = onBookmarkItemListener;
    }

    @Override
    public BCFolderViewHolder onCreateGroupViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_folder, parent, false);
        return new BCFolderViewHolder(view);
    }

    @Override
    public BCBookmarkViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_bookmark, parent, false);
        return new BCBookmarkViewHolder(view);
    }

    @Override
    public void onBindChildViewHolder(final BCBookmarkViewHolder holder, final int flatPosition, final ExpandableGroup group, final int childIndex) {
        final BCBookmarkViewModel bookmarkViewModel = ((BCFolderViewModel)group).getItems().get(childIndex);
        holder.bindData(bookmarkViewModel);
        // Listeners are set again on every bind because holders are recycled; each closure
        // captures this row's group, childIndex and view model, so a click refers to the bookmark
        // last bound to the holder.
        holder.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopupMenu(holder, group, childIndex);
            }
        });
        holder.clickableView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mListener != null)
                    mListener.onItemClicked(BCBookmarkViewModel.toBookmark(bookmarkViewModel));
            }
        });
    }

    @Override
    public void onBindGroupViewHolder(BCFolderViewHolder holder, int flatPosition, ExpandableGroup group) {
        holder.setTitle(group);
    }

    private void showPopupMenu(final BCBookmarkViewHolder holder,
                                final ExpandableGroup group,
                                int childIndex) {
        PopupMenu popupMenu = new PopupMenu(holder.itemView.getContext(), holder.actionButton, Gravity.START);
        popupMenu.inflate(R.menu.menu_bookmark_action);
        popupMenu.setOnMenuItemClickListener(generateOnMenuItemClickOnPopup(childIndex, ((BCFolderViewModel)group).getItems().get(childIndex), holder));
        // The menu is shown through MenuPopupHelper so setForceShowIcon can display item icons;
        // the helper shows popupMenu's own MenuBuilder, so selections still reach the listener set
        // just above.
        MenuPopupHelper menuHelper = new MenuPopupHelper(holder.itemView.getContext(), (MenuBuilder)popupMenu.getMenu(), holder.actionButton);
        menuHelper.setForceShowIcon(true);
        menuHelper.show();
    }

    private PopupMenu.OnMenuItemClickListener generateOnMenuItemClickOnPopup(int position, final BCBookmarkViewModel bookmarkViewModel, BCBookmarkViewHolder viewHolder) {

        return new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                switch (item.getItemId()) {
                    case R.id.menu_deleteLocation:
                        if(mListener != null)
                            mListener.onDeleteActionClicked(BCBookmarkViewModel.toBookmark(bookmarkViewModel));
                        break;

                    case R.id.menu_editLocation:
                        if(mListener != null)
                            mListener.onEditActionClicked(BCBookmarkViewModel.toBookmark(bookmarkViewModel));
                        break;

                    case R.id.menu_moveLocation:
                        if(mListener != null)
                            mListener.onMoveToFolderActionClicked(BCBookmarkViewModel.toBookmark(bookmarkViewModel));
                        break;
                }
                // Returning true for every item marks the click as handled, even for ids not
                // matched above.
                return true;
            }
        };

    }

    /**
     * Exact, case-sensitive equals against each title, first match wins; a missing name also
     * yields 0, the same as a match on the first folder, and a null folderName throws.
     */
    public int getGroupIndexByName(String folderName){

        int index = 0;
        for (ExpandableGroup group: this.expandableList.groups){
            if(folderName.equals(group.getTitle()))
                return index;
            index++;
        }

        return 0;
    }

    /**
     * An index at or past the size fails the check, and a negative one makes get throw, which is
     * caught and logged; with 3 groups, index 3 or -1 both give false.
     */
    public boolean isGroupHasItems(int index){
        try{
            if(this.expandableList.groups.size() > index){
                return this.expandableList.groups.get(index).getItemCount() > 0;
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }
}
