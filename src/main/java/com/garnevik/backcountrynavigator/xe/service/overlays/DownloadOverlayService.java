/*
 * Downloads one map overlay per queued intent and, once the file is in place, unpacks it if
 * needed, marks it downloaded, pins it and posts EventBus events for the UI. Each intent runs on
 * the IntentService worker thread: handleWork starts a foreground notice, asks the API for a
 * download URL, and hands that URL to a shared Fetch instance. handleWork then blocks on a latch
 * until a Fetch callback, the unzip thread or a failure path counts it down. Overlay fields, the
 * token retry count and the latch are service state that each intent overwrites.
 */
package com.garnevik.backcountrynavigator.xe.service.overlays;

import android.app.IntentService;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.garnevik.backcountrynavigator.xe.BCApp;
import com.garnevik.backcountrynavigator.xe.R;
import com.garnevik.backcountrynavigator.xe.data.model.BCDatabaseHelper;
import com.garnevik.backcountrynavigator.xe.data.model.BCToken;
import com.garnevik.backcountrynavigator.xe.data.model.map.OverlayUtils;
import com.garnevik.backcountrynavigator.xe.data.model.overlay.BCOverlay;
import com.garnevik.backcountrynavigator.xe.data.model.overlay.BCOverlayDBHelper;
import com.garnevik.backcountrynavigator.xe.data.model.overlay.OverlayStatus;
import com.garnevik.backcountrynavigator.xe.eventbus.BCPinOverlaysChangedEvent;
import com.garnevik.backcountrynavigator.xe.service.BCApiService;
import com.garnevik.backcountrynavigator.xe.service.WebServiceCallBack;
import com.garnevik.backcountrynavigator.xe.service.downloadvector.DownloadVectorReceiver;
import com.garnevik.backcountrynavigator.xe.share.BCUtils;
import com.garnevik.backcountrynavigator.xe.share.Logger;
import com.garnevik.backcountrynavigator.xe.ui.overlay.BCOverlayActivity;
import com.esri.arcgisruntime.layers.Layer;
import com.esri.arcgisruntime.loadable.LoadStatus;
import com.esri.arcgisruntime.mapping.ArcGISMap;
import com.esri.arcgisruntime.mapping.MobileMapPackage;
import com.tonyodev.fetch2.Download;
import com.tonyodev.fetch2.Fetch;
import com.tonyodev.fetch2.FetchConfiguration;
import com.tonyodev.fetch2.FetchListener;
import com.tonyodev.fetch2.NetworkType;
import com.tonyodev.fetch2.Priority;
import com.tonyodev.fetch2.Request;
import com.tonyodev.fetch2core.DownloadBlock;
import com.tonyodev.fetch2okhttp.OkHttpDownloader;

import java.io.File;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;

public class DownloadOverlayService extends IntentService implements FetchListener {

    /**
     * Wake-lock tag and Fetch namespace; TAG below goes to the Logger calls.
     */
    private static final String LOG_TAG = DownloadOverlayService.class.getSimpleName();
    final String TAG = getClass().getSimpleName();
    /**
     * Token refreshes made for the current intent; refreshTokenRetry adds one per refresh and
     * handleWork sets it back to 0.
     */
    private int TOKEN_RETRY = 0;
    /**
     * Opens the overlay screen when a completed or error notice is tapped.
     */
    private PendingIntent mPendingIntent;
    /**
     * Overlay fields come from the current intent's extras and are read by callbacks on other
     * threads, so they describe only the overlay now in progress.
     */
    private String mOverlayId;
    private String mOverlayName;
    private String mBinaryLink;
    private String mOverlayShortName;
    /**
     * Created and given this service as its listener in onCreate, and closed in onDestroy.
     */
    private Fetch mFetch;
    private FetchConfiguration mFetchConfig;
    private NotificationManager mNotiMngr;
    /**
     * Single builder reused for the ongoing notice (id 1), so each progress update edits it rather
     * than making a new notice.
     */
    private NotificationCompat.Builder mNotiOngoing;
    /**
     * Last whole percentage shown, so the notice is reposted only when the percentage changes.
     */
    private int mCurrentProgress;
    private PowerManager.WakeLock mWakeLock;
    /** Counted down once this intent's overlay is saved, or its lookup, download or unzip has failed. */
    private CountDownLatch mEnded;

