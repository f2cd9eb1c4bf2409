/*
 * Stand-in for ExoPlayer 2's HttpDataSource, which no package registry serves.
 * A plain stand-in written from the project's callers (ZExoPlayerLayout), not from the maker's source.
 */
package com.google.android.exoplayer2.upstream;

/**
 * Declares no methods, unlike ExoPlayer's.
 */
public interface HttpDataSource extends DataSource {
    interface Factory extends DataSource.Factory {
    }
}
