/*
 * Pulls KML out of a KMZ zip stream. Every entry whose name ends in .kml, in any case, is copied
 * into its own temp file, and a FileInputStream on the last one written is returned.
 * closeResources deletes the temp file recorded last.
 */
package com.garnevik.backcountrynavigator.xe.data.imports;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class KMZExtractor {
    /**
     * Last temp file written; earlier ones from the same archive are not tracked.
     */
    private File tempFile;
    /**
     * Stream returned by extractKML; still holds an earlier call's stream when an archive has no
     * .kml entry.
     */
    private InputStream fis;

    public InputStream extractKML(InputStream input) throws IOException,
            FileNotFoundException,
            NullPointerException {
        InputStream fis = null;
        ZipInputStream zis = new ZipInputStream(input);
        String filename;
        ZipEntry ze;
        String absolutePath = Environment.getExternalStoragePublicDirectory(Environment
                .DIRECTORY_PICTURES).getAbsolutePath();

        try {
            while ((ze = zis.getNextEntry()) != null) {
                // The timestamp serves only as the temp-file name prefix. createTempFile adds a
                // unique part, so entries handled in the same second do not collide.
                String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
                filename = timeStamp + ".kml";
                if (ze.getName().toLowerCase().endsWith(".kml")) {
                    // reject entry names that resolve outside the target directory
                    File f = new File(absolutePath, ze.getName());
                    // Canonicalizing resolves .. segments, so an entry like ../a.kml falls outside
                    // the directory and throws SecurityException, which aborts the extraction.
                    String canonicalPath = f.getCanonicalPath();
                    if (!canonicalPath.startsWith(absolutePath)) {
                        throw new SecurityException();
                    }
                    this.tempFile = File.createTempFile(filename, "");
                    if (this.tempFile.getParent() == null && this.tempFile.isDirectory()) {
                        throw new FileNotFoundException("Uri may be a directory");
                    }
                    this.writeFileOutputStream(zis, this.tempFile);
                    if (this.tempFile != null) {
                        fis = new FileInputStream(this.tempFile);
                    }

                    if(fis != null) this.fis = fis;
                }

            }
            zis.closeEntry();
        } finally {
            // Closing zis also closes the caller's input stream.
            zis.close();
        }
        return this.fis;
    }

    public void closeResources() {
        if (this.tempFile != null) this.tempFile.delete();
    }

    /**
     * Utility method for writing a file output stream for new created files.
     *
     * @param zis stream positioned at the entry to copy
     * @param tempFile file the entry is written to
     * @throws IOException
     */
    private void writeFileOutputStream(ZipInputStream zis, File tempFile) throws IOException {
        byte[] buffer = new byte[1024];
        int count;
        FileOutputStream fos = new FileOutputStream(tempFile);
        try {
            // ZipInputStream.read returns -1 at the end of the current entry, so only that entry
            // is copied, in chunks of up to 1024 bytes.
            while ((count = zis.read(buffer, 0, 1024)) > -1) {
                fos.write(buffer, 0, count);
            }
        } finally {
            fos.close();
        }
    }
}
