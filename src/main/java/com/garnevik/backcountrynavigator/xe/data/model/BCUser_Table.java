/*
 * Maps BCUser objects to the `BCUser` SQLite table through DBFlow's ModelAdapter. It supplies the
 * table's SQL, binds a model's nineteen string fields to the insert, update and delete statements,
 * and fills a model back from a cursor row. Column order is shared by ALL_COLUMN_PROPERTIES, the
 * insert and update SQL and the bind methods, so a column added to one must go in the same
 * position in all of them. Caching is switched on and keyed by userId. The loaders consult the
 * model cache, and save, insert, update and delete keep that cache in step with each write.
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

public final class BCUser_Table extends ModelAdapter<BCUser> {
  /**
   * Primary Key
   */
  public static final Property<String> userId = new Property<String>(BCUser.class, "userId");

  public static final Property<String> customerId = new Property<String>(BCUser.class, "customerId");

  public static final Property<String> userName = new Property<String>(BCUser.class, "userName");

  public static final Property<String> password = new Property<String>(BCUser.class, "password");

  public static final Property<String> firstName = new Property<String>(BCUser.class, "firstName");

  public static final Property<String> lastName = new Property<String>(BCUser.class, "lastName");

  public static final Property<String> address = new Property<String>(BCUser.class, "address");

  public static final Property<String> userRole = new Property<String>(BCUser.class, "userRole");

  public static final Property<String> token = new Property<String>(BCUser.class, "token");

  public static final Property<String> passID = new Property<String>(BCUser.class, "passID");

  public static final Property<String> googleId = new Property<String>(BCUser.class, "googleId");

  public static final Property<String> googleToken = new Property<String>(BCUser.class, "googleToken");

  public static final Property<String> googleName = new Property<String>(BCUser.class, "googleName");

  public static final Property<String> googleEmail = new Property<String>(BCUser.class, "googleEmail");

  public static final Property<String> facebookId = new Property<String>(BCUser.class, "facebookId");

  public static final Property<String> facebookToken = new Property<String>(BCUser.class, "facebookToken");

  public static final Property<String> facebookName = new Property<String>(BCUser.class, "facebookName");

  public static final Property<String> image = new Property<String>(BCUser.class, "image");

  public static final Property<String> refreshToken = new Property<String>(BCUser.class, "refreshToken");

  /**
   * Column properties in table order, the same order used by the insert SQL and by the bind
   * indices below.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{userId,customerId,userName,password,firstName,lastName,address,userRole,token,passID,googleId,googleToken,googleName,googleEmail,facebookId,facebookToken,facebookName,image,refreshToken};

  public BCUser_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<BCUser> getModelClass() {
    return BCUser.class;
  }

  @Override
  public final BCUser newInstance() {
    return new BCUser();
  }

  @Override
  public final SingleModelLoader createSingleModelLoader() {
    // Single-row loads go through a loader keyed by the one caching column, so a row whose userId
    // is already in the model cache can come back as that cached object.
    return new SingleKeyCacheableModelLoader<>(getModelClass());
  }

  @Override
  public final ListModelLoader createListModelLoader() {
    // List queries get the same cache-aware loading by userId.
    return new SingleKeyCacheableListModelLoader<>(getModelClass());
  }

  @Override
  protected CacheableListModelSaver<BCUser> createListModelSaver() {
    // Wraps the ordinary model saver so that saving a list also records each model in the model
    // cache.
    return new CacheableListModelSaver<>(getModelSaver());
  }

  /**
   * The cache key is the model's userId as it is at the time of the call; a model whose userId is
   * null is keyed by null.
   */
  public final Object getCachingColumnValueFromModel(BCUser model) {
    return model.getUserId();
  }

  @Override
  public final Object getCachingColumnValueFromCursor(FlowCursor cursor) {
    // Reads the key straight from the row's userId column, so a loader can probe the cache before
    // building a model.
    return cursor.getString(cursor.getColumnIndex("userId"));
  }

  @Override
  public final Object getCachingId(BCUser model) {
    return getCachingColumnValueFromModel(model);
  }

  @Override
  public final String[] createCachingColumns() {
    return new String[]{"`userId`"};
  }

  /**
   * Binds all nineteen fields in the column order of getCompiledStatementQuery, and start shifts
   * every index: with start 0, userId goes to placeholder 1 and refreshToken to 19. A null field
   * is bound as SQL NULL.
   */
  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, BCUser model,
      int start) {
    statement.bindStringOrNull(1 + start, model.getUserId());
    statement.bindStringOrNull(2 + start, model.getCustomerId());
    statement.bindStringOrNull(3 + start, model.getUserName());
    statement.bindStringOrNull(4 + start, model.getPassword());
    statement.bindStringOrNull(5 + start, model.getFirstName());
    statement.bindStringOrNull(6 + start, model.getLastName());
    statement.bindStringOrNull(7 + start, model.getAddress());
    statement.bindStringOrNull(8 + start, model.getUserRole());
    statement.bindStringOrNull(9 + start, model.getToken());
    statement.bindStringOrNull(10 + start, model.getPassID());
    statement.bindStringOrNull(11 + start, model.getGoogleId());
    statement.bindStringOrNull(12 + start, model.getGoogleToken());
    statement.bindStringOrNull(13 + start, model.getGoogleName());
    statement.bindStringOrNull(14 + start, model.getGoogleEmail());
    statement.bindStringOrNull(15 + start, model.getFacebookId());
    statement.bindStringOrNull(16 + start, model.getFacebookToken());
    statement.bindStringOrNull(17 + start, model.getFacebookName());
    statement.bindStringOrNull(18 + start, model.getImage());
    statement.bindStringOrNull(19 + start, model.getRefreshToken());
  }

  /**
   * Placeholders 1 to 19 fill the SET list and 20 fills the WHERE clause, and both use the model's
   * current userId: for userId "u1" the statement sets userId to "u1" where userId is "u1".
   * Changing a model's userId therefore makes update target the row with the new id, not the row
   * with the old one.
   */
  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, BCUser model) {
    statement.bindStringOrNull(1, model.getUserId());
    statement.bindStringOrNull(2, model.getCustomerId());
    statement.bindStringOrNull(3, model.getUserName());
    statement.bindStringOrNull(4, model.getPassword());
    statement.bindStringOrNull(5, model.getFirstName());
    statement.bindStringOrNull(6, model.getLastName());
    statement.bindStringOrNull(7, model.getAddress());
    statement.bindStringOrNull(8, model.getUserRole());
    statement.bindStringOrNull(9, model.getToken());
    statement.bindStringOrNull(10, model.getPassID());
    statement.bindStringOrNull(11, model.getGoogleId());
    statement.bindStringOrNull(12, model.getGoogleToken());
    statement.bindStringOrNull(13, model.getGoogleName());
    statement.bindStringOrNull(14, model.getGoogleEmail());
    statement.bindStringOrNull(15, model.getFacebookId());
    statement.bindStringOrNull(16, model.getFacebookToken());
    statement.bindStringOrNull(17, model.getFacebookName());
    statement.bindStringOrNull(18, model.getImage());
    statement.bindStringOrNull(19, model.getRefreshToken());
    statement.bindStringOrNull(20, model.getUserId());
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, BCUser model) {
    // Fills the single placeholder of getDeleteStatementQuery with the userId.
    statement.bindStringOrNull(1, model.getUserId());
  }

  /**
   * Each field is read by column name, and getStringOrDefault gives null when the column is absent
   * from the cursor or holds NULL. A cursor over only some columns therefore leaves the other
   * fields null.
   */
  @Override
  public final void loadFromCursor(FlowCursor cursor, BCUser model) {
    model.setUserId(cursor.getStringOrDefault("userId"));
    model.setCustomerId(cursor.getStringOrDefault("customerId"));
    model.setUserName(cursor.getStringOrDefault("userName"));
    model.setPassword(cursor.getStringOrDefault("password"));
    model.setFirstName(cursor.getStringOrDefault("firstName"));
    model.setLastName(cursor.getStringOrDefault("lastName"));
    model.setAddress(cursor.getStringOrDefault("address"));
    model.setUserRole(cursor.getStringOrDefault("userRole"));
    model.setToken(cursor.getStringOrDefault("token"));
    model.setPassID(cursor.getStringOrDefault("passID"));
    model.setGoogleId(cursor.getStringOrDefault("googleId"));
    model.setGoogleToken(cursor.getStringOrDefault("googleToken"));
    model.setGoogleName(cursor.getStringOrDefault("googleName"));
    model.setGoogleEmail(cursor.getStringOrDefault("googleEmail"));
    model.setFacebookId(cursor.getStringOrDefault("facebookId"));
    model.setFacebookToken(cursor.getStringOrDefault("facebookToken"));
    model.setFacebookName(cursor.getStringOrDefault("facebookName"));
    model.setImage(cursor.getStringOrDefault("image"));
    model.setRefreshToken(cursor.getStringOrDefault("refreshToken"));
  }

  @Override
  public final boolean exists(BCUser model, DatabaseWrapper wrapper) {
    // Counts rows whose userId equals the model's and returns true when at least one matches.
    return SQLite.selectCountOf()
    .from(BCUser.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(BCUser model) {
    // The primary-key condition is userId equality alone, the same key the cache uses.
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(userId.eq(model.getUserId()));
    return clause;
  }

  @Override
  public final boolean delete(BCUser model) {
    // The cache entry is dropped first, before the database delete, and stays dropped whatever the
    // delete returns.
    getModelCache().removeModel(getCachingId(model));
    return super.delete(model);
  }

  @Override
  public final boolean save(BCUser model) {
    // After the write the model is cached under its userId whatever retValue is, so later
    // cache-backed loads return this same object.
    boolean retValue = super.save(model);
    getModelCache().addModel(getCachingId(model), model);
    return retValue;
  }

  @Override
  public final long insert(BCUser model) {
    // Returns the base insert's long result unchanged, after caching the model under its userId.
    long retValue = super.insert(model);
    getModelCache().addModel(getCachingId(model), model);
    return retValue;
  }

  @Override
  public final boolean update(BCUser model) {
    boolean retValue = super.update(model);
    getModelCache().addModel(getCachingId(model), model);
    return retValue;
  }

  @Override
  public final boolean cachingEnabled() {
    // Turns on the model cache that the loaders, the list saver and the overridden write methods
    // rely on.
    return true;
  }

  @Override
  public final String getCompiledStatementQuery() {
    // Nineteen placeholders, in the order bindToInsertStatement fills them.
    return "INSERT INTO `BCUser`(`userId`,`customerId`,`userName`,`password`,`firstName`,`lastName`,`address`,`userRole`,`token`,`passID`,`googleId`,`googleToken`,`googleName`,`googleEmail`,`facebookId`,`facebookToken`,`facebookName`,`image`,`refreshToken`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getCreationQuery() {
    // Every column is TEXT and userId is the primary key. IF NOT EXISTS makes this do nothing when
    // the table already exists, so it never alters an existing table's columns.
    return "CREATE TABLE IF NOT EXISTS `BCUser`(`userId` TEXT, `customerId` TEXT, `userName` TEXT, `password` TEXT, `firstName` TEXT, `lastName` TEXT, `address` TEXT, `userRole` TEXT, `token` TEXT, `passID` TEXT, `googleId` TEXT, `googleToken` TEXT, `googleName` TEXT, `googleEmail` TEXT, `facebookId` TEXT, `facebookToken` TEXT, `facebookName` TEXT, `image` TEXT, `refreshToken` TEXT, PRIMARY KEY(`userId`))";
  }

  @Override
  public final String getDeleteStatementQuery() {
    // Its one placeholder is bound by bindToDeleteStatement.
    return "DELETE FROM `BCUser` WHERE `userId`=?";
  }

  @Override
  public final String getTableName() {
    return "`BCUser`";
  }

  @Override
  public final String getUpdateStatementQuery() {
    // Twenty placeholders, nineteen SET values then the WHERE key, matching bindToUpdateStatement.
    return "UPDATE `BCUser` SET `userId`=?,`customerId`=?,`userName`=?,`password`=?,`firstName`=?,`lastName`=?,`address`=?,`userRole`=?,`token`=?,`passID`=?,`googleId`=?,`googleToken`=?,`googleName`=?,`googleEmail`=?,`facebookId`=?,`facebookToken`=?,`facebookName`=?,`image`=?,`refreshToken`=? WHERE `userId`=?";
  }
}
