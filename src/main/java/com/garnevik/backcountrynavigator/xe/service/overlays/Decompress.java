/*
 * Extracts a zip archive into a folder on disk. The constructor records the archive and the target
 * folder and creates the folder at once. unzip then streams the entries one by one. Directory
 * entries become folders, and file entries are copied in chunks to matching paths under the
 * target. Any entry whose resolved path falls outside the target folder aborts the whole
 * extraction.
 */
package com.garnevik.backcountrynavigator.xe.service.overlays;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class Decompress {
  private File _zipFile;
  private InputStream _zipFileStream;
  private String mExtractFolder;

  public Decompress(Context context, File zipFile, String extractFolder) {
    this._zipFile = zipFile;
    mExtractFolder = extractFolder;
    _dirChecker(extractFolder);
  }

  /**
   * Any exception ends extraction; it is logged and thrown on to the caller. Entries written before
   * the failure stay on disk.
   */
  public void unzip() throws IOException {
    try {
      InputStream fin = _zipFileStream;
      if (fin == null)
        fin = new FileInputStream(_zipFile);
      ZipInputStream zin = new ZipInputStream(fin);
      ZipEntry ze = null;
      while ((ze = zin.getNextEntry()) != null) {
        // Reject entries that would be written outside the extract folder
        File path = new File(mExtractFolder, ze.getName());
        // Both paths are made canonical so ".." segments are resolved first. For example, with
        // folder /data/out, the entry "../x" resolves to /data/x and is rejected. The added
        // separator stops a sibling such as /data/out2 from passing as a prefix match.
        if (!path.getCanonicalPath().startsWith(new File(mExtractFolder).getCanonicalPath() + File.separator)) {
          throw new SecurityException();
        }
        if (ze.isDirectory()) {
          // Directory entries only create folders, including any missing parents, and write no
          // data.
          _dirChecker(mExtractFolder + "/" + ze.getName());
        } else {
          FileOutputStream fout = new FileOutputStream(new File(mExtractFolder, ze.getName()));
          ByteArrayOutputStream bufferout = new ByteArrayOutputStream();
          byte[] buffer = new byte[4056];
          int read = 0;
          // Copies the entry in chunks of up to 4056 bytes; read returns -1 at the end of the
          // current entry, not the end of the archive.
          while ((read = zin.read(buffer)) != -1) {
            bufferout.write(buffer, 0, read);
            fout.write(bufferout.toByteArray());
            // The reset is needed because without it each write would repeat all earlier chunks of
            // the entry.
            bufferout.reset();

          }

          fout.close();
          zin.closeEntry();
        }
      }
      zin.close();
    } catch (Exception e) {
      Log.e("UNZIPUTIL", "---->>>> Unzip Error Exception:" + e.getMessage());
      throw e;
    }

  }

  private void _dirChecker(String dir) {
    File f = new File(dir);
    Log.i("UNZIPUTIL", "creating dir " + dir);
    if (dir.length() >= 0 && !f.isDirectory()) {
      // mkdirs also creates any missing parent folders; its result is not checked.
      f.mkdirs();
    }
  }
}
