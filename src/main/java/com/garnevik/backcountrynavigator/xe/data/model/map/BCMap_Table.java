/*
 * Maps BCMap objects to and from the `BCMap` SQLite table for DBFlow. The static Property fields
 * name each column for query builders such as the lookups in BCMapDBHelper. The bind methods fill
 * the placeholders of the insert, update and delete SQL strings returned near the end, and
 * loadFromCursor copies a result row back into a model. Caching is switched on and keyed by the id
 * column, so save, insert, update and delete also keep a model cache in step with the table.
 * Positional bind order must match the column order of those SQL strings.
 */
package com.garnevik.backcountrynavigator.xe.data.model.map;

import com.garnevik.backcountrynavigator.xe.share.MAP_STATUS;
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

public final class BCMap_Table extends ModelAdapter<BCMap> {
    /**
     * Primary Key
     */
    public static final Property<String> id = new Property<>(BCMap.class, "id");

    public static final Property<String> mapName = new Property<>(BCMap.class, "mapName");

    public static final Property<String> mapTag = new Property<>(BCMap.class, "mapTag");

    public static final Property<String> desc = new Property<>(BCMap.class, "desc");

    /**
     * Wraps the enum because the column holds the constant's name as TEXT, while the model field
     * is a MAP_STATUS; conversion happens in the bind methods and in loadFromCursor.
     */
    public static final WrapperProperty<String, MAP_STATUS> mapStatus = new WrapperProperty<>(BCMap.class, "mapStatus");

    /**
     * Booleans are stored in INTEGER columns as 1 or 0.
     */
    public static final Property<Boolean> isFavoriteMap = new Property<>(BCMap.class, "isFavoriteMap");

    public static final Property<Boolean> isPinned = new Property<>(BCMap.class, "isPinned");

    public static final Property<Integer> minZoom = new Property<>(BCMap.class, "minZoom");

    public static final Property<Integer> maxZoom = new Property<>(BCMap.class, "maxZoom");

    public static final Property<String> baseUrl = new Property<>(BCMap.class, "baseUrl");

    public static final Property<String> copyRight = new Property<>(BCMap.class, "copyRight");

    public static final Property<String> classType = new Property<>(BCMap.class, "classType");

    public static final Property<Integer> zoom = new Property<>(BCMap.class, "zoom");

    public static final Property<String> copyRightUrl = new Property<>(BCMap.class, "copyRightUrl");

    public static final Property<String> image = new Property<>(BCMap.class, "image");

    public static final Property<String> lat = new Property<>(BCMap.class, "lat");

    public static final Property<String> lon = new Property<>(BCMap.class, "lon");

    public static final Property<String> tileResolverType = new Property<>(BCMap.class, "tileResolverType");

    public static final Property<String> viewPointJson = new Property<>(BCMap.class, "viewPointJson");

    public static final Property<String> location = new Property<>(BCMap.class, "location");

    public static final Property<String> shortName = new Property<>(BCMap.class, "shortName");

    public static final Property<String> visibility = new Property<>(BCMap.class, "visibility");

    public static final Property<String> mapType = new Property<>(BCMap.class, "mapType");

    public static final Property<String> mapLayers = new Property<>(BCMap.class, "mapLayers");

    public static final Property<String> membershipType = new Property<>(BCMap.class, "membershipType");

    public static final Property<String> alturl = new Property<>(BCMap.class, "alturl");

    /**
     * Bound with bindLong, so a row always gets a number here rather than NULL.
     */
    public static final Property<Long> lastUsedTime = new Property<>(BCMap.class, "lastUsedTime");

    /**
     * Lists every column in the same order as the placeholders of getCompiledStatementQuery and
     * getUpdateStatementQuery.
     */
    public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{id, mapName, mapTag, desc, mapStatus, isFavoriteMap, isPinned, minZoom, maxZoom, baseUrl, copyRight, classType, zoom, copyRightUrl, image, lat, lon, tileResolverType, viewPointJson, location, shortName, visibility, mapType, mapLayers, membershipType, alturl, lastUsedTime};

    public BCMap_Table(DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
    }

    @Override
    public final Class<BCMap> getModelClass() {
        return BCMap.class;
    }

    @Override
    public final BCMap newInstance() {
        return new BCMap();
    }

    @Override
    public final SingleModelLoader createSingleModelLoader() {
        // Uses a loader that works with the single-key cache, looking models up by their id value.
        return new SingleKeyCacheableModelLoader<>(getModelClass());
    }

