/*
 * Runs a folder migration as queued background work: onHandleWork reads a tree URI from the
 * "s_path" extra, makes sure the default app folder exists, and hands both to a MigratingFile that
 * reports back through the listener built here. The listener turns start, progress, failure and
 * completion events into notifications. On completion it also drops a marker file into the source
 * and renames the source folder. onCreate must run before onHandleWork because it builds
 * migrationFile and notiMngr, and noti and pendingIntent exist only once migrationStarted has
 * fired.
 */
package com.garnevik.backcountrynavigator.xe.service.migration

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import androidx.core.app.JobIntentService
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.documentfile.provider.DocumentFile
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.garnevik.backcountrynavigator.xe.R
import com.garnevik.backcountrynavigator.xe.controller.utils.BC_Helper
import com.garnevik.backcountrynavigator.xe.share.BCMigrationError
import com.garnevik.backcountrynavigator.xe.ui.home.BCHomeActivity
import java.io.File
import java.util.Date

class MigrationFileService : JobIntentService() {
    private val CHANNEL_ID = "bcn_migration_service"
    private val NOTI_ID = 10
    lateinit var pendingIntent: PendingIntent
    lateinit var noti: NotificationCompat.Builder
    lateinit var notiMngr: NotificationManagerCompat
    lateinit var source: DocumentFile
    lateinit var target: DocumentFile
    lateinit var migrationFile: MigratingFile

    override fun onCreate() {
        super.onCreate()
        Log.i("ZZZ", "---->>>> Migration Service onCreate()")
        migrationFile = MigratingFile(this, migrationListener())
        notiMngr = NotificationManagerCompat.from(applicationContext)
        LocalBroadcastManager.getInstance(applicationContext)

    }


    override fun onDestroy() {
        super.onDestroy()

    }


    /**
     * startMigrationBackground copies synchronously on this worker thread, so the job stays active
     * until the whole copy and the completion callback have finished.
     */
    override fun onHandleWork(intent: Intent) {
        val stringUri = intent.getStringExtra("s_path")

        //create target folder
        val targetStr = BC_Helper.getDefaultAppFolder()
        val targetFile = File(targetStr)
        // Only the last path element is created, so the parent of the default app folder must
        // already exist.
        if (targetFile.exists() == false) targetFile.mkdir()

        // The extra must hold a tree URI string; the !! throws if fromTreeUri returns null.
        source = DocumentFile.fromTreeUri(applicationContext, Uri.parse(stringUri))!!
        target = DocumentFile.fromFile(targetFile)
        migrationFile.startMigrationBackground(source, target)
    }

    private fun migrationListener(): IMigrationListener {
        return object : IMigrationListener {
            override fun migrationStarted() {
                startNotification()
            }

            /**
             * Only the percentage is shown; the counter text in progressMessage is not used.
             */
            override fun migrationProgress(progress: Int, progressMessage: String?) {
                progressNotification(progress)
            }

            override fun migrationFailed(
                    source: DocumentFile?,
                    errorType: BCMigrationError,
                    message: String?
            ) {
                failedNotification()
            }

            override fun migrationCompleted(source: DocumentFile?, target: DocumentFile?) {
                // The new name is the prefix plus the current epoch milliseconds, e.g. a time of
                // 1234 gives BCNAVXE_1234. The marker file is written before the rename, so it
                // ends up inside the renamed folder.
                val sFolderName: String = "BCNAVXE_" + Date().time
                source!!.createFile("plain/text", MIGRATION_CODE_COMPLETED)
                source.renameTo(sFolderName)
                finishNotification()
            }
        }
    }

    private fun startNotification() {
        createChannel()
        initNotification()
        // Using NOTI_ID here means the later notify calls with the same id update this foreground
        // notification.
        startForeground(NOTI_ID, noti.build())
    }

    private fun finishNotification() {
        val title = getString(R.string.migration_noti_title)
        val msg = getString(R.string.migration_noti_complete)
        // The ongoing progress notification is removed, and the result is posted under NOTI_ID + 1
        // (11) so it is a separate notification.
        notiMngr.cancel(NOTI_ID)
        createSingleNotification(title, msg)
    }

    /**
     * Reuses the progress builder and id, so the failure text replaces the progress notification
     * and clearing ongoing lets the user dismiss it.
     */
    private fun failedNotification() {
        val title = getString(R.string.migration_noti_title)
        val msg = getString(R.string.migration_noti_failed)
        noti.setContentTitle(title)
        noti.setContentText(msg)
        noti.setOngoing(false)
        noti.setWhen(System.currentTimeMillis())
        notiMngr.notify(NOTI_ID, noti.build())
    }

    private fun progressNotification(progressNo: Int) {
        // The number is passed as a string and "%" is appended afterwards, so progress 42 shows
        // the formatted message followed by "%".
        val msg: String =
                getString(R.string.migration_noti_message_progress, "" + progressNo)
        noti.setWhen(System.currentTimeMillis())
        noti.setContentText("$msg%")
        // A determinate bar out of 100 replaces the indeterminate one set in initNotification.
        noti.setProgress(100, progressNo, false)
        notiMngr.notify(NOTI_ID, noti.build())
    }

    private fun initNotification() {
        val title = getString(R.string.migration_noti_title)
        val msg = getString(R.string.migration_noti_message)
        // Tapping any migration notification opens the home activity through this intent.
        val notificationIntent = Intent(applicationContext, BCHomeActivity::class.java)
        pendingIntent = PendingIntent.getActivity(
                applicationContext,
                0,
                notificationIntent,
                PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE or 2
        )
        noti = NotificationCompat.Builder(applicationContext, CHANNEL_ID)
        noti.setSmallIcon(R.drawable.n_migration)
        noti.setWhen(System.currentTimeMillis())
        noti.setContentTitle(title)
        noti.setContentText(msg)
        // While the bar is indeterminate the value 50 is ignored; the bar only animates until the
        // first progress update.
        noti.setProgress(100, 50, true)
        noti.setOngoing(true)
        noti.setAutoCancel(false)
        noti.setContentIntent(pendingIntent)
    }

    private fun createChannel() {
        // Low importance plus no sound and no vibration keep the frequent progress updates silent;
        // creating an existing channel again leaves it in place.
        val channel = NotificationChannel(CHANNEL_ID,
                "Migrating Folder",
                NotificationManager.IMPORTANCE_LOW)

        channel.setSound(null, null)
        channel.enableVibration(false)
        channel.description = "Migrating Folder"
        notiMngr.createNotificationChannel(channel)
    }


    private fun createSingleNotification(title: String, content: String) {
        val builder = NotificationCompat.Builder(applicationContext, CHANNEL_ID)
        builder.setSmallIcon(R.drawable.n_migration)
        builder.setWhen(System.currentTimeMillis())
        builder.setContentTitle(title)
        builder.setContentText(content)
        builder.setOngoing(false)
        builder.setAutoCancel(false)
        builder.setContentIntent(pendingIntent)
        val id = NOTI_ID + 1
        notiMngr.notify(id, builder.build())
    }

    companion object {
        val JOB_ID = 100
        val MIGRATION_CODE_COMPLETED = "06558dce84ac61ec1a2f32cfa07ed643.txt"
        /**
         * Every call uses the same JOB_ID, so all migration requests go into one JobIntentService
         * work queue and run one after another.
         */
        fun queueWork(context: Context, intent: Intent) {
            Log.i("ZZZ", "---->>>> Migration Service enqueuework()")
            enqueueWork(context, MigrationFileService::class.java, JOB_ID, intent)
        }
    }
}
