/*
 * Lets a signed-in member add prebuilt .sqlitedb maps and shows the ones they have added. A map
 * can come from the app's prebuilt folder, picked in a list dialog. It can also come from a
 * document chosen in the system picker, which is copied into the PREBUILT app folder on an IO
 * coroutine and then registered. Both paths register the map for the current user through
 * BCPrebuiltHelper and then call loadPrebuiltMap, which refills the inherited maps list and
 * notifies the adapter built in onCreateView. Picker results come back through LAUNCHER to
 * processPrebuiltMap.
 */
package com.garnevik.backcountrynavigator.xe.ui.mapSource.fragments

import android.content.DialogInterface
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox

import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.documentfile.provider.DocumentFile
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.garnevik.backcountrynavigator.xe.R
import com.garnevik.backcountrynavigator.xe.controller.utils.BC_Helper
import com.garnevik.backcountrynavigator.xe.service.map.BCMapIntentService
import com.garnevik.backcountrynavigator.xe.share.BCAlertDialogHelper
import com.garnevik.backcountrynavigator.xe.share.BCPrebuiltHelper
import com.garnevik.backcountrynavigator.xe.share.BCStorageHelper
import com.garnevik.backcountrynavigator.xe.share.BCUtils
import com.garnevik.backcountrynavigator.xe.ui.mapSource.adapter.BCAutoCompleteSearchAdapter
import com.garnevik.backcountrynavigator.xe.ui.mapSource.adapter.BCMapSourceAdapter
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.floatingactionbutton.FloatingActionButton

import java.io.File
import java.io.FileFilter
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Fragment that handle prebuilt maps
 */
