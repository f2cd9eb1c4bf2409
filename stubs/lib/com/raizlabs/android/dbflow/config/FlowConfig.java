// Stands in for DBFlow's FlowConfig (DBFlow is served by no package registry); written from this
// project's callers: new FlowConfig.Builder(context).build().
package com.raizlabs.android.dbflow.config;

import android.content.Context;

public final class FlowConfig {
    final Context context;

    private FlowConfig(Context context) {
        this.context = context;
    }

    public static final class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Only the context is kept; DBFlow's builder has more options.
         */
        public FlowConfig build() {
            return new FlowConfig(context);
        }
    }
}
