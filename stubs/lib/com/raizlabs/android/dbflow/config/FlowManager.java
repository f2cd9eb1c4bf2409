// Stands in for DBFlow's FlowManager (DBFlow is served by no package registry); written from this
// project's callers. Without DBFlow's annotation processor there is no generated holder: the
// database is the project's @Database class named below, and the adapter of model X is the
// generated X_Table beside it, built on first use, which also creates its table.
package com.raizlabs.android.dbflow.config;

import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.util.HashMap;
import java.util.Map;

public final class FlowManager {
    private static final String DATABASE_CLASS = "com.raltania.fmplayer_tablet.dbflow.FMDatabase";

    private static final Map<Class<?>, ModelAdapter<?>> adapters = new HashMap<>();
    private static DatabaseDefinition definition;

    private FlowManager() {
    }

    public static synchronized void init(FlowConfig config) {
        try {
            definition = new DatabaseDefinition(config.context, Class.forName(DATABASE_CLASS));
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        adapters.clear();
    }

    @SuppressWarnings("unchecked")
    public static synchronized <T> ModelAdapter<T> getModelAdapter(Class<T> modelClass) {
        if (definition == null) {
            throw new IllegalStateException("FlowManager.init was not called");
        }
        ModelAdapter<T> adapter = (ModelAdapter<T>) adapters.get(modelClass);
        if (adapter == null) {
            try {
                adapter = (ModelAdapter<T>) Class.forName(modelClass.getName() + "_Table")
                        .getConstructor(DatabaseDefinition.class).newInstance(definition);
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("No table adapter for " + modelClass, e);
            }
            // The table is created on first adapter use, not when the database is first opened as
            // in DBFlow.
            definition.getWritableDatabase().execSQL(adapter.getCreationQuery());
            adapters.put(modelClass, adapter);
        }
        return adapter;
    }

    /**
     * Takes no database argument, unlike DBFlow's, which names the database to open.
     */
    public static synchronized DatabaseWrapper getWritableDatabase() {
        return definition.getWritableDatabase();
    }
}
