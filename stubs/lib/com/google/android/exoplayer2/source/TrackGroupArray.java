/*
 * Stand-in for ExoPlayer 2's TrackGroupArray, which no package registry serves.
 * A plain stand-in written from the project's callers (ZExoPlayerLayout), not from the maker's source.
 */
package com.google.android.exoplayer2.source;

/** The tracks of a source; the stand-in player exposes none and never reports a track change. */
public final class TrackGroupArray {
    /**
     * No length or get, unlike ExoPlayer.
     */
    private TrackGroupArray() {
    }
}
