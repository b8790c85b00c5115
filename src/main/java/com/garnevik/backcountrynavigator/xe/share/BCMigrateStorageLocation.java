/*
 * A lazily created singleton that handles storage-access grants and data moves. It launches the
 * system folder picker with request code 1009, takes persistable permission on the returned tree
 * URI and stores it in default shared preferences. It keeps one URI for the main folder, plus a
 * "#"-separated list of "path=uri" entries for export targets. It also copies the old folder into
 * the app folder, backs the database up to Downloads and restores it, and holds the last export's
 * details in memory. Callers must start the picker first and pass its result Intent to
 * onStorageActivityResult, moveOldFolder or onStorageActivityResultExportImport.
 */
package com.garnevik.backcountrynavigator.xe.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.DocumentsContract;
import android.util.Log;
import android.widget.Toast;

import androidx.documentfile.provider.DocumentFile;
import androidx.preference.PreferenceManager;

import com.garnevik.backcountrynavigator.xe.BCApp;
import com.garnevik.backcountrynavigator.xe.R;
import com.garnevik.backcountrynavigator.xe.controller.utils.BC_Helper;
import com.garnevik.backcountrynavigator.xe.service.BCMigrateStorageLocationService;
import com.garnevik.backcountrynavigator.xe.service.migration.IMigrationListener;
import com.garnevik.backcountrynavigator.xe.service.migration.MigratingFile;
import com.garnevik.backcountrynavigator.xe.service.migration.MigrationFileService;
import com.raizlabs.android.dbflow.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.Objects;

public class BCMigrateStorageLocation {
    /**
     * Created on the first getInstance call. That one instance holds tempExportedDetail for the
     * life of the process.
     */
    private static BCMigrateStorageLocation INSTANCE;
    /**
     * Null until setExportDetail is first called; each call replaces the whole map.
     */
    private HashMap<String, String> tempExportedDetail;

    private BCMigrateStorageLocation(){
    }
    
