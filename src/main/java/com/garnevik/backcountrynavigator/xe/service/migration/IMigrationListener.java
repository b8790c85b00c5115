/*
 * Callback contract for a storage migration: a start signal, percentage progress with a message,
 * then completion with both locations or failure with an error.
 */
package com.garnevik.backcountrynavigator.xe.service.migration;

import androidx.documentfile.provider.DocumentFile;

import com.garnevik.backcountrynavigator.xe.share.BCMigrationError;

public interface IMigrationListener {
  void migrationStarted();

  void migrationProgress(int percentage, String message);

  void migrationCompleted(DocumentFile oldPath, DocumentFile newPath);

  void migrationFailed(DocumentFile oldPath, BCMigrationError errorId, String message);
}
