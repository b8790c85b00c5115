/*
 * Shows the current user's bookmarks in expandable folder groups and handles picking, renaming,
 * deleting and moving a bookmark and creating folders. On every resume it shows progress and
 * starts a bookmark sync. When the sync-completed event arrives, onLoadBookmark fetches bookmarks
 * and then folders from the API, replaces the local tables, and binds a merged folder list to the
 * RecyclerView. It falls back to the local database when offline or when the bookmark request
 * fails. Each edit calls the API first; on failure it saves a BCBookmarkAction with a JSON
 * snapshot, applies the change locally, and reloads without replacing the local bookmark table.
 */
package com.garnevik.backcountrynavigator.xe.ui.bookmark

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.garnevik.backcountrynavigator.xe.R
import com.garnevik.backcountrynavigator.xe.data.model.BCUser
import com.garnevik.backcountrynavigator.xe.data.model.SettingInfos
import com.garnevik.backcountrynavigator.xe.data.model.bookmark.BCBookmark
import com.garnevik.backcountrynavigator.xe.data.model.bookmark.BCBookmarkAction
import com.garnevik.backcountrynavigator.xe.data.model.bookmark.BCBookmarkActionType
import com.garnevik.backcountrynavigator.xe.data.model.bookmark.BCBookmarkDBHelper
import com.garnevik.backcountrynavigator.xe.data.model.bookmark.BCBookmarkFolder
import com.garnevik.backcountrynavigator.xe.eventbus.BCRefreshTokenFailEvent
import com.garnevik.backcountrynavigator.xe.eventbus.BCSyncBookmarkCompletedEvent
import com.garnevik.backcountrynavigator.xe.service.BCApiService
import com.garnevik.backcountrynavigator.xe.service.BCResponseStatus
import com.garnevik.backcountrynavigator.xe.service.WebServiceCallBack
import com.garnevik.backcountrynavigator.xe.service.bookmark.BCBookmarkFolderItemResponse
import com.garnevik.backcountrynavigator.xe.service.bookmark.BCBookmarkFolderResponse
import com.garnevik.backcountrynavigator.xe.service.bookmark.BCBookmarkListResponse
import com.garnevik.backcountrynavigator.xe.service.bookmark.BCBookmarkResponse
import com.garnevik.backcountrynavigator.xe.service.bookmark.BookmarkService
import com.garnevik.backcountrynavigator.xe.share.BCAlertDialogHelper
import com.garnevik.backcountrynavigator.xe.share.BCUtils
import com.garnevik.backcountrynavigator.xe.ui.BCBaseActivity
import com.garnevik.backcountrynavigator.xe.ui.bookmark.adapter.BCBookmarkExpandableAdapter
import com.google.gson.Gson
import com.raizlabs.android.dbflow.config.FlowManager
import com.raizlabs.android.dbflow.sql.language.Delete
import kotlinx.android.synthetic.main.fragment_bcbookmark.*
import java.util.Date
import java.util.UUID
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class BCBookmarkFragment : Fragment(), BCBookmarkExpandableAdapter.OnBookmarkItemListener,
        BCBookmarkFoldersDialogFragment.OnBookmarkFoldersDialogFragmentListener {


    /**
     * Rebuilt on every bind and null until the first one, so the save and restore state calls
     * below do nothing before bookmarks have been shown.
     */
    private var adapter: BCBookmarkExpandableAdapter? = null

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? =
            inflater.inflate(R.layout.fragment_bcbookmark, container, false)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Needed for onCreateOptionsMenu to be called, which adds the new-folder menu item.
        setHasOptionsMenu(true)
    }

    override fun onStart() {
        super.onStart()
        // The subscribers are registered only between onStart and onStop and are not sticky, so
        // events posted while the fragment is stopped never reach it.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    override fun onResume() {
        super.onResume()
        // The progress shown here is dismissed by the load paths that run once the sync-completed
        // event arrives.
        showProgress(getString(R.string.loading_bookmarks))
        BookmarkService.startSyncBookmarks(BCUtils.getCurrentUser())
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        adapter?.onSaveInstanceState(outState)
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        adapter?.onRestoreInstanceState(savedInstanceState)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSyncBookmarkCompleted(event: BCSyncBookmarkCompletedEvent){
        // syncToLocal is true so the server list replaces the local bookmark table; an empty
        // folder name is passed because no particular group is being returned to.
        onLoadBookmark(syncToLocal = true, bookmarkFolder = "")
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshTokenFailed(failedEvent: BCRefreshTokenFailEvent) {
        BCUtils.onRefreshTokenUnauthorized(activity, failedEvent.errorCode)
    }


    /**
     * Deletes every row of the table, for all users, and then saves the list, so afterwards the
     * table holds exactly the given bookmarks; an empty list leaves it empty.
     */
    fun syncBookmarkToLocalDatabase(list: List<BCBookmark>) {
        Delete.table(BCBookmark::class.java)
        val bookmarkAdapter = FlowManager.getModelAdapter<BCBookmark>(BCBookmark::class.java)
        bookmarkAdapter.saveAll(list)
    }

    /**
     * Same replace-all pattern as syncBookmarkToLocalDatabase, applied to folders;
     * bindDataToRecyclerView later reads this table to add folders that have no bookmarks.
     */
    fun syncBookmarkFolderToLocalDatabase(list: List<BCBookmarkFolder>) {

        Delete.table(BCBookmarkFolder::class.java)
        val bookmarkFolderAdapter = FlowManager.getModelAdapter<BCBookmarkFolder>(BCBookmarkFolder::class.java)
        bookmarkFolderAdapter.saveAll(list)
    }


    /**
     * bookmarkFolder names the group to open after binding. The API is used only when a network is
     * available and the offline setting is off; otherwise, or if the bookmark request fails, local
     * rows are shown instead.
     */
    private fun onLoadBookmark(syncToLocal: Boolean, bookmarkFolder: String) {
        val user: BCUser = BCUtils.getCurrentUser()
        if (BCUtils.isNetworkAvailable(context) && !SettingInfos.getInstance().isOffline) {

            val bookmarkListCallBack = object : WebServiceCallBack<BCBookmarkListResponse> {
                override fun onSuccess(data: BCBookmarkListResponse) {
                    val bookmarks: List<BCBookmark> = data.toBCBookmarkList()

                    // Edits pass false here because they have already changed the local row, so
                    // the local table keeps changes the server list may not contain yet.
                    if (syncToLocal) {
                        syncBookmarkToLocalDatabase(bookmarks)
                        dismissProgress()
                    }

                    // Folders are requested after the bookmark list in both cases, and the server
                    // bookmark list is what gets bound, even when it was not written locally.
                    BCApiService.getInstance().doLoadBookmarkFolderByUser(
                            user.userName,
                            object : WebServiceCallBack<BCBookmarkFolderResponse> {
                                override fun onSuccess(response: BCBookmarkFolderResponse) {
                                    dismissProgress()
                                    val folders: ArrayList<BCBookmarkFolder> = ArrayList()

                                    response.data.forEach {
                                        folders.add(it.toBookmarkFolder())
                                    }

                                    // The folder table must be replaced before binding, because
                                    // bindDataToRecyclerView reads stored folders to add empty
                                    // groups.
                                    syncBookmarkFolderToLocalDatabase(folders)
                                    bindDataToRecyclerView(bookmarks, bookmarkFolder)
                                }

                                override fun onFailed(errorMessage: String) {
                                    dismissProgress()
                                    // If the folder request fails, binding still happens, using
                                    // whatever folder rows are already stored.
                                    bindDataToRecyclerView(bookmarks, bookmarkFolder)
                                }

                            }
                    )

                }

                override fun onFailed(errorMessage: String) {
                    // A failed bookmark request falls back to stored bookmarks; progress is
                    // dismissed inside loadLocalBookmarks.
                    loadLocalBookmarks(user.userName)
                }
            }

            // Bookmarks are requested with the user's token, whereas folders are requested with
            // the user name.
            BCApiService.getInstance().doLoadBookmarkByUser(user.token, bookmarkListCallBack)
        } else {
            loadLocalBookmarks(user.userName)
        }
    }

    /**
     * Makes one group per distinct bookmarkFolder value, then adds stored folders that no bookmark
     * uses, with a null item list. Example: bookmarks in "B", "a", "B" and stored folders "a", "C"
     * give groups B(2), a(1), C(null); after sorting the order is a, B, C.
     */
    fun bindDataToRecyclerView(list: List<BCBookmark>, groupName: String) {
//        Group bookmarks by FolderName
        val bookmarkFolders = list
                .map { it.bookmarkFolder }
                .distinct()

        val folderViewModels: ArrayList<BCFolderViewModel> = ArrayList()
        // Scans the whole list once per folder name. The comparison is exact and case-sensitive,
        // so "Trips" and "trips" become separate groups.
        bookmarkFolders.forEach { folderName ->
            val bookmarkViewModels: ArrayList<BCBookmarkViewModel> = ArrayList()
            list.forEach {
                if (it.bookmarkFolder == folderName) {
                    it.let { item -> bookmarkViewModels.add(BCBookmarkViewModel.fromBookmark(item)) }
                }
            }
            folderViewModels.add(BCFolderViewModel(folderName, bookmarkViewModels))
        }

        val currentUser = BCUtils.getCurrentUser()
        BCBookmarkDBHelper.getAllBookmarkFolders(currentUser.userName)
                .forEach { bookmarkFolderDB ->
                    val bookmarkFolderExists: BCFolderViewModel? = folderViewModels
                            .singleOrNull { it.title == bookmarkFolderDB.name }
                    // A stored folder is added only when no group already has exactly that title.
                    if (bookmarkFolderExists == null) {
                        folderViewModels.add((BCFolderViewModel(bookmarkFolderDB.name, null)))
                    }
                }

        // The synthetic view reference is null once the fragment's view is gone, as when a
        // callback arrives after it was destroyed; nothing is bound then.
        if (rv_bookmark != null) {
            try {
                val sortedFolders = folderViewModels
                        .sortedWith(compareBy(String.CASE_INSENSITIVE_ORDER) { it.title })
                // A new adapter is created on every bind, so groups opened earlier are not carried
                // over; only the group named by groupName is toggled below.
                adapter = BCBookmarkExpandableAdapter(sortedFolders, this)
                rv_bookmark.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
                rv_bookmark.adapter = adapter


                // The group matching groupName is toggled only when the adapter has groups and
                // that group has items, so after an edit the edited bookmark's folder is shown
                // open.
                if (adapter?.groups != null && adapter?.groups!!.isNotEmpty()) {
                    var groupIndex = adapter?.getGroupIndexByName(groupName)!!
                    if (adapter?.isGroupHasItems(groupIndex)!!) {
                        adapter?.toggleGroup(groupIndex)
                    }
                }
            } catch (ex: Exception) {

            }
        }
    }

    /**
     * Used offline and after a failed bookmark request; it binds stored bookmarks without opening
     * any group, then dismisses progress.
     */
    fun loadLocalBookmarks(userName: String) {
        val bookmarks = BCBookmarkDBHelper.getAllBookmarks(userName)
        bindDataToRecyclerView(bookmarks, "")

        dismissProgress()
    }

    fun dismissProgress() {
        // activity is null once the fragment is detached, so late callbacks skip this step; the
        // cast requires the host to be a BCBaseActivity.
        if (activity != null)
            (activity as BCBaseActivity).dismissProgress()
    }

    fun showProgress(msg: String) {
        if (activity != null) {
            (activity as BCBaseActivity).showProgress(msg)
        }
    }

    /**
     * Returns the chosen bookmark's id to the caller under the "bookmark_id" extra with RESULT_OK,
     * then closes the host activity.
     */
    override fun onItemClicked(bookmark: BCBookmark) {
        val activity = activity as BCBaseActivity
        val returnIntent = Intent()
        returnIntent.putExtra("bookmark_id", bookmark.id)
        activity.setResult(Activity.RESULT_OK, returnIntent)
        activity.finish()
    }

    /**
     * Fetches the folder list for the move dialog. On success it also replaces the local folder
     * table. On failure it builds the dialog entries from stored folders.
     */
    override fun onMoveToFolderActionClicked(bookmark: BCBookmark) {
        val showProgressMessage = getString(R.string.loading_progress)
        showProgress(showProgressMessage)

        val currentUser = BCUtils.getCurrentUser()
        val username = currentUser.userName
        BCApiService.getInstance().doLoadBookmarkFolderByUser(username, object : WebServiceCallBack<BCBookmarkFolderResponse> {
            override fun onSuccess(response: BCBookmarkFolderResponse) {
                dismissProgress()

                // The raw response items go to the dialog, and the converted models go to the
                // database.
                val bookmarkFoldersResponse: ArrayList<BCBookmarkFolderItemResponse> = ArrayList()

                val bookmarkFolders: ArrayList<BCBookmarkFolder> = ArrayList()

                response.data.forEach {
                    bookmarkFoldersResponse.add(it)
                    bookmarkFolders.add(it.toBookmarkFolder())
                }

                syncBookmarkFolderToLocalDatabase(bookmarkFolders)

                showBookmarkFoldersDialog(bookmark, bookmarkFoldersResponse)
            }

            override fun onFailed(errorMessage: String) {
                val bookmarkFolders = BCBookmarkDBHelper.getAllBookmarkFolders(username)
                val bookmarkFoldersResponse: ArrayList<BCBookmarkFolderItemResponse> = ArrayList()

                bookmarkFolders.forEach {
                    bookmarkFoldersResponse.add(BCBookmarkFolderItemResponse.fromBookmarkFolder(it))
                }

                showBookmarkFoldersDialog(bookmark, bookmarkFoldersResponse)
                dismissProgress()
            }

        })
    }

    override fun onDeleteActionClicked(bookmark: BCBookmark) {

        // Deletion runs only after the user confirms; no listener is given for the other button.
        BCAlertDialogHelper.showBookmarkActionDialog(activity, BCAlertDialogHelper.BCDialogType.BOOKMARK_CONFIRM_DELETE,
                DialogInterface.OnClickListener { dialog, which -> onDeleteBookmark(bookmark) },
                null)
    }

    /**
     * On success only the local row is removed. On failure a BOOKMARK_DELETE action is stored
     * before the local row is deleted, so the bookmark leaves the list at once either way. Both
     * paths reload and open the bookmark's former folder.
     */
    private fun onDeleteBookmark(bookmark: BCBookmark) {
        showProgress(getString(R.string.deleting_bookmark))

        val body = HashMap<String, Any?>()
        // The request body carries only the bookmark id, under the "data" key.
        body["data"] = bookmark.id

        BCApiService.getInstance().doDeleteBookmark(BCUtils.getUserToken(), body, object : WebServiceCallBack<BCResponseStatus> {
            override fun onSuccess(data: BCResponseStatus) {
                dismissProgress()
                Log.e("ZZZZ---<<<<", "Bookmark Delete " + bookmark.name)
                bookmark.delete()
                onLoadBookmark(syncToLocal = false, bookmarkFolder = bookmark.bookmarkFolder)
            }

            override fun onFailed(errorMessage: String) {
                Log.e("ZZZZ----<<<<", "Failed delete : " + errorMessage)
                dismissProgress()

                // The snapshot is taken from the in-memory object, which still holds every field
                // after the local row is deleted.
                createBookmarkAction(bookmark, null, BCBookmarkActionType.BOOKMARK_DELETE).save()
                bookmark.delete()

                onLoadBookmark(syncToLocal = false, bookmarkFolder = bookmark.bookmarkFolder)
            }
        })
    }


    /**
     * Builds an unsaved action, so callers must call save(). Old and new values are set only for a
     * non-empty oldValue. Example: a rename from "Camp" to "Lake" stores oldValue "Camp" and
     * newValue "Lake", while delete and move pass null and leave both unset. createAt is in epoch
     * milliseconds; jsonData is a Gson snapshot of the bookmark as it is now.
     */
    fun createBookmarkAction(bookmark: BCBookmark, oldValue: String?, actionType: BCBookmarkActionType): BCBookmarkAction {
        val bookmarkAction = BCBookmarkAction()
        bookmarkAction.id = UUID.randomUUID().toString()
        bookmarkAction.userName = bookmark.userName
        bookmarkAction.bookmarkId = bookmark.id
        bookmarkAction.actionType = actionType
        if (oldValue?.isNotEmpty() == true) {
            bookmarkAction.oldValue = oldValue
            bookmarkAction.newValue = bookmark.name
        }
        bookmarkAction.createAt = Date().time
        bookmarkAction.jsonData = Gson().toJson(bookmark)
        return bookmarkAction
    }

    override fun onEditActionClicked(bookmark: BCBookmark) {

        // The rename dialog opens only after the edit is confirmed.
        BCAlertDialogHelper.showBookmarkActionDialog(activity, BCAlertDialogHelper.BCDialogType.BOOKMARK_CONFIRM_EDIT,
                DialogInterface.OnClickListener { dialog, which ->
                    showRenameBookmarkDialog(bookmark)
                }, null)
    }

    private fun showRenameBookmarkDialog(bookmark: BCBookmark) {
        BCAlertDialogHelper.showRenameBookmarkDialog(activity, bookmark.name, object : BCAlertDialogHelper.OnRenameBookmarkDialogListener {
            override fun onBookmarkEdited(newName: String) {
                // The in-memory bookmark is renamed before the API call, so both outcomes in
                // onSaveBookmark save the new name.
                val oldName = bookmark.name
                bookmark.name = newName
                onSaveBookmark(bookmark, oldName)

            }
        })
    }

    /**
     * On success only the local row is saved. On failure a BOOKMARK_RENAME action recording the
     * old and new names is stored as well. Both paths reload and open the bookmark's folder.
     */
    private fun onSaveBookmark(bookmark: BCBookmark, oldName: String?) {
        showProgress(getString(R.string.updating_bookmark))
        BCApiService.getInstance().doSaveBookmark(bookmark, object : WebServiceCallBack<BCBookmarkResponse> {
            override fun onSuccess(data: BCBookmarkResponse) {
                dismissProgress()
                bookmark.save()
                onLoadBookmark(syncToLocal = false, bookmarkFolder = bookmark.bookmarkFolder)
            }

            override fun onFailed(errorMessage: String) {
                dismissProgress()

                createBookmarkAction(bookmark, oldName, BCBookmarkActionType.BOOKMARK_RENAME).save()
                bookmark.save()

                onLoadBookmark(syncToLocal = false, bookmarkFolder = bookmark.bookmarkFolder)
            }

        })
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_bookmark_main, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    /**
     * Only the new-folder item is handled here; every other item goes to the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.option_action_new_folder -> {
                BCAlertDialogHelper.showCreateBookmarkFolderDialog(activity,
                        getString(R.string.bookmark_pre_fill_text),
                        BCBookmarkDBHelper.getAllBookmarkFolders(BCUtils.getCurrentUser().userName),
                        object : BCAlertDialogHelper.OnCreateBookmarkFolderDialogListener {
                    override fun onCreatedBookmarkFolder(name: String) {
                        // With no bookmark and reloadData false, a successful save takes the plain
                        // reload branch and does not open the move dialog.
                        onSaveBookmarkFolder(name, null, false)
                    }
                })
                return true
            }

            else -> return super.onOptionsItemSelected(item)
        }
    }

    /**
     * On success the response holds the folder list, which ends up replacing the local folder
     * table. When reloadData is set and a bookmark is given, the move dialog is reopened with the
     * last entry preselected. On failure the folder is saved locally under a random id, a
     * BOOKMARK_CREATE_NEW_FOLDER action is stored, and no reload happens.
     */
    private fun onSaveBookmarkFolder(name: String, bookmark: BCBookmark?, reloadData: Boolean) {
        val newFolder = BCBookmarkFolder()
        newFolder.name = name
        newFolder.userName = BCUtils.getCurrentUser().userName

        BCApiService.getInstance().doSaveBookmarkFolder(newFolder, object : WebServiceCallBack<BCBookmarkFolderResponse> {
            override fun onSuccess(response: BCBookmarkFolderResponse) {
                dismissProgress()

                val parsedData = ArrayList<BCBookmarkFolder>()
                val dataFolder: ArrayList<BCBookmarkFolderItemResponse> = ArrayList()

                response.data.forEach {
                    dataFolder.add(it)
                    parsedData.add(it.toBookmarkFolder())
                }

                // This branch is reached from onCreateNewFolderActionClicked, which passes the
                // bookmark being moved.
                if (reloadData && bookmark != null){
                    onLoadBookmark(true, "")

                    // hard code last item in data as new folder
                    if (dataFolder.size > 0)
                        dataFolder[dataFolder.size - 1].isSelected = true

                    showBookmarkFoldersDialog(bookmark, dataFolder)

                }else{
                    showProgress(getString(R.string.loading_progress))
                    onLoadBookmark(true, "")
                }

                syncBookmarkFolderToLocalDatabase(parsedData)
            }

            override fun onFailed(errorMessage: String) {
                dismissProgress()
                // A folder created locally has no server id, so it is given a random one.
                newFolder.id = UUID.randomUUID().toString()
                newFolder.save()

                val action = BCBookmarkAction()
                action.id = UUID.randomUUID().toString()
                action.userName = newFolder.userName
                action.newValue = newFolder.name
                action.actionType = BCBookmarkActionType.BOOKMARK_CREATE_NEW_FOLDER
                action.createAt = Date().time
                // The snapshot holds the folder's name, user name and the random id set above.
                action.jsonData = Gson().toJson(newFolder)
                action.save()
            }
        })

    }

    /**
     * Appends to the caller's list. The check ignores case, so a "default" folder counts as
     * present. An added "Default" entry has only a random id and a name. Example: [Trips, camp]
     * becomes [Trips, camp, Default] and is sorted to camp, Default, Trips.
     */
    private fun showBookmarkFoldersDialog(bookmark: BCBookmark, bookmarkFolders: ArrayList<BCBookmarkFolderItemResponse>) {
        // add a "Default" folder when none exists, then sort case-insensitively
        val noDefault = !bookmarkFolders.any { it.bookmarkFolder.equals("Default",ignoreCase = true) }

        if (noDefault){
            val defaultFolder = BCBookmarkFolderItemResponse()
            defaultFolder.id = UUID.randomUUID().toString()
            defaultFolder.bookmarkFolder = "Default"
            bookmarkFolders.add(defaultFolder)
        }

        val sortedFolders = bookmarkFolders
                .sortedWith(compareBy(String.CASE_INSENSITIVE_ORDER) { it.bookmarkFolder })

        // This fragment is passed as the listener, so the dialog's choice returns through
        // onMoveBookmarkToFolderClicked.
        BCBookmarkFoldersDialogFragment
                .newInstance(sortedFolders, bookmark, this)
                .show(childFragmentManager, BCBookmarkFoldersDialogFragment::class.java.simpleName)
    }

    /**
     * The folder name is set on the in-memory bookmark before the API call. Success saves the row
     * locally. Failure stores a BOOKMARK_MOVE_TO_FOLDER action whose snapshot already holds the
     * new folder, and saves the row too. Both paths reload and open the target folder.
     */
    override fun onMoveBookmarkToFolderClicked(bookmark: BCBookmark, bookmarkFolder: BCBookmarkFolderItemResponse) {
        bookmark.bookmarkFolder = bookmarkFolder.bookmarkFolder
        BCApiService.getInstance().doSaveBookmark(bookmark, object : WebServiceCallBack<BCBookmarkResponse> {
            override fun onSuccess(data: BCBookmarkResponse) {
                bookmark.save()
                onLoadBookmark(syncToLocal = false, bookmarkFolder = bookmark.bookmarkFolder)
                dismissProgress()
            }

            override fun onFailed(errorMessage: String) {
                dismissProgress()

                createBookmarkAction(bookmark, null, BCBookmarkActionType.BOOKMARK_MOVE_TO_FOLDER).save()
                bookmark.save()

                onLoadBookmark(syncToLocal = false, bookmarkFolder = bookmark.bookmarkFolder)

            }

        })
    }

    /**
     * Passes reloadData true with the bookmark, so once the server creates the folder the move
     * dialog reopens with the last folder entry preselected.
     */
    override fun onCreateNewFolderActionClicked(bookmark: BCBookmark) {

        BCAlertDialogHelper.showCreateBookmarkFolderDialog(activity,
                getString(R.string.bookmark_pre_fill_text),
                BCBookmarkDBHelper.getAllBookmarkFolders(BCUtils.getCurrentUser().userName),
                object : BCAlertDialogHelper.OnCreateBookmarkFolderDialogListener {
            override fun onCreatedBookmarkFolder(name: String) {
                onSaveBookmarkFolder(name, bookmark, true)
            }
        })
    }
}
