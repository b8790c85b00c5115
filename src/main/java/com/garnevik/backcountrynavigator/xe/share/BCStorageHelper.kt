/*
 * Storage helpers. copy moves every byte from one stream into another and closes both.
 * browseFileIntent builds, but does not launch, an ACTION_OPEN_DOCUMENT intent for the system file
 * picker, optionally narrowed to given MIME types. The caller must start the intent and handle the
 * result.
 */
package com.garnevik.backcountrynavigator.xe.share

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Environment
import android.provider.DocumentsContract

import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream

class BCStorageHelper {


    companion object {
        @Throws(IOException::class)
        fun copy(input: InputStream, output: OutputStream) {
            val buffer = ByteArray(8192)
            try {
                var bytesRead: Int
                // read returns -1 at end of stream, which ends the loop; each pass writes only the
                // bytesRead filled in that read.
                while (input.read(buffer).also { bytesRead = it } > 0) {
                    output.write(buffer, 0, bytesRead)
                }
            } finally {
                // Runs even if reading or writing throws, so the caller never closes these
                // streams.
                input.close()
                output.flush()
                if (output is FileOutputStream) {
                    // For files, syncs the descriptor so the bytes reach storage before close and
                    // the copy survives a crash right after return.
                    output.fd.sync()
                }
                output.close()
            }
        }

        fun browseFileIntent(
            activity: Activity?,
            mimeTypes: Array<String>?
        ): Intent {
            return launchStorageIntent(activity, mimeTypes)
        }

        private fun launchStorageIntent(
            activity: Activity?,
            mimeTypes: Array<String>?
        ): Intent {
            val intent = Intent(Intent.ACTION_OPEN_DOCUMENT)
            intent.addCategory(Intent.CATEGORY_OPENABLE)
            // The wildcard type lets EXTRA_MIME_TYPES do the filtering; with null mimeTypes the
            // picker offers any file.
            intent.type = "*/*"
            if(mimeTypes != null) {
                intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes)
            }
            // Optionally, suggest an initial location for the system file picker
            // when it loads.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Added only on API 26 and later, where the picker reads this extra; a null
                // activity puts a null value.
                intent.putExtra(
                    DocumentsContract.EXTRA_INITIAL_URI,
                    activity?.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)
                )
            }
            return intent
        }
    }

}
