/*
 * Stand-in for ExoPlayer 2's PlaybackControlView, which no package registry serves.
 * A plain stand-in written from the project's callers (ZExoPlayerLayout), not from the maker's source.
 */
package com.google.android.exoplayer2.ui;

/** Only the listener type is used; the stand-in player view draws no controls. */
public final class PlaybackControlView {
    /**
     * Not a view here, unlike ExoPlayer's, which is a FrameLayout.
     */
    private PlaybackControlView() {
    }

    public interface VisibilityListener {
        void onVisibilityChange(int visibility);
    }
}
