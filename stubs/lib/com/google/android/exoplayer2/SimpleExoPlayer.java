/*
 * Stand-in for ExoPlayer 2's SimpleExoPlayer, which no package registry serves.
 * A plain stand-in written from the project's callers (ZExoPlayerLayout), not from the maker's source:
 * it decodes and shows nothing, but goes through the states a player would on the main looper.
 * prepare: BUFFERING, then READY once the source opens (or onPlayerError and IDLE when it cannot);
 * while READY and playWhenReady the clock runs, and at the media's duration the state is ENDED.
 */
package com.google.android.exoplayer2;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import com.google.android.exoplayer2.source.MediaSource;

import java.io.IOException;
import java.util.concurrent.CopyOnWriteArraySet;

public class SimpleExoPlayer implements ExoPlayer {
    private static final String TAG = "SimpleExoPlayer";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final CopyOnWriteArraySet<EventListener> listeners = new CopyOnWriteArraySet<>();
    private Timeline timeline = new Timeline(false);
    private int state = STATE_IDLE;
    private boolean playWhenReady;
    private long durationMs = C.TIME_UNSET;
    private long positionMs;
    /** Uptime at which the clock last started running, or -1 while it stands. */
    private long runningSinceMs = -1;

    private final Runnable endOfMedia = new Runnable() {
        @Override
        public void run() {
            positionMs = durationMs;
            runningSinceMs = -1;
            setState(STATE_ENDED);
        }
    };

    SimpleExoPlayer() {
    }

    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    public void prepare(final MediaSource mediaSource, boolean resetPosition, boolean resetState) {
        handler.removeCallbacksAndMessages(null);
        // resetState is ignored, so the old timeline stays until the source opens; ExoPlayer
        // clears it when resetState is true.
        positionMs = resetPosition ? 0 : getCurrentPosition();
        runningSinceMs = -1;
        durationMs = C.TIME_UNSET;
        setState(STATE_BUFFERING);
        handler.post(new Runnable() {
            @Override
            public void run() {
                open(mediaSource);
            }
        });
    }

    private void open(MediaSource mediaSource) {
        for (EventListener listener : listeners) {
            listener.onLoadingChanged(true);
        }
        try {
            durationMs = mediaSource.prepareSource();
        } catch (IOException e) {
            Log.w(TAG, "source error: " + e);
            ExoPlaybackException error = new ExoPlaybackException(e);
            for (EventListener listener : listeners) {
                listener.onLoadingChanged(false);
                listener.onPlayerError(error);
            }
            setState(STATE_IDLE);
            return;
        }
        timeline = new Timeline(true);
        positionMs = Math.min(positionMs, durationMs);
        for (EventListener listener : listeners) {
            listener.onTimelineChanged(timeline, null);
            listener.onLoadingChanged(false);
        }
        setState(STATE_READY);
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady != playWhenReady) {
            positionMs = getCurrentPosition();
            this.playWhenReady = playWhenReady;
            runClock();
            for (EventListener listener : listeners) {
                listener.onPlayerStateChanged(playWhenReady, state);
            }
        }
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public void setVolume(float volume) {
        // Only logged here; ExoPlayer sets the audio volume.
        Log.d(TAG, "volume " + volume);
    }

    public void seekTo(int windowIndex, long positionMs) {
        // windowIndex is ignored, whereas ExoPlayer throws IllegalSeekPositionException for an
        // index outside the timeline.
        this.positionMs = durationMs == C.TIME_UNSET ? Math.max(0, positionMs)
                : Math.max(0, Math.min(durationMs, positionMs));
        if (state == STATE_ENDED) {
            // An ended player goes straight to READY here; ExoPlayer passes through BUFFERING
            // first.
            setState(STATE_READY);
        } else {
            runClock();
        }
    }

    public void seekToDefaultPosition(int windowIndex) {
        seekTo(windowIndex, 0);
    }

    public long getCurrentPosition() {
        return runningSinceMs < 0 ? positionMs
                : Math.min(durationMs, positionMs + SystemClock.uptimeMillis() - runningSinceMs);
    }

    public int getCurrentWindowIndex() {
        return 0;
    }

    public Timeline getCurrentTimeline() {
        return timeline;
    }

    public void stop() {
        handler.removeCallbacksAndMessages(null);
        positionMs = getCurrentPosition();
        runningSinceMs = -1;
        timeline = new Timeline(false);
        setState(STATE_IDLE);
    }

    public void release() {
        handler.removeCallbacksAndMessages(null);
        listeners.clear();
        runningSinceMs = -1;
        state = STATE_IDLE;
    }

    private void setState(int state) {
        if (this.state != state) {
            this.state = state;
            runClock();
            for (EventListener listener : listeners) {
                listener.onPlayerStateChanged(playWhenReady, state);
            }
        }
    }

    /** Starts or stops the clock that ends the media, from the current position. */
    private void runClock() {
        handler.removeCallbacks(endOfMedia);
        if (state == STATE_READY && playWhenReady) {
            runningSinceMs = SystemClock.uptimeMillis();
            handler.postDelayed(endOfMedia, durationMs - positionMs);
        } else {
            runningSinceMs = -1;
        }
    }
}
