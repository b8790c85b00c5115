/*
 * Maps BCSettings objects to rows of a SQLite table through DBFlow's ModelAdapter. It declares a
 * typed column property for each field, binds model fields to prepared insert, update and delete
 * statements, and rebuilds a model from a cursor row. Booleans are stored as INTEGER 0/1, and enum
 * fields are stored as their constant names in TEXT columns. Rows are cached by their `id`: save,
 * insert and update add the model to the model cache after the write, and delete removes it before
 * the write. The bind positions in each bind method must stay in step with the placeholder order
 * in the matching SQL string.
 */
package com.garnevik.backcountrynavigator.xe.data.model;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.sql.language.property.WrapperProperty;
import com.raizlabs.android.dbflow.sql.queriable.ListModelLoader;
import com.raizlabs.android.dbflow.sql.queriable.SingleKeyCacheableListModelLoader;
import com.raizlabs.android.dbflow.sql.queriable.SingleKeyCacheableModelLoader;
import com.raizlabs.android.dbflow.sql.queriable.SingleModelLoader;
import com.raizlabs.android.dbflow.sql.saveable.AutoIncrementModelSaver;
import com.raizlabs.android.dbflow.sql.saveable.CacheableListModelSaver;
import com.raizlabs.android.dbflow.sql.saveable.ModelSaver;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

public final class BCSettings_Table extends ModelAdapter<BCSettings> {

  /**
   * Primary Key
   */
  public static final Property<Integer> id = new Property<Integer>(BCSettings.class, "id");

  /**
   * Each Boolean property maps to an INTEGER column that holds 1 or 0; when loaded, a missing or
   * NULL value becomes false.
   */
  public static final Property<Boolean> isOffline = new Property<Boolean>(BCSettings.class, "isOffline");

  public static final Property<Boolean> showZoom = new Property<Boolean>(BCSettings.class, "showZoom");

  public static final Property<Boolean> showZoomNumber = new Property<Boolean>(BCSettings.class, "showZoomNumber");

  public static final Property<Boolean> showStats = new Property<Boolean>(BCSettings.class, "showStats");

  public static final Property<Boolean> showMapSources = new Property<Boolean>(BCSettings.class, "showMapSources");

  public static final Property<Boolean> showFullScreenMode = new Property<Boolean>(BCSettings.class, "showFullScreenMode");

  /**
   * The column holds the enum's name() as TEXT, while the model field holds the AREA constant; the
   * other WrapperProperty fields below follow the same scheme for their own enum types.
   */
  public static final WrapperProperty<String, BCSettings.AREA> area = new WrapperProperty<String, BCSettings.AREA>(BCSettings.class, "area");

  public static final WrapperProperty<String, BCSettings.DISTANCE> distance = new WrapperProperty<String, BCSettings.DISTANCE>(BCSettings.class, "distance");

  public static final WrapperProperty<String, BCSettings.COORDINATES> coordinates = new WrapperProperty<String, BCSettings.COORDINATES>(BCSettings.class, "coordinates");

  public static final Property<Boolean> allowMapRotation = new Property<Boolean>(BCSettings.class, "allowMapRotation");

  public static final WrapperProperty<String, BCSettings.COMPASS_STYLE> compassStyle = new WrapperProperty<String, BCSettings.COMPASS_STYLE>(BCSettings.class, "compassStyle");

  /**
   * A plain INTEGER column bound as a long; it is read back with getIntOrDefault rather than the
   * null-checked pattern used for the booleans.
   */
  public static final Property<Integer> gpsSampleRate = new Property<Integer>(BCSettings.class, "gpsSampleRate");

  public static final WrapperProperty<String, BCSettings.COMPASS_SENSOR_TYPE> compassSensorType = new WrapperProperty<String, BCSettings.COMPASS_SENSOR_TYPE>(BCSettings.class, "compassSensorType");

  public static final Property<Boolean> showCompass = new Property<Boolean>(BCSettings.class, "showCompass");

