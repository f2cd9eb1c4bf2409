/*
 * Plays one video path into a Surface made from this TextureView's SurfaceTexture. openVideo runs
 * once both a path and a surface exist, whichever arrives second. Each call releases any earlier
 * MediaPlayer before building a new one and preparing it asynchronously. The prepared flag gates
 * start, pause and getCurrentPosition; the prepared callback sets it, and release and errors clear
 * it. Size callbacks store the video dimensions and request a layout, so onMeasure can fit the
 * view to them.
 */
package com.raltania.fmplayer_tablet.widget;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

import java.io.IOException;

/**
 * VideoView-like player on a TextureView. setVideoPath prepares the file or URL once the surface
 * exists; the prepared listener starts playback (nothing starts by itself). resume() prepares the
 * same path again. Without stretch the view keeps the video's aspect ratio inside its bounds.
 */
public class TextureVideoView extends TextureView implements TextureView.SurfaceTextureListener {
    private String videoPath;
    /**
     * Created only in openVideo and released only in release.
     */
    private MediaPlayer mediaPlayer;
    private Surface surface;
    /**
     * True only between onPrepared and the next release or error; while it is false the playback
     * calls do nothing or return 0.
     */
    private boolean prepared;
    private boolean needStretch;
    /**
     * Kept so a player created later gets the same volume.
     */
    private boolean audioMute;
    private int videoWidth;
    private int videoHeight;
    private MediaPlayer.OnPreparedListener preparedListener;
    private MediaPlayer.OnErrorListener errorListener;
    private MediaPlayer.OnCompletionListener completionListener;

    public TextureVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(this);
    }

    public void setNeedStretch(boolean needStretch) {
        this.needStretch = needStretch;
        requestLayout();
    }

    public void setAudioMute(boolean mute) {
        audioMute = mute;
        if (mediaPlayer != null) {
            // Sets 0 or 1 on both channels. Without a player, openVideo applies the flag when it
            // creates one.
            mediaPlayer.setVolume(mute ? 0f : 1f, mute ? 0f : 1f);
        }
    }

    public void setVideoPath(String path) {
        videoPath = path;
        openVideo();
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        preparedListener = listener;
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
        errorListener = listener;
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        completionListener = listener;
    }

    /**
     * The listeners are read when the player calls back, so they may be changed or cleared at
     * any time.
     */
    private void openVideo() {
        // Without a surface this returns early, but onSurfaceTextureAvailable calls it again, so a
        // path set before the surface exists still gets prepared.
        if (TextUtils.isEmpty(videoPath) || surface == null) {
            return;
        }
        // Releasing first keeps a single player, so a second call starts preparation over from the
        // beginning.
        release();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                if (preparedListener != null) {
                    preparedListener.onPrepared(mp);
                }
            }
        });
        mediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                videoWidth = width;
                videoHeight = height;
                requestLayout();
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (completionListener != null) {
                    completionListener.onCompletion(mp);
                }
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                prepared = false;
                // Returning true marks the error as handled, which in MediaPlayer keeps the
                // completion callback from firing. With no listener the error is always treated as
                // handled.
                return errorListener == null || errorListener.onError(mp, what, extra);
            }
        });
        try {
            mediaPlayer.setSurface(surface);
            mediaPlayer.setDataSource(videoPath);
            setAudioMute(audioMute);
            mediaPlayer.prepareAsync();
        } catch (IOException | IllegalArgumentException | IllegalStateException e) {
            if (errorListener != null) {
                errorListener.onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            }
        }
    }

    private void release() {
        if (mediaPlayer != null) {
            // reset returns the player to the idle state before release frees it.
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        prepared = false;
    }

    public void start() {
        if (prepared) {
            mediaPlayer.start();
        }
    }

    public void pause() {
        if (prepared && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    public void resume() {
        // A new player prepares the same path, so playback starts again from the beginning, and
        // only once the prepared listener calls start.
        openVideo();
    }

    public void stopPlayback() {
        release();
    }

    public int getCurrentPosition() {
        return prepared ? mediaPlayer.getCurrentPosition() : 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize uses the video size only for an UNSPECIFIED spec and the spec's size
        // otherwise.
        int width = getDefaultSize(videoWidth, widthMeasureSpec);
        int height = getDefaultSize(videoHeight, heightMeasureSpec);
        // Fits the video inside the measured box while keeping its ratio. Example: in a 1000x1000
        // box, 640x480 video gives 640×1000 > 1000×480, so the height becomes 1000×480/640 = 750.
        if (!needStretch && videoWidth > 0 && videoHeight > 0) {
            if (videoWidth * height > width * videoHeight) {
                height = width * videoHeight / videoWidth;
            } else {
                width = height * videoWidth / videoHeight;
            }
        }
        setMeasuredDimension(width, height);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        surface = new Surface(surfaceTexture);
        openVideo();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        release();
        surface.release();
        surface = null;
        // true tells TextureView it may release the SurfaceTexture. The path is kept, so a new
        // surface reopens the video.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }
}
