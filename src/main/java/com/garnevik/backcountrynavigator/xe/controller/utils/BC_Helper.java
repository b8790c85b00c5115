package com.garnevik.backcountrynavigator.xe.controller.utils;

import android.os.Environment;

import com.garnevik.backcountrynavigator.xe.BCApp;

import java.io.File;
import java.text.DecimalFormat;
import java.util.HashMap;

/**
 * The app's folders and file sizes. Everything lives under the default app folder
 * (BCNAVXE in the app's external files folder), one sub folder per kind: ADDONS, vcfiles,
 * PREBUILT, MAPS (offline map files, named by map id), exports.
 */
public class BC_Helper {

    private static final String APP_FOLDER = "BCNAVXE";
    private static final String MAP_FILES_FOLDER = "MAPS";

    public static String getDefaultAppFolder() {
        File base = BCApp.getInstance().getExternalFilesDir(null);
        if (base == null) base = BCApp.getInstance().getFilesDir();
        return base.getAbsolutePath() + File.separator + APP_FOLDER;
    }

    /** The folder the app used before scoped storage, at the root of the external storage. */
    public static String getOldBCNAVXEFolderPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + APP_FOLDER;
    }

    public static File createIfNotExistFolderInAppFolder(String folderName) {
        File folder = new File(getDefaultAppFolder(), folderName);
        if (!folder.exists()) folder.mkdirs();
        return folder;
    }

    public static String getAppFolderPath(String folderName) {
        return createIfNotExistFolderInAppFolder(folderName).getAbsolutePath();
    }

    public static String getFolderPath(String folderName) {
        return getAppFolderPath(folderName);
    }

    public static String getMapFolderPath(String folderName) {
        return getAppFolderPath(folderName);
    }

    public static String getPrebuiltPath(String shortName) {
        return getAppFolderPath("PREBUILT") + File.separator + shortName;
    }

    /**
     * Whether the folder that holds the app folder can be written: the app's external files
     * folder, or its files folder when that is not available.
     */
    public static boolean isExternalStorageWritable() {
        return new File(getDefaultAppFolder()).getParentFile().canWrite();
    }

    public static boolean isExternalStorageReadable() {
        return new File(getDefaultAppFolder()).getParentFile().canRead();
    }

    /**
     * The offline map files by map id (file name without its extension); null when the storage
     * cannot be read.
     */
    public static HashMap<String, File> getMBTileFiles() {
        if (!isExternalStorageReadable()) return null;
        HashMap<String, File> files = new HashMap<>();
        File[] list = new File(getAppFolderPath(MAP_FILES_FOLDER)).listFiles();
        if (list != null) {
            for (File file : list) {
                if (!file.isFile()) continue;
                String name = file.getName();
                int dot = name.lastIndexOf('.');
                files.put(dot > 0 ? name.substring(0, dot) : name, file);
            }
        }
        return files;
    }

    /** Size of a file, or of everything inside a folder. */
    public static long getFileSize(File file) {
        if (file == null || !file.exists()) return 0;
        if (file.isFile()) return file.length();
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) size += getFileSize(child);
        }
        return size;
    }

    /** e.g. 0 B, 512 B, 1.5 KB, 12.3 MB, 2.1 GB. */
    public static String getSizeString(long size) {
        if (size <= 0) return "0 B";
        final String[] units = new String[]{"B", "KB", "MB", "GB", "TB"};
        int group = Math.min(units.length - 1, (int) (Math.log10(size) / Math.log10(1024)));
        return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, group)) + " " + units[group];
    }
}
