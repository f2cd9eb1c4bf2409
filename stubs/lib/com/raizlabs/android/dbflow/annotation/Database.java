// Stands in for DBFlow's @Database (DBFlow is served by no package registry); written from this
// project's callers. Kept at run time so DatabaseDefinition can read the name and version.
package com.raizlabs.android.dbflow.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Database {
    /**
     * Only name and version; DBFlow's annotation has more elements.
     */
    String name();

    int version();
}
