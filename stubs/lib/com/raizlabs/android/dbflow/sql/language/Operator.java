// Stands in for DBFlow's Operator and Operator.In (DBFlow is served by no package registry);
// written from this project's callers. A null value is bound as NULL, so eq(null) matches no row.
package com.raizlabs.android.dbflow.sql.language;

import java.util.Collection;
import java.util.List;

public class Operator<T> implements SQLOperator {
    final String column;
    final String operation;
    private final Object value;

    public Operator(String column, String operation, Object value) {
        this.column = column;
        this.operation = operation;
        this.value = value;
    }

    @Override
    public void appendConditionToQuery(StringBuilder sql, List<Object> args) {
        // Each value goes out as a ? placeholder with its argument bound later in this stub,
        // whereas DBFlow writes every value into the SQL text as an escaped literal.
        sql.append(column).append(operation).append('?');
        args.add(value);
    }

    public static class In<T> extends Operator<T> {
        private final Collection<?> values;

        public In(String column, boolean not, Collection<?> values) {
            super(column, not ? " NOT IN(" : " IN(", null);
            this.values = values;
        }

        @Override
        public void appendConditionToQuery(StringBuilder sql, List<Object> args) {
            sql.append(column).append(operation);
            String separator = "";
            for (Object value : values) {
                sql.append(separator).append('?');
                separator = ",";
                args.add(value);
            }
            sql.append(')');
        }
    }
}
