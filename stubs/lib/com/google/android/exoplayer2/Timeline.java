/*
 * Stand-in for ExoPlayer 2's Timeline, which no package registry serves.
 * A plain stand-in written from the project's callers (ZExoPlayerLayout), not from the maker's source.
 */
package com.google.android.exoplayer2;

/** What the player has prepared: one seekable, static window, or nothing (getWindow then throws). */
public class Timeline {
    private final boolean hasWindow;

    Timeline(boolean hasWindow) {
        this.hasWindow = hasWindow;
    }

    public Window getWindow(int windowIndex, Window window) {
        if (!hasWindow || windowIndex != 0) {
            throw new IndexOutOfBoundsException("window " + windowIndex);
        }
        // Always seekable and static here, whatever the media; ExoPlayer fills these from the
        // source.
        window.isSeekable = true;
        window.isDynamic = false;
        return window;
    }

    public static final class Window {
        public boolean isSeekable;
        public boolean isDynamic;
    }
}
