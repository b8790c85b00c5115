/*
 * Builds a KMZ archive in two stages. First a wrapped exporter writes a temporary KML document.
 * Then ZipCompresser copies that document through the content resolver into a zip written to the
 * KMZ destination, and the temporary file is deleted. The wrapped exporter must write to the same
 * DocumentFile passed in as tempKmlFile, since only that file is packed.
 */
package com.garnevik.backcountrynavigator.xe.data.exports;

import android.util.Log;

import androidx.documentfile.provider.DocumentFile;

import com.garnevik.backcountrynavigator.xe.BCApp;
import com.garnevik.backcountrynavigator.xe.share.Logger;

import java.io.BufferedInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Objects;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Runs another exporter to write a KML file and packs that file into a KMZ archive.
 */
public class KMZExporter extends BaseExporter implements FileExporter {

    private static final String TAG = KMZExporter.class.getSimpleName();
    private final DocumentFile kmzFile;
    private final DocumentFile kmlFile;
    /**
     * Only its startExport result is used; its output is read back from kmlFile.
     */
    FileExporter mFileExporter;

    public KMZExporter(DocumentFile kmzFile, FileExporter fileExporter, DocumentFile tempKmlFile) {
        this.kmzFile = kmzFile;
        this.kmlFile = tempKmlFile;
        this.mFileExporter = fileExporter;
    }

    @Override
    public boolean startExport() {
        try {

            // A failed KML export stops here, before the KMZ destination is opened.
            boolean result = mFileExporter.startExport();
            if (!result) {
                Log.e(TAG, "Unable to write kml in kmz");
                return false;
            }
            ZipCompresser compresser = getCompressor(kmzFile);
            // The archive is only complete after close writes the zip directory. The temp KML is
            // deleted only after that, so an IOException leaves it in place; the archive is closed
            // either way.
            try {
                compresser.push(kmlFile);
            } finally {
                compresser.close();
            }
            kmlFile.delete();
        } catch (IOException e) {
            Log.e(TAG, "Unable to write track", e);
            Logger.c(TAG, e.getMessage());
            return false;
        }
        return true;

    }


    private ZipCompresser getCompressor(DocumentFile zipTrackFile) throws FileNotFoundException {

        return new ZipCompresser(zipTrackFile);
    }

    /**
     * Writes DocumentFiles into one zip stream. push may be called several times, and close must
     * follow the last push to finish the archive.
     */
    public static class ZipCompresser {
        private ZipOutputStream mZout;
        private DocumentFile mZipFilePath;

        ZipCompresser(DocumentFile zipFilePath) throws FileNotFoundException {
            // Rejects null at construction but opens nothing until the first push.
            if (zipFilePath == null)
                throw new IllegalArgumentException();
            this.mZipFilePath = zipFilePath;
        }

        public void push(DocumentFile pathName) throws IOException {
            if (pathName == null)
                throw new IllegalArgumentException();

            // A missing source fails before the archive stream is opened.
            if (!pathName.exists())
                throw new FileNotFoundException("can't find " + pathName.getName());

            // the archive stream is opened lazily on the first push
            if (mZout == null) {
                OutputStream stream = BCApp.getInstance().getContentResolver().openOutputStream(mZipFilePath.getUri());
                mZout = new ZipOutputStream(stream);
            }

            if (pathName.isDirectory())
                pushDir(pathName);
            else
                pushFile(pathName);
        }

        public void close() throws IOException {
            if (mZout != null) {
                mZout.close();
                mZout = null;
            }
        }

        /**
         * Adds an entry for the directory, then recurses into it. Entries are named by the bare
         * file name, so nested files are stored without their parent path.
         */
        private void pushDir(DocumentFile pathName) throws IOException {

            ZipEntry entry = new ZipEntry(pathName.getName());
            entry.setSize(0);
            mZout.putNextEntry(entry);
            for (DocumentFile f : pathName.listFiles()) {
                if (f.isDirectory())
                    pushDir(f);
                else
                    pushFile(f);
            }
        }

        private void pushFile(DocumentFile docFile) throws FileNotFoundException, IOException {
            // Copies in 1024-byte chunks until read returns -1. closeEntry ends this entry so the
            // next putNextEntry starts cleanly, and the finally closes the input even when writing
            // fails.
            byte data[] = new byte[1024];
            BufferedInputStream origin = null;
            InputStream entry = BCApp.getInstance().getContentResolver().openInputStream(docFile.getUri());

            // requireNonNull turns a null stream from the resolver into a NullPointerException.
            origin = new BufferedInputStream(Objects.requireNonNull(entry));
            ZipEntry zipEntry = new ZipEntry(docFile.getName());
            try {
                mZout.putNextEntry(zipEntry);
                int count;
                while ((count = origin.read(data, 0, 1024)) != -1) {
                    mZout.write(data, 0, count);
                }
                mZout.closeEntry();
            } finally {
                origin.close();
            }
        }
    }
}