    @Override
    public final ListModelLoader createListModelLoader() {
        return new SingleKeyCacheableListModelLoader<>(getModelClass());
    }

    @Override
    protected CacheableListModelSaver<BCMap> createListModelSaver() {
        // Wraps this adapter's single-model saver for list saves.
        return new CacheableListModelSaver<>(getModelSaver());
    }

    /**
     * Returns the id that keys this model in the cache; a model whose id is null yields a null
     * key.
     */
    public final Object getCachingColumnValueFromModel(BCMap model) {
        return model.getId();
    }

    @Override
    public final Object getCachingColumnValueFromCursor(FlowCursor cursor) {
        // Reads only the id text from the current row, so a cached model can be matched without
        // reading the other columns.
        return cursor.getString(cursor.getColumnIndex("id"));
    }

    @Override
    public final Object getCachingId(BCMap model) {
        return getCachingColumnValueFromModel(model);
    }

    @Override
    public final String[] createCachingColumns() {
        // Backtick quoting matches the column names in the SQL strings below.
        return new String[]{"`id`"};
    }

    @Override
    public final void bindToInsertStatement(DatabaseStatement statement, BCMap model, int start) {
        statement.bindStringOrNull(start + 1, model.getId());
        statement.bindStringOrNull(start + 2, model.getMapName());
        statement.bindStringOrNull(start + 3, model.getMapTag());
        statement.bindStringOrNull(start + 4, model.getDesc());
        // A null status binds SQL NULL; otherwise the enum constant's name() is stored as text,
        // which loadFromCursor turns back with valueOf.
        statement.bindStringOrNull(start + 5, model.getMapStatus() != null ? model.getMapStatus().name() : null);
        // true is stored as 1 and false as 0.
        statement.bindLong(start + 6, model.isFavoriteMap() ? 1L : 0L);
        statement.bindLong(start + 7, model.isPinned() ? 1L : 0L);
        // The int zoom values are widened to long for bindLong.
        statement.bindLong(start + 8, model.getMinZoom());
        statement.bindLong(start + 9, model.getMaxZoom());
        statement.bindStringOrNull(start + 10, model.getBaseUrl());
        statement.bindStringOrNull(start + 11, model.getCopyRight());
        statement.bindStringOrNull(start + 12, model.getClassType());
        statement.bindLong(start + 13, model.getZoom());
        statement.bindStringOrNull(start + 14, model.getCopyRightUrl());
        statement.bindStringOrNull(start + 15, model.getImage());
        statement.bindStringOrNull(start + 16, model.getLat());
        statement.bindStringOrNull(start + 17, model.getLon());
        statement.bindStringOrNull(start + 18, model.getTileResolverType());
        statement.bindStringOrNull(start + 19, model.getViewPointJson());
        statement.bindStringOrNull(start + 20, model.getLocation());
        statement.bindStringOrNull(start + 21, model.getShortName());
        statement.bindStringOrNull(start + 22, model.getVisibility());
        statement.bindStringOrNull(start + 23, model.getMapType());
        statement.bindStringOrNull(start + 24, model.getMapLayers());
        statement.bindStringOrNull(start + 25, model.getMembershipType());
        statement.bindStringOrNull(start + 26, model.getAlturl());
        statement.bindLong(start + 27, model.getLastUsedTime());
    }

    @Override
    public final void bindToUpdateStatement(DatabaseStatement statement, BCMap model) {
        // Positions are fixed here: 1 to 27 fill the SET list of getUpdateStatementQuery in column
        // order.
        statement.bindStringOrNull(1, model.getId());
        statement.bindStringOrNull(2, model.getMapName());
        statement.bindStringOrNull(3, model.getMapTag());
        statement.bindStringOrNull(4, model.getDesc());
        statement.bindStringOrNull(5, model.getMapStatus() != null ? model.getMapStatus().name() : null);
        statement.bindLong(6, model.isFavoriteMap() ? 1L : 0L);
        statement.bindLong(7, model.isPinned() ? 1L : 0L);
        statement.bindLong(8, model.getMinZoom());
        statement.bindLong(9, model.getMaxZoom());
        statement.bindStringOrNull(10, model.getBaseUrl());
        statement.bindStringOrNull(11, model.getCopyRight());
        statement.bindStringOrNull(12, model.getClassType());
        statement.bindLong(13, model.getZoom());
        statement.bindStringOrNull(14, model.getCopyRightUrl());
        statement.bindStringOrNull(15, model.getImage());
        statement.bindStringOrNull(16, model.getLat());
        statement.bindStringOrNull(17, model.getLon());
        statement.bindStringOrNull(18, model.getTileResolverType());
        statement.bindStringOrNull(19, model.getViewPointJson());
        statement.bindStringOrNull(20, model.getLocation());
        statement.bindStringOrNull(21, model.getShortName());
        statement.bindStringOrNull(22, model.getVisibility());
        statement.bindStringOrNull(23, model.getMapType());
        statement.bindStringOrNull(24, model.getMapLayers());
        statement.bindStringOrNull(25, model.getMembershipType());
        statement.bindStringOrNull(26, model.getAlturl());
        statement.bindLong(27, model.getLastUsedTime());
        // Placeholder 28 is the WHERE `id`=? condition, so the row is found by the model's current
        // id; id is also written in the SET list, where it gets the same value.
        statement.bindStringOrNull(28, model.getId());
    }

