/*
 * Contract for an exporter whose single method runs the export and reports success as a boolean.
 */
package com.garnevik.backcountrynavigator.xe.data.exports;

public interface FileExporter {
    boolean startExport();
}
