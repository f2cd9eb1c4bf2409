/*
 * Stand-in for ExoPlayer 2's DefaultDataSourceFactory, which no package registry serves.
 * A plain stand-in written from the project's callers (ZExoPlayerLayout), not from the maker's source.
 */
package com.google.android.exoplayer2.upstream;

import android.content.Context;

/** Local files, assets and content, or HTTP through the given factory. */
public final class DefaultDataSourceFactory implements DataSource.Factory {
    /**
     * All arguments are dropped; ExoPlayer's factory keeps them.
     */
    public DefaultDataSourceFactory(Context context, DefaultBandwidthMeter bandwidthMeter,
                                    HttpDataSource.Factory httpDataSourceFactory) {
    }
}
