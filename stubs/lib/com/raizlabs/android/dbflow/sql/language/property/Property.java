// Stands in for DBFlow's Property (DBFlow is served by no package registry); written from this
// project's callers. notIn accepts any collection: the housekeeping code passes sets of strings,
// also for the numeric id column (SQLite compares them by the column's affinity).
package com.raizlabs.android.dbflow.sql.language.property;

import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.Operator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class Property<T> implements IProperty {
    private final String name;

    public Property(Class<?> table, String columnName) {
        // The table argument is ignored in this stub, unlike DBFlow's Property, which keeps it and
        // returns it from getTable().
        name = QueryBuilder.quoteIfNeeded(columnName);
    }

    @Override
    public String getQuery() {
        return name;
    }

    public Operator<T> eq(T value) {
        return new Operator<>(name, "=", value);
    }

    public Operator<T> notEq(T value) {
        return new Operator<>(name, "!=", value);
    }

    public Operator<T> like(String value) {
        return new Operator<>(name, " LIKE ", value);
    }

    @SafeVarargs
    public final Operator.In<T> in(T first, T... rest) {
        List<Object> values = new ArrayList<>();
        values.add(first);
        Collections.addAll(values, rest);
        return new Operator.In<>(name, false, values);
    }

    public Operator.In<T> notIn(Collection<?> values) {
        return new Operator.In<>(name, true, values);
    }
}
