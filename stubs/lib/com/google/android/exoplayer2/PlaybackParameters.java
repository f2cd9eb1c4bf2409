/*
 * Stand-in for ExoPlayer 2's PlaybackParameters, which no package registry serves.
 * A plain stand-in written from the project's callers (ZExoPlayerLayout), not from the maker's source.
 */
package com.google.android.exoplayer2;

/** Speed and pitch; the stand-in player always plays at normal speed and never reports a change. */
public final class PlaybackParameters {
    /**
     * No speed or pitch fields, unlike ExoPlayer's.
     */
    private PlaybackParameters() {
    }
}
