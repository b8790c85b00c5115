package com.garnevik.backcountrynavigator.xe.service.migration

import android.content.Context
import android.util.Log
import androidx.documentfile.provider.DocumentFile
import com.garnevik.backcountrynavigator.xe.share.BCMigrationError
import com.garnevik.backcountrynavigator.xe.share.BCUtils
import java.io.FileInputStream
import java.io.FileOutputStream
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class MigratingFile(private val mContext: Context, private val mListener: IMigrationListener?) {

    private var folderSize = 0.0
    private var counter = 1
    private var folderCount = 0
    private var fileCounted = 0
    private var progress = 0
    private val skipFolder = arrayOf("ADDONS", "vcfiles")

    fun startMigration(source: DocumentFile, target: DocumentFile) {
        // Work runs on the IO dispatcher, so listener callbacks arrive off the main thread;
        // startMigrationBackground instead calls back on the caller's thread.
        CoroutineScope(Dispatchers.IO).launch {
            mListener?.migrationStarted()
            // The size check runs before anything is copied, so a shortfall reports
            // SPACE_NOT_ENOUGH and leaves the target untouched.
            if (isStorageEnough(source)) {
                start(source, target, true)
            } else {
                mListener?.migrationFailed(source, BCMigrationError.SPACE_NOT_ENOUGH, "space_error")
            }
        }
    }

    fun startMigrationBackground(source: DocumentFile, target: DocumentFile) {
        mListener?.migrationStarted()
        start(source, target, false)
    }

    //move=true copies every folder except addons and vcfiles, otherwise only those two
    private fun start(source: DocumentFile, target: DocumentFile, move: Boolean) {
        val folderList = if (move) folderToMove(source) else nonSkipFolder(source)
        folderCount = folderList.size
        // Counting must finish before copying starts, or computeProgress has no total to divide
        // by.
        startCountingFiles(folderList) //start counting files
        Log.i("ZZZ", "---->>>> File to copy=$fileCounted")
        for (i in folderList) {
            copy(i, target)
        }
        mListener?.migrationCompleted(source, target)
    }

    /**
     * this is the list of folder
     * you wanted to migrate on the new folder path
     */
    private fun folderToMove(file: DocumentFile): ArrayList<DocumentFile> {
        val fileChilds = file.listFiles()
        return ArrayList<DocumentFile>().apply {
            for (i in fileChilds) {
                if (!skipFolder(i.name!!)) {
                    add(i)
                }
            }
        }
    }

    private fun nonSkipFolder(file: DocumentFile): ArrayList<DocumentFile> {
        val fileChilds = file.listFiles()
        return ArrayList<DocumentFile>().apply {
            for (i in fileChilds) {
                for (folder in skipFolder) {
                    if (folder == i.name!!) {
                        add(i)
                    }
                }
            }
        }
    }

    private fun copy(source: DocumentFile, target: DocumentFile?) {
        if (source.isDirectory) {
            if (target != null) {
                // An existing directory of the same name is reused, so running again merges into
                // it instead of creating a second one.
                val targetDirectory = target.findFile(source.name!!) ?: target.createDirectory(source.name!!)
                val files = source.listFiles()
                for (i in files) {
                    copy(i, targetDirectory)
                }
            }
        } else {
            val copy = createFile(source, target!!)
            if (copy != null) {
                copyFile(source, copy)
            }
        }
        // The counter rises once per file and once per directory, matching countFiles, so the last
        // entry gives counter == fileCounted, which is 100%. A lower value is never reported.
        val currentProgress = computeProgress()
        if (currentProgress >= progress) {
            progress = currentProgress
            mListener?.migrationProgress(currentProgress, getProgressMessage())
        }
        counter++ //count progress
    }

    private fun createFile(source: DocumentFile, target: DocumentFile): DocumentFile? {
        val sourceName = source.name!!
        val sourceMimeType = source.type!!
        // The provider appends an extension from the MIME type, so the name is passed without one:
        // "track.gpx" gives "track", and a name with no dot is kept whole.
        val endIndex = if (sourceName.contains(".")) sourceName.lastIndexOf(".") else sourceName.length
        val name = sourceName.substring(0, endIndex)
        val copy = target.createFile(sourceMimeType, name) ?: return null

        //we have to inspect the file type for octet-stream because the file created
        //already appended a extension so we have to rename to the default filename and extension
        if (sourceMimeType == "application/octet-stream") {
            // The created name can still differ for octet-stream files, so it is renamed back to
            // the exact source name, e.g. "map.db".
            if (copy.name != sourceName) {
                copy.renameTo(sourceName)
            }
        }
        return copy
    }

    private fun copyFile(source: DocumentFile, target: DocumentFile) {
        val inputStream = mContext.contentResolver.openInputStream(source.uri) as FileInputStream
        val outputStream = mContext.contentResolver.openOutputStream(target.uri) as FileOutputStream
        try {
            val fromChannel = inputStream.channel
            val toChannel = outputStream.channel
            // The `as` casts throw ClassCastException unless the resolver returns file streams.
            // One transfer may move fewer bytes than asked, so it repeats until the whole file is in.
            val size = fromChannel.size()
            var position = 0L
            while (position < size) position += fromChannel.transferTo(position, size - position, toChannel)
        } catch (e: OutOfMemoryError) {
            e.message?.let {
                Log.e(MigratingFile::class.java.simpleName, it)
            }
        } finally {
            inputStream.close()
            outputStream.flush()
            outputStream.close()
        }
    }

    private fun skipFolder(folderName: String): Boolean {
        for (f in skipFolder) {
            if (f == folderName) return true
        }
        return false
    }

    private fun computeProgress(): Int {
        // With 3 of 12 entries done, 3 / 12 * 100 = 25.
        var percentageProgress = counter.toDouble() / fileCounted
        percentageProgress *= 100
        return percentageProgress.toInt()
    }

    private fun getProgressMessage(): String {
        return "$counter / $folderCount"
    }

    /**
     * count file so we can trigger the percentage of copied file now it work per file
     */
    private fun startCountingFiles(list: ArrayList<DocumentFile>) {
        Log.d("ZZZ", "---->>>> Counting files.")
        for (i in list) {
            countFiles(i)
        }
    }

    //recursion method to count every file
    private fun countFiles(file: DocumentFile) {
        if (file.isDirectory) {
            val files = file.listFiles()
            for (folderChild in files) {
                countFiles(folderChild)
            }
        }
        // Directories are counted as well as files, because copy advances the counter for both.
        fileCounted++
    }

    /**
     * compares the size of the source folder with the free internal storage
     */
    private fun isStorageEnough(source: DocumentFile): Boolean {
        computeDirectorySize(source)
        val sizeFile = folderSize / (1024 * 1024)
        val free = BCUtils.availableInternalStorageSpace().toDouble() / (1024 * 1024)
        return free > sizeFile
    }

    //recursion method to count the size of folder
    private fun computeDirectorySize(file: DocumentFile) {
        if (file.isDirectory) {
            val files = file.listFiles()
            for (childFile in files) {
                computeDirectorySize(childFile)
            }
        } else {
            folderSize += file.length()
        }
    }

}
