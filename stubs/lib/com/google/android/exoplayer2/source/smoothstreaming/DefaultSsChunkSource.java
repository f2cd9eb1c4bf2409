/*
 * Stand-in for ExoPlayer 2's DefaultSsChunkSource, which no package registry serves.
 * A plain stand-in written from the project's callers (ZExoPlayerLayout), not from the maker's source.
 */
package com.google.android.exoplayer2.source.smoothstreaming;

import com.google.android.exoplayer2.upstream.DataSource;

public final class DefaultSsChunkSource {
    private DefaultSsChunkSource() {
    }

    /** Makes the chunk loaders of a SmoothStreaming stream; the stand-in loads no chunks. */
    public static final class Factory {
        /**
         * The argument is dropped, not kept as ExoPlayer does.
         */
        public Factory(DataSource.Factory dataSourceFactory) {
        }
    }
}
