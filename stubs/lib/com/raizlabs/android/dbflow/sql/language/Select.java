// Stands in for DBFlow's Select (DBFlow is served by no package registry); written from this
// project's callers: select().from(..) and selectCountOf().from(..).
package com.raizlabs.android.dbflow.sql.language;

public class Select {
    private final String head;

    Select(String head) {
        this.head = head;
    }

    public <T> From<T> from(Class<T> table) {
        return new From<>(head, table);
    }
}
