/*
 * Stand-in for ExoPlayer 2's SimpleExoPlayerView, which no package registry serves.
 * A plain stand-in written from the project's callers (ZExoPlayerLayout), not from the maker's source.
 */
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.SimpleExoPlayer;

/**
 * The view a player shows its video in: a surface filling the frame. No controls are drawn, so the
 * controller visibility listener is never called.
 */
public class SimpleExoPlayerView extends FrameLayout {
    private final SurfaceView surfaceView;
    private SimpleExoPlayer player;

    public SimpleExoPlayerView(Context context) {
        this(context, null);
    }

    public SimpleExoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        surfaceView = new SurfaceView(context);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public View getVideoSurfaceView() {
        return surfaceView;
    }

    public void setPlayer(SimpleExoPlayer player) {
        // Only stored: the surface is not handed to the player, as ExoPlayer's view does.
        this.player = player;
    }

    /**
     * Ignored; ExoPlayer's view shows or hides its controller by this.
     */
    public void setUseController(boolean useController) {
    }

    public void setControllerVisibilityListener(PlaybackControlView.VisibilityListener listener) {
    }

    /** Mutes or unmutes the player shown here (volume 0 or 1). */
    public void systemVolumeMute(boolean muted) {
        if (player != null) {
            player.setVolume(muted ? 0 : 1);
        }
    }
}
