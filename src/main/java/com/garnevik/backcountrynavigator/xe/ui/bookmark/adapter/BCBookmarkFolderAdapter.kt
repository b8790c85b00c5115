/*
 * Shows bookmark folders as rows, each with a folder name and a radio button that mirrors the
 * folder's isSelected flag. onBindViewHolder stores each row's folder in the row's view tag. The
 * click handler set up in onCreateViewHolder reads that tag back, changes the isSelected flags on
 * the shared list and then tells the optional listener. The radio buttons show the new flags only
 * once the rows are bound again.
 */
package com.garnevik.backcountrynavigator.xe.ui.bookmark.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.garnevik.backcountrynavigator.xe.R
import com.garnevik.backcountrynavigator.xe.service.bookmark.BCBookmarkFolderItemResponse

class BCBookmarkFolderAdapter(val arrayData: List<BCBookmarkFolderItemResponse>, context: Context, val listener: OnBookmarkFolderItemListener?) :
    RecyclerView.Adapter<BCBookmarkFolderAdapter.BookmarkFolderViewHolder>() {

    inner class BookmarkFolderViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val folderNameTextView: TextView
        val selectRadioButton: RadioButton

        init {
            folderNameTextView = view.findViewById(R.id.tv_folder_name)
            selectRadioButton = view.findViewById(R.id.select_radio_button)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BookmarkFolderViewHolder {
        val itemView = LayoutInflater.from(
            parent.getContext()
        ).inflate(R.layout.item_bookmark_folder, parent, false)

        val  viewHolder = BookmarkFolderViewHolder(itemView)
        // The listener is attached once per view holder, but it reads the folder from the tag, so
        // it always acts on whichever folder is bound to the row at that moment.
        viewHolder.itemView.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                val tag =  view?.tag as BCBookmarkFolderItemResponse
                // Toggle the clicked folder and deselect all others
                tag.isSelected = !tag.isSelected
                // For folders A (selected) and B, clicking B sets B true and A false; clicking B
                // again sets B false, leaving none selected.
                arrayData.forEach{item->
                    if (tag.id!= item.id)
                        item.isSelected = false
                }
                // With a null listener the selection flags still change.
                listener?.onItemClicked(tag)
            }
        })
        return viewHolder
    }

    override fun getItemCount(): Int {
        return arrayData.size
    }

    override fun onBindViewHolder(holder: BookmarkFolderViewHolder, position: Int) {
        val folder = arrayData[position]
        holder.folderNameTextView.text = folder.bookmarkFolder
        holder.selectRadioButton.isChecked = folder.isSelected
        // This tag is what the click handler casts back to BCBookmarkFolderItemResponse, so every
        // bound row must set it.
        holder.itemView.tag = folder
    }

    interface OnBookmarkFolderItemListener {
        fun onItemClicked(item: BCBookmarkFolderItemResponse)
    }
}
