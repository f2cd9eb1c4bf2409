/*
 * Stand-in for ExoPlayer 2's DefaultExtractorsFactory, which no package registry serves.
 * A plain stand-in written from the project's callers (ZExoPlayerLayout), not from the maker's source.
 */
package com.google.android.exoplayer2.extractor;

/** The container formats a progressive source can read; the stand-in reads none. */
public final class DefaultExtractorsFactory {
}
