// Stands in for DBFlow's Delete (DBFlow is served by no package registry); written from this
// project's callers: delete().from(..).
package com.raizlabs.android.dbflow.sql.language;

public class Delete extends Select {
    Delete() {
        super("DELETE");
    }
}
