// Stands in for DBFlow's Where (DBFlow is served by no package registry); written from this
// project's callers. Builds "<head> FROM `Table` WHERE a AND b ORDER BY `c` DESC LIMIT ?" with
// every value as a bound parameter; rows are read back through the table adapter.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

import java.util.ArrayList;
import java.util.List;

public class Where<T> {
    private final String head;
    private final Class<T> table;
    private final List<SQLOperator> conditions = new ArrayList<>();
    private String orderBy;
    private int limit = -1;

    Where(String head, Class<T> table) {
        this.head = head;
        this.table = table;
    }

    public Where<T> and(SQLOperator condition) {
        conditions.add(condition);
        return this;
    }

    public Where<T> orderBy(IProperty property, boolean ascending) {
        // Each call replaces the earlier ordering in this stub, whereas DBFlow's Where keeps a
        // list of ORDER BY terms and appends every orderBy call to it.
        orderBy = property.getQuery() + (ascending ? " ASC" : " DESC");
        return this;
    }

    public Where<T> limit(int count) {
        limit = count;
        return this;
    }

    private String sql(ModelAdapter<T> adapter, List<Object> args) {
        StringBuilder sql = new StringBuilder(head).append(" FROM ").append(adapter.getTableName());
        for (int i = 0; i < conditions.size(); i++) {
            sql.append(i == 0 ? " WHERE " : " AND ");
            conditions.get(i).appendConditionToQuery(sql, args);
        }
        if (orderBy != null) {
            sql.append(" ORDER BY ").append(orderBy);
        }
        if (limit >= 0) {
            // The count is a bound parameter in this stub, while DBFlow writes the number itself
            // into the LIMIT clause.
            sql.append(" LIMIT ?");
            args.add(limit);
        }
        return sql.toString();
    }

    public List<T> queryList() {
        ModelAdapter<T> adapter = FlowManager.getModelAdapter(table);
        List<Object> args = new ArrayList<>();
        List<T> models = new ArrayList<>();
        FlowCursor cursor = FlowManager.getWritableDatabase().rawQuery(sql(adapter, args), args);
        try {
            while (cursor.moveToNext()) {
                T model = adapter.newInstance();
                adapter.loadFromCursor(cursor, model);
                models.add(model);
            }
        } finally {
            cursor.close();
        }
        return models;
    }

    public T querySingle() {
        List<T> models = limit(1).queryList();
        return models.isEmpty() ? null : models.get(0);
    }

    private long run(DatabaseWrapper wrapper, boolean count) {
        List<Object> args = new ArrayList<>();
        DatabaseStatement statement = wrapper.compileStatement(sql(FlowManager.getModelAdapter(table), args));
        try {
            statement.bindAll(args);
            return count ? statement.simpleQueryForLong() : statement.executeUpdateDelete();
        } finally {
            statement.close();
        }
    }

    public void execute() {
        run(FlowManager.getWritableDatabase(), false);
    }

    public boolean hasData(DatabaseWrapper wrapper) {
        return run(wrapper, true) > 0;
    }
}
