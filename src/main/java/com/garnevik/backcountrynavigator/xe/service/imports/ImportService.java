/*
 * Imports a trip file in the background and reports progress through notifications. Each intent
 * names a source URI, a trip id and a format. onHandleIntent starts a foreground progress
 * notification and picks a KML or GPX importer bound to the trip and to the service's handler.
 * resolveImport then opens the source over HTTP(S) or through the content resolver, prepares an
 * XML pull parser (unzipping KMZ first) and runs the importer. Messages to handleMessage replace
 * the progress notification with a success or failure one, and exceptions in resolveImport go
 * straight to the failure one.
 */
package com.garnevik.backcountrynavigator.xe.service.imports;

import android.app.IntentService;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.documentfile.provider.DocumentFile;

import com.garnevik.backcountrynavigator.xe.R;
import com.garnevik.backcountrynavigator.xe.data.imports.FileImporter;
import com.garnevik.backcountrynavigator.xe.data.imports.GPXImporter;
import com.garnevik.backcountrynavigator.xe.data.imports.KMLImporter;
import com.garnevik.backcountrynavigator.xe.data.imports.KMZExtractor;
import com.garnevik.backcountrynavigator.xe.data.model.trip_new.BCTripInfo;
import com.garnevik.backcountrynavigator.xe.data.model.trip_new.BCTripInfoDBHelper;
import com.garnevik.backcountrynavigator.xe.ui.home.BCHomeActivity;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * IntentService runs onHandleIntent on a single worker thread, one intent at a time, and stops
 * itself once the queue is empty, which leads to onDestroy.
 */
public class ImportService extends IntentService implements Handler.Callback {

    // Id of the ongoing import progress notification
    private static final int IMPORT_PROGRESS_NOTIFICATION_ID = 2131362290;

    /**
     * It is created in onCreate with this service as its callback, so messages sent to it reach
     * handleMessage on the main thread, not on the worker.
     */
    private Handler mHandler;
    private NotificationManager mNotiManager;
    /**
     * The fields from here down are set for each intent in onHandleIntent and read by
     * resolveImport, so they hold the state of the import in progress. Intents do not overlap
     * because there is only one worker thread.
     */
    private Uri mDataToImport;
    private String mFormat;
    private FileImporter mFileImporter;

    public ImportService() {

        super(ImportService.class.getSimpleName());

    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        // The service goes foreground before any source is opened, so a notification is visible
        // for the whole import.
        updateNotification(R.id.updateStartImport);

        Bundle extras = intent.getExtras();

        mDataToImport = Uri.parse(extras.getString("data"));
        String tripId = extras.getString("tripid");
        mFormat = extras.getString("format");

        BCTripInfo bcTripInfo = BCTripInfoDBHelper.get(tripId);

        // "kmz" uses the KML importer because resolveImport feeds it the KML extracted from the
        // archive. Format names are matched exactly and in lower case.
        if ((mFormat.equals("kml")) || (mFormat.equals("kmz"))) {
            mFileImporter = new KMLImporter(bcTripInfo, mHandler);

        } else if (mFormat.equals("gpx")) {
            mFileImporter = new GPXImporter(bcTripInfo, mHandler);
        }
        resolveImport();
    }


    @Override
    public void onCreate() {
        super.onCreate();
        // The handler must exist before onHandleIntent, which passes it to the importers.
        mHandler = new Handler(this);
        mNotiManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        // Clears the progress notification that startForeground posted, whether or not a final
        // notification has been shown.
        mNotiManager.cancel(IMPORT_PROGRESS_NOTIFICATION_ID);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return super.onBind(intent);
    }

    /**
     * The input is chosen by URI scheme: "http" and "https" are downloaded, and any other scheme
     * is opened as a single document through the content resolver.
     */
    private void resolveImport() {
        ContentResolver contentResolver = getContentResolver();
        XmlPullParserFactory pullParserFactory;
        try {
            InputStream in_s;
            if (mDataToImport.getScheme().equals("http") || mDataToImport.getScheme().equals("https")) {
                in_s = OpenHttpConnection(mDataToImport.toString());
            } else {
                DocumentFile documentFile = getDocumentFile();
                if (documentFile == null) {
                    // This lands in the generic catch below, so it ends with the failure
                    // notification like any other error.
                    throw new Exception("Permission denied.");
                }
                in_s = contentResolver.openInputStream(documentFile.getUri());
            }
            pullParserFactory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = pullParserFactory.newPullParser();
            if (!mFormat.equals("kmz")) {
                // A null encoding lets the parser detect the encoding from the XML itself.
                parser.setInput(in_s, null);
            } else if (mFormat.equals("kmz")) {
                KMZExtractor extractor = new KMZExtractor();
                parser.setInput(extractor.extractKML(in_s), null);
                extractor.closeResources();
            }

            mFileImporter.setParser(parser);
            // The success notification is not posted here. handleMessage is its only path, through
            // an updateImportDone message to mHandler.
            mFileImporter.importFile();

        } catch (OutOfMemoryError e) {
            Log.e("ImportTask", "OutOfMemory Importing the File", e);
            updateNotification(R.id.updateImportError);
        } catch (Exception e) {
            Log.e("ImportTask", "Exception in import", e);
            updateNotification(R.id.updateImportError);
        }
    }

