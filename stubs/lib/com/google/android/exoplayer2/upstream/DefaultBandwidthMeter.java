/*
 * Stand-in for ExoPlayer 2's DefaultBandwidthMeter, which no package registry serves.
 * A plain stand-in written from the project's callers (ZExoPlayerLayout), not from the maker's source.
 */
package com.google.android.exoplayer2.upstream;

/** Estimates bandwidth from the bytes loaded; the stand-in loads none. */
public final class DefaultBandwidthMeter {
}
