/*
 * Maps BCBookmarkAction records to the `BCBookmarkAction` SQLite table through DBFlow's
 * ModelAdapter, keyed and cached by the string id. The action type is written as the enum
 * constant's name and turned back into a BCBookmarkActionType on load. createAt is kept as an
 * INTEGER, and the other six fields are text. Column order must stay the same across
 * ALL_COLUMN_PROPERTIES, the SQL strings and the bind methods. Every save, insert, update and
 * delete also updates the model cache.
 */
package com.garnevik.backcountrynavigator.xe.data.model.bookmark;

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
import com.raizlabs.android.dbflow.sql.saveable.CacheableListModelSaver;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

public final class BCBookmarkAction_Table extends ModelAdapter<BCBookmarkAction> {
  public static final Property<String> id = new Property<String>(BCBookmarkAction.class, "id");

  public static final Property<String> bookmarkId = new Property<String>(BCBookmarkAction.class, "bookmarkId");

  public static final Property<String> userName = new Property<String>(BCBookmarkAction.class, "userName");

  /**
   * WrapperProperty, because the column holds a String while the model field is a
   * BCBookmarkActionType.
   */
  public static final WrapperProperty<String, BCBookmarkActionType> actionType =
      new WrapperProperty<String, BCBookmarkActionType>(BCBookmarkAction.class, "actionType");

  public static final Property<Long> createAt = new Property<Long>(BCBookmarkAction.class, "createAt");

  public static final Property<String> oldValue = new Property<String>(BCBookmarkAction.class, "oldValue");

  public static final Property<String> newValue = new Property<String>(BCBookmarkAction.class, "newValue");

  public static final Property<String> jsonData = new Property<String>(BCBookmarkAction.class, "jsonData");

  /**
   * Table column order, shared with the insert SQL and the bind indices.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{id,bookmarkId,userName,actionType,createAt,oldValue,newValue,jsonData};

  public BCBookmarkAction_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<BCBookmarkAction> getModelClass() {
    return BCBookmarkAction.class;
  }

  @Override
  public final BCBookmarkAction newInstance() {
    return new BCBookmarkAction();
  }

  @Override
  public final SingleModelLoader createSingleModelLoader() {
    // Loads look up the model cache by id, read from the row, before building a new object.
    return new SingleKeyCacheableModelLoader<>(getModelClass());
  }

  @Override
  public final ListModelLoader createListModelLoader() {
    return new SingleKeyCacheableListModelLoader<>(getModelClass());
  }

  @Override
  protected CacheableListModelSaver<BCBookmarkAction> createListModelSaver() {
    return new CacheableListModelSaver<>(getModelSaver());
  }

  /**
   * The cache key is the model's current id, the same value the primary-key clause compares
   * against.
   */
  public final Object getCachingColumnValueFromModel(BCBookmarkAction model) {
    return model.getId();
  }

  @Override
  public final Object getCachingColumnValueFromCursor(FlowCursor cursor) {
    return cursor.getString(cursor.getColumnIndex("id"));
  }

  @Override
  public final Object getCachingId(BCBookmarkAction model) {
    return getCachingColumnValueFromModel(model);
  }

  @Override
  public final String[] createCachingColumns() {
    return new String[]{"`id`"};
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, BCBookmarkAction model,
      int start) {
    statement.bindStringOrNull(1 + start, model.getId());
    statement.bindStringOrNull(2 + start, model.getBookmarkId());
    statement.bindStringOrNull(3 + start, model.getUserName());
    // The enum is stored by name(), so BOOKMARK_RENAME is written as "BOOKMARK_RENAME" and not as
    // the string passed to its constructor. A null type binds SQL NULL.
    statement.bindStringOrNull(4 + start, model.getActionType() != null ? model.getActionType().name() : null);
    // createAt goes into the INTEGER column as a long.
    statement.bindLong(5 + start, model.getCreateAt());
    statement.bindStringOrNull(6 + start, model.getOldValue());
    statement.bindStringOrNull(7 + start, model.getNewValue());
    statement.bindStringOrNull(8 + start, model.getJsonData());
  }

