/*
 * Maps BCOverlay objects to and from the SQLite table `BCOverlay` through DBFlow's ModelAdapter.
 * The static Property fields let queries name each column. The bind methods fill prepared insert,
 * update and delete statements from a model, and loadFromCursor fills a model from a result row.
 * The `id` column is the primary key and also the key of a model cache: the loaders read through
 * that cache, and save, insert, update and delete keep it in step with each write. Column order is
 * shared by ALL_COLUMN_PROPERTIES, the SQL strings and the bind positions, so a column change must
 * be made in all of them together.
 */
package com.garnevik.backcountrynavigator.xe.data.model.overlay;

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

public final class BCOverlay_Table extends ModelAdapter<BCOverlay> {
  /**
   * Primary Key.
   */
  public static final Property<String> id = new Property<String>(BCOverlay.class, "id");

  public static final Property<String> binarydownloadtype = new Property<String>(BCOverlay.class, "binarydownloadtype");

  public static final Property<String> binarylink = new Property<String>(BCOverlay.class, "binarylink");

  public static final Property<Long> coin = new Property<Long>(BCOverlay.class, "coin");

  public static final Property<String> copyrighturl = new Property<String>(BCOverlay.class, "copyrighturl");

  public static final Property<String> desc = new Property<String>(BCOverlay.class, "desc");

  public static final Property<String> image = new Property<String>(BCOverlay.class, "image");

  public static final Property<String> includedwith = new Property<String>(BCOverlay.class, "includedwith");

  public static final Property<String> legend = new Property<String>(BCOverlay.class, "legend");

  public static final Property<String> mapsubject = new Property<String>(BCOverlay.class, "mapsubject");

  public static final Property<String> name = new Property<String>(BCOverlay.class, "name");

  public static final Property<Boolean> paid = new Property<Boolean>(BCOverlay.class, "paid");

  public static final Property<String> previewAvailable = new Property<String>(BCOverlay.class, "previewAvailable");

  public static final Property<String> previewLink = new Property<String>(BCOverlay.class, "previewLink");

  public static final Property<String> previewType = new Property<String>(BCOverlay.class, "previewType");

  public static final Property<String> scopeType = new Property<String>(BCOverlay.class, "scopeType");

  public static final Property<String> shortName = new Property<String>(BCOverlay.class, "shortName");

  public static final Property<String> subjectValue = new Property<String>(BCOverlay.class, "subjectValue");

  public static final Property<Boolean> userOwned = new Property<Boolean>(BCOverlay.class, "userOwned");

  public static final Property<String> visibility = new Property<String>(BCOverlay.class, "visibility");

  public static final Property<Long> lastSync = new Property<Long>(BCOverlay.class, "lastSync");

  /**
   * WrapperProperty pairs the stored String type with the OverlayStatus model type, because the
   * column holds the enum constant's name rather than the enum itself.
   */
  public static final WrapperProperty<String, OverlayStatus> overlayStatus = new WrapperProperty<>(BCOverlay.class, "overlayStatus");

  public static final Property<Boolean> isPinned = new Property<Boolean>(BCOverlay.class, "isPinned");

  public static final Property<Boolean> isShowedChecked = new Property<Boolean>(BCOverlay.class, "isShowedChecked");

  public static final Property<String> userName = new Property<String>(BCOverlay.class, "userName");

  public static final Property<String> memberships = new Property<String>(BCOverlay.class, "memberships");

  public static final Property<String> location = new Property<String>(BCOverlay.class, "location");