    private void startImportNotification() {
        String CHANNEL_ID = "import_start_01";
        String channelName = "Import Progress";
        // Notification channels exist only from Android O on. Creating a channel with an id that
        // already exists does not add a second one, so repeating this on every import is fine.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.setSound(null, null);
            notificationChannel.enableVibration(false);
            mNotiManager.createNotificationChannel(notificationChannel);
        }
        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(getApplicationContext(),CHANNEL_ID)
                        .setSmallIcon(R.drawable.ic_logo)
                        .setContentTitle("Starting Importing")
                        .setContentText("Importing in progress...")
                        .setOngoing(true).setProgress(100, 30, true)
                        .setAutoCancel(true)
                        .setPriority(NotificationCompat.PRIORITY_DEFAULT);
        // startForeground posts this notification and also marks the service as foreground. The
        // same id is cancelled in the final notifications and in onDestroy.
        startForeground(IMPORT_PROGRESS_NOTIFICATION_ID, builder.build());
    }

    private void failedImportNotification() {
        mNotiManager.cancel(IMPORT_PROGRESS_NOTIFICATION_ID);

        String CHANNEL_ID = "import_failed_01";
        String channelName = "Import Progress";
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.setSound(null, null);
            notificationChannel.enableVibration(false);
            mNotiManager.createNotificationChannel(notificationChannel);
        }
        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(getApplicationContext(),CHANNEL_ID)
                        .setSmallIcon(R.drawable.ic_logo)
                        .setContentTitle("Importing failed")
                        .setContentText("Please try again. Import file.")
                        .setPriority(NotificationCompat.PRIORITY_DEFAULT);

        // The failure and success notifications use their message ids as notification ids,
        // separate from the progress id, so cancelling the progress notification leaves them in
        // place.
        mNotiManager.notify(R.id.updateImportError, builder.build());
    }

    private void completedImportNotification() {
        mNotiManager.cancel(IMPORT_PROGRESS_NOTIFICATION_ID);

        Intent destIntent = new Intent(this, BCHomeActivity.class);
        // Tapping the success notification opens BCHomeActivity.
        PendingIntent p = PendingIntent.getActivity(this, 0, destIntent, 0);

        String CHANNEL_ID = "import_completed_01";
        String channelName = "Import Complete";
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.setSound(null, null);
            notificationChannel.enableVibration(false);
            mNotiManager.createNotificationChannel(notificationChannel);
        }
        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(getApplicationContext(),CHANNEL_ID)
                        .setSmallIcon(R.drawable.ic_logo)
                        .setContentTitle("Import Successful")
                        .setContentText("Import successful")
                        .setAutoCancel(true)
                        .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                        .setContentIntent(p);

        mNotiManager.notify(R.id.updateImportDone, builder.build());
    }

    /**
     * Follows redirects and returns null when the server answers anything other than 200, or when
     * connecting throws, since that exception is printed and swallowed here. A URL that does not
     * open an HTTP connection throws IOException instead.
     */
    private InputStream OpenHttpConnection(String urlString)
            throws IOException {
        InputStream rStream = null;
        URL url = new URL(urlString);
        URLConnection conn = url.openConnection();
        if (!(conn instanceof HttpURLConnection))
            throw new IOException("Not an HTTP connection");

        try {
            HttpURLConnection httpConn = (HttpURLConnection) conn;
            httpConn.setAllowUserInteraction(false);
            httpConn.setInstanceFollowRedirects(true);
            httpConn.setRequestMethod("GET");
            httpConn.connect();
            int response = httpConn.getResponseCode();
            if (response == HttpURLConnection.HTTP_OK) {
                rStream = httpConn.getInputStream();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rStream;
    }

    /**
     * Maps the three message ids to their notifications, and any other id does nothing.
     */
    private void updateNotification(int id) {

        if (id == R.id.updateStartImport) {

            startImportNotification();
        } else if (id == R.id.updateImportDone) {
            completedImportNotification();
        } else if (id == R.id.updateImportError) {

            failedImportNotification();
        }


    }

    @Override
    public boolean handleMessage(@NonNull Message msg) {
        // updateStartImport is ignored here because onHandleIntent has already posted the start
        // notification itself. Returning false passes the message on to the Handler's own
        // handleMessage, which does nothing for a plain Handler.
        switch (msg.what) {
            case R.id.updateStartImport:
                break;
            case R.id.updateImportDone:
                updateNotification(R.id.updateImportDone);
                break;
            case R.id.updateImportError:
                updateNotification(R.id.updateImportError);
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * fromSingleUri wraps the URI as one document, and the result is null only when no URI has
     * been set.
     */
    private DocumentFile getDocumentFile() {
        DocumentFile documentFile = null;
        if (mDataToImport != null) {
            documentFile = DocumentFile.fromSingleUri(this, mDataToImport);
        }
        return documentFile;
    }
}
