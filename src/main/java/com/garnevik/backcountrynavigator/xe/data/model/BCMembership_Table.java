/*
 * Maps `BCMembership` objects to rows of the `BCMembership` SQLite table through DBFlow's
 * `ModelAdapter`, keyed by the integer `membershipId`. Insert, update and delete run fixed SQL
 * strings, and the bind methods fill their placeholders in column order. `loadFromCursor` goes the
 * other way and reads each column back by name. The same `membershipId` is the primary key in
 * every WHERE clause and the key of the model cache, so each write method also keeps the cache in
 * step with the table. The static `Property` fields let queries elsewhere name these columns with
 * their Java types.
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

public final class BCMembership_Table extends ModelAdapter<BCMembership> {
  /**
   * Primary key and cache key; declared as `Integer` but always bound with `bindLong`.
   */
  public static final Property<Integer> membershipId = new Property<Integer>(BCMembership.class, "membershipId");

  public static final Property<String> userId = new Property<String>(BCMembership.class, "userId");

  public static final Property<String> membershipType = new Property<String>(BCMembership.class, "membershipType");

  /**
   * `validFrom` and `validTo` are stored as `INTEGER` columns and read back as longs.
   */
  public static final Property<Long> validFrom = new Property<Long>(BCMembership.class, "validFrom");

  public static final Property<Long> validTo = new Property<Long>(BCMembership.class, "validTo");

  public static final Property<String> membershipStatus = new Property<String>(BCMembership.class, "membershipStatus");

  public static final Property<String> membershipName = new Property<String>(BCMembership.class, "membershipName");

  public static final Property<String> membershipSource = new Property<String>(BCMembership.class, "membershipSource");

  public static final Property<String> paymentToken = new Property<String>(BCMembership.class, "paymentToken");

  public static final Property<String> meta = new Property<String>(BCMembership.class, "meta");

  public static final Property<String> autorenew = new Property<String>(BCMembership.class, "autorenew");

  /**
   * Same column order as the insert and update SQL, eleven entries with the key first.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{membershipId,userId,membershipType,validFrom,validTo,membershipStatus,membershipName,membershipSource,paymentToken,meta,autorenew};

  public BCMembership_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<BCMembership> getModelClass() {
    return BCMembership.class;
  }

  @Override
  public final BCMembership newInstance() {
    return new BCMembership();
  }

  @Override
  public final SingleModelLoader createSingleModelLoader() {
    // Both loaders use the single caching column so a loaded row can be matched against a cached
    // instance.
    return new SingleKeyCacheableModelLoader<BCMembership>(getModelClass());
  }

  @Override
  public final ListModelLoader createListModelLoader() {
    return new SingleKeyCacheableListModelLoader<BCMembership>(getModelClass());
  }

  @Override
  protected CacheableListModelSaver<BCMembership> createListModelSaver() {
    return new CacheableListModelSaver<BCMembership>(getModelSaver());
  }

  /**
   * Returns the boxed `membershipId`, which is the only value identifying a model in the cache.
   */
  public final Object getCachingColumnValueFromModel(BCMembership model) {
    return model.getMembershipId();
  }

  @Override
  public final Object getCachingColumnValueFromCursor(FlowCursor cursor) {
    // Reads the key directly from the current cursor row, so the loader can look up the cache
    // before building a model.
    return cursor.getInt(cursor.getColumnIndex("membershipId"));
  }

  @Override
  public final Object getCachingId(BCMembership model) {
    return getCachingColumnValueFromModel(model);
  }

  @Override
  public final String[] createCachingColumns() {
    // Backtick-quoted to match the column naming in the table SQL.
    return new String[]{"`membershipId`"};
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, BCMembership model,
      int start) {
    // `start` offsets every index. With `start` 0, `membershipId` goes to placeholder 1 and
    // `autorenew` to 11, matching the eleven `?` in `getCompiledStatementQuery`.
    statement.bindLong(start + 1, model.getMembershipId());
    statement.bindStringOrNull(start + 2, model.getUserId());
    statement.bindStringOrNull(start + 3, model.getMembershipType());
    statement.bindLong(start + 4, model.getValidFrom());
    statement.bindLong(start + 5, model.getValidTo());
    statement.bindStringOrNull(start + 6, model.getMembershipStatus());
    statement.bindStringOrNull(start + 7, model.getMembershipName());
    statement.bindStringOrNull(start + 8, model.getMembershipSource());
    statement.bindStringOrNull(start + 9, model.getPaymentToken());
    statement.bindStringOrNull(start + 10, model.getMeta());
    statement.bindStringOrNull(start + 11, model.getAutorenew());
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, BCMembership model) {
    // Placeholders 1 to 11 fill the SET list and 12 fills the WHERE key. Both come from
    // `getMembershipId`, so the row updated is the one whose key equals the model's current id.
    statement.bindLong(1, model.getMembershipId());
    statement.bindStringOrNull(2, model.getUserId());
    statement.bindStringOrNull(3, model.getMembershipType());
    statement.bindLong(4, model.getValidFrom());
    statement.bindLong(5, model.getValidTo());
    statement.bindStringOrNull(6, model.getMembershipStatus());
    statement.bindStringOrNull(7, model.getMembershipName());
    statement.bindStringOrNull(8, model.getMembershipSource());
    statement.bindStringOrNull(9, model.getPaymentToken());
    statement.bindStringOrNull(10, model.getMeta());
    statement.bindStringOrNull(11, model.getAutorenew());
    statement.bindLong(12, model.getMembershipId());
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, BCMembership model) {
    // The only parameter of `DELETE ... WHERE membershipId=?`.
    statement.bindLong(1, model.getMembershipId());
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, BCMembership model) {
    // The `OrDefault` readers substitute a default instead of failing when a column is absent from
    // the cursor or holds SQL NULL.
    model.setMembershipId(cursor.getIntOrDefault("membershipId"));
    model.setUserId(cursor.getStringOrDefault("userId"));
    model.setMembershipType(cursor.getStringOrDefault("membershipType"));
    model.setValidFrom(cursor.getLongOrDefault("validFrom"));
    model.setValidTo(cursor.getLongOrDefault("validTo"));
    model.setMembershipStatus(cursor.getStringOrDefault("membershipStatus"));
    model.setMembershipName(cursor.getStringOrDefault("membershipName"));
    model.setMembershipSource(cursor.getStringOrDefault("membershipSource"));
    model.setPaymentToken(cursor.getStringOrDefault("paymentToken"));
    model.setMeta(cursor.getStringOrDefault("meta"));
    model.setAutorenew(cursor.getStringOrDefault("autorenew"));
  }

  @Override
  public final boolean exists(BCMembership model, DatabaseWrapper wrapper) {
    // Runs `SELECT COUNT` restricted by the key clause from `getPrimaryConditionClause`.
    return SQLite.selectCountOf()
    .from(BCMembership.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(BCMembership model) {
    // A single equality on `membershipId`; `exists` relies on this to find the row.
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(membershipId.eq(model.getMembershipId()));
    return clause;
  }

  @Override
  public final boolean delete(BCMembership model) {
    // The cache entry is evicted before the row is deleted, whatever `super.delete` returns.
    getModelCache().removeModel(getCachingId(model));
    return super.delete(model);
  }

  @Override
  public final boolean save(BCMembership model) {
    // The model is cached under its id even when `successful` is false.
    boolean successful = super.save(model);
    getModelCache().addModel(getCachingId(model), model);
    return successful;
  }

  @Override
  public final long insert(BCMembership model) {
    // Returns the value from `super.insert`; caching is keyed by `membershipId`, not by this
    // returned value.
    long modelId = super.insert(model);
    getModelCache().addModel(getCachingId(model), model);
    return modelId;
  }

  @Override
  public final boolean update(BCMembership model) {
    boolean successful = super.update(model);
    // As with save, the cache is refreshed regardless of the update result.
    getModelCache().addModel(getCachingId(model), model);
    return successful;
  }

  @Override
  public final boolean cachingEnabled() {
    // Returning true makes the adapter use the model cache consulted by the loaders above.
    return true;
  }

  @Override
  public final String getCompiledStatementQuery() {
    // Eleven placeholders filled by `bindToInsertStatement` in declared column order.
    return "INSERT INTO `BCMembership`(`membershipId`,`userId`,`membershipType`,`validFrom`,`validTo`,`membershipStatus`,`membershipName`,`membershipSource`,`paymentToken`,`meta`,`autorenew`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getCreationQuery() {
    // `IF NOT EXISTS` lets this run repeatedly without error. `membershipId` is the sole primary
    // key, matching the caching column and WHERE clauses.
    return "CREATE TABLE IF NOT EXISTS `BCMembership`(`membershipId` INTEGER, `userId` TEXT, `membershipType` TEXT, `validFrom` INTEGER, `validTo` INTEGER, `membershipStatus` TEXT, `membershipName` TEXT, `membershipSource` TEXT, `paymentToken` TEXT, `meta` TEXT, `autorenew` TEXT, PRIMARY KEY(`membershipId`))";
  }

  @Override
  public final String getDeleteStatementQuery() {
    // Bound by `bindToDeleteStatement` with the model's `membershipId`.
    return "DELETE FROM `BCMembership` WHERE `membershipId`=?";
  }

  @Override
  public final String getTableName() {
    // Backtick-quoted like the names inside the SQL strings.
    return "`BCMembership`";
  }

  @Override
  public final String getUpdateStatementQuery() {
    // Twelve placeholders: eleven SET values followed by the WHERE key.
    return "UPDATE `BCMembership` SET `membershipId`=?,`userId`=?,`membershipType`=?,`validFrom`=?,`validTo`=?,`membershipStatus`=?,`membershipName`=?,`membershipSource`=?,`paymentToken`=?,`meta`=?,`autorenew`=? WHERE `membershipId`=?";
  }
}
