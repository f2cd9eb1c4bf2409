/*
 * Stand-in for ExoPlayer 2's ExoPlaybackException, which no package registry serves.
 * A plain stand-in written from the project's callers (ZExoPlayerLayout), not from the maker's source.
 */
package com.google.android.exoplayer2;

/** The error a player reports to its listeners; the cause is the media source's failure. */
public final class ExoPlaybackException extends Exception {
    /**
     * Unlike ExoPlayer's, records no error type.
     */
    ExoPlaybackException(Throwable cause) {
        super(cause);
    }
}
