/*
 * Maps BCBillHistory objects to the BCBillHistory SQLite table for DBFlow, with id as both primary
 * key and the single cache key. The column properties describe the three columns. The bind methods
 * copy model fields into the INSERT, UPDATE and DELETE statements whose SQL comes from the query
 * getters, and loadFromCursor copies a row back into a model. Writes go through the overridden
 * save, insert, update and delete, which keep the model cache in step with the table. The
 * single-key cacheable loaders read through that same cache by id.
 */
package com.garnevik.backcountrynavigator.xe.data.model;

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

public final class BCBillHistory_Table extends ModelAdapter<BCBillHistory> {
  /**
   * The id column.
   */
  public static final Property<String> id = new Property<String>(BCBillHistory.class, "id");

  /**
   * The userId column.
   */
  public static final Property<String> userId = new Property<String>(BCBillHistory.class, "userId");

  /**
   * The currentBalance column.
   */
  public static final Property<Integer> currentBalance = new Property<Integer>(BCBillHistory.class, "currentBalance");

  /**
   * All columns for this table.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{id, userId, currentBalance};

  public BCBillHistory_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<BCBillHistory> getModelClass() {
    return BCBillHistory.class;
  }

  @Override
  public final BCBillHistory newInstance() {
    return new BCBillHistory();
  }

  @Override
  public final SingleModelLoader<BCBillHistory> createSingleModelLoader() {
    // Single-key cacheable loaders use the one caching column from createCachingColumns, the id,
    // to reuse a cached model instead of building a new one for each row.
    return new SingleKeyCacheableModelLoader<BCBillHistory>(getModelClass());
  }

  @Override
  public final ListModelLoader<BCBillHistory> createListModelLoader() {
    return new SingleKeyCacheableListModelLoader<BCBillHistory>(getModelClass());
  }

  @Override
  protected CacheableListModelSaver<BCBillHistory> createListModelSaver() {
    return new CacheableListModelSaver<BCBillHistory>(getModelSaver());
  }

  /**
   * getCachingId delegates here, so the cache entries touched by save, insert, update and delete
   * are all keyed by the model's id string.
   */
  public final Object getCachingColumnValueFromModel(BCBillHistory o) {
    return o.getId();
  }

  @Override
  public final Object getCachingColumnValueFromCursor(FlowCursor flowCursor) {
    // Reads the id from a row, so models fetched by a loader and models written through save share
    // one cache key.
    return flowCursor.getString(flowCursor.getColumnIndex("id"));
  }

  @Override
  public final Object getCachingId(BCBillHistory o) {
    return getCachingColumnValueFromModel(o);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement databaseStatement, BCBillHistory o,
      int start) {
    // start shifts all three indices so the values can follow other placeholders in a larger
    // statement; with start 0 they fill the three ? of getCompiledStatementQuery in column order.
    databaseStatement.bindStringOrNull(1 + start, o.getId());

    databaseStatement.bindStringOrNull(2 + start, o.getUserId());

    databaseStatement.bindNumberOrNull(3 + start, o.getCurrentBalance());
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement databaseStatement, BCBillHistory o) {
    databaseStatement.bindStringOrNull(1, o.getId());

    databaseStatement.bindStringOrNull(2, o.getUserId());

    databaseStatement.bindNumberOrNull(3, o.getCurrentBalance());

    // Index 4 fills the WHERE `id`=? of getUpdateStatementQuery with the same id bound in the SET
    // list, so the row is found by the model's current id.
    databaseStatement.bindStringOrNull(4, o.getId());
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement databaseStatement, BCBillHistory o) {
    databaseStatement.bindStringOrNull(1, o.getId());
  }

  @Override
  public final void loadFromCursor(FlowCursor flowCursor, BCBillHistory o) {
    o.setId(flowCursor.getStringOrDefault("id"));
    o.setUserId(flowCursor.getStringOrDefault("userId"));
    // Passing null as the default keeps a NULL currentBalance as null in the Integer field instead
    // of turning it into 0.
    o.setCurrentBalance(flowCursor.getIntOrDefault("currentBalance", null));
  }

  @Override
  public final boolean exists(BCBillHistory o, DatabaseWrapper databaseWrapper) {
    // Counts rows carrying this model's id; hasData is true when that count query finds any.
    return SQLite.selectCountOf()
    .from(BCBillHistory.class).where(getPrimaryConditionClause(o))
    .hasData(databaseWrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(BCBillHistory o) {
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(id.eq(o.getId()));
    return clause;
  }

  @Override
  public final boolean delete(BCBillHistory o) {
    // The cache entry is removed before the row delete runs and whatever delete returns, so the
    // model leaves the cache even when no row is removed.
    getModelCache().removeModel(getCachingId(o));
    return super.delete(o);
  }

  @Override
  public final boolean save(BCBillHistory o) {
    boolean successful = super.save(o);
    // The model is cached after the write regardless of the value of successful.
    getModelCache().addModel(getCachingId(o), o);
    return successful;
  }

  @Override
  public final long insert(BCBillHistory o) {
    long rowId = super.insert(o);
    getModelCache().addModel(getCachingId(o), o);
    return rowId;
  }

  @Override
  public final boolean update(BCBillHistory o) {
    boolean successful = super.update(o);
    getModelCache().addModel(getCachingId(o), o);
    return successful;
  }

  @Override
  public final boolean cachingEnabled() {
    return true;
  }

  @Override
  public final String[] createCachingColumns() {
    String[] result = new String[1];
    // Backtick-quoted like the SQL strings; it names the same column that the caching value
    // methods read.
    result[0] = "`id`";
    return result;
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `BCBillHistory`(`id`,`userId`,`currentBalance`) VALUES (?,?,?)";
  }

  @Override
  public final String getTableName() {
    return "`BCBillHistory`";
  }

  @Override
  public final String getCreationQuery() {
    return "CREATE TABLE IF NOT EXISTS `BCBillHistory`(`id` TEXT, `userId` TEXT, `currentBalance` INTEGER, PRIMARY KEY(`id`))";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `BCBillHistory` SET `id`=?,`userId`=?,`currentBalance`=? WHERE `id`=?";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `BCBillHistory` WHERE `id`=?";
  }
}
