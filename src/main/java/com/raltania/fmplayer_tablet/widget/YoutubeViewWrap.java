/*
 * Holds one YoutubeWebView on a black background and forwards video settings, lifecycle calls,
 * mute and player events to it. setYoutubeId stores the id, playlist mode and captions flag.
 * startShow creates the web view on first use, pushes those values and starts playback at the
 * given index. cleanState or detaching drops the web view, so the next startShow builds a new one.
 */
package com.raltania.fmplayer_tablet.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Youtube播放视图
 */
public class YoutubeViewWrap extends FrameLayout implements SystemVolumeMute {

    /**
     * Pushed to the web view on each startShow; changing them does not affect a show that is
     * already running.
     */
    private String videoId;
    private boolean playlistMode;
    private boolean ccEnabled;

    YoutubeWebView webView;

    public YoutubeViewWrap(Context context) {
        super(context);
        init(context);
    }

    public YoutubeViewWrap(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public YoutubeViewWrap(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public YoutubeViewWrap(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        setBackgroundColor(context.getResources().getColor(android.R.color.black));
    }

    /**
     * Leaves ccEnabled as the previous call set it.
     */
    public void setYoutubeId(boolean playlistMode, String videoId) {
        this.videoId = videoId;
        this.playlistMode = playlistMode;
    }

    public void setYoutubeId(boolean playlistMode, String videoId, boolean enableCC) {
        this.videoId = videoId;
        this.playlistMode = playlistMode;
        this.ccEnabled = enableCC;
    }

    /**
     * Reuses one web view across shows. Its callback forwards to whatever callback is set at the
     * time of each event, so a later setCallback still takes effect. The current id, mode and
     * captions flag are pushed to the view on every start.
     */
    public void startShow(int playIndex) {
        // Clears the frame before the web view is added again; addView fails on a view that
        // already has a parent.
        removeAllViews();
        if (webView == null) {
            webView = new YoutubeWebView(getContext());
            webView.setCallback(new YoutubeWebView.YoutubeCallback() {
                @Override
                public void stop() {
                    if (callback != null) callback.stop();
                }

                @Override
                public void reportPlayListLength(int length) {
                    if (callback != null) callback.reportPlayListLength(length);
                }
            });
        }
        webView.setYoutubeId(playlistMode, videoId, ccEnabled);
        webView.setVisibility(VISIBLE);
        addView(webView);
        webView.startPlay(playIndex);
    }

    @Override
    public void systemVolumeMute(boolean muted) {
        if (webView != null) {
            webView.systemVolumeMute(muted);
        }
    }

    /**
     * Read at each web view event rather than captured, so it may be set before or after
     * startShow; while it is null, events are dropped.
     */
    private YoutubeCallback callback;

    public interface YoutubeCallback {
        void stop();
        void reportPlayListLength(int length);
    }

    public void setCallback(YoutubeCallback callback) {
        this.callback = callback;
    }

    public void onResume() {
        if (webView != null) {
            webView.onResume();
        }
    }

    public void onStop() {
        if (webView != null) {
            webView.onStop();
            // Hidden after stopping; the next startShow makes it visible again.
            webView.setVisibility(INVISIBLE);
        }
    }

    public void onPause() {
        if (webView != null) {
            webView.onPause();
        }
    }

    /**
     * Detaches the callback and drops the web view, so the next startShow creates a new one.
     */
    public void cleanState()  {
        removeAllViews();
        if (webView != null) {
            webView.setCallback(null);
            webView = null;
        }
    }

    /**
     * Runs the same cleanup as cleanState after the framework's own detach.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeAllViews();
        if (webView != null) {
            webView.setCallback(null);
            webView = null;
        }
    }
}
