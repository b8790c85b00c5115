/*
 * Maps BCTripInfo objects to rows of the SQLite table BCTripInfo through a DBFlow ModelAdapter,
 * with the text column id as the key. Writes bind ten model values into insert and update
 * statements in column order, and loadFromCursor reads them back. Along the way booleans become 1
 * or 0, the TripStatus enum becomes its constant name and a Blob becomes raw bytes. Every save,
 * insert and update also puts the model into the model cache under its id, and delete removes it,
 * so the cache-backed loaders can serve stored instances.
 */
package com.garnevik.backcountrynavigator.xe.data.model.trip_new;

import com.garnevik.backcountrynavigator.xe.share.TripStatus;
import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.data.Blob;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.sql.language.property.WrapperProperty;
import com.raizlabs.android.dbflow.sql.queriable.ListModelLoader;
import com.raizlabs.android.dbflow.sql.queriable.SingleKeyCacheableListModelLoader;
import com.raizlabs.android.dbflow.sql.queriable.SingleKeyCacheableModelLoader;
import com.raizlabs.android.dbflow.sql.queriable.SingleModelLoader;
import com.raizlabs.android.dbflow.sql.saveable.CacheableListModelSaver;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

public final class BCTripInfo_Table extends ModelAdapter<BCTripInfo> {

  /**
   * Primary key column, and also the only key of the model cache.
   */
  public static final Property<String> id = new Property(BCTripInfo.class, "id");

  public static final Property<String> name = new Property(BCTripInfo.class, "name");

  public static final Property<String> ownerId = new Property(BCTripInfo.class, "ownerId");

  public static final Property<Boolean> isPinned = new Property(BCTripInfo.class, "isPinned");

  /**
   * Stored as TEXT holding the TripStatus constant name; the wrapper pairs the String column type
   * with the TripStatus model type.
   */
  public static final WrapperProperty<String, TripStatus> tripStatus = new WrapperProperty(BCTripInfo.class, "tripStatus");

  public static final Property<Long> timestamp = new Property(BCTripInfo.class, "timestamp");

  public static final Property<Boolean> isShowedChecked = new Property(BCTripInfo.class, "isShowedChecked");

  public static final Property<String> trekFolder = new Property(BCTripInfo.class, "trekFolder");

  /**
   * Stored as BLOB bytes, while the model holds a Blob wrapper.
   */
  public static final WrapperProperty<byte[], Blob> image = new WrapperProperty(BCTripInfo.class, "image");

  public static final Property<Long> lastSync = new Property(BCTripInfo.class, "lastSync");

