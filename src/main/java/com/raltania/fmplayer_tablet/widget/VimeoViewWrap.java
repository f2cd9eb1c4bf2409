/*
 * Black FrameLayout that hosts one VimeoWebView, created lazily on the first startShow and then
 * reused. startShow detaches any child, passes the stored id and caption flag to the web view,
 * re-adds it and starts playback. The web view's stop event is relayed to this view's own
 * callback. Lifecycle calls are forwarded only when a web view exists, and cleanState or detaching
 * drops it so the next startShow builds a fresh one.
 */
package com.raltania.fmplayer_tablet.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class VimeoViewWrap extends FrameLayout {
    public VimeoViewWrap(Context context) {
        super(context);
        applyBackground(context);
    }

    public VimeoViewWrap(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyBackground(context);

    }

    public VimeoViewWrap(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyBackground(context);

    }

    public VimeoViewWrap(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        applyBackground(context);

    }
    private void applyBackground(Context context) {
        this.setBackgroundColor(context.getResources().getColor(android.R.color.black));
    }
    private String vimeoId;

    /**
     * Leaves captionsEnabled at whatever it was before.
     */
    public void setVimeoId(String vimeoId) {
        this.vimeoId = vimeoId;
    }

    boolean captionsEnabled;

    public void setVimeoId(String vimeoId, boolean captionsEnabled) {
        this.vimeoId = vimeoId;
        this.captionsEnabled = captionsEnabled;
    }

    VimeoWebView webView;

    /**
     * removeAllViews runs first so the reused web view can be added again without already having a
     * parent. The relay reads the callback field at call time, so setCallback may be called before
     * or after startShow.
     */
    public void startShow() {
        this.removeAllViews();
        if (webView == null) {
            webView = new VimeoWebView(getContext());
            webView.setCallback(new VimeoWebView.VimeoCallback() {
                @Override
                public void stop() {
                    if (callback != null) {
                        callback.stop();
                    }
                }
            });
        }
        webView.setVimeoId(vimeoId, captionsEnabled);
        webView.setVisibility(View.VISIBLE);
        addView(webView);
        webView.startPlay();
    }

    public interface VimeoCallback {
        void stop();
    }

    private VimeoCallback callback;

    public void setCallback(VimeoCallback callback) {
        this.callback = callback;
    }

    public void onResume() {
        if (webView != null) {
            webView.onResume();
        }
    }

    /**
     * Besides stopping the page, it hides the web view until the next startShow makes it visible.
     */
    public void onStop() {
        if (webView != null) {
            webView.onStop();
            webView.setVisibility(View.INVISIBLE);
        }
    }

    public void onPause() {
        if (webView != null) {
            webView.onPause();
        }
    }

    /**
     * Unhooking the callback keeps a discarded web view from reporting stops through this wrapper.
     */
    public void cleanState() {
        this.removeAllViews();
        if (webView != null) {
            webView.setCallback(null);
            webView = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.removeAllViews();
        if (webView != null) {
            webView.setCallback(null);
            webView = null;
        }
    }
}
