/*
 * Maps BCBookmark objects to and from the `BCBookmark` SQLite table through DBFlow's ModelAdapter,
 * using eleven columns keyed by `id`, all TEXT except the INTEGER `v`. The bind methods fill the
 * insert, update and delete SQL strings below in one fixed column order, and loadFromCursor reads
 * a row back by column name. Caching is on, so the loaders and the write overrides share one model
 * cache keyed by the id string: each insert, save or update stores the instance there, and each
 * delete evicts it. Coordinates and zoom are kept as strings, so any numeric use must parse them.
 */
package com.garnevik.backcountrynavigator.xe.data.model.bookmark;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.sql.queriable.ListModelLoader;
import com.raizlabs.android.dbflow.sql.queriable.SingleKeyCacheableListModelLoader;
import com.raizlabs.android.dbflow.sql.queriable.SingleKeyCacheableModelLoader;
import com.raizlabs.android.dbflow.sql.queriable.SingleModelLoader;
import com.raizlabs.android.dbflow.sql.saveable.CacheableListModelSaver;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

public final class BCBookmark_Table extends ModelAdapter<BCBookmark> {
  /**
   * Typed column handles for building queries; getPrimaryConditionClause uses id alone to match a
   * row.
   */
  public static final Property<String> id = new Property<String>(BCBookmark.class, "id");

  public static final Property<String> name = new Property<String>(BCBookmark.class, "name");

  public static final Property<String> userName = new Property<String>(BCBookmark.class, "userName");

  public static final Property<String> basemapType = new Property<String>(BCBookmark.class, "basemapType");

  public static final Property<String> createAt = new Property<String>(BCBookmark.class, "createAt");

  public static final Property<String> lat = new Property<String>(BCBookmark.class, "lat");

  public static final Property<String> lon = new Property<String>(BCBookmark.class, "lon");

  public static final Property<String> updatedAt = new Property<String>(BCBookmark.class, "updatedAt");

  public static final Property<String> zoom = new Property<String>(BCBookmark.class, "zoom");

  /**
   * The only non-string column: a Long in Java and INTEGER in SQL, bound with bindNumberOrNull and
   * read with getLongOrDefault.
   */
  public static final Property<Long> v = new Property<Long>(BCBookmark.class, "v");

  /**
   * Holds the folder value as plain TEXT; the creation query declares no foreign-key constraint on
   * it, so the database does not check it against the folder table.
   */
  public static final Property<String> bookmarkFolder = new Property<String>(BCBookmark.class, "bookmarkFolder");

  /**
   * Kept in the same order as the columns in the insert and create statements.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{id,name,userName,basemapType,createAt,lat,lon,updatedAt,zoom,v,bookmarkFolder};

  public BCBookmark_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<BCBookmark> getModelClass() {
    return BCBookmark.class;
  }

  @Override
  public final BCBookmark newInstance() {
    return new BCBookmark();
  }

  @Override
  public final SingleModelLoader createSingleModelLoader() {
    // These cache-aware loaders read each row's id through getCachingColumnValueFromCursor and can
    // reuse the model already cached under that id instead of building a new one.
    return new SingleKeyCacheableModelLoader<BCBookmark>(getModelClass());
  }

  @Override
  public final ListModelLoader createListModelLoader() {
    return new SingleKeyCacheableListModelLoader<BCBookmark>(getModelClass());
  }

  @Override
  protected CacheableListModelSaver<BCBookmark> createListModelSaver() {
    return new CacheableListModelSaver<BCBookmark>(getModelSaver());
  }

  /**
   * The key is the model's id string as is, the same value read from the cursor's `id` column, so
   * a loaded row and a saved model share one cache entry.
   */
  public final Object getCachingColumnValueFromModel(BCBookmark model) {
    return model.getId();
  }

  @Override
  public final Object getCachingColumnValueFromCursor(FlowCursor cursor) {
    return cursor.getString(cursor.getColumnIndex("id"));
  }

  @Override
  public final Object getCachingId(BCBookmark model) {
    return getCachingColumnValueFromModel(model);
  }

