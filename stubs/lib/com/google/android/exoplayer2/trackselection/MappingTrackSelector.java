/*
 * Stand-in for ExoPlayer 2's MappingTrackSelector, which no package registry serves.
 * A plain stand-in written from the project's callers (ZExoPlayerLayout), not from the maker's source.
 */
package com.google.android.exoplayer2.trackselection;

import android.os.Handler;

/** Chooses which tracks the player renders; the stand-in player renders none, so nothing is chosen. */
public abstract class MappingTrackSelector {
    /**
     * Both arguments are dropped; ExoPlayer's selector keeps them.
     */
    protected MappingTrackSelector(Handler eventHandler, AdaptiveTrackSelection.Factory adaptiveTrackSelectionFactory) {
    }
}