    @Override
    public final void bindToDeleteStatement(DatabaseStatement statement, BCMap model) {
        // Fills the single placeholder of getDeleteStatementQuery.
        statement.bindStringOrNull(1, model.getId());
    }

    @Override
    public final void loadFromCursor(FlowCursor cursor, BCMap model) {
        // Each OrDefault read falls back to a default value when the column is absent from the
        // cursor or holds NULL.
        model.setId(cursor.getStringOrDefault("id"));
        model.setMapName(cursor.getStringOrDefault("mapName"));
        model.setMapTag(cursor.getStringOrDefault("mapTag"));
        model.setDesc(cursor.getStringOrDefault("desc"));
        // The status needs its own handling: an absent column or NULL gives a null status, and
        // stored text that names no MAP_STATUS constant makes valueOf throw
        // IllegalArgumentException, which is caught so the row still loads with a null status.
        int index_mapStatus = cursor.getColumnIndex("mapStatus");
        if (index_mapStatus != -1 && !cursor.isNull(index_mapStatus)) {
            try {
                model.setMapStatus(MAP_STATUS.valueOf(cursor.getString(index_mapStatus)));
            } catch (IllegalArgumentException e) {
                model.setMapStatus(null);
            }
        } else
            model.setMapStatus(null);
        // An absent column or NULL leaves the flag false instead of failing.
        int index_isFavoriteMap = cursor.getColumnIndex("isFavoriteMap");
        if (index_isFavoriteMap != -1 && !cursor.isNull(index_isFavoriteMap)) {
            model.setFavoriteMap(cursor.getBoolean(index_isFavoriteMap));
        } else {
            model.setFavoriteMap(false);
        }
        // Same rule as isFavoriteMap: missing or NULL means false.
        int index_isPinned = cursor.getColumnIndex("isPinned");
        if (index_isPinned != -1 && !cursor.isNull(index_isPinned)) {
            model.setPinned(cursor.getBoolean(index_isPinned));
        } else {
            model.setPinned(false);
        }
        // The zoom columns read as int with a default when absent or NULL.
        model.setMinZoom(cursor.getIntOrDefault("minZoom"));
        model.setMaxZoom(cursor.getIntOrDefault("maxZoom"));
        model.setBaseUrl(cursor.getStringOrDefault("baseUrl"));
        model.setCopyRight(cursor.getStringOrDefault("copyRight"));
        model.setClassType(cursor.getStringOrDefault("classType"));
        model.setZoom(cursor.getIntOrDefault("zoom"));
        model.setCopyRightUrl(cursor.getStringOrDefault("copyRightUrl"));
        model.setImage(cursor.getStringOrDefault("image"));
        model.setLat(cursor.getStringOrDefault("lat"));
        model.setLon(cursor.getStringOrDefault("lon"));
        model.setTileResolverType(cursor.getStringOrDefault("tileResolverType"));
        model.setViewPointJson(cursor.getStringOrDefault("viewPointJson"));
        model.setLocation(cursor.getStringOrDefault("location"));
        model.setShortName(cursor.getStringOrDefault("shortName"));
        model.setVisibility(cursor.getStringOrDefault("visibility"));
        model.setMapType(cursor.getStringOrDefault("mapType"));
        model.setMapLayers(cursor.getStringOrDefault("mapLayers"));
        model.setMembershipType(cursor.getStringOrDefault("membershipType"));
        model.setAlturl(cursor.getStringOrDefault("alturl"));
        // Read as long to match the Long property and the bindLong on save.
        model.setLastUsedTime(cursor.getLongOrDefault("lastUsedTime"));
    }

