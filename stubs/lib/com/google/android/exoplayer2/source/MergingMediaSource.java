/*
 * Stand-in for ExoPlayer 2's MergingMediaSource, which no package registry serves.
 * A plain stand-in written from the project's callers (ZExoPlayerLayout), not from the maker's source.
 */
package com.google.android.exoplayer2.source;

import com.google.android.exoplayer2.C;

import java.io.IOException;

/** Plays several sources side by side (a video and its subtitles); it lasts as long as the first one. */
public final class MergingMediaSource extends MediaSource {
    private final MediaSource[] mediaSources;

    public MergingMediaSource(MediaSource... mediaSources) {
        super(null, null);
        this.mediaSources = mediaSources;
    }

    @Override
    public long prepareSource() throws IOException {
        long durationMs = C.TIME_UNSET;
        for (MediaSource mediaSource : mediaSources) {
            long sourceDurationMs = mediaSource.prepareSource();
            // The first duration wins; ExoPlayer's version instead fails when the sources' period
            // counts differ.
            if (durationMs == C.TIME_UNSET) {
                durationMs = sourceDurationMs;
            }
        }
        return durationMs == C.TIME_UNSET ? DEFAULT_DURATION_MS : durationMs;
    }
}
