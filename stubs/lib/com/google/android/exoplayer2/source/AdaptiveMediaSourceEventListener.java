/*
 * Stand-in for ExoPlayer 2's AdaptiveMediaSourceEventListener, which no package registry serves.
 * A plain stand-in written from the project's callers (ZExoPlayerLayout), not from the maker's source.
 */
package com.google.android.exoplayer2.source;

import java.io.IOException;

/** Events of the streaming (DASH, HLS, SmoothStreaming) sources. */
public interface AdaptiveMediaSourceEventListener {
    /**
     * Only onLoadError, with just the error, unlike ExoPlayer.
     */
    void onLoadError(IOException error);
}
