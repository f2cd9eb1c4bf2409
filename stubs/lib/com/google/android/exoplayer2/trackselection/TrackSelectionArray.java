/*
 * Stand-in for ExoPlayer 2's TrackSelectionArray, which no package registry serves.
 * A plain stand-in written from the project's callers (ZExoPlayerLayout), not from the maker's source.
 */
package com.google.android.exoplayer2.trackselection;

/** The selected tracks; the stand-in player selects none and never reports a track change. */
public final class TrackSelectionArray {
    /**
     * No length or get, unlike ExoPlayer.
     */
    private TrackSelectionArray() {
    }
}
