// Stands in for DBFlow's From (DBFlow is served by no package registry); written from this
// project's callers.
package com.raizlabs.android.dbflow.sql.language;

public class From<T> extends Where<T> {
    From(String head, Class<T> table) {
        super(head, table);
    }

    public Where<T> where(SQLOperator... conditions) {
        for (SQLOperator condition : conditions) {
            and(condition);
        }
        return this;
    }
}
