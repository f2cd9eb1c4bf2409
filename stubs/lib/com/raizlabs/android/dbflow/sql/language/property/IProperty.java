// Stands in for DBFlow's IProperty (DBFlow is served by no package registry); written from this
// project's callers, which hold columns in IProperty[] and order by them.
package com.raizlabs.android.dbflow.sql.language.property;

public interface IProperty {
    /** The quoted column name. */
    String getQuery();
}
