/*
 * Stand-in for ExoPlayer 2's DefaultLoadControl, which no package registry serves.
 * A plain stand-in written from the project's callers (ZExoPlayerLayout), not from the maker's source.
 */
package com.google.android.exoplayer2;

/** Buffering policy; the stand-in player does not buffer, so it holds nothing. */
public final class DefaultLoadControl {
}