    public static BCMigrateStorageLocation getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new BCMigrateStorageLocation();
        }
        return INSTANCE;
    }

    public void openDocumentTree(Activity activity) {
        askStoragePermissionNew(activity);
    }

    public void askStoragePermissionNew(Activity activity) {
        // The picker opens at the old folder path. The result reaches the activity's
        // onActivityResult under 1009, which all three ask methods share, so the caller must
        // remember which request it made.
        activity.startActivityForResult(
                getStoragePermissionIntent(Uri.parse(BC_Helper.getOldBCNAVXEFolderPath())),
                1009);
    }

    private Intent getStoragePermissionIntent(Uri uri) {
        // Read, write, persistable and prefix grants are requested so that fetchResult can later
        // take persistable access to the chosen tree and everything under it.
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                .addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION)
                .addFlags(Intent.FLAG_GRANT_PREFIX_URI_PERMISSION);
        // EXTRA_INITIAL_URI exists only from API 26. Older devices, and the null URI passed for
        // export, open the picker at its default location.
        if (uri != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, uri);
        }
        return intent;
    }

    public void askStorageExportPermission(Activity activity) {
        activity.startActivityForResult(
                getStoragePermissionIntent(null),
                1009);
    }

    public void askStorageImportPermission(Activity activity, Uri uri) {
        // The initial location is the given URI's path up to its last "/". For example, a path
        // "/tree/a/b.gpx" opens at "/tree/a".
        activity.startActivityForResult(
                getStoragePermissionIntent(Uri.parse(uri.getPath().substring(0,uri.getPath().lastIndexOf("/")))),
                1009);
    }

    public String onStorageActivityResult(Intent intent) {
        String fetchedPath = fetchResult(intent);
        // The main-folder URI is stored only when the result is non-empty; a rejected volume root
        // yields null and nothing is saved.
        if (StringUtils.isNotNullOrEmpty(fetchedPath)){
            saveStoragePermission(fetchedPath);
        }
        return fetchedPath;
    }

    /**
     * With the old folder granted, its folders other than the add-ons and vector files are copied
     * into the app folder; then BCMigrateStorageLocationService backs the database up, marks the
     * move done and hands the add-ons and vector files to MigrationFileService.
     */
    public void moveOldFolder(Intent intent) {
        String treeUri = onStorageActivityResult(intent);
        // Null means the picker returned a bare volume root, so no migration starts.
        if (treeUri == null) return;
        Context context = BCApp.getInstance();
        File target = new File(BC_Helper.getDefaultAppFolder());
        // The target folder is created before the copy begins. Whether mkdirs succeeds is not
        // checked.
        target.mkdirs();
        new MigratingFile(context, new IMigrationListener() {
            @Override
            public void migrationStarted() {
            }

            @Override
            public void migrationProgress(int percentage, String message) {
            }

            @Override
            public void migrationCompleted(DocumentFile oldPath, DocumentFile newPath) {
                // The service that backs up the database and finishes the move starts only after
                // every folder has been copied.
                context.startService(new Intent(context, BCMigrateStorageLocationService.class));
            }

            @Override
            public void migrationFailed(DocumentFile oldP, BCMigrationError errorId, String message) {
                // Posting to the main Looper lets the Toast show whichever thread delivers the
                // callback.
                new Handler(Looper.getMainLooper()).post(() ->
                        Toast.makeText(context, R.string.migration_noti_failed, Toast.LENGTH_LONG).show());
            }
        }).startMigration(DocumentFile.fromTreeUri(context, Uri.parse(treeUri)), DocumentFile.fromFile(target));
    }


    public String onStorageActivityResultExportImport(String filePath,Intent intent) {
        String fetchedPath = fetchResult(intent);
        if (StringUtils.isNotNullOrEmpty(fetchedPath)){
            // Pairs the local file path with the chosen tree. For example, "trips/a.gpx" and tree
            // U become the entry "trips/a.gpx=U", which is appended to the stored list.
            String exportedPath = filePath+"="+fetchedPath;
            saveStoragePermissionExport(exportedPath);

        }
        return fetchedPath;
    }

    private String fetchResult(Intent intent) {
        Uri uri =intent.getData();
        if (uri != null){
            // A tree URI ending in ":" is the bare volume root, which is rejected
            if (Uri.decode(uri.toString()).endsWith(":")){
                return null;
            } else {
                // Taking the grant makes read and write access to the tree survive app restarts.
                BCApp.getInstance().getContentResolver().takePersistableUriPermission(
                        uri,
                        Intent.FLAG_GRANT_WRITE_URI_PERMISSION |
                                Intent.FLAG_GRANT_READ_URI_PERMISSION
                );
            }
        }
        return String.valueOf(uri);
    }

    public void move(InputStream inputStream, String destinationAbsolutePath, String destinationfileName) throws IOException {
        // Writes the stream to the named file, replacing any existing one, through java.nio.file,
        // which needs API 26. The input stream is left open for the caller to close.
        Files.copy(inputStream, FileSystems.getDefault().getPath(destinationAbsolutePath, destinationfileName), StandardCopyOption.REPLACE_EXISTING);
    }

    public void copy(InputStream input, OutputStream output) throws IOException {
        // Copies in 8 KB chunks until read returns 0 or −1.
        byte[] buffer = new byte[8192];
        try {
            int bytesRead;
            while ((bytesRead = input.read(buffer)) > 0) {
                output.write(buffer, 0, bytesRead);
            }
        }
        finally {
            // The finally block always runs, closing the input, flushing the output, syncing a
            // FileOutputStream to disk and then closing it. The caller must not reuse either
            // stream afterwards.
            input.close();
            output.flush();
            if (output instanceof FileOutputStream) {
                ((FileOutputStream) output).getFD().sync();
            }
            output.close();
        }
    }

    public void setStorageMigrated() {
        SharedPreferences.Editor editor = PreferenceManager
                .getDefaultSharedPreferences(BCApp.getInstance())
                .edit();
        editor.putBoolean("storage_migrated_complete", true);
        // apply stores the flag in memory at once and writes it to disk asynchronously.
        editor.apply();
    }

    private void saveStoragePermission(String uri) {
        SharedPreferences.Editor editor = PreferenceManager
                .getDefaultSharedPreferences(BCApp.getInstance())
                .edit();

        // Overwrites the single main-folder URI; only the latest grant is kept.
        editor.putString("storage_uri_permission", uri);

        editor.apply();
    }

    private void saveStoragePermissionExport(String uri) {
        // The new entry is appended to the stored list rather than replacing it.
        uri = fetchStoragePermissionExport(uri);
        SharedPreferences.Editor editor = PreferenceManager
                .getDefaultSharedPreferences(BCApp.getInstance())
                .edit();

        editor.putString("storage_uri_export_permission", uri);

        editor.apply();
    }

    /**
     * Joins the stored list and the new entry with "#". For example, stored "a=U1" plus "b=U2"
     * gives "a=U1#b=U2". When nothing is stored, the new entry is returned alone. Duplicate paths
     * are not removed.
     */
    public String fetchStoragePermissionExport(String latestAddedContent) {
        StringBuilder builder = new StringBuilder();
        String allExportUriPermission = getStoragePermissionExport();
        if (StringUtils.isNotNullOrEmpty(allExportUriPermission)){
            builder.append(allExportUriPermission)
                    .append("#")
                    .append(latestAddedContent);
            return builder.toString();
        }

        return latestAddedContent;
    }

    public String[] getStoragePermissionExportSplit() {
        String allExportUriPermission =  PreferenceManager
                .getDefaultSharedPreferences(BCApp.getInstance())
                .getString("storage_uri_export_permission", null);
        // Returns null when no export list is stored, so callers must check before iterating.
        if (StringUtils.isNotNullOrEmpty(allExportUriPermission)){
            return allExportUriPermission.split("#");
        }
        return null;
    }

    public String findStoragePermissionExportByPath(String path) {
        String allExportUriPermission[] =  getStoragePermissionExportSplit();
        String uri = null;
        if (allExportUriPermission != null){
            for (String exportUri: allExportUriPermission) {
                String pathUri[] = exportUri.split("=");
                // Paths are compared case-insensitively and the loop does not stop early, so the
                // last matching entry, the most recently added one, wins. Entries without "=" are
                // skipped.
                if (pathUri.length > 1 && path.equalsIgnoreCase(pathUri[0])){
                    uri = pathUri[1];
                }

            }
        }
        return uri;
    }

    private String getStoragePermissionExport() {
        return  PreferenceManager
                .getDefaultSharedPreferences(BCApp.getInstance())
                .getString("storage_uri_export_permission", null);
    }

    public String getStoragePermission() {
        return  PreferenceManager
                .getDefaultSharedPreferences(BCApp.getInstance())
                .getString("storage_uri_permission", null);
    }

    public boolean isMigratedFileFound() {
        // The old folder counts as migrated when the completion marker file named by
        // MigrationFileService exists inside it.
        String path = BC_Helper.getOldBCNAVXEFolderPath()
                + File.separator + MigrationFileService.Companion.getMIGRATION_CODE_COMPLETED();

        File file = new File(path);

        return file.exists();
    }

    public boolean isBCNAVXEFolderFound() {
        String path = BC_Helper.getOldBCNAVXEFolderPath();
        File file = new File(path);

        return file.exists();
    }

    public void setExportDetail(String tripId,String path,String fileName, String fileFormat) {
        // The map always holds the keys "tripid", "path", "filename" and "format", each possibly
        // null.
        tempExportedDetail = new HashMap<>();
        tempExportedDetail.put("tripid",tripId);
        tempExportedDetail.put("path",path);
        tempExportedDetail.put("filename",fileName);
        tempExportedDetail.put("format",fileFormat);
    }

    public HashMap<String, String> getExportDetail() {
        // Returns the live map itself, or null before setExportDetail has been called.
        return tempExportedDetail;
    }

    private String getDBPath() {
        // ".db" is appended to the database path, so this names ".../bcnavxedb.db" beside the
        // database that getDatabasePath resolves.
        return BCApp.getInstance().getDatabasePath("bcnavxedb").getAbsolutePath()+".db";
    }

    private String getBackupDBPath() {
        // Backups live in the public Downloads folder, outside the app's private storage.
        return
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() +
                        File.separator +
                        "BCNAVXE" +
                        File.separator +
                        "data" +
                        File.separator +
                        "bcnavxedb.db"
                ;
    }

    /**
     * Copies the database to Downloads/BCNAVXE/data/bcnavxedb.db. Missing folders are created and
     * an older backup is deleted first. Returns whether the copy succeeded.
     */
    public boolean backupDB() {
        // getInstance() returns this same singleton, so these calls use the current instance.
        String dbPath = getInstance().getDBPath();

        String backupDBPath = getInstance().getBackupDBPath();
        File backupFile = new File(backupDBPath);

        File backupParentDirectory = new File(backupFile.getParent());
        if (!backupParentDirectory.exists()){
            backupParentDirectory.mkdirs();
        }
        // Any earlier backup is deleted before copying, so a failed copy leaves no backup.
        if (backupFile.exists())
            backupFile.delete();
        if (!copyDB(dbPath, backupDBPath)) return false;

        Log.d("LLLLNNNN", "---->>>> Back up successful.");
        return true;
    }

    /**
     * Does nothing and returns false when no backup exists. Otherwise the backup is copied beside
     * the live database first, and only a complete copy replaces it; returns whether it did.
     */
    public boolean restoreDB() {
        String dbPath = getInstance().getDBPath();

        String backupDBPath = getInstance().getBackupDBPath();



        File backupFile = new File(backupDBPath);
        Objects.requireNonNull(backupDBPath);
        if (backupFile.exists()) {
            File destinationDBFile = new File(dbPath);
            // The restore is first written to a ".restore" file in the same folder. A failed copy
            // therefore leaves the live database untouched.
            File restoredDBFile = new File(dbPath + ".restore");
            if (!copyDB(backupDBPath, restoredDBFile.getAbsolutePath())) return false;
            if (destinationDBFile.exists()) {
                // The live file is removed so the rename can take its name. If the rename then
                // fails, the ".restore" file remains and the method returns false.
                destinationDBFile.delete();
            }
            return restoredDBFile.renameTo(destinationDBFile);
        }

        return false;
    }

    /**
     * I/O failures are logged, not thrown; returns whether the copy succeeded.
     */
    private boolean copyDB(String sourcePath, String targetPath) {
        try {
            File sourceDBFile = new File(sourcePath);
            File targetDBFile = new File(targetPath);


            // A missing source throws FileNotFoundException, an IOException, which is caught below
            // and turned into false.
            InputStream inputStream = new FileInputStream(sourceDBFile);

            // From API 26 the nio copy is used and the input is closed here. Before that, copy()
            // closes both streams itself.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                try {
                    getInstance().move(
                            inputStream,
                            targetDBFile.getParentFile().getAbsolutePath(),
                            targetDBFile.getName()
                    );
                } finally {
                    inputStream.close();
                }
            } else {
                OutputStream outputStream = new FileOutputStream(targetDBFile);
                getInstance().copy(inputStream, outputStream);
            }
            return true;
        } catch (IOException e) {
            Log.e("BCNAVXE", "---->>>> "+e.getMessage());
            return false;
        }
    }
}