    @Override
    public final boolean exists(BCMap model, DatabaseWrapper wrapper) {
        // Counts rows that match the primary-key clause; hasData is true when that count is above
        // zero.
        return SQLite.selectCountOf()
                .from(BCMap.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
    }

    @Override
    public final OperatorGroup getPrimaryConditionClause(BCMap model) {
        // The clause tests only id, so two models with the same id are treated as the same row.
        OperatorGroup clause = OperatorGroup.clause();
        clause.and(id.eq(model.getId()));
        return clause;
    }

    @Override
    public final boolean delete(BCMap model) {
        // The cache entry is removed before the database delete runs, so it is gone even if the
        // delete reports false.
        getModelCache().removeModel(getCachingId(model));
        return super.delete(model);
    }

    @Override
    public final boolean save(BCMap model) {
        // The model is put in the cache after the save, whatever value successful holds.
        boolean successful = super.save(model);
        getModelCache().addModel(getCachingId(model), model);
        return successful;
    }

    @Override
    public final long insert(BCMap model) {
        // The local id is the row id returned by the insert and hides the static id column field
        // inside this method.
        long id = super.insert(model);
        getModelCache().addModel(getCachingId(model), model);
        return id;
    }

    @Override
    public final boolean update(BCMap model) {
        // As with save, the cache entry is refreshed after the update regardless of its result.
        boolean successful = super.update(model);
        getModelCache().addModel(getCachingId(model), model);
        return successful;
    }

    @Override
    public final boolean cachingEnabled() {
        // Returning true turns on the cache paths used by the loaders and by the save, insert,
        // update and delete overrides.
        return true;
    }

    @Override
    public final String getCompiledStatementQuery() {
        // Holds 27 placeholders, filled in this order by bindToInsertStatement.
        return "INSERT INTO `BCMap`(`id`,`mapName`,`mapTag`,`desc`,`mapStatus`,`isFavoriteMap`,`isPinned`,`minZoom`,`maxZoom`,`baseUrl`,`copyRight`,`classType`,`zoom`,`copyRightUrl`,`image`,`lat`,`lon`,`tileResolverType`,`viewPointJson`,`location`,`shortName`,`visibility`,`mapType`,`mapLayers`,`membershipType`,`alturl`,`lastUsedTime`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public final String getCreationQuery() {
        // Creates the table only when it is missing; id is the primary key, and the boolean and
        // zoom fields use INTEGER columns.
        return "CREATE TABLE IF NOT EXISTS `BCMap`(`id` TEXT, `mapName` TEXT, `mapTag` TEXT, `desc` TEXT, `mapStatus` TEXT, `isFavoriteMap` INTEGER, `isPinned` INTEGER, `minZoom` INTEGER, `maxZoom` INTEGER, `baseUrl` TEXT, `copyRight` TEXT, `classType` TEXT, `zoom` INTEGER, `copyRightUrl` TEXT, `image` TEXT, `lat` TEXT, `lon` TEXT, `tileResolverType` TEXT, `viewPointJson` TEXT, `location` TEXT, `shortName` TEXT, `visibility` TEXT, `mapType` TEXT, `mapLayers` TEXT, `membershipType` TEXT, `alturl` TEXT, `lastUsedTime` INTEGER, PRIMARY KEY(`id`))";
    }

    @Override
    public final String getDeleteStatementQuery() {
        // Deletes by primary key; its one placeholder is bound by bindToDeleteStatement.
        return "DELETE FROM `BCMap` WHERE `id`=?";
    }

    @Override
    public final String getTableName() {
        // The name is returned with its backticks, as it appears in the SQL strings.
        return "`BCMap`";
    }

    @Override
    public final String getUpdateStatementQuery() {
        // Holds 28 placeholders: 27 in the SET list and the WHERE id, matching
        // bindToUpdateStatement.
        return "UPDATE `BCMap` SET `id`=?,`mapName`=?,`mapTag`=?,`desc`=?,`mapStatus`=?,`isFavoriteMap`=?,`isPinned`=?,`minZoom`=?,`maxZoom`=?,`baseUrl`=?,`copyRight`=?,`classType`=?,`zoom`=?,`copyRightUrl`=?,`image`=?,`lat`=?,`lon`=?,`tileResolverType`=?,`viewPointJson`=?,`location`=?,`shortName`=?,`visibility`=?,`mapType`=?,`mapLayers`=?,`membershipType`=?,`alturl`=?,`lastUsedTime`=? WHERE `id`=?";
    }
}
