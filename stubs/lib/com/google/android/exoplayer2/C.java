/*
 * Stand-in for ExoPlayer 2's C (constants), which no package registry serves.
 * A plain stand-in written from the project's callers (ZExoPlayerLayout), not from the maker's source.
 */
package com.google.android.exoplayer2;

public final class C {
    public static final long TIME_UNSET = Long.MIN_VALUE + 1;

    public static final int TYPE_DASH = 0;
    public static final int TYPE_SS = 1;
    public static final int TYPE_HLS = 2;
    public static final int TYPE_OTHER = 3;

    public static final int SELECTION_FLAG_DEFAULT = 1;

    private C() {
    }
}
