/*
 * Stand-in for ExoPlayer 2's MimeTypes, which no package registry serves.
 * A plain stand-in written from the project's callers (ZExoPlayerLayout), not from the maker's source.
 */
package com.google.android.exoplayer2.util;

public final class MimeTypes {
    /**
     * Only TEXT_VTT, unlike ExoPlayer.
     */
    public static final String TEXT_VTT = "text/vtt";

    private MimeTypes() {
    }
}
