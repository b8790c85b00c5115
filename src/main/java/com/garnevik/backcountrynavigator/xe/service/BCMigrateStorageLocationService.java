/*
 * Moves the app's storage to a user-granted document tree on IntentService's worker thread while a
 * foreground notification shows progress. onCreate fetches the notification manager that both
 * notification helpers use. onHandleIntent starts the progress notification, backs up the
 * database, reads the tree URI from the BCMigrateStorageLocation singleton, marks storage as
 * migrated, creates a marker file in the tree and queues MigrationFileService with that URI.
 * onDestroy swaps the progress notification for a completion one that opens the home screen.
 */
package com.garnevik.backcountrynavigator.xe.service;

import android.app.IntentService;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.documentfile.provider.DocumentFile;

import com.garnevik.backcountrynavigator.xe.BCApp;
import com.garnevik.backcountrynavigator.xe.R;
import com.garnevik.backcountrynavigator.xe.service.migration.MigrationFileService;
import com.garnevik.backcountrynavigator.xe.share.BCMigrateStorageLocation;
import com.garnevik.backcountrynavigator.xe.ui.home.BCHomeActivity;

/**
 * Performs Migration of Backcountry Navigator Folder
 */
public class BCMigrateStorageLocationService extends IntentService {
    /**
     * Set in onCreate, so neither notification helper may run before it.
     */
    private NotificationManager mNotiMngr;

    /**
     * IntentService needs a name for its worker thread, passed to super.
     */
    public BCMigrateStorageLocationService() {
        super("BCMigrateStorageLocationService");
        String mOldFileStoragePath = BCApp.getInstance().getExternalFilesDir(null).getAbsolutePath() + "/BCNAVXE/";
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mNotiMngr = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);

    }

    @Override
    public void onDestroy() {
        // IntentService stops itself once every queued intent has been handled, so this normally
        // runs after onHandleIntent returns.
        endNotificationProgress();
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Posted before the slow database backup so progress shows for the whole job.
        startNotificationProgress();
        //Back up the database first
        BCMigrateStorageLocation.getInstance().backupDB();
        //List the contents of the granted tree
        String treeUri = BCMigrateStorageLocation.getInstance().getStoragePermission();

        DocumentFile dir = DocumentFile.fromTreeUri(this, Uri.parse(treeUri));
        DocumentFile []dF = dir.listFiles();

        // Set before the file job is queued, so the flag is already true while add-ons and vector
        // files are still moving.
        BCMigrateStorageLocation.getInstance().setStorageMigrated();

        // Name of the marker file created at the root of the granted tree.
        String fileName = "wOLPTI92wlzfiA6rzYdXyRv2dYmHcdqV.txt";

        DocumentFile bcDir = DocumentFile.fromTreeUri(this, Uri.parse(treeUri));
        // fromTreeUri can return null, in which case no marker file is created.
        if (bcDir != null) {
            bcDir.createFile("text/plain", fileName);
        }
        // The add-ons and vector files move last, in the background; that job then sets the old
        // folder aside.
        MigrationFileService.Companion.queueWork(this, new Intent().putExtra("s_path", treeUri));


    }
    /**
     * On API 26 and later a notification must name an existing channel, so the channel is created
     * first; creating it again with the same id only updates its name.
     */
    private void startNotificationProgress(){

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel mChannel = new NotificationChannel("migrate_storage_channel_01", "Moving Folder", importance);
            // Sound and vibration are off so the long-running notification stays quiet.
            mChannel.setSound(null,null);
            mChannel.enableVibration(false);
            mNotiMngr.createNotificationChannel(mChannel);
        }
        NotificationCompat.Builder b =
                new NotificationCompat.Builder(getApplicationContext(), "migrate_storage_channel_01");
        b.setSmallIcon(R.drawable.ic_logo)
                .setContentTitle(getString(R.string.moving_folder))
                .setContentText(getString(R.string.moving_folder_progress))
                .setOngoing(true)
                .setProgress(100, 30, true)
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT);
        // Id 10 is the one endNotificationProgress cancels.
        startForeground(10, b.build());


    }
    private void endNotificationProgress(){
        mNotiMngr.cancel(10);
        //Pending intent for Completion
        Intent notificationIntent = new Intent(this, BCHomeActivity.class);

        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                notificationIntent, 0);


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            // Same channel id as the progress notification, so on API 26 and later this renames
            // that channel rather than adding one.
            NotificationChannel mChannel = new NotificationChannel("migrate_storage_channel_01", "Moving Complete", importance);
            mChannel.setSound(null,null);
            mChannel.enableVibration(false);
            mNotiMngr.createNotificationChannel(mChannel);
        }
        NotificationCompat.Builder b =
                new NotificationCompat.Builder(getApplicationContext(), "migrate_storage_channel_01");
        b.setSmallIcon(R.drawable.ic_logo)
                .setContentTitle(getString(R.string.moving_folder))
                .setContentText(getString(R.string.moving_folder_success))
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setContentIntent(pendingIntent);


        // Id 11 differs from the cancelled foreground id 10, so this notification stays after the
        // service ends.
        mNotiMngr.notify(11, b.build());
    }

}
