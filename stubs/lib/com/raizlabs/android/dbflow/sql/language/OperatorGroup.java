// Stands in for DBFlow's OperatorGroup (DBFlow is served by no package registry); written from this
// project's callers: OperatorGroup.clause().and(..) in the tables' primary-key conditions.
package com.raizlabs.android.dbflow.sql.language;

import java.util.ArrayList;
import java.util.List;

public class OperatorGroup implements SQLOperator {
    private final List<SQLOperator> operators = new ArrayList<>();

    public static OperatorGroup clause() {
        return new OperatorGroup();
    }

    public OperatorGroup and(SQLOperator operator) {
        operators.add(operator);
        return this;
    }

    @Override
    public void appendConditionToQuery(StringBuilder sql, List<Object> args) {
        sql.append('(');
        for (int i = 0; i < operators.size(); i++) {
            sql.append(i == 0 ? "" : " AND ");
            operators.get(i).appendConditionToQuery(sql, args);
        }
        sql.append(')');
    }
}