    /**
     * Queues an overlay only if it has a binary link; otherwise it posts an empty-id completed
     * event at once so listeners stop waiting.
     */
    public static void startDownloadOverlays(Context context, BCOverlay overlay) {
        if (overlay != null && !TextUtils.isEmpty(overlay.getBinarylink())) {
            Intent intent = new Intent(context, DownloadOverlayService.class);
            intent.putExtra("ARG_BINARY_LINK", overlay.getBinarylink());
            intent.putExtra("ARG_OVERLAY_NAME", overlay.getName());
            intent.putExtra("ARG_OVERLAY_ID", overlay.getId());
            intent.putExtra("ARG_OVERLAY_SHORT_NAME", overlay.getShortName());
            // From Android O the service must be started as a foreground service; handleWork calls
            // startForeground first for that reason.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(intent);
            } else {
                context.startService(intent);
            }
        } else {
            EventBus.getDefault().post(new BCOverlayCompletedEvent(""));
        }

    }


    @Override
    protected void onHandleIntent(Intent intent) {
        // Runs on the IntentService worker thread and returns only after the whole download, unzip
        // and save cycle has ended.
        handleWork(intent);
        PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public DownloadOverlayService() {
        super(DownloadOverlayService.class.getSimpleName());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.e("LLLNNN>>>>>", "DownloadOverlayService-Service Created");
        // A partial wake lock keeps the CPU running while the screen is off, so long downloads and
        // unzips keep going.
        final PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, LOG_TAG);
        // Not reference counted: every intent acquires it, and the one release in onDestroy frees it.
        mWakeLock.setReferenceCounted(false);
        mCurrentProgress = 0;
        mNotiMngr = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        Intent intent = new Intent(this, BCOverlayActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        mPendingIntent = PendingIntent.getActivity(this,
                0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // Each of connect, write and read fails after 30 seconds without progress; Fetch then
        // reports the failure through onError.
        final OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();
        FetchConfiguration.Builder fetchConfigBuilder = new FetchConfiguration.Builder(this);
        // One download at a time, started as soon as it is queued and resumed when the network
        // comes back.
        fetchConfigBuilder.setDownloadConcurrentLimit(1);
        fetchConfigBuilder.setHttpDownloader(new OkHttpDownloader(okHttpClient));
        fetchConfigBuilder.enableAutoStart(true);
        fetchConfigBuilder.enableRetryOnNetworkGain(true);
        // The namespace keeps these downloads apart from any other Fetch instance in the app.
        fetchConfigBuilder.setNamespace(LOG_TAG);
        mFetchConfig = fetchConfigBuilder.build();
        if (mFetch == null) {
            mFetch = Fetch.Impl.getInstance(mFetchConfig);
            mFetch.addListener(this);
        }

    }

    private void handleWork(Intent intent) {
        // Called first so the foreground notice is up before any network work starts.
        startForegroundNotification();
        try {
            Bundle b = intent.getExtras();
            // An extra that is missing leaves the field holding the previous intent's value, since
            // the service instance is reused across queued intents.
            if (b != null) {
                if (b.containsKey("ARG_BINARY_LINK"))
                    mBinaryLink = b.getString("ARG_BINARY_LINK", "");
                if (b.containsKey("ARG_OVERLAY_NAME"))
                    mOverlayName = b.getString("ARG_OVERLAY_NAME", "");
                if (b.containsKey("ARG_OVERLAY_ID"))
                    mOverlayId = b.getString("ARG_OVERLAY_ID", "");
                if(b.containsKey("ARG_OVERLAY_SHORT_NAME"))
                    mOverlayShortName = b.getString("ARG_OVERLAY_SHORT_NAME","");
            }

            mWakeLock.acquire();
            String token = BCUtils.getUserToken();
            // Each intent starts with a fresh retry budget and a fresh latch, so a count-down left
            // over from an earlier intent cannot release this one.
            TOKEN_RETRY = 0;
            mEnded = new CountDownLatch(1);
            doGetAddonFileAsync(token);
            try {
                // The lookup, the download and the unzipping are asynchronous. This waits until
                // the overlay is saved or has failed, so the next intent and onDestroy come after.
                mEnded.await();
            } catch (InterruptedException e) {
                // do nothing
            }
            // After the latch opens, this also waits until Fetch reports no running downloads
            // before the next intent or onDestroy.
            mFetch.awaitFinish();
        } catch (Exception e) {
            e.printStackTrace();
            Logger.u(TAG, "Handled exception", e);
            // An exception here ends the attempt with an empty id, the same signal
            // startDownloadOverlays sends for a missing link.
            EventBus.getDefault().post(new BCOverlayCompletedEvent(""));
        }
    }
    /**
     * Asks the API for the overlay file's download URL by its short name; success queues the file
     * with Fetch and failure may refresh the token and call this again.
     */
    private void doGetAddonFileAsync(String token) {
        final BCApiService apiService = BCApiService.getInstance();
        try {
            apiService.doGetAddonFileAsync(mOverlayShortName, token, new WebServiceCallBack<String>() {
                @Override
                public void onSuccess(String downloadUrl) {
                    // The target file is named after the overlay name and the returned URL; Fetch
                    // then calls onAdded, onQueued, onStarted, onProgress and finally onCompleted
                    // or onError.
                    Request request = createRequest(downloadUrl, mOverlayName);
                    request.setPriority(Priority.HIGH);
                    request.setNetworkType(NetworkType.ALL);
                    mFetch.enqueue(request, updatedRequest -> {
                        // Request was successfully enqueued for download.
                    }, error -> {
                        Log.e(LOG_TAG, "Fetch enqueue --->>> " + error.toString() +
                                "\nError Message" + error.getThrowable().getMessage());
                        // An error occurred enqueuing the request.
                        mEnded.countDown();
                    });
                }

                @Override
                public void onFailed(String errorCode) {
                    // Only a 401 triggers a token refresh. Any other code, or a 401 once three
                    // refreshes were made for this intent, ends the attempt with an error notice.
                    if(errorCode.equals("401") && TOKEN_RETRY < 3) {
                        // The refreshes of one intent count together; handleWork resets the count.
                        refreshTokenRetry(apiService);
                    }
                    else {
                        // Reported on id 1, replacing the ongoing notice's text with the error
                        // code.
                        mNotiMngr.notify(1, errorDownload("Failed to download.", errorCode).build());
                        mEnded.countDown();
                    }
                }
            });
        } catch (Exception e) {
            // A synchronous throw from the API call ends the attempt the same way as a failed
            // callback, so handleWork is not left waiting.
            Log.e(LOG_TAG, "Exception in apiService", e);
            e.printStackTrace();
            mEnded.countDown();
        }
    }

    /**
     * Refreshes the stored token and, on success, repeats the URL lookup with the new access
     * token. A 500 repeats the refresh while fewer than three refreshes were made; any other
     * failure ends the attempt.
     */
    private void refreshTokenRetry(BCApiService apiService) {
        apiService.refreshTokenCallback(BCUtils.getUserToken(), new WebServiceCallBack<BCToken>() {
            @Override
            public void onSuccess(BCToken token) {
                doGetAddonFileAsync(token.getAccessToken());
            }

            @Override
            public void onFailed(String errorCode) {
                // Example: a lookup 401 runs the first refresh and the count becomes 1; two failed
                // refreshes with 500 bring it to 3, and the next 500 shows the login error instead
                // of trying again.
                if(errorCode.equals("500")) {
                    if(TOKEN_RETRY<3)
                        refreshTokenRetry(apiService);
                    else {
                        // Failure notices here move to id 2 after clearing id 1, so the error
                        // stays visible apart from the ongoing notice.
                        mNotiMngr.cancel(1);
                        mNotiMngr.notify(2,
                                errorDownload("Failed to download.", getString(R.string.unknown_error_login)).build());
                        mEnded.countDown();
                    }
                }
                else{
                    mNotiMngr.cancel(1);
                    mNotiMngr.notify(2,
                            errorDownload("Failed to download.","Unknown Error.").build());
                    mEnded.countDown();
                }
            }
        });
        // Runs right after the refresh request is made, not when it answers, so the count already
        // includes this refresh when its callback checks it.
        TOKEN_RETRY++;
    }
    /**
     * Builds a Fetch request that writes to the overlay's file path. Any file already there is
     * deleted first so an old copy is replaced rather than resumed, and missing parent folders are
     * created. Returns null if building the path or the request throws.
     */
    private Request createRequest(String downloadUrl, String folderName) {
        try {
            String downloadFile  = OverlayUtils.getOverlayFilePath(folderName, downloadUrl);
            File file = new File(downloadFile);
            if (file.exists())
                file.delete();
            File parentFolder = file.getParentFile();
            if(parentFolder!=null) parentFolder.mkdirs();
            return new Request(downloadUrl, Uri.fromFile(new File(downloadFile)));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * Creates the ongoing channel on Android O and later, then makes the service foreground with
     * id 1. With no download yet the notice reads "Initializing Download."
     */
    private void startForegroundNotification() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String name = getString(R.string.download_overlay);
            NotificationChannel notificationChannel;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String CHANNEL_ONGOING = "download_overlay_ongoing_id_01";
                notificationChannel = new NotificationChannel(CHANNEL_ONGOING, name, NotificationManager.IMPORTANCE_DEFAULT);
                notificationChannel.setDescription(name);
                notificationChannel.setSound(null, null);
                notificationChannel.enableVibration(false);
                mNotiMngr.createNotificationChannel(notificationChannel);
            }
        }
        startForeground(1, onGoingNotification(null).build());
    }

    /**
     * Clears the ongoing notice and returns a dismissable completed-notice builder on its own
     * channel. Its text comes from the overlay name alone, for example "Overlay Alps", or is empty
     * when there is no name.
     */
    private NotificationCompat.Builder downloadCompleted() {
        mNotiMngr.cancel(1);
        NotificationChannel notificationChannel;
        String CHANNEL_COMPLETED = "download_overlay_completed_id_01";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String name = getString(R.string.download_overlay);
            notificationChannel = new NotificationChannel(CHANNEL_COMPLETED, name, NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.setDescription(name);
            notificationChannel.setSound(null, null);
            notificationChannel.enableVibration(false);
            mNotiMngr.createNotificationChannel(notificationChannel);
        }
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, CHANNEL_COMPLETED);
        notificationBuilder.setOngoing(false);
        notificationBuilder.setSmallIcon(R.drawable.ic_stat_bc_logo);
        String title = "Download Completed.";
        String description = getNotificationDescription(null);
        notificationBuilder.setContentTitle(title);
        notificationBuilder.setContentText(description);
        notificationBuilder.setContentIntent(mPendingIntent);
        notificationBuilder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
        return notificationBuilder;
    }

    /**
     * Both the first and later calls return the same stored builder with refreshed title and text.
     * Its Cancel action sends a broadcast to DownloadOverlayReceiver.
     */
    private NotificationCompat.Builder onGoingNotification(Download download) {
        String CHANNEL_ONGOING = "download_overlay_ongoing_id_01";
        Intent intent = new Intent(this, DownloadOverlayReceiver.class);
        PendingIntent pIntent = PendingIntent.getBroadcast(this, 0, intent, 0);
        if (mNotiOngoing == null) {
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, CHANNEL_ONGOING);
            notificationBuilder.setAutoCancel(false);
            notificationBuilder.setOngoing(true);
            notificationBuilder.setSmallIcon(R.drawable.ic_stat_bc_logo);
            notificationBuilder.setSound(null);
            notificationBuilder.setContentTitle(getNotificationTitle(download));
            notificationBuilder.setContentText(getNotificationDescription(download));
            notificationBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);
            notificationBuilder.addAction(R.drawable.ic_cancel_black_24dp, "Cancel", pIntent);
            mNotiOngoing = notificationBuilder;
        } else {
            mNotiOngoing.setContentTitle(getNotificationTitle(download));
            mNotiOngoing.setContentText(getNotificationDescription(download));
        }
        return mNotiOngoing;
    }

    /**
     * Switches the ongoing notice to the unzipping text. If no ongoing builder exists yet, a new
     * one is returned without being stored, so later progress updates build another.
     */
    private NotificationCompat.Builder unZippingNotification() {
        String CHANNEL_ONGOING = "download_overlay_ongoing_id_01";
        Intent intent = new Intent(this, DownloadOverlayReceiver.class);
        PendingIntent pIntent = PendingIntent.getBroadcast(this, 0, intent, 0);
        if (mNotiOngoing == null) {
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, CHANNEL_ONGOING);
            notificationBuilder.setAutoCancel(false);
            notificationBuilder.setOngoing(true);
            notificationBuilder.setSmallIcon(R.drawable.ic_stat_bc_logo);
            notificationBuilder.setSound(null);
            notificationBuilder.setContentTitle(mOverlayName);
            notificationBuilder.setContentText(getString(R.string.unzipping_overlay));
            notificationBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);
            notificationBuilder.addAction(R.drawable.ic_cancel_black_24dp, "Cancel", pIntent);
            return notificationBuilder;
        } else {
            mNotiOngoing.setContentTitle(mOverlayName);
            mNotiOngoing.setContentText(getString(R.string.unzipping_overlay));
            return mNotiOngoing;
        }
    }

    /**
     * Builds a dismissable error notice on its own channel; the channel's name uses the vector-map
     * download string.
     */
    private NotificationCompat.Builder errorDownload(String contentTitle, String contentText) {
        NotificationChannel notificationChannel;
        String CHANNEL_ERROR = "download_overlay_error_id_01";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String name = getString(R.string.download_vector_map);
            notificationChannel = new NotificationChannel(CHANNEL_ERROR, name, NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.setDescription(name);
            notificationChannel.setSound(null, null);
            notificationChannel.enableVibration(false);
            mNotiMngr.createNotificationChannel(notificationChannel);
        }
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, CHANNEL_ERROR);
        notificationBuilder.setOngoing(false);
        notificationBuilder.setSmallIcon(R.drawable.ic_stat_bc_logo);
        notificationBuilder.setContentTitle(contentTitle);
        notificationBuilder.setContentText(contentText);
        notificationBuilder.setContentIntent(mPendingIntent);
        notificationBuilder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
        return notificationBuilder;
    }

    /**
     * Reposts id 1, the foreground notice's id, so the progress text replaces the initializing
     * text.
     */
    private void updateNotification(Download download) {
        NotificationCompat.Builder notificationBuilder = onGoingNotification(download);
        mNotiMngr.notify(1, notificationBuilder.build());
    }

    private String getNotificationTitle(Download download) {
        String title;
        if (download != null) {
            title = "Downloading Overlay " + mOverlayName;
        } else {
            title = "Initializing Download.";
        }
        return title;
    }

    /**
     * Example: overlay "Alps" at 42 percent gives "Overlay Alps 42%"; with no download and no name
     * the text is empty.
     */
    private String getNotificationDescription(Download download) {
        String description;
        if (download != null) {
            description = "Overlay " + mOverlayName + " " + download.getProgress() + "%";
        } else {
            if (TextUtils.isEmpty(mOverlayName)) {
                description = "";
            } else {
                description = "Overlay " + mOverlayName;
            }
        }
        return description;
    }

    @Override
    public void onAdded(@NotNull Download download) {
        // Most Fetch callbacks only forward the state to subscribers, tagged with the current
        // overlay id so the UI can match it.
        EventBus.getDefault().post(new BCOverlayDownloadStatusEvent(mOverlayId, download));
    }

    @Override
    public void onCancelled(@NotNull Download download) {
        Log.e("LLLNNN---->>>>>", "onCancelled");
        EventBus.getDefault().post(new BCOverlayDownloadStatusEvent(mOverlayId, download));
    }

    @Override
    public void onCompleted(@NotNull Download download) {
        Log.w("LLLNNNN", "----->>>> onCompleted. Starting unzipping");
        String extension = "";
        // The choice rests only on whether ".zip" appears anywhere in the binary link, not on the
        // saved file's contents.
        if (mBinaryLink.contains(".zip")) {
            extension = ".zip";
        }
        // An unzipped file needs no unpacking, so it is pinned and reported as done here, on the
        // Fetch callback thread.
        if (TextUtils.isEmpty(extension)) {
            pinOverlay(mOverlayId);
            EventBus.getDefault().post(new BCOverlayCompletedEvent(mOverlayId));
            mNotiMngr.notify(1, downloadCompleted().build());
            mEnded.countDown();
        } else {
            mNotiMngr.notify(1, unZippingNotification().build());
            // Unzipping runs on its own thread so the Fetch callback returns at once; handleWork
            // waits until it has ended.
            Thread unZipping = new Thread(new Runnable() {
                @Override
                public void run() {
                    uncompressZipFile();
                    mEnded.countDown();
                }
            });
            unZipping.start();
        }

    }

    @Override
    public void onDeleted(@NotNull Download download) {
        Log.e("LLLNNN>>>>>", "onDeleted");
        EventBus.getDefault().post(new BCOverlayDownloadStatusEvent(mOverlayId, download));
    }

    @Override
    public void onDownloadBlockUpdated(@NotNull Download download, @NotNull DownloadBlock downloadBlock, int totalBlocks) {

    }

    /**
     * The message comes from the throwable when Fetch gives one, else from the Fetch error value.
     * Every queued download is then cancelled and removed so none restart, and the latch is
     * released so handleWork can return.
     */
    @Override
    public void onError(@NotNull Download download, @NotNull com.tonyodev.fetch2.Error error, @org.jetbrains.annotations.Nullable Throwable throwable) {
        String message = throwable != null ? throwable.getMessage() : String.valueOf(error);
        Log.e("LLLNNN---->>>>>", "onError: " + message);
        EventBus.getDefault().post(new BCOverlayDownloadStatusEvent(mOverlayId, download));
        mNotiMngr.notify(1, errorDownload("Download Failed.", message).build());
        try{
            if (mFetch != null) {
                mFetch.cancelAll();
                mFetch.removeAll();
            }
        } catch(Exception e){Log.e("LLLNNN>>>>","error:"+e.getMessage());}
        mEnded.countDown();
    }


    @Override
    public void onPaused(@NotNull Download download) {
        EventBus.getDefault().post(new BCOverlayDownloadStatusEvent(mOverlayId, download));
    }

    @Override
    public void onProgress(@NotNull Download download, long etaInMilliseconds, long downloadedBytesPerSecond) {
        // Example: progress callbacks at 42, 42 and 43 percent repost the notice twice, while all
        // three still post a status event carrying the ETA and speed.
        if (mCurrentProgress != download.getProgress()) {
            mCurrentProgress = download.getProgress();
            updateNotification(download);
        }
        EventBus.getDefault().post(new BCOverlayDownloadStatusEvent(mOverlayId, download,
                etaInMilliseconds, downloadedBytesPerSecond));
    }

    @Override
    public void onQueued(@NotNull Download download, boolean waitingOnNetwork) {
        EventBus.getDefault().post(new BCOverlayDownloadStatusEvent(mOverlayId, download));
    }

    @Override
    public void onRemoved(@NotNull Download download) {
        EventBus.getDefault().post(new BCOverlayDownloadStatusEvent(mOverlayId, download));
    }

    @Override
    public void onStarted(@NotNull Download download, @NotNull List<? extends DownloadBlock> list, int totalBlocks) {
        Log.e("LLLNNN>>>>>", "DownloadOverlayService-onStarted");
        EventBus.getDefault().post(new BCOverlayDownloadStatusEvent(mOverlayId, download));
    }

    @Override
    public void onWaitingNetwork(@NotNull Download download) {
        EventBus.getDefault().post(new BCOverlayDownloadStatusEvent(mOverlayId, download));
    }

    /**
     * Runs once the queue is empty and every intent has returned from handleWork. It detaches the
     * listener before removing and closing Fetch, then frees the wake lock that each intent
     * acquired.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e("LLLNNN>>>>>", "DownloadOverlayService-onDestroy");
        mFetch.removeListener(this);
        mFetch.removeAll();
        if (!mFetch.isClosed()) {
            mFetch.close();
        }
        if (mWakeLock.isHeld()) {
            mWakeLock.release();
        }
        Log.e(LOG_TAG, "Service Destroyed");
    }


    /**
     * Holds no state; posting it signals that an attempt has ended, successfully or not.
     */
    public static class BCOverlayCompletedEvent {

        public BCOverlayCompletedEvent(String overlayID) {
        }
    }

    /**
     * Snapshot of a Fetch download for one overlay. The ETA and speed stay -1 when the
     * two-argument constructor is used, which every callback except onProgress does.
     */
    public static class BCOverlayDownloadStatusEvent {
        private String overlayId;
        private Download download;
        private long etaInMilliseconds = -1;
        long downloadedBytesPerSecond = -1;

        public BCOverlayDownloadStatusEvent(String overlayId, Download download, long etaInMilliseconds, long downloadedBytesPerSecond) {
            this.overlayId = overlayId;
            this.download = download;
            this.etaInMilliseconds = etaInMilliseconds;
            this.downloadedBytesPerSecond = downloadedBytesPerSecond;
        }

        public BCOverlayDownloadStatusEvent(String overlayId, Download download) {
            this.overlayId = overlayId;
            this.download = download;
        }

        public Download getDownload() {
            return download;
        }

        public String getOverlayId() {
            return overlayId;
        }

        public long getEtaInMilliseconds() {
            return etaInMilliseconds;
        }

        public long getDownloadedBytesPerSecond() {
            return downloadedBytesPerSecond;
        }
    }

    /**
     * Unpacks the downloaded zip into the overlay folder and deletes the zip. On success it marks
     * the overlay record downloaded, shows a completed notice, pins the overlay and posts its
     * completed event. Runs on the unzip thread started by onCompleted.
     */
    private void uncompressZipFile() {
        try {
            File zipFile = new File(OverlayUtils.getOverlayFilePath(mOverlayName, mBinaryLink));
            String targetLocation = OverlayUtils.getOverlayFolder(mOverlayName, mOverlayShortName);
            File f = new File(targetLocation);
            // mkdirs returns false both when the folder already exists and when it cannot be made;
            // unzipping is tried either way.
            if (!f.mkdirs()) {
                Log.e("LLLNNN>>>>>", "Directory existed or not created");
            }
            Decompress decompress = new Decompress(BCApp.getInstance().getApplicationContext(), zipFile, targetLocation);
            decompress.unzip();
            zipFile.delete();
        } catch (Exception e) {
            Log.e("XE", "---->>>> " + e.getMessage());
            Logger.c(TAG, e.getMessage());
            // A failed unzip leaves the overlay record as it was. The error notice goes to id 2,
            // which outlasts the ongoing id 1, and subscribers get the empty-id end signal.
            mNotiMngr.notify(2, errorDownload("Failed to download.", e.getMessage()).build());
            EventBus.getDefault().post(new BCOverlayCompletedEvent(""));
            return;
        }
        // Reached only when unzipping succeeded.
        if (!TextUtils.isEmpty(mOverlayId)) {
            // Status is changed only when the intent carried an overlay id; the lookup result is
            // used without a null check.
            BCOverlay overlay = BCOverlayDBHelper.getOverlayById(mOverlayId);
            overlay.setOverlayStatus(OverlayStatus.DOWNLOADED);
            BCDatabaseHelper.save(overlay);
        }
        Random random = new Random();
        // An id from 0 to 99 lets completed notices of different overlays stay side by side
        // instead of replacing each other on one id.
        int randomId = random.nextInt(100);

        NotificationCompat.Builder notificationBuilder = downloadCompleted();
        mNotiMngr.notify(randomId, notificationBuilder.build());
        pinOverlay(mOverlayId);
        EventBus.getDefault().post(new BCOverlayCompletedEvent(mOverlayId));


    }

    /**
     * Loads the overlay's layers, marks it pinned and saves it. A sticky event follows, so
     * subscribers that register later still receive the latest pin change. Nothing happens if no
     * record has this id.
     */
    private void pinOverlay(String overlayId) {
        BCOverlay overlay = BCOverlayDBHelper.getOverlayById(overlayId);
        if (overlay != null) {
            loadAddOns(overlay);
            overlay.setPinned(true);
            BCDatabaseHelper.save(overlay);
            EventBus.getDefault().postSticky(new BCPinOverlaysChangedEvent(overlay
                    , BCPinOverlaysChangedEvent.OverlayActionTypeEvent.OVERLAY_PIN));
        }
    }

    /**
     * If the overlay folder exists, each .mmpk or .vtpk file in it is read, with case ignored;
     * otherwise the downloaded file path itself is checked for those endings. Files with other
     * endings are skipped.
     */
    private void loadAddOns(BCOverlay bcOverlay) {
        String overlayFolder = OverlayUtils.getOverlayFolder(bcOverlay.getName(), bcOverlay.getShortName());
        File folder = new File(overlayFolder);
        if (folder.isDirectory()) {
            File[] files = folder.listFiles();
            if (files != null && files.length > 0) {
                for (File file : files) {
                    if (file.getPath().toLowerCase().endsWith(".mmpk")) {
                        getLayersFromMMPK(file.getPath(), bcOverlay);
                    }
                    if (file.getPath().toLowerCase().endsWith(".vtpk")) {
                        OverlayUtils.getLayersFromVTPK(file.getPath(), bcOverlay);
                    }
                }
            }
        }else {
            String binaryLink = OverlayUtils.getOverlayFilePath(bcOverlay.getName(), bcOverlay.getBinarylink());
            if (binaryLink.toLowerCase().endsWith(".mmpk")) {
                getLayersFromMMPK(binaryLink, bcOverlay);
            }
            if (binaryLink.toLowerCase().endsWith(".vtpk")) {
                OverlayUtils.getLayersFromVTPK(binaryLink, bcOverlay);
            }
        }
    }

    /**
     * Loads the mobile map package asynchronously; when loading has finished and the package has
     * at least one map, every basemap base layer and operational layer of each map is saved for
     * the current user. A failed load or a package with no maps saves nothing.
     */
    private void getLayersFromMMPK(String path, BCOverlay bcOverlay) {
        MobileMapPackage mapPackage = new MobileMapPackage(path);
        mapPackage.loadAsync();
        mapPackage.addDoneLoadingListener(new Runnable() {
            @Override
            public void run() {
                if (mapPackage.getLoadStatus() == LoadStatus.LOADED && mapPackage.getMaps().size() > 0) {
                    String currentUsername = BCUtils.getCurrentUsername();
                    for (int i = 0; i < mapPackage.getMaps().size(); i++) {
                        ArcGISMap item = mapPackage.getMaps().get(i);
                        for (int j = 0; j < item.getBasemap().getBaseLayers().size(); j++) {
                            Layer layer = item.getBasemap().getBaseLayers().get(j);
                            OverlayUtils.saveLayer(layer, bcOverlay, currentUsername);
                        }
                        for (int j = 0; j < item.getOperationalLayers().size(); j++) {
                            Layer layer = item.getOperationalLayers().get(j);
                            OverlayUtils.saveLayer(layer, bcOverlay, currentUsername);
                        }
                    }
                }
            }
        });
    }
}
