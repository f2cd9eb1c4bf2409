// Stands in for DBFlow's SQLOperator (DBFlow is served by no package registry); written from this
// project's callers: what where(..) and and(..) accept.
package com.raizlabs.android.dbflow.sql.language;

import java.util.List;

public interface SQLOperator {
    /** Appends this condition with a "?" per value, and adds the values to args in order. */
    void appendConditionToQuery(StringBuilder sql, List<Object> args);
}
