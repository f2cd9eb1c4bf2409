/*
 * Stand-in for ExoPlayer 2's ExtractorMediaSource, which no package registry serves.
 * A plain stand-in written from the project's callers (ZExoPlayerLayout), not from the maker's source.
 */
package com.google.android.exoplayer2.source;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.upstream.DataSource;

import java.io.IOException;

/** A progressive media file, local or remote. */
public final class ExtractorMediaSource extends MediaSource {
    private final EventListener eventListener;

    public ExtractorMediaSource(Uri uri, DataSource.Factory dataSourceFactory,
                                DefaultExtractorsFactory extractorsFactory, Handler eventHandler,
                                EventListener eventListener) {
        // dataSourceFactory and extractorsFactory are ignored; the uri is opened directly rather
        // than read through them as ExoPlayer does.
        super(uri, eventHandler);
        this.eventListener = eventListener;
    }

    @Override
    protected void reportLoadError(IOException error) {
        if (eventListener != null) {
            eventListener.onLoadError(error);
        }
    }

    public interface EventListener {
        void onLoadError(IOException error);
    }
}