  /**
   * Caching columns for the class
   */
  @Override
  public final String[] createCachingColumns() {
    return new String[]{
      "`id`"
    };
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement sqLiteStatement, BCBookmark model, int start) {
    // With start 0, indices 1 to 11 follow getCompiledStatementQuery's column list. Index 10 uses
    // bindNumberOrNull, so a null v binds SQL NULL rather than failing on unboxing to a long.
    sqLiteStatement.bindStringOrNull(1 + start, model.getId());
    sqLiteStatement.bindStringOrNull(2 + start, model.getName());
    sqLiteStatement.bindStringOrNull(3 + start, model.getUserName());
    sqLiteStatement.bindStringOrNull(4 + start, model.getBasemapType());
    sqLiteStatement.bindStringOrNull(5 + start, model.getCreateAt());
    sqLiteStatement.bindStringOrNull(6 + start, model.getLat());
    sqLiteStatement.bindStringOrNull(7 + start, model.getLon());
    sqLiteStatement.bindStringOrNull(8 + start, model.getUpdatedAt());
    sqLiteStatement.bindStringOrNull(9 + start, model.getZoom());
    sqLiteStatement.bindNumberOrNull(10 + start, model.getV());
    sqLiteStatement.bindStringOrNull(11 + start, model.getBookmarkFolder());
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement sqLiteStatement, BCBookmark model) {
    // Placeholders 1 to 11 are the SET values and 12 is the WHERE `id`. Both take the model's
    // current id, so a row cannot be moved to a new key through this statement.
    sqLiteStatement.bindStringOrNull(1, model.getId());
    sqLiteStatement.bindStringOrNull(2, model.getName());
    sqLiteStatement.bindStringOrNull(3, model.getUserName());
    sqLiteStatement.bindStringOrNull(4, model.getBasemapType());
    sqLiteStatement.bindStringOrNull(5, model.getCreateAt());
    sqLiteStatement.bindStringOrNull(6, model.getLat());
    sqLiteStatement.bindStringOrNull(7, model.getLon());
    sqLiteStatement.bindStringOrNull(8, model.getUpdatedAt());
    sqLiteStatement.bindStringOrNull(9, model.getZoom());
    sqLiteStatement.bindNumberOrNull(10, model.getV());
    sqLiteStatement.bindStringOrNull(11, model.getBookmarkFolder());
    sqLiteStatement.bindStringOrNull(12, model.getId());
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement sqLiteStatement, BCBookmark model) {
    sqLiteStatement.bindStringOrNull(1, model.getId());
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, BCBookmark model) {
    // Columns are read by name, so their order in the cursor does not matter; a NULL or missing
    // string column sets the field to null.
    model.setId(cursor.getStringOrDefault("id"));
    model.setName(cursor.getStringOrDefault("name"));
    model.setUserName(cursor.getStringOrDefault("userName"));
    model.setBasemapType(cursor.getStringOrDefault("basemapType"));
    model.setCreateAt(cursor.getStringOrDefault("createAt"));
    model.setLat(cursor.getStringOrDefault("lat"));
    model.setLon(cursor.getStringOrDefault("lon"));
    model.setUpdatedAt(cursor.getStringOrDefault("updatedAt"));
    model.setZoom(cursor.getStringOrDefault("zoom"));
    // Passing null as the default keeps v null rather than 0 when the column is NULL or absent.
    model.setV(cursor.getLongOrDefault("v", null));
    model.setBookmarkFolder(cursor.getStringOrDefault("bookmarkFolder"));
  }

  @Override
  public final boolean exists(BCBookmark model, DatabaseWrapper wrapper) {
    // Counts the rows whose id equals the model's id in the database itself, not in the cache.
    return SQLite.selectCountOf()
    .from(BCBookmark.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(BCBookmark model) {
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(id.eq(model.getId()));
    return clause;
  }

  @Override
  public final boolean delete(BCBookmark model) {
    // The cache entry is evicted before the database delete, so it is gone even when the delete
    // returns false.
    getModelCache().removeModel(getCachingId(model));
    return super.delete(model);
  }

  @Override
  public final boolean save(BCBookmark model) {
    // The model is cached under its id after the write, whatever flag is returned, so later
    // cache-aware loads of that id get this instance.
    boolean rowUpdated = super.save(model);
    getModelCache().addModel(getCachingId(model), model);
    return rowUpdated;
  }

  @Override
  public final long insert(BCBookmark model) {
    // Same cache step as save; the returned value is the row id from the insert.
    long id = super.insert(model);
    getModelCache().addModel(getCachingId(model), model);
    return id;
  }

  @Override
  public final boolean update(BCBookmark model) {
    // Same cache step as save, done even when no row changed.
    boolean rowUpdated = super.update(model);
    getModelCache().addModel(getCachingId(model), model);
    return rowUpdated;
  }

  @Override
  public final boolean cachingEnabled() {
    return true;
  }

  /**
   * The main query for compilation
   */
  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `BCBookmark`(`id`,`name`,`userName`,`basemapType`,`createAt`,`lat`,`lon`,`updatedAt`,`zoom`,`v`,`bookmarkFolder`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
  }

  /**
   * Used to create the table
   */
  @Override
  public final String getCreationQuery() {
    // lat, lon and zoom are TEXT, so SQL comparisons on them order as strings: '10' sorts before
    // '9'.
    return "CREATE TABLE IF NOT EXISTS `BCBookmark`(`id` TEXT, `name` TEXT, `userName` TEXT, `basemapType` TEXT, `createAt` TEXT, `lat` TEXT, `lon` TEXT, `updatedAt` TEXT, `zoom` TEXT, `v` INTEGER, `bookmarkFolder` TEXT, PRIMARY KEY(`id`))";
  }

  /**
   * Used to delete a specific row by primary key in this table
   */
  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `BCBookmark` WHERE `id`=?";
  }

  /**
   * Get the name of the database table
   */
  @Override
  public final String getTableName() {
    return "`BCBookmark`";
  }

  /**
   * Used to update a specific row by primary key in this table
   */
  @Override
  public final String getUpdateStatementQuery() {
    // Twelve placeholders, matching bindToUpdateStatement: eleven SET values, then the key in the
    // WHERE clause.
    return "UPDATE `BCBookmark` SET `id`=?,`name`=?,`userName`=?,`basemapType`=?,`createAt`=?,`lat`=?,`lon`=?,`updatedAt`=?,`zoom`=?,`v`=?,`bookmarkFolder`=? WHERE `id`=?";
  }
}