  /**
   * Same order as the column list in the insert query and the bind methods.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = {id, name, ownerId, isPinned, tripStatus, timestamp, isShowedChecked, trekFolder, image, lastSync};

  public BCTripInfo_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<BCTripInfo> getModelClass() {
    return BCTripInfo.class;
  }

  @Override
  public final BCTripInfo newInstance() {
    return new BCTripInfo();
  }

  @Override
  public final SingleModelLoader<BCTripInfo> createSingleModelLoader() {
    // Both loaders look up cached models by the single id value before building new ones from the
    // cursor.
    return new SingleKeyCacheableModelLoader<>(getModelClass());
  }

  @Override
  public final ListModelLoader<BCTripInfo> createListModelLoader() {
    return new SingleKeyCacheableListModelLoader<>(getModelClass());
  }

  @Override
  protected CacheableListModelSaver<BCTripInfo> createListModelSaver() {
    return new CacheableListModelSaver<>(getModelSaver());
  }

  @Override
  public final Object getCachingColumnValueFromModel(BCTripInfo model) {
    return model.getId();
  }

  @Override
  public final Object getCachingColumnValueFromCursor(FlowCursor cursor) {
    return cursor.getString(cursor.getColumnIndex("id"));
  }

  @Override
  public final Object getCachingId(BCTripInfo model) {
    return getCachingColumnValueFromModel(model);
  }

  @Override
  public final String[] createCachingColumns() {
    return new String[]{
        "`id`"};
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, BCTripInfo model, int start) {
    // start shifts every placeholder index; with start 0 the id goes to ?1 and lastSync to ?10,
    // matching getCompiledStatementQuery.
    statement.bindStringOrNull(1 + start, model.getId());
    statement.bindStringOrNull(2 + start, model.getName());
    statement.bindStringOrNull(3 + start, model.getOwnerId());
    // Booleans go into INTEGER columns as 1 or 0; loadFromCursor turns them back with getBoolean.
    statement.bindLong(4 + start, model.isPinned()?1L:0L);
    // A null status is written as SQL NULL, otherwise as the enum constant's name, which
    // TripStatus.valueOf parses on load.
    statement.bindStringOrNull(5 + start, model.getTripStatus() != null ? model.getTripStatus().name() : null);
    statement.bindLong(6 + start, model.getTimestamp());
    statement.bindLong(7 + start, model.isShowedChecked()?1L:0L);
    statement.bindStringOrNull(8 + start, model.getTrekFolder());
    // A null image is written as SQL NULL rather than an empty array.
    statement.bindBlobOrNull(9 + start, model.getImage() != null ? model.getImage().getBlob() : null);
    statement.bindLong(10 + start, model.getLastSync());
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, BCTripInfo model) {
    // Parameters 1 to 10 fill the SET list in the same order as the insert binding.
    statement.bindStringOrNull(1, model.getId());
    statement.bindStringOrNull(2, model.getName());
    statement.bindStringOrNull(3, model.getOwnerId());
    statement.bindLong(4, model.isPinned()?1L:0L);
    statement.bindStringOrNull(5, model.getTripStatus() != null ? model.getTripStatus().name() : null);
    statement.bindLong(6, model.getTimestamp());
    statement.bindLong(7, model.isShowedChecked()?1L:0L);
    statement.bindStringOrNull(8, model.getTrekFolder());
    statement.bindBlobOrNull(9, model.getImage() != null ? model.getImage().getBlob() : null);
    statement.bindLong(10, model.getLastSync());
    // Parameter 11 is the WHERE key, so the update matches the row by the model's current id.
    statement.bindStringOrNull(11, model.getId());
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, BCTripInfo model) {
    // Only the key is needed for DELETE ... WHERE id=?.
    statement.bindStringOrNull(1, model.getId());
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, BCTripInfo model) {
    // Text columns that are missing or NULL fall back to the cursor's default instead of throwing.
    model.setId(cursor.getStringOrDefault("id"));
    model.setName(cursor.getStringOrDefault("name"));
    model.setOwnerId(cursor.getStringOrDefault("ownerId"));
    int index_isPinned = cursor.getColumnIndex("isPinned");
    // A column that is absent (index -1) or NULL loads as false.
    if(index_isPinned != -1 && !cursor.isNull(index_isPinned)) {
      model.setPinned(cursor.getBoolean(index_isPinned));
    } else {
      model.setPinned(false);
    }
    int index_tripStatus = cursor.getColumnIndex("tripStatus");
    if(index_tripStatus != -1 && !cursor.isNull(index_tripStatus)) {
      // valueOf throws IllegalArgumentException for text that names no TripStatus constant;
      // catching it lets the row still load, with a null status.
      try {
        model.setTripStatus(TripStatus.valueOf(cursor.getString(index_tripStatus)));
      } catch (IllegalArgumentException illegalArgument) {
        model.setTripStatus(null);
      }

    } else {
      model.setTripStatus(null);
    }
    // Long columns use the cursor's default when they are missing or NULL.
    model.setTimestamp(cursor.getLongOrDefault("timestamp"));
    int index_isShowedChecked = cursor.getColumnIndex("isShowedChecked");
    if(index_isShowedChecked != -1 && !cursor.isNull(index_isShowedChecked)) {
      model.setShowedChecked(cursor.getBoolean(index_isShowedChecked));
    } else {
      model.setShowedChecked(false);
    }
    model.setTrekFolder(cursor.getStringOrDefault("trekFolder"));
    int index_image = cursor.getColumnIndex("image");
    if(index_image != -1 && !cursor.isNull(index_image)) {
      // Wraps the raw column bytes back into a Blob for the model.
      model.setImage(new Blob(cursor.getBlob(index_image)));
    } else {
      model.setImage(null);
    }
    model.setLastSync(cursor.getLongOrDefault("lastSync"));
  }

  @Override
  public final boolean exists(BCTripInfo model, DatabaseWrapper wrapper) {
    // True when at least one row matches the model's id.
    return SQLite.selectCountOf()
    .from(BCTripInfo.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(BCTripInfo model) {
    OperatorGroup clause = OperatorGroup.clause();
    // The primary condition is just id equal to the model's id.
    clause.and(id.eq(model.getId()));
    return clause;
  }

  @Override
  public final boolean delete(BCTripInfo model) {
    // The cache entry is dropped before the database delete runs, whatever that delete returns.
    getModelCache().removeModel(getCachingId(model));
    return super.delete(model);
  }

  @Override
  public final boolean save(BCTripInfo model) {
    // The model is cached under its id whatever the save result is, and the same holds for insert
    // and update below.
    boolean successful = super.save(model);
    getModelCache().addModel(getCachingId(model), model);
    return successful;
  }

  @Override
  public final long insert(BCTripInfo model) {
    long rowId = super.insert(model);
    getModelCache().addModel(getCachingId(model), model);
    return rowId;
  }

  @Override
  public final boolean update(BCTripInfo model) {
    boolean successful = super.update(model);
    getModelCache().addModel(getCachingId(model), model);
    return successful;
  }

  @Override
  public final boolean cachingEnabled() {
    return true;
  }

  @Override
  public final String getCompiledStatementQuery() {
    // Ten numbered placeholders, filled by bindToInsertStatement.
    return "INSERT INTO `BCTripInfo`(`id`,`name`,`ownerId`,`isPinned`,`tripStatus`,`timestamp`,`isShowedChecked`,`trekFolder`,`image`,`lastSync`) VALUES (?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getCreationQuery() {
    // IF NOT EXISTS leaves an existing table as it is; id is the TEXT primary key.
    return "CREATE TABLE IF NOT EXISTS `BCTripInfo`(`id` TEXT, `name` TEXT, `ownerId` TEXT, `isPinned` INTEGER, `tripStatus` TEXT, `timestamp` INTEGER, `isShowedChecked` INTEGER, `trekFolder` TEXT, `image` BLOB, `lastSync` INTEGER, PRIMARY KEY(`id`))";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `BCTripInfo` WHERE `id`=?";
  }

  @Override
  public final String getTableName() {
    return "`BCTripInfo`";
  }

  @Override
  public final String getUpdateStatementQuery() {
    // Eleven placeholders: ten SET values plus the WHERE id, bound by bindToUpdateStatement.
    return "UPDATE `BCTripInfo` SET `id`=?,`name`=?,`ownerId`=?,`isPinned`=?,`tripStatus`=?,`timestamp`=?,`isShowedChecked`=?,`trekFolder`=?,`image`=?,`lastSync`=? WHERE `id`=?";
  }
}
