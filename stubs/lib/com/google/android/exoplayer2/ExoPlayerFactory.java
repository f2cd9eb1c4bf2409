/*
 * Stand-in for ExoPlayer 2's ExoPlayerFactory, which no package registry serves.
 * A plain stand-in written from the project's callers (ZExoPlayerLayout), not from the maker's source.
 */
package com.google.android.exoplayer2;

import android.content.Context;

import com.google.android.exoplayer2.trackselection.MappingTrackSelector;

public final class ExoPlayerFactory {
    private ExoPlayerFactory() {
    }

    /** The stand-in player neither selects tracks nor buffers, so it needs neither argument. */
    public static SimpleExoPlayer newSimpleInstance(Context context, MappingTrackSelector trackSelector,
                                                    DefaultLoadControl loadControl) {
        // The context is ignored too, although ExoPlayer builds its renderers from it.
        return new SimpleExoPlayer();
    }
}
