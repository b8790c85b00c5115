/*
 * Downloads the vector map layers of one block in the background with the Fetch library and tracks
 * progress in a foreground notification. onCreate sets up the wake lock, the Fetch instance and
 * the notification manager, and these must exist before onHandleIntent runs. Each intent carries
 * "block_id" and a serialized list of BCVectorAreaLayer under "entry". onHandleIntent turns these
 * into one Request per layer, tagged with the layer ID and grouped by the block's hash, and
 * enqueues them. Fetch listener callbacks share the layer counters and one notification builder. A
 * cancel arrives over EventBus, and onDestroy unregisters, closes Fetch and releases the wake
 * lock.
 */
package com.garnevik.backcountrynavigator.xe.service.downloadvector;

import android.app.IntentService;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.garnevik.backcountrynavigator.xe.R;
import com.garnevik.backcountrynavigator.xe.controller.utils.BC_Helper;
import com.garnevik.backcountrynavigator.xe.eventbus.DownloadVectorEventCancel;
import com.garnevik.backcountrynavigator.xe.service.map.BCVectorAreaLayer;
import com.garnevik.backcountrynavigator.xe.share.Logger;
import com.garnevik.backcountrynavigator.xe.ui.home.BCHomeActivity;
import com.tonyodev.fetch2.Download;
import com.tonyodev.fetch2.Error;
import com.tonyodev.fetch2.Fetch;
import com.tonyodev.fetch2.FetchConfiguration;
import com.tonyodev.fetch2.FetchListener;
import com.tonyodev.fetch2.Request;
import com.tonyodev.fetch2core.DownloadBlock;
import com.tonyodev.fetch2core.Func;
import com.tonyodev.fetch2okhttp.OkHttpDownloader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CountDownLatch;

import kotlin.Pair;