class BCPrebuiltMapFragment() : BaseMapFragment(),
    BCAutoCompleteSearchAdapter.OnItemClicked {

    constructor(rvAS: RecyclerView) : this()

    //region @BlackBox - Listener
     internal val LAUNCHER =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            // Only a successful pick is handled. The returned intent or its URI may be null, and
            // processPrebuiltMap returns early on a null URI.
            if (it.resultCode == AppCompatActivity.RESULT_OK) {
                val intent = it.data
                val uri = intent?.data
                processPrebuiltMap(uri)
            }
        }
    //endregion

    //region @BlackBox - Private methods
    internal fun luanchBCNFolderOption() {
        // Without a current user nothing happens. A user without a membership gets the membership
        // alert instead of the folder list.
        val user = BCUtils.getCurrentUser()
        if (user != null) {
            if (user.getMemberShip() != null) {
                val folder = File(BC_Helper.getAppFolderPath(BCPrebuiltHelper.getPrebuiltType()))
                // Only names ending in .sqlitedb are listed. listFiles returns null when the
                // folder is missing, and the empty-list alert then handles that case.
                val list = folder.listFiles(object : FileFilter {
                    override fun accept(file: File): Boolean {
                        return file.getName().endsWith(".sqlitedb")
                    }
                })
                // The folder is created after listing, so on a first run the list is still null.
                if (!folder.exists()) folder.mkdir()
                // This stays 0 until the user taps an entry, so confirming without a tap picks the
                // first file.
                var selectedItem = 0
                val onItemSelected =
                    DialogInterface.OnClickListener { dialog, item -> selectedItem = item }
                val onConfirm = DialogInterface.OnClickListener { dialog, which ->
                    val f = list!![selectedItem]
                    // The full file name, extension included, is what identifies the prebuilt map.
                    // The display array below holds names without the extension.
                    val map = BCPrebuiltHelper.createPrebuiltMap(f.name)
                    BCPrebuiltHelper.addNewPrebuilt(user.userId, map.id)
                    loadPrebuiltMap()
                    dialog.dismiss()
                }

                val array = mutableListOf<String>()
                list?.forEach {
                    val name = it.name
                    if (name.isEmpty()) {
                        return@forEach
                    }
                    // This keeps the text before the last dot, so "alps.sqlitedb" is shown as
                    // "alps". The filter guarantees a dot exists.
                    val data = name.substring(0, name.lastIndexOf("."))
                    array.add(data)
                }

                // A null or empty listing shows a "no prebuilt" message instead of an empty
                // picker.
                if (!list.isNullOrEmpty()) {
                    BCAlertDialogHelper.showPrebuiltListDialog(
                        activity,
                        getString(R.string.prebuilt_map_list_title),
                        array.toTypedArray(),
                        onItemSelected,
                        onConfirm
                    ).show()
                } else {
                    BCAlertDialogHelper.showAlertWithMessage(
                        activity,
                        getString(R.string.prebuilt_map),
                        getString(R.string.no_prebuilt_msg)
                    )
                }
            } else {
                BCAlertDialogHelper.showMembershipAlert(
                    activity,
                    BCAlertDialogHelper.BCDialogType.MEMBERSHIP_REQUIRE,
                    null
                )
            }
        }
    }
    //endregion

    //region @BlackBox - Life cycle
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        val view = inflater.inflate(R.layout.fragment_prebuilt_map, container, false)
        // The user is read once here, and the fab listener uses this captured value rather than
        // reading the user again on each click.
        val user = BCUtils.getCurrentUser()
        val fab: FloatingActionButton = view.findViewById(R.id.fab)
        fab.setOnClickListener {
            if (user != null) {
                if (user.getMemberShip() != null) {
                    showBrowseOption()
                } else {
                    BCAlertDialogHelper.showAlertWithMessage(
                        context,
                        getString(R.string.prebuilt_map),
                        getString(R.string.membership_msg_required)
                    )
                }
            }
        }
        // Without a user the fab is hidden and a login prompt is shown. The list below is still
        // set up but is not loaded.
        if (user == null) {
            fab.visibility = View.GONE
            BCAlertDialogHelper.showNeedLoginAlert(activity, context)
        }

        mMapSourceRcv = view.findViewById(R.id.rv_map_sources)
        // The adapter wraps the same maps list that loadPrebuiltMap clears and refills, so that
        // method only needs to notify it.
        mMapSourceAdapter = BCMapSourceAdapter(maps, context, this, false)
        mMapSourceRcv.layoutManager = LinearLayoutManager(activity)
        mMapSourceRcv.adapter = mMapSourceAdapter
        mMapSourceRcv.addItemDecoration(
            DividerItemDecoration(
                mMapSourceRcv.context,
                DividerItemDecoration.VERTICAL
            )
        )
        if (user != null) {
            loadPrebuiltMap()
        }
        return view
    }

    internal fun loadPrebuiltMap() {
        // This assumes a signed-in user and throws otherwise. Every caller here checks for a user
        // first.
        val user = BCUtils.getCurrentUser()
        val array = BCPrebuiltHelper.getPrebuiltBCMap(user!!.userId)
        // The current entries are replaced by the user's prebuilt maps, and the adapter is told
        // about the change when the helper returns a list.
        maps?.let {
            it.clear()
            if (array != null) {
                maps.addAll(array)
                mMapSourceAdapter.notifyDataSetChanged()
            }
        }
    }

    private fun showBrowseOption() {
        val activity = activity
        val inflater = layoutInflater
        var filters: Array<String>? = null
        val view = inflater.inflate(R.layout.dialog_bottom_browsing_option, null)

        var dialog: BottomSheetDialog? = null
        // With no attached activity no sheet is built, and the null-safe calls below do nothing.
        if (activity != null) {
            dialog = BottomSheetDialog(activity)
        }

        dialog?.setContentView(view)
        dialog?.setCanceledOnTouchOutside(true)

        dialog?.show()

        val checkBox = view.findViewById<CheckBox>(R.id.cb_only_sqlite)

        // A checked box limits the picker to the application/octet-stream MIME type, and null
        // means no filter. The box is read once, when the sheet opens.
        filters = if (checkBox.isChecked) {
            arrayOf("application/octet-stream")
        } else {
            null
        }

        val btnBCNFolder = view.findViewById<Button>(R.id.btn_from_bcn_folder)
        // The sheet is dismissed before the next step opens its own dialog or the system picker.
        btnBCNFolder.setOnClickListener {
            dialog?.dismiss()
            luanchBCNFolderOption()
        }

        val btnDevice = view.findViewById<Button>(R.id.btn_from_device)
        btnDevice.setOnClickListener {
            dialog?.dismiss()
            LAUNCHER.launch(BCStorageHelper.browseFileIntent(activity, filters))
        }
    }
    //endregion

    //region @BlackBox - Event Bus
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onChangeMapTab(event: BCMapIntentService.BCChangeMapTabEvent) {
        val tabPosition = event.tabPosition
        val searchTitle = event.searchQuery
        val contain = (searchTitle.isNotEmpty())
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSearchMap(data: BCMapIntentService.BCSearchMapEvent) {

    }
    //endregion

    //region @BlackBox - private methods
    private fun processPrebuiltMap(uri: Uri?) {
        // Checks run in this order: null URI, .sqlitedb extension, path containment, an existing
        // file, and then the copy. Each failed check stops the import before anything is written.
        val user = BCUtils.getCurrentUser()
        if (user != null) {
            if (uri == null) return

            // This needs an attached activity and throws when the fragment is detached.
            val documentFile = DocumentFile.fromSingleUri(activity!!, uri)
            val mapName = documentFile?.name

            if (documentFile == null || mapName == null || !mapName.endsWith(".sqlitedb")) {
                BCAlertDialogHelper.showAlertWithMessage(
                    context,
                    getString(R.string.prebuilt_map),
                    getString(R.string.invalid_file_type)
                )
                return
            }
            val folder = BC_Helper.createIfNotExistFolderInAppFolder("PREBUILT")
            val file = File(folder.absolutePath, documentFile.name)

            // The display name is joined to the folder path, so a name such as "../x.sqlitedb"
            // would point outside PREBUILT. It is rejected with the same invalid-file message.
            if (!isInsideFolder(folder, file)) {
                BCAlertDialogHelper.showAlertWithMessage(
                    context,
                    getString(R.string.prebuilt_map),
                    getString(R.string.invalid_file_type)
                )
                return
            }

            // When the file is already present, nothing is copied. On confirmation the existing
            // file is linked to the user only if that user does not already have this map id.
            if (file.exists()) {
                BCAlertDialogHelper.showAlertWithConfirmation(
                    activity,
                    getString(R.string.prebuilt_map),
                    getString(R.string.file_already_exist),
                    getString(R.string.add_prebuilt_label),
                    getString(R.string.close_label),
                    { _, _ ->
                        val name = documentFile.name!!
                        if (!BCPrebuiltHelper.checkMapExistOnUser(user.userId, BCPrebuiltHelper.createPrebuiltMap(name).id)) {
                            val map = BCPrebuiltHelper.createPrebuiltMap(name)
                            BCPrebuiltHelper.addNewPrebuilt(user.userId, map.id)
                            loadPrebuiltMap()
                        }
                    })
                return
            }
            Log.e(TAG, "---->>>> SHOW DIALOG")
            showProgress("Copying ${documentFile.name} to app folder.")

            // createNewFile returns false when the file appeared since the exists check, and the
            // method then stops without copying.
            val create = file.createNewFile()
            if (!create) return

            Log.e("ZZZZ", "---->>>> Start copying...")

            //coroutine to copy file to app folder.
            CoroutineScope(Dispatchers.IO).launch {
                try {
                    // A null stream fails this cast, so the failure is caught by the general
                    // handler below, which deletes the empty target file.
                    val inputStream = context?.contentResolver?.openInputStream(uri) as InputStream
                    val outputStream = FileOutputStream(file)
                    BCStorageHelper.copy(inputStream, outputStream)
                    Log.e("ZZZZ", "---->>>> Done copying...")
                    val name = documentFile.name!!
                    val map = BCPrebuiltHelper.createPrebuiltMap(name)
                    // The map is registered only after a complete copy, so a failed copy never
                    // adds a list entry.
                    BCPrebuiltHelper.addNewPrebuilt(user.getUserId(), map.id)
                    withContext(Dispatchers.Main) {
                        loadPrebuiltMap()
                    }
                } catch (e: IOException) {
                    file.delete()
                    Log.e("ZZZZ", e.toString())
                }catch (e:Exception){
                    file.delete()
                    Log.e("ZZZZ", e.toString())
                }
                // This runs after success and after a caught failure alike, so the progress dialog
                // is dismissed either way. A failed copy leaves no target file behind.
                withContext(Dispatchers.Main) {
                    Log.e(TAG, "---->>>> DISMISS DIALOG")
                    dismissProgress()
                }
            }

        }
    }
    //endregion

    private fun isInsideFolder(folder: File, file: File): Boolean {
        // The trailing separator keeps sibling folders from matching. For example, with base
        // "/app/PREBUILT/", "/app/PREBUILTX/a.sqlitedb" fails while "/app/PREBUILT/a.sqlitedb"
        // passes. Canonical paths resolve ".." segments before the comparison.
        val basePath = folder.canonicalPath + File.separator
        return file.canonicalPath.startsWith(basePath)
    }

    //region @BlackBox - BCMapSourceAdapter interface
    override fun onItemSelected(MapName: String) {
        //Ignore here
    }
    //endregion

    //region @BlackBox - Life cycle
    override fun onDestroyView() {
        super.onDestroyView()
    }
    //endregion
}
