/*
 * Receives load events from ExoPlayer media sources and writes each load error, with its stack
 * trace, to the Android log under the EventLogger tag. Because it implements both the extractor
 * and the adaptive source listener interfaces, one instance can be registered on either kind of
 * source.
 */
package com.raltania.fmplayer_tablet.widget.evoplayer;

import android.util.Log;

import com.google.android.exoplayer2.source.AdaptiveMediaSourceEventListener;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;

import java.io.IOException;

/**
 * Logs the events of the media sources ZExoPlayerLayout builds (progressive and streaming alike).
 * The player's own errors reach ZExoPlayerLayout.onPlayerError; this only leaves a trace of the
 * source's failure.
 */
public class EventLogger implements ExtractorMediaSource.EventListener, AdaptiveMediaSourceEventListener {

    private static final String TAG = "EventLogger";

    /**
     * ZExoPlayerLayout hands in its track selector; only source events are registered here, and
     * they need nothing from it.
     */
    public EventLogger(MappingTrackSelector trackSelector) {
    }

    @Override
    public void onLoadError(IOException error) {
        // Logs only; nothing is rethrown or retried here.
        Log.e(TAG, "loadError", error);
    }
}