import okhttp3.OkHttpClient;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class DownloadVectorService extends IntentService implements FetchListener {

    private static final String LOG_TAG = DownloadVectorService.class.getSimpleName();
    private Fetch mFetch;
    private FetchConfiguration mFetchConfig;
    private List<Request> mListRequests;
    private PowerManager.WakeLock mWakeLock;
    /**
     * mNumbLayer is the layer count of the current intent, and mCompletedLayer counts starts
     * within the current group. mExistingGroupId is the group of the last started download, and
     * mCurrentProgress is the last percent shown.
     */
    private int mCurrentProgress, mCompletedLayer = 0, mNumbLayer = 0, mExistingDownloadId = 0, mExistingGroupId;

    private NotificationManager mNotiMngr;
    /**
     * A single builder shared by the ongoing, completed and error notifications. Each helper
     * mutates this same object, so flags such as setOngoing(false) stay set until
     * startForegroundNotification creates a new builder.
     */
    private NotificationCompat.Builder mNoti;
    private String mBlockId;
    PendingIntent mPendingIntent;

    final String TAG = getClass().getSimpleName();
    private CountDownLatch mCountDownLatch;

    public DownloadVectorService() {
        // IntentService uses this name for its worker thread.
        super(LOG_TAG);
    }

    @Override
    public void onCreate() {

        super.onCreate();
        Log.w(LOG_TAG, "Service Created");
        // Registration lets onDownloadCancel receive events; onDestroy unregisters.
        EventBus.getDefault().register(this);
        mWakeLock = ((PowerManager) getSystemService(POWER_SERVICE)).newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, LOG_TAG);
        // Not reference counted: every intent acquires it, and the one release in onDestroy frees it.
        mWakeLock.setReferenceCounted(false);

        mCurrentProgress = 0;
        mCountDownLatch = new CountDownLatch(10);
        mNotiMngr = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        mListRequests = new ArrayList<>();

        Intent openHome = new Intent(this, BCHomeActivity.class);
        openHome.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Tapping the completed or error notification opens BCHomeActivity, reusing an existing
        // top instance instead of stacking a new one.
        mPendingIntent = PendingIntent.getActivity(this, 0, openHome, PendingIntent.FLAG_UPDATE_CURRENT);

        OkHttpClient okHttpClient = new OkHttpClient.Builder().build();
        FetchConfiguration.Builder builder = new FetchConfiguration.Builder(this);
        // A limit of 1 makes the layers download one after another, which the start counting in
        // onStarted follows. The limit is set on the builder and again on the instance. Auto start
        // begins enqueued requests without a resume call, retry-on-network-gain resumes after
        // connectivity returns, and the namespace keeps this instance's records apart from other
        // Fetch users.
        builder.setDownloadConcurrentLimit(1);
        builder.setHttpDownloader(new OkHttpDownloader(okHttpClient));
        builder.enableAutoStart(true);
        builder.enableRetryOnNetworkGain(true);
        builder.setNamespace(LOG_TAG);
        mFetchConfig = builder.build();

        mFetch = Fetch.Impl.getInstance(mFetchConfig);
        mFetch.setDownloadConcurrentLimit(1);
        mFetch.addListener(this);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Log.w(LOG_TAG, "onHandleIntent");
        // Keeps the CPU awake while the layers download.
        mWakeLock.acquire();
        mBlockId = intent.getStringExtra("block_id");
        ArrayList<BCVectorAreaLayer> layers = (ArrayList<BCVectorAreaLayer>) intent.getSerializableExtra("entry");

        // A missing "block_id" throws a NullPointerException here. The same block always hashes to
        // the same group id, and presetting it means the first onStarted of this block counts as 1
        // rather than resetting to 0.
        mExistingGroupId = mBlockId.hashCode();
        mNumbLayer = layers.size();

        // Id 1 is the ongoing notification that updateNotification replaces and that onCompleted
        // cancels.
        startForegroundNotification(1);
        // Only this block's layers are queued; the requests of an earlier intent are dropped.
        mListRequests.clear();
        addRequestQueue(mExistingGroupId, mBlockId, layers);
        enqueueDownloads();

        // After a 10-second sleep (an interrupt just ends it early), awaitFinish blocks this
        // worker thread while Fetch still has downloads pending. The intent therefore does not
        // finish while layers are still downloading.
        try {
            Thread.sleep(10000);
        } catch (InterruptedException e) {
        }
        mCountDownLatch.countDown();
        mFetch.awaitFinish();
    }

    @Override
    public void onCompleted(@NonNull Download download) {

        // With 3 layers, onStarted raises the counter to 1, 2 and 3. Only the completion that
        // follows the third start sees 3 == 3. It then swaps the ongoing notification for a
        // completion notice and resets the counter for the next block.
        if (mCompletedLayer == mNumbLayer) {
            mNotiMngr.cancel(1);
            mNotiMngr.notify(getCompletedDownloadId(), downloadCompleted(mNumbLayer, download.getTag()).build());
            mCompletedLayer = 0;
        }
    }

    @Override
    public void onError(@NonNull Download download, @NonNull Error error, @Nullable Throwable throwable) {
        // The error replaces the ongoing notification (id 1), using the throwable's message when
        // there is one. Cancelling and removing everything also stops the block's remaining
        // layers.
        mNotiMngr.notify(1, errorDownload("Download Failed.", throwable != null ? throwable.getMessage() : null).build());
        Logger.u(TAG, "Handled exception", error.getThrowable());
        // clear all requests
        mFetch.cancelAll();
        mFetch.removeAll();
    }

    @Override
    public void onProgress(@NonNull Download download, long etaInMilliSeconds, long downloadedBytesPerSecond) {

        // Clearing the id at 100% lets the next onStarted record the following download's id.
        if (download.getProgress() == 100)
            mExistingDownloadId = 0;

        // The notification is rebuilt only when the whole-number percent changes, not on every
        // progress tick.
        if (mCurrentProgress != download.getProgress()) {
            mCurrentProgress = download.getProgress();
            updateNotification(download);
        }
    }

    @Override
    public void onAdded(@NonNull Download download) {

    }

    @Override
    public void onQueued(@NonNull Download download, boolean waitingOnNetwork) {

    }

    @Override
    public void onWaitingNetwork(@NonNull Download download) {
        Log.e(LOG_TAG, "onWaitingNetwork: " + download.getTag());
    }

    @Override
    public void onDownloadBlockUpdated(@NonNull Download download, @NonNull DownloadBlock downloadBlock, int totalBlocks) {

    }

    @Override
    public void onStarted(@NonNull Download download, @NonNull List<? extends DownloadBlock> list, int totalBlocks) {
        // A download from a different group restarts the count at 0; one from the same group adds
        // 1.
        if (mExistingGroupId != download.getGroup()) {
            mExistingGroupId = download.getGroup();
            mCompletedLayer = 0;
        } else
            ++mCompletedLayer;

        if (mExistingDownloadId == 0)
            mExistingDownloadId = download.getId();
    }

    @Override
    public void onPaused(@NonNull Download download) {

    }

    @Override
    public void onCancelled(@NonNull Download download) {

    }

    @Override
    public void onRemoved(@NonNull Download download) {

    }

    @Override
    public void onDeleted(@NonNull Download download) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
        mFetch.removeListener(this);
        // removeAll drops the download records. The isClosed check avoids closing twice, and since
        // the wake lock is not reference counted, one release frees it.
        mFetch.removeAll();
        if (!mFetch.isClosed())
            mFetch.close();
        if (mWakeLock.isHeld())
            mWakeLock.release();

        Log.e(LOG_TAG, "Service Destroyed");
    }

    private void enqueueDownloads() {

        // All of this block's requests go to Fetch in one call; the callback only logs the
        // per-request results.
        mFetch.enqueue(mListRequests, new Func<List<Pair<Request, Error>>>() {
            @Override
            public void call(@NonNull List<Pair<Request, Error>> list) {
                Log.i(LOG_TAG, "Enqueued: " + list.toString());
            }
        });
    }

    /**
     * A layer whose request cannot be built is logged and skipped, so it is never enqueued.
     */
    private void addRequestQueue(int groupID, String filename, ArrayList<BCVectorAreaLayer> list) {

        for (BCVectorAreaLayer bcVectorAreaLayer : list) {
            Request request = startDownloadOf(groupID, filename, bcVectorAreaLayer);
            if (request != null)
                mListRequests.add(request);
            else
                Log.e(LOG_TAG, "Request is NULL.");
        }
    }

    private Request startDownloadOf(int groupID, String filename, BCVectorAreaLayer bcVectorAreaLayer) {
        Request request;
        // The layer ID selects the item. The file goes to <map folder
        // "vcfiles">/wwbcnvector/<block id>/<layer name>.vtpk. The host is the string
        // bc_vector_item_base_url, which the shared preference of the same key overrides.
        String item_url = PreferenceManager.getDefaultSharedPreferences(this).getString("bc_vector_item_base_url",
                getString(R.string.bc_vector_item_base_url)) + "sharing/rest/content/items/" + bcVectorAreaLayer.getID() + "/data";

        try {
            // Any existing file is deleted so the layer downloads fresh, and missing parent
            // folders are created. Any exception while building the path or request makes this
            // return null.
            String filenamePath = BC_Helper.getMapFolderPath("vcfiles");
            filenamePath += "/wwbcnvector/" + filename + "/" + bcVectorAreaLayer.getLayername() + ".vtpk";
            File f = new File(filenamePath);
            if (f.exists()) {
                f.delete();
            }
            File folder = f.getParentFile();
            if (folder != null) folder.mkdirs();

            request = new Request(item_url, Uri.fromFile(new File(filenamePath)));
            // The layer ID tag later becomes the title passed to downloadCompleted. The group id
            // ties the request to its block for onStarted.
            request.setTag(bcVectorAreaLayer.getID());
            request.setGroupId(groupID);

            return request;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private void startForegroundNotification(int code) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelName = getString(R.string.download_vector_map);
            // Notification channels exist only from Android O. This one is silent, without sound
            // or vibration.
            NotificationChannel channel = new NotificationChannel("download_vector_ongoing_id_01", channelName, NotificationManager.IMPORTANCE_HIGH);
            channel.setSound(null, null);
            channel.enableVibration(false);
            channel.setDescription(channelName);
            mNotiMngr.createNotificationChannel(channel);
        }

        Intent intentReceiver = new Intent(this, DownloadVectorReceiver.class);
        // The Cancel action broadcasts to DownloadVectorReceiver under request code 1.
        PendingIntent receiverIntent = PendingIntent.getBroadcast(this, 1, intentReceiver, 0);

        // A fresh builder here resets whatever the completed or error helpers changed on the
        // previous block's builder.
        mNoti = new NotificationCompat.Builder(this, "download_vector_ongoing_id_01");
        mNoti.setAutoCancel(false);
        mNoti.setOngoing(true);
        mNoti.setSmallIcon(R.drawable.ic_pokemon_ball);
        mNoti.setSound(null);
        mNoti.setPriority(NotificationCompat.PRIORITY_LOW);
        mNoti.setOnlyAlertOnce(true);
        mNoti.addAction(R.drawable.ic_cancel_black_24dp, "Cancel", receiverIntent);

        // With a null download, the first notification reads "Initializing Download.".
        startForeground(code, onGoingNotification(null).build());
    }

    private void updateNotification(Download download) {
        mNotiMngr.notify(1, onGoingNotification(download).build());
    }

    private NotificationCompat.Builder downloadCompleted(int totalLayer, String title) {
        String fileName = title + " " + totalLayer + " of " + totalLayer + " 100%";
        // This changes the shared mNoti in place. The text comes from the null branch of
        // getNotificationDescription, e.g. "A12 layer 3 of 3 100%".
        NotificationCompat.Builder builder = mNoti;
        builder.setOngoing(false);
        builder.setContentTitle("Download Completed.");
        builder.setContentText(getNotificationDescription(null));
        builder.setContentIntent(mPendingIntent);
        builder.setPriority(NotificationCompat.PRIORITY_HIGH);
        builder.setAutoCancel(true);
        return builder;
    }

    private NotificationCompat.Builder onGoingNotification(Download download) {
        // Only the title and text change, so the ongoing, low-priority settings from
        // startForegroundNotification remain.
        NotificationCompat.Builder builder = mNoti;
        builder.setContentTitle(getNotificationTitle(download));
        builder.setContentText(getNotificationDescription(download));
        return builder;
    }

    private NotificationCompat.Builder errorDownload(String title, String message) {
        NotificationCompat.Builder builder = mNoti;
        builder.setAutoCancel(true);
        builder.setOngoing(false);
        builder.setSmallIcon(R.drawable.ic_pokemon_ball);
        builder.setContentTitle(title);
        builder.setContentText(message);
        builder.setContentIntent(mPendingIntent);
        builder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
        return builder;
    }

    private String getNotificationTitle(Download download) {
        String title;
        if (download != null) {
            title = "Downloading Block " + mBlockId;
        } else
            title = "Initializing Download.";
        return title;
    }

    private String getNotificationDescription(Download download) {
        String text;
        if (download != null) {
            // For example, 2 layers started of 3 at 45% gives "Layer 2 of 3 45%".
            text = "Layer " + mCompletedLayer + " of " + mNumbLayer + " " + download.getProgress() + "%";

        } else
            text = mBlockId + " layer " + mCompletedLayer + " of " + mNumbLayer + " 100%";
        return text;
    }

    @Subscribe
    public void onDownloadCancel(DownloadVectorEventCancel downloadvectorcancel) {
        // Triggered by the event that DownloadVectorReceiver posts. It cancels and removes all
        // downloads, then asks the service to stop, which leads to onDestroy.
        Log.w(LOG_TAG, "Cancel Vector Download");
        mFetch.cancelAll();
        mFetch.removeAll();
        stopSelf();
    }

    private int getCompletedDownloadId() {
        // nextInt(100) yields 0–99, so ids run from 1 to 100, letting several completion notices
        // coexist.
        return (new Random()).nextInt(100) + 1;
    }
}
