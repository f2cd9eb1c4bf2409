/*
 * Stand-in for ExoPlayer 2's DataSource, which no package registry serves.
 * A plain stand-in written from the project's callers (ZExoPlayerLayout), not from the maker's source.
 */
package com.google.android.exoplayer2.upstream;

/** Where media bytes come from; the stand-in sources read no bytes through it. */
public interface DataSource {
    /**
     * No createDataSource, unlike ExoPlayer's Factory.
     */
    interface Factory {
    }
}
