// A small stand-in for DBFlow 4 (com.raizlabs.android:dbflow), which is not served: only what the app calls, run on android.database.sqlite.
package com.raizlabs.android.dbflow.structure;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.queriable.ListModelLoader;
import com.raizlabs.android.dbflow.sql.queriable.SingleModelLoader;
import com.raizlabs.android.dbflow.sql.saveable.ListModelSaver;
import com.raizlabs.android.dbflow.sql.saveable.ModelSaver;
import com.raizlabs.android.dbflow.structure.cache.ModelCache;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

import java.util.Collection;

/**
 * The table of one model class: the generated subclass gives its SQL, binds a model's values and
 * reads them back; this class runs them.
 */
public abstract class ModelAdapter<T> {
    private final DatabaseDefinition databaseDefinition;
    private final ModelCache<T, Object> modelCache = new ModelCache<>();
    private ModelSaver<T> modelSaver;
    private ListModelSaver<T> listModelSaver;
    private SingleModelLoader<T> singleModelLoader;
    private ListModelLoader<T> listModelLoader;

    public ModelAdapter(DatabaseDefinition databaseDefinition) {
        this.databaseDefinition = databaseDefinition;
    }

    public DatabaseDefinition getDatabaseDefinition() {
        return databaseDefinition;
    }

    public abstract Class<T> getModelClass();

    public abstract T newInstance();

    public abstract void loadFromCursor(FlowCursor cursor, T model);

    public abstract boolean exists(T model, DatabaseWrapper wrapper);

    public abstract OperatorGroup getPrimaryConditionClause(T model);

    public abstract void bindToInsertStatement(DatabaseStatement statement, T model, int start);

    /** Binds every column of getCompiledStatementQuery. */
    public void bindToStatement(DatabaseStatement statement, T model) {
        bindToInsertStatement(statement, model, 0);
    }

    public abstract void bindToUpdateStatement(DatabaseStatement statement, T model);

    public abstract void bindToDeleteStatement(DatabaseStatement statement, T model);

    public abstract String getCompiledStatementQuery();

    public String getInsertStatementQuery() {
        return getCompiledStatementQuery();
    }

    public abstract String getUpdateStatementQuery();

    public abstract String getDeleteStatementQuery();

    public abstract String getCreationQuery();

    public abstract String getTableName();

    public void updateAutoIncrement(T model, Number id) {
    }

    /**
     * This gives null when a generated adapter does not override it, and AutoIncrementModelSaver
     * treats that as no id. DBFlow's ModelAdapter instead throws InvalidDBConfiguration here for a
     * table without a single primary key.
     */
    public Number getAutoIncrementingId(T model) {
        return null;
    }

    /**
     * This is also null by default here, whereas DBFlow's ModelAdapter throws
     * InvalidDBConfiguration.
     */
    public String getAutoIncrementingColumnName() {
        return null;
    }

    public boolean cachingEnabled() {
        return false;
    }

    public String[] createCachingColumns() {
        return new String[0];
    }

    public Object getCachingColumnValueFromModel(T model) {
        return null;
    }

    public Object getCachingColumnValueFromCursor(FlowCursor cursor) {
        return null;
    }

    public Object getCachingId(T model) {
        return getCachingColumnValueFromModel(model);
    }

    public ModelCache<T, ?> getModelCache() {
        return modelCache;
    }

    protected ModelSaver<T> createSingleModelSaver() {
        return new ModelSaver<>();
    }

    protected ListModelSaver<T> createListModelSaver() {
        return new ListModelSaver<>(getModelSaver());
    }

    public SingleModelLoader<T> createSingleModelLoader() {
        return new SingleModelLoader<>(getModelClass());
    }

    public ListModelLoader<T> createListModelLoader() {
        return new ListModelLoader<>(getModelClass());
    }

    public synchronized ModelSaver<T> getModelSaver() {
        if (modelSaver == null) {
            modelSaver = createSingleModelSaver();
            modelSaver.setModelAdapter(this);
        }
        return modelSaver;
    }

    public synchronized ListModelSaver<T> getListModelSaver() {
        if (listModelSaver == null) listModelSaver = createListModelSaver();
        return listModelSaver;
    }

    public synchronized SingleModelLoader<T> getSingleModelLoader() {
        if (singleModelLoader == null) singleModelLoader = createSingleModelLoader();
        return singleModelLoader;
    }

    public synchronized ListModelLoader<T> getListModelLoader() {
        if (listModelLoader == null) listModelLoader = createListModelLoader();
        return listModelLoader;
    }

    public boolean save(T model) {
        return getModelSaver().save(model);
    }

    public long insert(T model) {
        return getModelSaver().insert(model);
    }

    public boolean update(T model) {
        return getModelSaver().update(model);
    }

    public boolean delete(T model) {
        return getModelSaver().delete(model);
    }

    public void saveAll(Collection<T> models) {
        getListModelSaver().saveAll(models);
    }
}
