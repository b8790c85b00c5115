/*
 * Shows a dialog listing bookmark folders, where the user can move a bookmark into one folder or
 * ask to create a new folder. It must be built through newInstance, which sets the folder list,
 * the bookmark and the listener directly on the instance. onViewCreated wires the three buttons
 * and fills the list. Selection is read from each item's isSelected flag when OK is pressed, and
 * onItemClicked only redraws the rows. Results reach the listener only through create-new or a
 * valid OK, and each of these then dismisses the dialog.
 */
package com.garnevik.backcountrynavigator.xe.ui.bookmark

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import butterknife.ButterKnife
import com.garnevik.backcountrynavigator.xe.R
import com.garnevik.backcountrynavigator.xe.data.model.bookmark.BCBookmark
import com.garnevik.backcountrynavigator.xe.service.bookmark.BCBookmarkFolderItemResponse
import com.garnevik.backcountrynavigator.xe.share.BCAlertDialogHelper
import com.garnevik.backcountrynavigator.xe.share.BCErrorType
import com.garnevik.backcountrynavigator.xe.ui.bookmark.adapter.BCBookmarkFolderAdapter

class BCBookmarkFoldersDialogFragment : DialogFragment(), BCBookmarkFolderAdapter.OnBookmarkFolderItemListener {

    /**
     * These are set only in newInstance, not in the arguments Bundle, so they must be assigned
     * before the view is created. A dialog the framework recreates (rotation, restored process)
     * has neither, and closes at once.
     */
    private lateinit var mDataItems: List<BCBookmarkFolderItemResponse>
    private lateinit var mBookmark: BCBookmark

    private lateinit var adapter: BCBookmarkFolderAdapter

    private var mListener: OnBookmarkFoldersDialogFragmentListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setStyle(STYLE_NORMAL, R.style.ChooseFolderDialogTheme)

        // Back presses and touches outside do not close the dialog; only its buttons do.
        this.isCancelable = false

        if (!::mBookmark.isInitialized) dismiss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(R.layout.alert_dialog_choose_bookmark_folder, container, false)

        ButterKnife.bind(this, root)

        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<Button>(R.id.btn_create_new_folder).setOnClickListener {
            // With a null listener the button just closes the dialog.
            mListener?.onCreateNewFolderActionClicked(mBookmark)
            dismiss()
        }

        view.findViewById<Button>(R.id.btn_cancel).setOnClickListener {
            dismiss()
        }

        view.findViewById<Button>(R.id.btn_ok).setOnClickListener {
            val selectedFolders = mDataItems.filter { it.isSelected }

            // With nothing selected, the dialog shows a warning and stays open.
            if (selectedFolders.isEmpty()) {
                BCAlertDialogHelper.showErrorAlert(context, BCErrorType.GENERAL_WARNING, getString(R.string.select_folder_message))
            } else {
                // single() expects exactly one selected item; two or more selected items would
                // make it throw.
                val selectedFolder = selectedFolders.single()
                mListener?.onMoveBookmarkToFolderClicked(mBookmark, selectedFolder)
                dismiss()
            }
        }

        // The bookmark's name fills the placeholder in the description string.
        view.findViewById<TextView>(R.id.tv_bookmark_folder_name).text = String.format(getString(R.string.bookmark_choose_bookmark_folder_desc), mBookmark.name)

        adapter = BCBookmarkFolderAdapter(mDataItems, requireContext(), this)

        view.findViewById<RecyclerView>(R.id.rv_bookmark_folders).run {
            layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
            // Inside run, a bare "adapter" is the RecyclerView's property, so the fragment's field
            // needs the qualified this.
            adapter = this@BCBookmarkFoldersDialogFragment.adapter
        }
    }

    companion object {
        /**
         * listener may be null, in which case every button only dismisses. The list object passed
         * in is the one the adapter shows and the OK button filters.
         */
        fun newInstance(dataList: List<BCBookmarkFolderItemResponse>,
                        bookmark: BCBookmark,
                        listener: OnBookmarkFoldersDialogFragmentListener?): BCBookmarkFoldersDialogFragment {
            val dialog = BCBookmarkFoldersDialogFragment()
            dialog.mDataItems = dataList
            dialog.mBookmark = bookmark
            dialog.mListener = listener
            return dialog
        }
    }

    /**
     * Callbacks to the host; both pass back the bookmark given to newInstance.
     */
    interface OnBookmarkFoldersDialogFragmentListener {
        fun onCreateNewFolderActionClicked(bookmark: BCBookmark)

        fun onMoveBookmarkToFolderClicked(bookmark: BCBookmark, bookmarkFolder: BCBookmarkFolderItemResponse)
    }

    override fun onItemClicked(bookmarkFolder: BCBookmarkFolderItemResponse) {
        // Rebinding every row lets each row show its current selection after a click.
        adapter.notifyDataSetChanged()
    }
}