  /**
   * Lists the columns in the same order as the insert and update SQL and the bind positions, so
   * this array lines up with them.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = {id, binarydownloadtype, binarylink, coin, copyrighturl, desc, image, includedwith, legend, mapsubject, name, paid, previewAvailable, previewLink, previewType, scopeType, shortName, subjectValue, userOwned, visibility, lastSync, overlayStatus, isPinned, isShowedChecked, userName, memberships, location};

  public BCOverlay_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<BCOverlay> getModelClass() {
    return BCOverlay.class;
  }

  @Override
  public final BCOverlay newInstance() {
    return new BCOverlay();
  }

  @Override
  public final SingleModelLoader createSingleModelLoader() {
    // Single-row loads look the row's `id` up in the model cache and reuse a cached instance for
    // that id when one is present, instead of building a fresh one.
    return new SingleKeyCacheableModelLoader<BCOverlay>(getModelClass());
  }

  @Override
  public final ListModelLoader createListModelLoader() {
    // Lists use the same id-keyed cache per row, so an overlay loaded through a list and through a
    // single query can resolve to the same instance.
    return new SingleKeyCacheableListModelLoader<BCOverlay>(getModelClass());
  }

  @Override
  protected CacheableListModelSaver<BCOverlay> createListModelSaver() {
    // Wraps the ordinary saver so that bulk saves go through the caching save path.
    return new CacheableListModelSaver<BCOverlay>(getModelSaver());
  }

  @Override
  public final Object getCachingColumnValueFromModel(BCOverlay model) {
    // Must yield the same key as getCachingColumnValueFromCursor for the same row, or cache
    // lookups after a load would miss.
    return model.getId();
  }

  @Override
  public final Object getCachingColumnValueFromCursor(FlowCursor cursor) {
    // Reads the key straight from the `id` column, so the cache is consulted before the rest of
    // the row is loaded into a model.
    return cursor.getString(cursor.getColumnIndex("id"));
  }

  @Override
  public final Object getCachingId(BCOverlay model) {
    return getCachingColumnValueFromModel(model);
  }

  @Override
  public final String[] createCachingColumns() {
    // Backticked to match the quoting used in every SQL string of this adapter.
    return new String[]{
        "`id`"};
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, BCOverlay model, int start) {
    // Position n + start fills the n-th `?` of getCompiledStatementQuery; start lets the caller
    // shift all positions when the statement carries earlier parameters.
    statement.bindStringOrNull(1 + start, model.getId());
    statement.bindStringOrNull(2 + start, model.getBinarydownloadtype());
    statement.bindStringOrNull(3 + start, model.getBinarylink());
    statement.bindLong(4 + start, model.getCoin());
    statement.bindStringOrNull(5 + start, model.getCopyrighturl());
    statement.bindStringOrNull(6 + start, model.getDesc());
    statement.bindStringOrNull(7 + start, model.getImage());
    statement.bindStringOrNull(8 + start, model.getIncludedwith());
    statement.bindStringOrNull(9 + start, model.getLegend());
    statement.bindStringOrNull(10 + start, model.getMapsubject());
    statement.bindStringOrNull(11 + start, model.getName());
    // Booleans are stored as INTEGER 1 or 0; loadFromCursor turns them back with
    // cursor.getBoolean.
    statement.bindLong(12 + start, model.isPaid() ? 1L : 0L);
    statement.bindStringOrNull(13 + start, model.getPreviewAvailable());
    statement.bindStringOrNull(14 + start, model.getPreviewLink());
    statement.bindStringOrNull(15 + start, model.getPreviewType());
    statement.bindStringOrNull(16 + start, model.getScopeType());
    statement.bindStringOrNull(17 + start, model.getShortName());
    statement.bindStringOrNull(18 + start, model.getSubjectValue());
    statement.bindLong(19 + start, model.isUserOwned() ? 1L : 0L);
    statement.bindStringOrNull(20 + start, model.getVisibility());
    statement.bindLong(21 + start, model.getLastSync());
    // A null status binds SQL NULL; otherwise the constant name is stored, e.g. DOWNLOADED is
    // written as "DOWNLOADED", not the constructor's "Downloaded".
    statement.bindStringOrNull(22 + start, model.getOverlayStatus() != null ? model.getOverlayStatus().name() : null);
    statement.bindLong(23 + start, model.isPinned() ? 1L : 0L);
    statement.bindLong(24 + start, model.isShowedChecked() ? 1L : 0L);
    statement.bindStringOrNull(25 + start, model.getUserName());
    statement.bindStringOrNull(26 + start, model.getMemberships());
    statement.bindStringOrNull(27 + start, model.getLocation());
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, BCOverlay model) {
    // Positions 1 to 27 fill the SET list in column order, so the id is rewritten with its own
    // value.
    statement.bindStringOrNull(1, model.getId());
    statement.bindStringOrNull(2, model.getBinarydownloadtype());
    statement.bindStringOrNull(3, model.getBinarylink());
    statement.bindLong(4, model.getCoin());
    statement.bindStringOrNull(5, model.getCopyrighturl());
    statement.bindStringOrNull(6, model.getDesc());
    statement.bindStringOrNull(7, model.getImage());
    statement.bindStringOrNull(8, model.getIncludedwith());
    statement.bindStringOrNull(9, model.getLegend());
    statement.bindStringOrNull(10, model.getMapsubject());
    statement.bindStringOrNull(11, model.getName());
    statement.bindLong(12, model.isPaid() ? 1L : 0L);
    statement.bindStringOrNull(13, model.getPreviewAvailable());
    statement.bindStringOrNull(14, model.getPreviewLink());
    statement.bindStringOrNull(15, model.getPreviewType());
    statement.bindStringOrNull(16, model.getScopeType());
    statement.bindStringOrNull(17, model.getShortName());
    statement.bindStringOrNull(18, model.getSubjectValue());
    statement.bindLong(19, model.isUserOwned() ? 1L : 0L);
    statement.bindStringOrNull(20, model.getVisibility());
    statement.bindLong(21, model.getLastSync());
    statement.bindStringOrNull(22, model.getOverlayStatus() != null ? model.getOverlayStatus().name() : null);
    statement.bindLong(23, model.isPinned() ? 1L : 0L);
    statement.bindLong(24, model.isShowedChecked() ? 1L : 0L);
    statement.bindStringOrNull(25, model.getUserName());
    statement.bindStringOrNull(26, model.getMemberships());
    statement.bindStringOrNull(27, model.getLocation());
    // Position 28 is the WHERE `id`=? placeholder, which picks the row to update by the model's
    // id.
    statement.bindStringOrNull(28, model.getId());
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, BCOverlay model) {
    // The only placeholder in getDeleteStatementQuery is the `id` match.
    statement.bindStringOrNull(1, model.getId());
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, BCOverlay model) {
    // Uses the cursor's default whenever the column is absent from the result or holds NULL, so
    // partial projections still load without error.
    model.setId(cursor.getStringOrDefault("id"));
    model.setBinarydownloadtype(cursor.getStringOrDefault("binarydownloadtype"));
    model.setBinarylink(cursor.getStringOrDefault("binarylink"));
    model.setCoin(cursor.getLongOrDefault("coin"));
    model.setCopyrighturl(cursor.getStringOrDefault("copyrighturl"));
    model.setDesc(cursor.getStringOrDefault("desc"));
    model.setImage(cursor.getStringOrDefault("image"));
    model.setIncludedwith(cursor.getStringOrDefault("includedwith"));
    model.setLegend(cursor.getStringOrDefault("legend"));
    model.setMapsubject(cursor.getStringOrDefault("mapsubject"));
    model.setName(cursor.getStringOrDefault("name"));
    // getColumnIndex gives -1 when the query did not select the column; both that case and a NULL
    // value fall back to false.
    int index_paid = cursor.getColumnIndex("paid");
    if(index_paid != -1 && !cursor.isNull(index_paid)) {
      model.setPaid(cursor.getBoolean(index_paid));
    } else {
      model.setPaid(false);
    }
    model.setPreviewAvailable(cursor.getStringOrDefault("previewAvailable"));
    model.setPreviewLink(cursor.getStringOrDefault("previewLink"));
    model.setPreviewType(cursor.getStringOrDefault("previewType"));
    model.setScopeType(cursor.getStringOrDefault("scopeType"));
    model.setShortName(cursor.getStringOrDefault("shortName"));
    model.setSubjectValue(cursor.getStringOrDefault("subjectValue"));
    int index_userOwned = cursor.getColumnIndex("userOwned");
    if(index_userOwned != -1 && !cursor.isNull(index_userOwned)) {
      model.setUserOwned(cursor.getBoolean(index_userOwned));
    } else {
      model.setUserOwned(false);
    }
    model.setVisibility(cursor.getStringOrDefault("visibility"));
    model.setLastSync(cursor.getLongOrDefault("lastSync"));
    // Same absent-or-NULL check as the boolean columns, but the fallback here is a null status.
    int index_overlayStatus = cursor.getColumnIndex("overlayStatus");
    if(index_overlayStatus != -1 && !cursor.isNull(index_overlayStatus)) {
      try {
        // valueOf needs the exact constant name: "DOWNLOADED" loads, while a stored "Downloaded"
        // throws IllegalArgumentException and becomes null instead of aborting the load.
        model.setOverlayStatus(OverlayStatus.valueOf(cursor.getString(index_overlayStatus)));
      } catch (IllegalArgumentException e) {
        model.setOverlayStatus(null);
      }

    } else {
      model.setOverlayStatus(null);
    }
    int index_isPinned = cursor.getColumnIndex("isPinned");
    if(index_isPinned != -1 && !cursor.isNull(index_isPinned)) {
      model.setPinned(cursor.getBoolean(index_isPinned));
    } else {
      model.setPinned(false);
    }
    int index_isShowedChecked = cursor.getColumnIndex("isShowedChecked");
    if(index_isShowedChecked != -1 && !cursor.isNull(index_isShowedChecked)) {
      model.setShowedChecked(cursor.getBoolean(index_isShowedChecked));
    } else {
      model.setShowedChecked(false);
    }
    model.setUserName(cursor.getStringOrDefault("userName"));
    model.setMemberships(cursor.getStringOrDefault("memberships"));
    model.setLocation(cursor.getStringOrDefault("location"));
  }

  @Override
  public final boolean exists(BCOverlay model, DatabaseWrapper wrapper) {
    // Counts rows matching the primary-key clause below and reports whether a row with this
    // model's id is present.
    return SQLite.selectCountOf()
    .from(BCOverlay.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(BCOverlay model) {
    // The primary key is the single `id` column, so this clause is the lookup used by exists and
    // other primary-key queries.
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(id.eq(model.getId()));
    return clause;
  }

  @Override
  public final boolean delete(BCOverlay model) {
    // The cache entry is dropped before the database delete, and it stays dropped whatever the
    // delete returns.
    getModelCache().removeModel(getCachingId(model));
    return super.delete(model);
  }

  @Override
  public final boolean save(BCOverlay model) {
    // The cache is written after the database call whatever its result, so the cached instance
    // always mirrors the model just passed in.
    boolean result = super.save(model);
    getModelCache().addModel(getCachingId(model), model);
    return result;
  }

  @Override
  public final long insert(BCOverlay model) {
    long result = super.insert(model);
    // Same cache refresh as save, keyed by the model's id.
    getModelCache().addModel(getCachingId(model), model);
    return result;
  }

  @Override
  public final boolean update(BCOverlay model) {
    boolean result = super.update(model);
    // Keeps the cached instance for this id pointing at the updated model.
    getModelCache().addModel(getCachingId(model), model);
    return result;
  }

  @Override
  public final boolean cachingEnabled() {
    // Turns on the model cache used by the loaders and the write overrides above.
    return true;
  }

  @Override
  public final String getCompiledStatementQuery() {
    // The 27 placeholders follow the column order used by bindToInsertStatement, which fills them
    // starting from position 1 + start.
    return "INSERT INTO `BCOverlay`(`id`,`binarydownloadtype`,`binarylink`,`coin`,`copyrighturl`,`desc`,`image`,`includedwith`,`legend`,`mapsubject`,`name`,`paid`,`previewAvailable`,`previewLink`,`previewType`,`scopeType`,`shortName`,`subjectValue`,`userOwned`,`visibility`,`lastSync`,`overlayStatus`,`isPinned`,`isShowedChecked`,`userName`,`memberships`,`location`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getCreationQuery() {
    // IF NOT EXISTS leaves an existing table untouched. Booleans are declared INTEGER and
    // overlayStatus TEXT, which matches how the bind methods store them.
    return "CREATE TABLE IF NOT EXISTS `BCOverlay`(`id` TEXT, `binarydownloadtype` TEXT, `binarylink` TEXT, `coin` INTEGER, `copyrighturl` TEXT, `desc` TEXT, `image` TEXT, `includedwith` TEXT, `legend` TEXT, `mapsubject` TEXT, `name` TEXT, `paid` INTEGER, `previewAvailable` TEXT, `previewLink` TEXT, `previewType` TEXT, `scopeType` TEXT, `shortName` TEXT, `subjectValue` TEXT, `userOwned` INTEGER, `visibility` TEXT, `lastSync` INTEGER, `overlayStatus` TEXT, `isPinned` INTEGER, `isShowedChecked` INTEGER, `userName` TEXT, `memberships` TEXT, `location` TEXT, PRIMARY KEY(`id`))";
  }

  @Override
  public final String getDeleteStatementQuery() {
    // Paired with bindToDeleteStatement, which binds the model's id to the one placeholder.
    return "DELETE FROM `BCOverlay` WHERE `id`=?";
  }

  @Override
  public final String getTableName() {
    // Returned already quoted with backticks, the same form the SQL strings use.
    return "`BCOverlay`";
  }

  @Override
  public final String getUpdateStatementQuery() {
    // 28 placeholders: 27 SET values followed by the WHERE `id`, all bound by
    // bindToUpdateStatement.
    return "UPDATE `BCOverlay` SET `id`=?,`binarydownloadtype`=?,`binarylink`=?,`coin`=?,`copyrighturl`=?,`desc`=?,`image`=?,`includedwith`=?,`legend`=?,`mapsubject`=?,`name`=?,`paid`=?,`previewAvailable`=?,`previewLink`=?,`previewType`=?,`scopeType`=?,`shortName`=?,`subjectValue`=?,`userOwned`=?,`visibility`=?,`lastSync`=?,`overlayStatus`=?,`isPinned`=?,`isShowedChecked`=?,`userName`=?,`memberships`=?,`location`=? WHERE `id`=?";
  }
}
