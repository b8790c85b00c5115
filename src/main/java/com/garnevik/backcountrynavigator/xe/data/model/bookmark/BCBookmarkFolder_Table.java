/*
 * Maps BCBookmarkFolder objects to and from the `BCBookmarkFolder` SQLite table through DBFlow's
 * ModelAdapter, using five TEXT columns keyed by `id`. Writes go through the bind methods, which
 * fill the placeholders of the insert, update and delete SQL strings below in one fixed column
 * order. Reads go through loadFromCursor. Caching is on, so the loaders and the save, insert,
 * update and delete overrides share one model cache keyed by the id string; each write stores the
 * instance there, and each delete evicts it.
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

public final class BCBookmarkFolder_Table extends ModelAdapter<BCBookmarkFolder> {
  /**
   * Typed column handles for building queries; getPrimaryConditionClause uses id alone to match a
   * row.
   */
  public static final Property<String> id = new Property<String>(BCBookmarkFolder.class, "id");

  public static final Property<String> name = new Property<String>(BCBookmarkFolder.class, "name");

  public static final Property<String> userName = new Property<String>(BCBookmarkFolder.class, "userName");

  public static final Property<String> createAt = new Property<String>(BCBookmarkFolder.class, "createAt");

  public static final Property<String> updatedAt = new Property<String>(BCBookmarkFolder.class, "updatedAt");

  /**
   * Kept in the same order as the columns in the insert and create statements.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{id,name,userName,createAt,updatedAt};

  public BCBookmarkFolder_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<BCBookmarkFolder> getModelClass() {
    return BCBookmarkFolder.class;
  }

  @Override
  public final BCBookmarkFolder newInstance() {
    return new BCBookmarkFolder();
  }

  @Override
  public final SingleModelLoader createSingleModelLoader() {
    // These cache-aware loaders read each row's id through getCachingColumnValueFromCursor and can
    // reuse the model already cached under that id instead of building a new one.
    return new SingleKeyCacheableModelLoader<BCBookmarkFolder>(getModelClass());
  }

  @Override
  public final ListModelLoader createListModelLoader() {
    return new SingleKeyCacheableListModelLoader<BCBookmarkFolder>(getModelClass());
  }

  @Override
  protected CacheableListModelSaver<BCBookmarkFolder> createListModelSaver() {
    return new CacheableListModelSaver<BCBookmarkFolder>(getModelSaver());
  }

  /**
   * The key is the model's id string as is, the same value getCachingColumnValueFromCursor reads
   * from the `id` column, so a loaded row and a saved model land on one cache entry.
   */
  public final Object getCachingColumnValueFromModel(BCBookmarkFolder model) {
    return model.getId();
  }

  @Override
  public final Object getCachingColumnValueFromCursor(FlowCursor cursor) {
    return cursor.getString(cursor.getColumnIndex("id"));
  }

  @Override
  public final Object getCachingId(BCBookmarkFolder model) {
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
  public final void bindToInsertStatement(DatabaseStatement sqLiteStatement, BCBookmarkFolder model, int start) {
    // Positions are shifted by start so these values can follow earlier bindings; with start 0
    // they fill placeholders 1 to 5 of getCompiledStatementQuery in column order, and a null field
    // binds SQL NULL.
    sqLiteStatement.bindStringOrNull(1 + start, model.getId());
    sqLiteStatement.bindStringOrNull(2 + start, model.getName());
    sqLiteStatement.bindStringOrNull(3 + start, model.getUserName());
    sqLiteStatement.bindStringOrNull(4 + start, model.getCreateAt());
    sqLiteStatement.bindStringOrNull(5 + start, model.getUpdatedAt());
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement sqLiteStatement, BCBookmarkFolder model) {
    // Placeholders 1 to 5 are the SET values and 6 is the WHERE `id`. Both take the model's
    // current id, so this statement only rewrites the row that already has that id and cannot move
    // a row to a new key.
    sqLiteStatement.bindStringOrNull(1, model.getId());
    sqLiteStatement.bindStringOrNull(2, model.getName());
    sqLiteStatement.bindStringOrNull(3, model.getUserName());
    sqLiteStatement.bindStringOrNull(4, model.getCreateAt());
    sqLiteStatement.bindStringOrNull(5, model.getUpdatedAt());
    sqLiteStatement.bindStringOrNull(6, model.getId());
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement sqLiteStatement, BCBookmarkFolder model) {
    sqLiteStatement.bindStringOrNull(1, model.getId());
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, BCBookmarkFolder model) {
    // Columns are read by name, so their position in the cursor does not matter; a NULL or missing
    // column sets the field to null.
    model.setId(cursor.getStringOrDefault("id"));
    model.setName(cursor.getStringOrDefault("name"));
    model.setUserName(cursor.getStringOrDefault("userName"));
    model.setCreateAt(cursor.getStringOrDefault("createAt"));
    model.setUpdatedAt(cursor.getStringOrDefault("updatedAt"));
  }

  @Override
  public final boolean exists(BCBookmarkFolder model, DatabaseWrapper wrapper) {
    // Counts the rows whose id equals the model's id in the database itself, not in the cache.
    return SQLite.selectCountOf()
    .from(BCBookmarkFolder.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(BCBookmarkFolder model) {
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(id.eq(model.getId()));
    return clause;
  }

  @Override
  public final boolean delete(BCBookmarkFolder model) {
    // The cache entry is evicted before the database delete, so it is gone even when the delete
    // returns false.
    getModelCache().removeModel(getCachingId(model));
    return super.delete(model);
  }

  @Override
  public final boolean save(BCBookmarkFolder model) {
    // The model is cached under its id after the write, whatever flag is returned, so later
    // cache-aware loads of that id get this instance.
    boolean rowUpdated = super.save(model);
    getModelCache().addModel(getCachingId(model), model);
    return rowUpdated;
  }

  @Override
  public final long insert(BCBookmarkFolder model) {
    long id = super.insert(model);
    // Same cache step as save; the returned value is the row id from the insert.
    getModelCache().addModel(getCachingId(model), model);
    return id;
  }

  @Override
  public final boolean update(BCBookmarkFolder model) {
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
    return "INSERT INTO `BCBookmarkFolder`(`id`,`name`,`userName`,`createAt`,`updatedAt`) VALUES (?,?,?,?,?)";
  }

  /**
   * Used to create the table
   */
  @Override
  public final String getCreationQuery() {
    return "CREATE TABLE IF NOT EXISTS `BCBookmarkFolder`(`id` TEXT, `name` TEXT, `userName` TEXT, `createAt` TEXT, `updatedAt` TEXT, PRIMARY KEY(`id`))";
  }

  /**
   * Used to delete a specific row by primary key in this table
   */
  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `BCBookmarkFolder` WHERE `id`=?";
  }

  /**
   * Get the name of the database table
   */
  @Override
  public final String getTableName() {
    return "`BCBookmarkFolder`";
  }

  /**
   * Used to update a specific row by primary key in this table
   */
  @Override
  public final String getUpdateStatementQuery() {
    // Six placeholders, matching bindToUpdateStatement: five SET values, then the key in the WHERE
    // clause.
    return "UPDATE `BCBookmarkFolder` SET `id`=?,`name`=?,`userName`=?,`createAt`=?,`updatedAt`=? WHERE `id`=?";
  }
}