  /**
   * Nine placeholders: eight SET values, then the WHERE id. Both SET and WHERE use the model's
   * current id, so changing the id retargets the update.
   */
  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, BCBookmarkAction model) {
    statement.bindStringOrNull(1, model.getId());
    statement.bindStringOrNull(2, model.getBookmarkId());
    statement.bindStringOrNull(3, model.getUserName());
    statement.bindStringOrNull(4, model.getActionType() != null ? model.getActionType().name() : null);
    statement.bindLong(5, model.getCreateAt());
    statement.bindStringOrNull(6, model.getOldValue());
    statement.bindStringOrNull(7, model.getNewValue());
    statement.bindStringOrNull(8, model.getJsonData());
    statement.bindStringOrNull(9, model.getId());
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, BCBookmarkAction model) {
    // Binds the single placeholder of getDeleteStatementQuery with the id.
    statement.bindStringOrNull(1, model.getId());
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, BCBookmarkAction model) {
    model.setId(cursor.getStringOrDefault("id"));
    model.setBookmarkId(cursor.getStringOrDefault("bookmarkId"));
    model.setUserName(cursor.getStringOrDefault("userName"));
    // A missing column, SQL NULL, or text that is not a constant name all leave actionType null.
    // "BOOKMARK_RENAME" loads as BOOKMARK_RENAME, while "RENAME" makes valueOf throw
    // IllegalArgumentException, which is caught here.
    int index_ActionType = cursor.getColumnIndex("actionType");
    if (index_ActionType != -1 && !cursor.isNull(index_ActionType)) {
      try {
        model.setActionType(BCBookmarkActionType.valueOf(cursor.getString(index_ActionType)));
      } catch (IllegalArgumentException e) {
        model.setActionType(null);
      }
    } else  {
      model.setActionType(null);
    }
    // getLongOrDefault yields 0 when the column is absent or NULL, while the string fields fall
    // back to null.
    model.setCreateAt(cursor.getLongOrDefault("createAt"));
    model.setOldValue(cursor.getStringOrDefault("oldValue"));
    model.setNewValue(cursor.getStringOrDefault("newValue"));
    model.setJsonData(cursor.getStringOrDefault("jsonData"));
  }

  @Override
  public final boolean exists(BCBookmarkAction model, DatabaseWrapper wrapper) {
    // True when at least one row has this model's id.
    return SQLite.selectCountOf()
    .from(BCBookmarkAction.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(BCBookmarkAction model) {
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(id.eq(model.getId()));
    return clause;
  }

  @Override
  public final boolean delete(BCBookmarkAction model) {
    // The cache entry is removed before the database delete, whatever that delete returns.
    getModelCache().removeModel(getCachingId(model));
    return super.delete(model);
  }

  @Override
  public final boolean save(BCBookmarkAction model) {
    // The model is cached under its id after the write regardless of retValue, and the same holds
    // for insert and update below.
    boolean retValue = super.save(model);
    getModelCache().addModel(getCachingId(model), model);
    return retValue;
  }

  @Override
  public final long insert(BCBookmarkAction model) {
    long retValue = super.insert(model);
    getModelCache().addModel(getCachingId(model), model);
    return retValue;
  }

  @Override
  public final boolean update(BCBookmarkAction model) {
    boolean retValue = super.update(model);
    getModelCache().addModel(getCachingId(model), model);
    return retValue;
  }

  @Override
  public final boolean cachingEnabled() {
    // Enables the model cache used by the loaders, the list saver and the overridden writes.
    return true;
  }

  @Override
  public final String getCompiledStatementQuery() {
    String sqInsert = "INSERT INTO `BCBookmarkAction`(`id`,`bookmarkId`,`userName`,`actionType`,`createAt`,`oldValue`,`newValue`,`jsonData`) VALUES (?,?,?,?,?,?,?,?)";
    return sqInsert;
  }

  @Override
  public final String getCreationQuery() {
    // createAt is the only INTEGER column and id is the primary key. IF NOT EXISTS leaves an
    // existing table untouched.
    String sqCreate = "CREATE TABLE IF NOT EXISTS `BCBookmarkAction`(`id` TEXT, `bookmarkId` TEXT, `userName` TEXT, `actionType` TEXT, `createAt` INTEGER, `oldValue` TEXT, `newValue` TEXT, `jsonData` TEXT, PRIMARY KEY(`id`))";
    return sqCreate;
  }

  @Override
  public final String getDeleteStatementQuery() {
    String sqInsert = "DELETE FROM `BCBookmarkAction` WHERE `id`=?";
    return sqInsert;
  }

  @Override
  public final String getTableName() {
    return "`BCBookmarkAction`";
  }

  @Override
  public final String getUpdateStatementQuery() {
    // Nine placeholders in the order bindToUpdateStatement fills them, with the id bound twice.
    String sqUpdate = "UPDATE `BCBookmarkAction` SET `id`=?,`bookmarkId`=?,`userName`=?,`actionType`=?,`createAt`=?,`oldValue`=?,`newValue`=?,`jsonData`=? WHERE `id`=?";
    return sqUpdate;
  }
}
