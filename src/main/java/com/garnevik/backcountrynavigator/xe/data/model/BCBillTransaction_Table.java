/*
 * Maps BCBillTransaction objects to the BCBillTransaction SQLite table for DBFlow, keyed and
 * cached by id. Six column properties describe the table. The bind methods fill the INSERT, UPDATE
 * and DELETE statements returned by the query getters, and loadFromCursor rebuilds a model from a
 * row. The overridden write methods update the model cache by id around each database write, and
 * the cacheable loaders look models up in that cache.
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

public final class BCBillTransaction_Table extends ModelAdapter<BCBillTransaction> {
  /**
   * The id column.
   */
  public static final Property<String> id = new Property<String>(BCBillTransaction.class, "id");

  /**
   * The billHistoryId column.
   */
  public static final Property<String> billHistoryId = new Property<String>(BCBillTransaction.class, "billHistoryId");

  /**
   * The dateOfTransaction column.
   */
  public static final Property<String> dateOfTransaction = new Property<String>(BCBillTransaction.class, "dateOfTransaction");

  /**
   * The cost column.
   */
  public static final Property<Integer> cost = new Property<Integer>(BCBillTransaction.class, "cost");

  /**
   * The mapId column.
   */
  public static final Property<String> mapId = new Property<String>(BCBillTransaction.class, "mapId");

  /**
   * The mapName column.
   */
  public static final Property<String> mapName = new Property<String>(BCBillTransaction.class, "mapName");

  /**
   * All columns for this table.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{id, billHistoryId, dateOfTransaction, cost, mapId, mapName};

  public BCBillTransaction_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<BCBillTransaction> getModelClass() {
    return BCBillTransaction.class;
  }

  @Override
  public final BCBillTransaction newInstance() {
    return new BCBillTransaction();
  }

  @Override
  public final SingleModelLoader<BCBillTransaction> createSingleModelLoader() {
    // The loader looks up cached models by the id column from createCachingColumns, so a row whose
    // id is already cached yields the cached object.
    return new SingleKeyCacheableModelLoader<BCBillTransaction>(getModelClass());
  }

  @Override
  public final ListModelLoader<BCBillTransaction> createListModelLoader() {
    return new SingleKeyCacheableListModelLoader<BCBillTransaction>(getModelClass());
  }

  @Override
  protected CacheableListModelSaver<BCBillTransaction> createListModelSaver() {
    return new CacheableListModelSaver<BCBillTransaction>(getModelSaver());
  }

  /**
   * getCachingId delegates here, making the id string the cache key for every write method below.
   */
  public final Object getCachingColumnValueFromModel(BCBillTransaction o) {
    return o.getId();
  }

  @Override
  public final Object getCachingColumnValueFromCursor(FlowCursor flowCursor) {
    return flowCursor.getString(flowCursor.getColumnIndex("id"));
  }

  @Override
  public final Object getCachingId(BCBillTransaction o) {
    return getCachingColumnValueFromModel(o);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement databaseStatement,
      BCBillTransaction o, int start) {
    // start offsets each index; with start 0, id goes to placeholder 1, cost to 4 and mapName to
    // 6, the order of getCompiledStatementQuery.
    databaseStatement.bindStringOrNull(1 + start, o.getId());

    databaseStatement.bindStringOrNull(2 + start, o.getBillHistoryId());

    databaseStatement.bindStringOrNull(3 + start, o.getDateOfTransaction());

    // bindNumberOrNull binds SQL NULL when the Integer cost is null.
    databaseStatement.bindNumberOrNull(4 + start, o.getCost());

    databaseStatement.bindStringOrNull(5 + start, o.getMapId());

    databaseStatement.bindStringOrNull(6 + start, o.getMapName());
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement databaseStatement,
      BCBillTransaction o) {
    databaseStatement.bindStringOrNull(1, o.getId());

    databaseStatement.bindStringOrNull(2, o.getBillHistoryId());

    databaseStatement.bindStringOrNull(3, o.getDateOfTransaction());

    databaseStatement.bindNumberOrNull(4, o.getCost());

    databaseStatement.bindStringOrNull(5, o.getMapId());

    databaseStatement.bindStringOrNull(6, o.getMapName());

    // Index 7 fills the WHERE `id`=? of getUpdateStatementQuery; indices 1 to 6 are the SET
    // values, so the row is matched by the id the model holds now.
    databaseStatement.bindStringOrNull(7, o.getId());
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement databaseStatement,
      BCBillTransaction o) {
    databaseStatement.bindStringOrNull(1, o.getId());
  }

  @Override
  public final void loadFromCursor(FlowCursor flowCursor, BCBillTransaction o) {
    o.setId(flowCursor.getStringOrDefault("id"));
    o.setBillHistoryId(flowCursor.getStringOrDefault("billHistoryId"));
    o.setDateOfTransaction(flowCursor.getStringOrDefault("dateOfTransaction"));
    // A null default keeps a NULL cost as null in the model rather than 0.
    o.setCost(flowCursor.getIntOrDefault("cost", null));
    o.setMapId(flowCursor.getStringOrDefault("mapId"));
    o.setMapName(flowCursor.getStringOrDefault("mapName"));
  }

  @Override
  public final boolean exists(BCBillTransaction o, DatabaseWrapper databaseWrapper) {
    // Runs a count query restricted by the id condition; it returns true when any matching row
    // exists.
    return SQLite.selectCountOf()
    .from(BCBillTransaction.class).where(getPrimaryConditionClause(o))
    .hasData(databaseWrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(BCBillTransaction o) {
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(id.eq(o.getId()));
    return clause;
  }

  @Override
  public final boolean delete(BCBillTransaction o) {
    // The cache entry goes before the delete is attempted, so it is removed even if the delete
    // removes no row.
    getModelCache().removeModel(getCachingId(o));
    return super.delete(o);
  }

  @Override
  public final boolean save(BCBillTransaction o) {
    // The model is put in the cache after the write, whatever successful holds.
    boolean successful = super.save(o);
    getModelCache().addModel(getCachingId(o), o);
    return successful;
  }

  @Override
  public final long insert(BCBillTransaction o) {
    long rowId = super.insert(o);
    // rowId is SQLite's row id for the insert; the model is cached by its id string either way.
    getModelCache().addModel(getCachingId(o), o);
    return rowId;
  }

  @Override
  public final boolean update(BCBillTransaction o) {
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
    // Must name the column read by getCachingColumnValueFromCursor, or loader lookups and cached
    // keys would not line up.
    result[0] = "`id`";
    return result;
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `BCBillTransaction`(`id`,`billHistoryId`,`dateOfTransaction`,`cost`,`mapId`,`mapName`) VALUES (?,?,?,?,?,?)";
  }

  @Override
  public final String getTableName() {
    return "`BCBillTransaction`";
  }

  @Override
  public final String getCreationQuery() {
    // billHistoryId is a plain TEXT column with no foreign key, so the database does not link
    // these rows to BCBillHistory rows.
    return "CREATE TABLE IF NOT EXISTS `BCBillTransaction`(`id` TEXT, `billHistoryId` TEXT, `dateOfTransaction` TEXT, `cost` INTEGER, `mapId` TEXT, `mapName` TEXT, PRIMARY KEY(`id`))";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `BCBillTransaction` SET `id`=?,`billHistoryId`=?,`dateOfTransaction`=?,`cost`=?,`mapId`=?,`mapName`=? WHERE `id`=?";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `BCBillTransaction` WHERE `id`=?";
  }
}
