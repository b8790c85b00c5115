/*
 * Describes one DBFlow database to the library: its name, its current schema version, the twelve
 * table adapters it owns and the seventeen migrations that bring older schemas up to date. The
 * constructor fills both registries through the DatabaseHolder it is given, and the overrides then
 * answer the library's fixed questions about name, version and enabled features. The version
 * returned by getDatabaseVersion and the migration keys must stay in step, because each migration
 * is stored under the version number it upgrades to.
 */
package com.raizlabs.android.dbflow.config;

import com.garnevik.backcountrynavigator.xe.data.BCDatabase;
import com.garnevik.backcountrynavigator.xe.data.migration.Migration1803251500;
import com.garnevik.backcountrynavigator.xe.data.migration.Migration1803251515;
import com.garnevik.backcountrynavigator.xe.data.migration.Migration1803251521;
import com.garnevik.backcountrynavigator.xe.data.migration.Migration1803251522;
import com.garnevik.backcountrynavigator.xe.data.migration.Migration1803251523;
import com.garnevik.backcountrynavigator.xe.data.migration.Migration1803251524;
import com.garnevik.backcountrynavigator.xe.data.migration.Migration1803251525;
import com.garnevik.backcountrynavigator.xe.data.migration.Migration1803251526;
import com.garnevik.backcountrynavigator.xe.data.migration.Migration1803251531;
import com.garnevik.backcountrynavigator.xe.data.migration.Migration1803251534;
import com.garnevik.backcountrynavigator.xe.data.migration.Migration1803251538;
import com.garnevik.backcountrynavigator.xe.data.migration.Migration1803251542;
import com.garnevik.backcountrynavigator.xe.data.migration.Migration1803251544;
import com.garnevik.backcountrynavigator.xe.data.migration.Migration1803251545;
import com.garnevik.backcountrynavigator.xe.data.migration.Migration1803251546;
import com.garnevik.backcountrynavigator.xe.data.migration.Migration1803251547;
import com.garnevik.backcountrynavigator.xe.data.migration.Migration1803251548;
import com.garnevik.backcountrynavigator.xe.data.model.BCBillHistory_Table;
import com.garnevik.backcountrynavigator.xe.data.model.BCBillTransaction_Table;
import com.garnevik.backcountrynavigator.xe.data.model.BCMembership;
import com.garnevik.backcountrynavigator.xe.data.model.BCMembership_Table;
import com.garnevik.backcountrynavigator.xe.data.model.BCSettings;
import com.garnevik.backcountrynavigator.xe.data.model.BCSettings_Table;
import com.garnevik.backcountrynavigator.xe.data.model.BCUser;
import com.garnevik.backcountrynavigator.xe.data.model.BCUser_Table;
import com.garnevik.backcountrynavigator.xe.data.model.bookmark.BCBookmark;
import com.garnevik.backcountrynavigator.xe.data.model.bookmark.BCBookmarkAction_Table;
import com.garnevik.backcountrynavigator.xe.data.model.bookmark.BCBookmarkFolder_Table;
import com.garnevik.backcountrynavigator.xe.data.model.bookmark.BCBookmark_Table;
import com.garnevik.backcountrynavigator.xe.data.model.map.BCMap;
import com.garnevik.backcountrynavigator.xe.data.model.map.BCMap_Table;
import com.garnevik.backcountrynavigator.xe.data.model.overlay.BCLayer_Table;
import com.garnevik.backcountrynavigator.xe.data.model.overlay.BCOverlay;
import com.garnevik.backcountrynavigator.xe.data.model.overlay.BCOverlay_Table;
import com.garnevik.backcountrynavigator.xe.data.model.trip_new.BCTripInfo_Table;
import com.garnevik.backcountrynavigator.xe.service.trip.BCTripResponse;

/**
 * Final and without fields, so all of its state lives in the adapter and migration registries of
 * DatabaseDefinition.
 */
public final class BCDatabaseBCDatabase_Database extends DatabaseDefinition {
  public BCDatabaseBCDatabase_Database(DatabaseHolder holder) {
    // Each table adapter receives this definition, binding its table to this database, and the
    // holder also records it so the model class can be looked up from elsewhere.
    addModelAdapter(new BCBillHistory_Table(this), holder);
    addModelAdapter(new BCBillTransaction_Table(this), holder);
    addModelAdapter(new BCBookmarkAction_Table(this), holder);
    addModelAdapter(new BCBookmarkFolder_Table(this), holder);
    addModelAdapter(new BCBookmark_Table(this), holder);
    addModelAdapter(new BCLayer_Table(this), holder);
    addModelAdapter(new BCMap_Table(this), holder);
    addModelAdapter(new BCMembership_Table(this), holder);
    addModelAdapter(new BCOverlay_Table(this), holder);
    addModelAdapter(new BCSettings_Table(this), holder);
    addModelAdapter(new BCTripInfo_Table(this), holder);
    addModelAdapter(new BCUser_Table(this), holder);

    // Migration keys run from 1803251500 to 1803251548 with gaps, so versions such as 1803251527
    // have no migration. Several keys target the same model class, with seven for BCMap alone. The
    // key, not the order of these calls, ties each migration to its version.
    addMigration(1803251548, new Migration1803251548(BCMembership.class));
    addMigration(1803251547, new Migration1803251547(BCUser.class));
    addMigration(1803251546, new Migration1803251546(BCOverlay.class));
    addMigration(1803251545, new Migration1803251545(BCMap.class));
    addMigration(1803251544, new Migration1803251544(BCOverlay.class));
    addMigration(1803251542, new Migration1803251542(BCMembership.class));
    addMigration(1803251538, new Migration1803251538(BCBookmark.class));
    addMigration(1803251534, new Migration1803251534(BCSettings.class));
    addMigration(1803251531, new Migration1803251531(BCSettings.class));
    addMigration(1803251526, new Migration1803251526(BCSettings.class));
    addMigration(1803251525, new Migration1803251525(BCMap.class));
    addMigration(1803251524, new Migration1803251524(BCMap.class));
    addMigration(1803251523, new Migration1803251523(BCMap.class));
    addMigration(1803251522, new Migration1803251522(BCMap.class));
    addMigration(1803251521, new Migration1803251521(BCMap.class));
    addMigration(1803251515, new Migration1803251515(BCMap.class));
    // The lowest key passes BCTripResponse.class, which is not among the twelve adapter models
    // above.
    addMigration(1803251500, new Migration1803251500(BCTripResponse.class));

  }

  /**
   * Returning false leaves foreign key enforcement off for this database.
   */
  @Override
  public final boolean isForeignKeysSupported() {
    return false;
  }

  /**
   * With false, the library skips its integrity checks on this database when opening it.
   */
  @Override
  public final boolean areConsistencyChecksEnabled() {
    return false;
  }

  /**
   * With false, the library keeps no backup copy of the database file.
   */
  @Override
  public final boolean backupEnabled() {
    return false;
  }

  /**
   * Equals the highest migration key, 1803251548. Raising this number needs a migration keyed at
   * the new value, or the schema stays unchanged while the version moves.
   */
  @Override
  public final int getDatabaseVersion() {
    return 1803251548;
  }

  /**
   * Changing this name opens a different database file, leaving existing data under the old one.
   */
  @Override
  public final String getDatabaseName() {
    return "bcnavxedb";
  }

  /**
   * Ties this definition to the BCDatabase class, so code that asks for the database by that class
   * gets this definition.
   */
  @Override
  public final Class<?> getAssociatedDatabaseClassFile() {
    return BCDatabase.class;
  }
}