  public static final WrapperProperty<String, BCSettings.THEME> theme = new WrapperProperty<String, BCSettings.THEME>(BCSettings.class, "theme");

  public static final Property<Boolean> keepScreenOn = new Property<Boolean>(BCSettings.class, "keepScreenOn");

  public static final WrapperProperty<String, BCSettings.DATA_STORAGE> dataStorage = new WrapperProperty<String, BCSettings.DATA_STORAGE>(BCSettings.class, "dataStorage");

  /**
   * Lists all 18 columns in the same order as the creation and compiled-insert queries, with `id`
   * first.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = {id, isOffline, showZoom, showZoomNumber, showStats, showMapSources, showFullScreenMode, area, distance, coordinates, allowMapRotation, compassStyle, gpsSampleRate, compassSensorType, showCompass, theme, keepScreenOn, dataStorage};

  public BCSettings_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<BCSettings> getModelClass() {
    return BCSettings.class;
  }

  @Override
  public final BCSettings newInstance() {
    return new BCSettings();
  }

  @Override
  public final void updateAutoIncrement(BCSettings model, Number id) {
    // The library supplies the new row id as a Number, which is narrowed with intValue, so an id
    // outside int range would wrap.
    model.setId(id.intValue());
  }

  @Override
  public final Number getAutoIncrementingId(BCSettings model) {
    return model.getId();
  }

  @Override
  public final ModelSaver<BCSettings> createSingleModelSaver() {
    // AutoIncrementModelSaver is used because `id` is an AUTOINCREMENT primary key; it works with
    // updateAutoIncrement and getAutoIncrementingId above.
    return new AutoIncrementModelSaver<BCSettings>();
  }

  @Override
  public final SingleModelLoader createSingleModelLoader() {
    // Single-row loads go through the model cache, keyed on the single caching column `id`.
    return new SingleKeyCacheableModelLoader<BCSettings>(getModelClass());
  }

  @Override
  public final ListModelLoader createListModelLoader() {
    // List loads also consult the cache per row, using getCachingColumnValueFromCursor to find
    // each row's key.
    return new SingleKeyCacheableListModelLoader<BCSettings>(getModelClass());
  }

  @Override
  protected CacheableListModelSaver<BCSettings> createListModelSaver() {
    // Batch saves delegate each model to the single-model saver, so each one goes through the
    // auto-increment path.
    return new CacheableListModelSaver<BCSettings>(getModelSaver());
  }

  public final Object getCachingColumnValueFromModel(BCSettings model) {
    // This id is the cache key for a model; it must equal the key read from a cursor row for the
    // same record, so cache hits and evictions line up.
    return model.getId();
  }

  @Override
  public final Object getCachingColumnValueFromCursor(FlowCursor cursor) {
    // Looks up the `id` column by name on each call, so it works whatever the projection order of
    // the query.
    return cursor.getInt(cursor.getColumnIndex("id"));
  }

  @Override
  public final Object getCachingId(BCSettings model) {
    return getCachingColumnValueFromModel(model);
  }

  @Override
  public final String[] createCachingColumns() {
    // Matches the one caching column used by the getCachingColumnValue methods.
    return new String[]{"`id`"};
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement sqLiteStatement, BCSettings model,
      int start) {
    // Offsets are relative to start. With start 0, as for the 17-placeholder insert query without
    // `id`, isOffline lands on 1 and dataStorage on 17. With start 1, as bindToStatement passes,
    // they land on 2..18 after `id` at 1.
    sqLiteStatement.bindLong(start + 1, model.isOffline() ? 1L : 0L);
    sqLiteStatement.bindLong(start + 2, model.isShowZoom() ? 1L : 0L);
    sqLiteStatement.bindLong(start + 3, model.isShowZoomNumber() ? 1L : 0L);
    sqLiteStatement.bindLong(start + 4, model.isShowStats() ? 1L : 0L);
    sqLiteStatement.bindLong(start + 5, model.isShowMapSources() ? 1L : 0L);
    sqLiteStatement.bindLong(start + 6, model.isShowFullScreenMode() ? 1L : 0L);
    // A null enum binds SQL NULL; otherwise its constant name is stored, so renaming a constant
    // changes what loadFromCursor can match.
    sqLiteStatement.bindStringOrNull(start + 7, model.getArea() != null ? model.getArea().name() : null);
    sqLiteStatement.bindStringOrNull(start + 8, model.getDistance() != null ? model.getDistance().name() : null);
    sqLiteStatement.bindStringOrNull(start + 9, model.getCoordinates() != null ? model.getCoordinates().name() : null);
    sqLiteStatement.bindLong(start + 10, model.isAllowMapRotation() ? 1L : 0L);
    sqLiteStatement.bindStringOrNull(start + 11, model.getCompassStyle() != null ? model.getCompassStyle().name() : null);
    // Bound with no null check, unlike the enum columns.
    sqLiteStatement.bindLong(start + 12, model.getGpsSampleRate());
    sqLiteStatement.bindStringOrNull(start + 13, model.getCompassSensorType() != null ? model.getCompassSensorType().name() : null);
    sqLiteStatement.bindLong(start + 14, model.isShowCompass() ? 1L : 0L);
    sqLiteStatement.bindStringOrNull(start + 15, model.getTheme() != null ? model.getTheme().name() : null);
    sqLiteStatement.bindLong(start + 16, model.isKeepScreenOn() ? 1L : 0L);
    sqLiteStatement.bindStringOrNull(start + 17, model.getDataStorage() != null ? model.getDataStorage().name() : null);
  }

  @Override
  public final void bindToStatement(DatabaseStatement sqLiteStatement, BCSettings model) {
    // Fills position 1 with `id` for the 18-placeholder compiled insert, then shifts every other
    // field by one.
    sqLiteStatement.bindLong(1, model.getId());
    bindToInsertStatement(sqLiteStatement, model, 1);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement sqLiteStatement, BCSettings model) {
    // Positions 1 to 18 fill the SET list, `id` included, and position 19 fills the WHERE clause.
    // Binding the same id in both places rewrites the key to its current value, so the row keeps
    // its key.
    sqLiteStatement.bindLong(1, model.getId());
    sqLiteStatement.bindLong(2, model.isOffline() ? 1L : 0L);
    sqLiteStatement.bindLong(3, model.isShowZoom() ? 1L : 0L);
    sqLiteStatement.bindLong(4, model.isShowZoomNumber() ? 1L : 0L);
    sqLiteStatement.bindLong(5, model.isShowStats() ? 1L : 0L);
    sqLiteStatement.bindLong(6, model.isShowMapSources() ? 1L : 0L);
    sqLiteStatement.bindLong(7, model.isShowFullScreenMode() ? 1L : 0L);
    sqLiteStatement.bindStringOrNull(8, model.getArea() != null ? model.getArea().name() : null);
    sqLiteStatement.bindStringOrNull(9, model.getDistance() != null ? model.getDistance().name() : null);
    sqLiteStatement.bindStringOrNull(10, model.getCoordinates() != null ? model.getCoordinates().name() : null);
    sqLiteStatement.bindLong(11, model.isAllowMapRotation() ? 1L : 0L);
    sqLiteStatement.bindStringOrNull(12, model.getCompassStyle() != null ? model.getCompassStyle().name() : null);
    sqLiteStatement.bindLong(13, model.getGpsSampleRate());
    sqLiteStatement.bindStringOrNull(14, model.getCompassSensorType() != null ? model.getCompassSensorType().name() : null);
    sqLiteStatement.bindLong(15, model.isShowCompass() ? 1L : 0L);
    sqLiteStatement.bindStringOrNull(16, model.getTheme() != null ? model.getTheme().name() : null);
    sqLiteStatement.bindLong(17, model.isKeepScreenOn() ? 1L : 0L);
    sqLiteStatement.bindStringOrNull(18, model.getDataStorage() != null ? model.getDataStorage().name() : null);
    // The WHERE `id`=? placeholder that picks the row to update.
    sqLiteStatement.bindLong(19, model.getId());
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement sqLiteStatement, BCSettings model) {
    // The delete query has a single placeholder, for the primary key.
    sqLiteStatement.bindLong(1, model.getId());
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, BCSettings model) {
    // Uses the cursor's default value when the `id` column is absent or NULL, instead of throwing.
    model.setId(cursor.getIntOrDefault("id"));
    // An index of -1 means the column is not in this cursor's projection. That case, or a NULL
    // value, sets the field to false, so a query that selects only some columns still loads
    // without error.
    int index_isOffline = cursor.getColumnIndex("isOffline");
    if(index_isOffline != -1 && !cursor.isNull(index_isOffline)) {
      model.setOffline(cursor.getBoolean(index_isOffline));
    } else {
      model.setOffline(false);
    }
    int index_showZoom = cursor.getColumnIndex("showZoom");
    if(index_showZoom != -1 && !cursor.isNull(index_showZoom)) {
      model.setShowZoom(cursor.getBoolean(index_showZoom));
    } else {
      model.setShowZoom(false);
    }
    int index_showZoomNumber = cursor.getColumnIndex("showZoomNumber");
    if(index_showZoomNumber != -1 && !cursor.isNull(index_showZoomNumber)) {
      model.setShowZoomNumber(cursor.getBoolean(index_showZoomNumber));
    } else {
      model.setShowZoomNumber(false);
    }
    int index_showStats = cursor.getColumnIndex("showStats");
    if(index_showStats != -1 && !cursor.isNull(index_showStats)) {
      model.setShowStats(cursor.getBoolean(index_showStats));
    } else {
      model.setShowStats(false);
    }
    int index_showMapSources = cursor.getColumnIndex("showMapSources");
    if(index_showMapSources != -1 && !cursor.isNull(index_showMapSources)) {
      model.setShowMapSources(cursor.getBoolean(index_showMapSources));
    } else {
      model.setShowMapSources(false);
    }
    int index_showFullScreenMode = cursor.getColumnIndex("showFullScreenMode");
    if(index_showFullScreenMode != -1 && !cursor.isNull(index_showFullScreenMode)) {
      model.setShowFullScreenMode(cursor.getBoolean(index_showFullScreenMode));
    } else {
      model.setShowFullScreenMode(false);
    }
    // An absent column or a NULL value sets the enum field to null; the try block below also maps
    // an unknown name to null.
    int index_area = cursor.getColumnIndex("area");
    if(index_area != -1 && !cursor.isNull(index_area)) {
      // Stored names that no longer match an enum constant load as null
      String string = cursor.getString(index_area);
      try {
      model.setArea(BCSettings.AREA.valueOf(string));
      } catch (IllegalArgumentException ex) {
      model.setArea(null);
      }
    } else {
      model.setArea(null);
    }
    // Same handling as area: the stored TEXT name is turned back into a DISTANCE constant, and an
    // absent, NULL or unknown value becomes null.
    int index_distance = cursor.getColumnIndex("distance");
    if(index_distance != -1 && !cursor.isNull(index_distance)) {
      String string = cursor.getString(index_distance);
      try {
      model.setDistance(BCSettings.DISTANCE.valueOf(string));
      } catch (IllegalArgumentException ex) {
      model.setDistance(null);
      }
    } else {
      model.setDistance(null);
    }
    int index_coordinates = cursor.getColumnIndex("coordinates");
    if(index_coordinates != -1 && !cursor.isNull(index_coordinates)) {
      String string = cursor.getString(index_coordinates);
      try {
      model.setCoordinates(BCSettings.COORDINATES.valueOf(string));
      } catch (IllegalArgumentException ex) {
      model.setCoordinates(null);
      }
    } else {
      model.setCoordinates(null);
    }
    // Same boolean pattern as isOffline: a missing or NULL column becomes false.
    int index_allowMapRotation = cursor.getColumnIndex("allowMapRotation");
    if(index_allowMapRotation != -1 && !cursor.isNull(index_allowMapRotation)) {
      model.setAllowMapRotation(cursor.getBoolean(index_allowMapRotation));
    } else {
      model.setAllowMapRotation(false);
    }
    int index_compassStyle = cursor.getColumnIndex("compassStyle");
    if(index_compassStyle != -1 && !cursor.isNull(index_compassStyle)) {
      String string = cursor.getString(index_compassStyle);
      try {
      model.setCompassStyle(BCSettings.COMPASS_STYLE.valueOf(string));
      } catch (IllegalArgumentException ex) {
      model.setCompassStyle(null);
      }
    } else {
      model.setCompassStyle(null);
    }
    // An absent or NULL column gives the cursor's default int, not an error.
    model.setGpsSampleRate(cursor.getIntOrDefault("gpsSampleRate"));
    int index_compassSensorType = cursor.getColumnIndex("compassSensorType");
    if(index_compassSensorType != -1 && !cursor.isNull(index_compassSensorType)) {
      String string = cursor.getString(index_compassSensorType);
      try {
      model.setCompassSensorType(BCSettings.COMPASS_SENSOR_TYPE.valueOf(string));
      } catch (IllegalArgumentException ex) {
      model.setCompassSensorType(null);
      }
    } else {
      model.setCompassSensorType(null);
    }
    int index_showCompass = cursor.getColumnIndex("showCompass");
    if(index_showCompass != -1 && !cursor.isNull(index_showCompass)) {
      model.setShowCompass(cursor.getBoolean(index_showCompass));
    } else {
      model.setShowCompass(false);
    }
    // Same enum handling as area, for the THEME column.
    int index_theme = cursor.getColumnIndex("theme");
    if(index_theme != -1 && !cursor.isNull(index_theme)) {
      String string = cursor.getString(index_theme);
      try {
      model.setTheme(BCSettings.THEME.valueOf(string));
      } catch (IllegalArgumentException ex) {
      model.setTheme(null);
      }
    } else {
      model.setTheme(null);
    }
    int index_keepScreenOn = cursor.getColumnIndex("keepScreenOn");
    if(index_keepScreenOn != -1 && !cursor.isNull(index_keepScreenOn)) {
      model.setKeepScreenOn(cursor.getBoolean(index_keepScreenOn));
    } else {
      model.setKeepScreenOn(false);
    }
    // Last column in the projection. It follows the same enum pattern, so an unrecognized stored
    // name loads as null.
    int index_dataStorage = cursor.getColumnIndex("dataStorage");
    if(index_dataStorage != -1 && !cursor.isNull(index_dataStorage)) {
      String string = cursor.getString(index_dataStorage);
      try {
      model.setDataStorage(BCSettings.DATA_STORAGE.valueOf(string));
      } catch (IllegalArgumentException ex) {
      model.setDataStorage(null);
      }
    } else {
      model.setDataStorage(null);
    }
  }

  @Override
  public final boolean exists(BCSettings model, DatabaseWrapper wrapper) {
    // An id of 0 or less means the model has not been inserted yet, so the short-circuit answers
    // false without a query. Otherwise it runs a COUNT on the primary-key clause; for example, id
    // 3 checks for a row whose `id` equals 3.
    return model.getId() > 0 && SQLite.selectCountOf()
    .from(BCSettings.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(BCSettings model) {
    // `id` is the only condition, because the primary key is the single `id` column.
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(id.eq(model.getId()));
    return clause;
  }

  @Override
  public final boolean delete(BCSettings model) {
    // The cache entry is removed before the database delete runs and whatever the delete returns,
    // so a failed delete still leaves the model uncached.
    getModelCache().removeModel(getCachingId(model));

    return super.delete(model);
  }

  @Override
  public final boolean save(BCSettings model) {
    // The model is cached after the write whatever retVal is. The key is read only after
    // super.save, so any id the saver assigned is the one used.
    boolean retVal = super.save(model);
    getModelCache().addModel(getCachingId(model), model);
    return retVal;
  }

  @Override
  public final long insert(BCSettings model) {
    // The cache key is taken after the insert, so it uses the id the insert wrote back through
    // updateAutoIncrement.
    long retVal = super.insert(model);
    getModelCache().addModel(getCachingId(model), model);
    return retVal;
  }

  @Override
  public final boolean update(BCSettings model) {
    // The cache entry is replaced with this model instance even when the update reports no change.
    boolean retVal = super.update(model);
    getModelCache().addModel(getCachingId(model), model);
    return retVal;
  }

  @Override
  public final boolean cachingEnabled() {
    // Turns on the cache-aware paths: the cacheable loaders and savers above and the cache updates
    // in delete, save, insert and update.
    return true;
  }

  @Override
  public final String getAutoIncrementingColumnName() {
    return "id";
  }

  @Override
  public final String getCompiledStatementQuery() {
    // Includes `id`, with 18 placeholders, and pairs with bindToStatement, which binds `id` at
    // position 1.
    return "INSERT INTO `BCSettings`(`id`,`isOffline`,`showZoom`,`showZoomNumber`,`showStats`,`showMapSources`,`showFullScreenMode`,`area`,`distance`,`coordinates`,`allowMapRotation`,`compassStyle`,`gpsSampleRate`,`compassSensorType`,`showCompass`,`theme`,`keepScreenOn`,`dataStorage`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getCreationQuery() {
    // IF NOT EXISTS makes the statement a no-op when the table already exists, so an existing
    // table keeps its old columns. Booleans and gpsSampleRate are INTEGER, and the enum columns
    // are TEXT.
    return "CREATE TABLE IF NOT EXISTS `BCSettings`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `isOffline` INTEGER, `showZoom` INTEGER, `showZoomNumber` INTEGER, `showStats` INTEGER, `showMapSources` INTEGER, `showFullScreenMode` INTEGER, `area` TEXT, `distance` TEXT, `coordinates` TEXT, `allowMapRotation` INTEGER, `compassStyle` TEXT, `gpsSampleRate` INTEGER, `compassSensorType` TEXT, `showCompass` INTEGER, `theme` TEXT, `keepScreenOn` INTEGER, `dataStorage` TEXT)";
  }

  @Override
  public final String getDeleteStatementQuery() {
    // Pairs with bindToDeleteStatement, whose only bind is `id` at position 1.
    return "DELETE FROM `BCSettings` WHERE `id`=?";
  }

  @Override
  public final String getInsertStatementQuery() {
    // Leaves `id` out so that SQLite assigns it. Its 17 placeholders match bindToInsertStatement
    // called with start 0.
    return "INSERT INTO `BCSettings`(`isOffline`,`showZoom`,`showZoomNumber`,`showStats`,`showMapSources`,`showFullScreenMode`,`area`,`distance`,`coordinates`,`allowMapRotation`,`compassStyle`,`gpsSampleRate`,`compassSensorType`,`showCompass`,`theme`,`keepScreenOn`,`dataStorage`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getTableName() {
    return "`BCSettings`";
  }

  @Override
  public final String getUpdateStatementQuery() {
    // 19 placeholders: 18 in the SET list plus the WHERE key, bound in that order by
    // bindToUpdateStatement.
    return "UPDATE `BCSettings` SET `id`=?,`isOffline`=?,`showZoom`=?,`showZoomNumber`=?,`showStats`=?,`showMapSources`=?,`showFullScreenMode`=?,`area`=?,`distance`=?,`coordinates`=?,`allowMapRotation`=?,`compassStyle`=?,`gpsSampleRate`=?,`compassSensorType`=?,`showCompass`=?,`theme`=?,`keepScreenOn`=?,`dataStorage`=? WHERE `id`=?";
  }
}
