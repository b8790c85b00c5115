/*
 * Runs a trip export in the background. It reads the trip id, format, target folder, file name and
 * result receiver from the intent extras, then loads the trip and fills in a default name and
 * folder when those are empty. It then builds an exporter for the format that writes into Storage
 * Access Framework documents, runs it, and sends a success flag to the receiver. Each job is
 * handled in one pass, and no state is kept between jobs.
 */
package com.garnevik.backcountrynavigator.xe.service.exports;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;
import androidx.documentfile.provider.DocumentFile;

import com.garnevik.backcountrynavigator.xe.controller.utils.BC_Helper;
import com.garnevik.backcountrynavigator.xe.data.exports.FileExporter;
import com.garnevik.backcountrynavigator.xe.data.exports.GPXExporter;
import com.garnevik.backcountrynavigator.xe.data.exports.KMLExporter;
import com.garnevik.backcountrynavigator.xe.data.exports.KMZExporter;
import com.garnevik.backcountrynavigator.xe.data.model.trip_new.BCTripInfo;
import com.garnevik.backcountrynavigator.xe.data.model.trip_new.BCTripInfoDBHelper;
import com.raizlabs.android.dbflow.StringUtils;

public class ExportService extends JobIntentService {

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        Bundle extras = intent.getExtras();
        String tripID = extras.getString("export_tripid");
        String exportFileType = extras.getString("export_format_type");
        String exportDirectoryPath = extras.getString("export_path");
        String exportFileName = extras.getString("export_filename");
        ResultReceiver receiver = intent.getParcelableExtra("export_receiver");


        BCTripInfo tripInfo = BCTripInfoDBHelper.get(tripID);

        if (TextUtils.isEmpty(exportFileName)) {
            // For example, a trip named " Lake Loop " with id 42 becomes "Lake_Loop_42_" followed
            // by the current epoch milliseconds, so repeated exports of one trip get distinct
            // names.
            exportFileName = tripInfo.getName().trim().replace(" ", "_") + "_" + tripID + "_" + (new java.util.Date().getTime());
        }


        if (TextUtils.isEmpty(exportDirectoryPath))
            exportDirectoryPath = BC_Helper.getFolderPath("TRIP_EXPORTED");

        FileExporter fileExporter = getFileExporter(tripInfo, exportFileName, exportDirectoryPath, exportFileType);

        // An unknown format leaves no exporter, and that is reported to the receiver as a failed
        // export rather than silently skipped.
        sendResultValue(receiver, fileExporter != null ? fileExporter.startExport() : false);

    }

    /**
     * The result code is always RESULT_OK, and success or failure travels only in the
     * "export_is_success" flag, which is the key ExportReceiver reads.
     */
    private void sendResultValue(ResultReceiver receiver, boolean isExportSuccess) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("export_is_success", isExportSuccess);

        receiver.send(Activity.RESULT_OK,bundle);
    }

    private FileExporter getFileExporter(BCTripInfo tripInfo, String exportFileName, String exportDirectoryPath, String exportFileType) {

        FileExporter exporter = null;
        // Formats are matched exactly and case-sensitively, so "gpx" gives no exporter.
        if ("GPX".equals(exportFileType)) {
            DocumentFile exportFileSAF = createExportFileSAF(exportDirectoryPath, exportFileName+".gpx", "application/gpx+xml");
            exporter = new GPXExporter(tripInfo, exportFileSAF);
        } else if ("KML".equals(exportFileType)) {
            DocumentFile exportFileSAF = createExportFileSAF(exportDirectoryPath, exportFileName + ".kml", "application/vnd.google-earth.kml+xml");
            exporter = new KMLExporter(tripInfo, exportFileSAF);
        } else if ("KMZ".equals(exportFileType)) {
            BC_Helper.getFolderPath("BCNAVXE-EXPORT");
            // The KMZ path creates two documents in the target folder: a "_temp.kml" one written
            // by a KML exporter, and the ".kmz" one. Both documents and that exporter are handed
            // to the KMZ exporter.
            DocumentFile exportFileSAF = createExportFileSAF(exportDirectoryPath, exportFileName + "_temp.kml", "application/vnd.google-earth.kml+xml");
            KMLExporter kmlExporter = new KMLExporter(tripInfo, exportFileSAF);
            DocumentFile kmzFileSAF = createExportFileSAF(exportDirectoryPath, exportFileName + ".kmz", "application/vnd.google-earth.kmz");
            exporter = new KMZExporter(kmzFileSAF, kmlExporter, exportFileSAF);
        }
        return exporter;
    }

    /**
     * Returns null when no folder URI is given. Otherwise the folder is opened as a document tree,
     * and a name clash appends "_" and the epoch milliseconds after the extension, so an existing
     * "trip.gpx" leads to a request for "trip.gpx_" plus the millis.
     */
    private DocumentFile createExportFileSAF(String folderUri, String fileName, String mimeType) {
        DocumentFile documentFile = null;
        if (StringUtils.isNotNullOrEmpty(folderUri)) {
            documentFile = DocumentFile.fromTreeUri(this, Uri.parse(folderUri));
            boolean fileExists = documentFile.findFile(fileName) != null;
            String newFileName = fileExists ? fileName + "_" + (new java.util.Date().getTime()) : fileName;
            documentFile = documentFile.createFile(mimeType, newFileName);
        }

        return documentFile;
    }

}
