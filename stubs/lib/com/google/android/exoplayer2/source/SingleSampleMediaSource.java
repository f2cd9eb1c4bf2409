/*
 * Stand-in for ExoPlayer 2's SingleSampleMediaSource, which no package registry serves.
 * A plain stand-in written from the project's callers (ZExoPlayerLayout), not from the maker's source.
 */
package com.google.android.exoplayer2.source;

import android.net.Uri;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.upstream.DataSource;

import java.io.IOException;

/** A single sample, such as a subtitle file; nothing is rendered, the file must only be readable. */
public final class SingleSampleMediaSource extends MediaSource {
    public SingleSampleMediaSource(Uri uri, DataSource.Factory dataSourceFactory, Format format, long durationUs) {
        // dataSourceFactory, format and durationUs are ignored; ExoPlayer uses durationUs as the
        // sample's duration.
        super(uri, null);
    }

    @Override
    protected long open(Uri uri) throws IOException {
        localFile(uri);
        return C.TIME_UNSET;
    }
}
