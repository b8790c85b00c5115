/*
 * Maps BCLayer objects to the BCLayer SQLite table for DBFlow. It binds model fields to the
 * insert, update and delete statements, reads rows back from cursors, and keeps a model cache
 * keyed by the id column. Writes made through this adapter pass through the save, insert, update
 * and delete overrides, which keep that cache in step with the table.
 */
package com.garnevik.backcountrynavigator.xe.data.model.overlay;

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

/**
 * This is generated code. Please do not modify.
 */
public final class BCLayer_Table extends ModelAdapter<BCLayer> {
  /**
   * Primary Key
   */
  public static final Property<String> id = new Property<>(BCLayer.class, "id");

  public static final Property<String> overlayId = new Property<>(BCLayer.class, "overlayId");

  public static final Property<String> name = new Property<>(BCLayer.class, "name");

  /**
   * Stored in an INTEGER column and written as 1 for true or 0 for false.
   */
  public static final Property<Boolean> isShowedChecked = new Property<>(BCLayer.class, "isShowedChecked");

  public static final Property<String> userName = new Property<>(BCLayer.class, "userName");

  /**
   * The order matches the column order used by the bind methods and the creation query.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{id,overlayId,name,isShowedChecked,userName};

  public BCLayer_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  protected CacheableListModelSaver<BCLayer> createListModelSaver() {
    return new CacheableListModelSaver<>(getModelSaver());
  }

  @Override
  public final Class<BCLayer> getModelClass() {
    return BCLayer.class;
  }

  @Override
  public final BCLayer newInstance() {
    return new BCLayer();
  }

  @Override
  public final SingleModelLoader createSingleModelLoader() {
    // Cacheable loaders are used because cachingEnabled returns true. Their cache key is the id
    // read by getCachingColumnValueFromCursor.
    return new SingleKeyCacheableModelLoader<>(getModelClass());
  }

  @Override
  public final ListModelLoader createListModelLoader() {
    return new SingleKeyCacheableListModelLoader<>(getModelClass());
  }

  @Override
  public final Object getCachingColumnValueFromModel(BCLayer model) {
    return model.getId();
  }

  @Override
  public final Object getCachingColumnValueFromCursor(FlowCursor cursor) {
    return cursor.getString(cursor.getColumnIndex("id"));
  }

  @Override
  public final Object getCachingId(BCLayer model) {
    return getCachingColumnValueFromModel(model);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, BCLayer model, int start) {
    // start shifts every index so these values can follow earlier parameters; positions 1 to 5
    // follow the INSERT column list.
    statement.bindStringOrNull(1 + start, model.getId());
    statement.bindStringOrNull(2 + start, model.getOverlayId());
    statement.bindStringOrNull(3 + start, model.getName());
    statement.bindLong(4 + start, model.isShowedChecked() ? 1L : 0L);
    statement.bindStringOrNull(5 + start, model.getUserName());
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, BCLayer model) {
    // Positions 1 to 5 fill the SET list, and position 6 binds the id again for the WHERE clause.
    statement.bindStringOrNull(1,model.getId());
    statement.bindStringOrNull(2,model.getOverlayId());
    statement.bindStringOrNull(3,model.getName());
    statement.bindLong(4,model.isShowedChecked() ? 1L : 0L);
    statement.bindStringOrNull(5,model.getUserName());
    statement.bindStringOrNull(6,model.getId());
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, BCLayer model) {
    statement.bindStringOrNull(1,model.getId());
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, BCLayer model) {
    model.setId(cursor.getStringOrDefault("id"));
    model.setOverlayId(cursor.getStringOrDefault("overlayId"));
    model.setName(cursor.getStringOrDefault("name"));
    int index_isShowedChecked = cursor.getColumnIndex("isShowedChecked");
    // A missing column (index -1) or a NULL value reads as false. Such a row counts as hidden,
    // because getHiddenLayers selects rows with false.
    if (index_isShowedChecked != -1 && !cursor.isNull(index_isShowedChecked)) {
      model.setShowedChecked(cursor.getBoolean(index_isShowedChecked));
    } else {
      model.setShowedChecked(false);
    }
    model.setUserName(cursor.getStringOrDefault("userName"));
  }

  @Override
  public final boolean exists(BCLayer model, DatabaseWrapper wrapper) {
    // Existence is a count query on the primary-key clause, so only the id decides whether a row
    // exists.
    return SQLite.selectCountOf()
    .from(BCLayer.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(BCLayer model) {
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(id.eq(model.getId()));
    return clause;
  }

  @Override
  public final boolean delete(BCLayer model) {
    // The cache entry is removed before the row, so it is gone even if the row delete fails.
    getModelCache().removeModel(getCachingId(model));
    return super.delete(model);
  }

  @Override
  public final boolean save(BCLayer model) {
    // The model is cached even when the save reports failure; the result is only passed back.
    boolean successful = super.save(model);
    getModelCache().addModel(getCachingId(model), model);
    return successful;
  }

  @Override
  public final long insert(BCLayer model) {
    // As with save, the model is cached whatever id the insert returns.
    long id = super.insert(model);
    getModelCache().addModel(getCachingId(model), model);
    return id;
  }

  @Override
  public final boolean update(BCLayer model) {
    boolean successful = super.update(model);
    getModelCache().addModel(getCachingId(model), model);
    return successful;
  }

  @Override
  public final boolean cachingEnabled() {
    return true;
  }

  @Override
  public final String getCreationQuery() {
    // id is the only primary key, so save, update and delete find rows by id alone; the other
    // columns may hold NULL.
    return "CREATE TABLE IF NOT EXISTS `BCLayer`(`id` TEXT, `overlayId` TEXT, `name` TEXT, `isShowedChecked` INTEGER, `userName` TEXT, PRIMARY KEY(`id`))";
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `BCLayer`(`id`,`overlayId`,`name`,`isShowedChecked`,`userName`) VALUES (?,?,?,?,?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `BCLayer` SET `id`=?,`overlayId`=?,`name`=?,`isShowedChecked`=?,`userName`=? WHERE `id`=?";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `BCLayer` WHERE `id`=?";
  }

  @Override
  public final String getTableName() {
    return "`BCLayer`";
  }

  @Override
  public final String[] createCachingColumns() {
    return new String[]{"`id`"};
  }
}
