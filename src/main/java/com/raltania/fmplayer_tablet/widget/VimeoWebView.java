/*
 * Plays one Vimeo video in a WebView page built from htmlHead, htmlTemplate and htmlTail, and
 * reports through VimeoCallback when the show should end. The page script calls Android.stopShow
 * and Android.timeupdate, and methods with those names here are marked @JavascriptInterface.
 * Timeupdate and buffering events keep re-arming a 30-second watchdog message, and if it fires the
 * show is stopped. stopShow reports at most once per startPlay. resetWebView unloads the player at
 * most once per load, and loadPlayer re-enables it.
 */
package com.raltania.fmplayer_tablet.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;

import com.raltania.fmplayer_tablet.util.MiscUtils;

public class VimeoWebView extends BaseWebView {
    /**
     * A message code for the Handler, not a delay; the delay is set in resetTimeout.
     */
    private static final int MSG_TIMEOUT = 1000;
    private String lastTime;
    private VimeoCallback callback;
    private boolean systemMuted;
    private boolean captionsEnabled;
    private boolean hasPlayed;
    private boolean paused;
    private boolean stopped;
    private boolean unloaded = false;

    public VimeoWebView(Context context) {
        super(context);
        initView(context);

    }

    public VimeoWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);

    }

    public VimeoWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);

    }

    private void initView(Context context) {
        this.setBackgroundColor(context.getResources().getColor(android.R.color.black));
        // Read once at construction; later volume changes do not affect the caption choice.
        systemMuted = MiscUtils.isSystemVolumeMute(context);
    }

    @Override
    public boolean isLoaded() {
        return !TextUtils.isEmpty(videoId);
    }

    /**
     * %1$s receives the video id. %2$s receives a showCC() call only when captions are enabled and
     * the system was muted. Clearing lastTime makes the first timeupdate count as progress.
     */
    private void loadPlayer() {
        unloaded = false;
        lastTime = "";
        loadDataWithBaseURL("",
                htmlHead + String.format(htmlTemplate, videoId, captionsEnabled&&systemMuted ? "showCC();" : ""), "text/html", "UTF-8", "");
    }

    private void loadBlank() {
        loadDataWithBaseURL("", htmlHead + htmlTail, "text/html", "UTF-8", "");
    }

    private String videoId;

    public void setVimeoId(String vimeoId, boolean captionsEnabled) {
        this.videoId = vimeoId;
        this.captionsEnabled = captionsEnabled;
    }

    /**
     * Resets all playback flags so stopShow can fire again, and arms the watchdog before loading
     * so a page that never reports still ends after 30 s.
     */
    public void startPlay() {
        stopped = false;
        hasPlayed = false;
        paused = false;
        resetTimeout();
        stopLoading();
        loadPlayer();
    }

    /**
     * Replaces any pending timeout, so only the most recent event counts toward the 30 s.
     */
    private void resetTimeout() {
        handler.removeMessages(MSG_TIMEOUT);
        Message message = handler.obtainMessage(MSG_TIMEOUT);
        handler.sendMessageDelayed(message, 30 * 1000);
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_TIMEOUT:
                    stopShow();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * JavascriptInterface calls arrive off the UI thread, so the teardown and callback are posted
     * to the handler. The stopped flag keeps a watchdog, an ended event and an error from
     * reporting twice.
     */
    @JavascriptInterface
    public void stopShow() {
        handler.removeMessages(MSG_TIMEOUT);
        if (!stopped) {
            stopped = true;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    resetWebView();
                    if (callback != null) {
                        callback.stop();
                    }
                }
            });
        }
    }

    /**
     * Both branches re-arm the watchdog; only a changed time marks the video as having played,
     * which later decides between pausing and reloading.
     */
    @JavascriptInterface
    public void timeupdate(final String time) {
        if (!paused) {
            if (!TextUtils.equals(lastTime, time)) {
                lastTime = time;
                hasPlayed = true;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        resetTimeout();
                    }
                });
            } else {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        resetTimeout();
                    }
                });
            }
        }
    }

    Runnable stopRunnable = new Runnable() {
        @Override
        public void run() {
            stopShow();
        }
    };

    /**
     * Stops two seconds later unless onPause or onStop cancels stopRunnable first.
     */
    @JavascriptInterface
    public void showError() {
        if (!paused) {
            handler.postDelayed(stopRunnable, 2000);
        }
    }

    @JavascriptInterface
    public void unload() {
    }

    @JavascriptInterface
    public void cued() {
    }

    @JavascriptInterface
    public void playing() {
    }

    @JavascriptInterface
    public void buffering() {
        if (!paused) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    resetTimeout();
                }
            });
        }
    }

    @JavascriptInterface
    public void paused() {
    }

    /**
     * A video that has already played is resumed in place; otherwise the page is torn down and
     * loaded afresh.
     */
    @Override
    public void onResume() {
        super.onResume();
        paused = false;
        resetTimeout();
        if (hasPlayed) {
            loadUrl("javascript:playVideo()");
        } else {
            resetWebView();
            loadPlayer();
        }
    }

    /**
     * The watchdog and a pending error stop are cancelled so a paused video is not ended.
     */
    @Override
    public void onPause() {
        super.onPause();
        paused = true;
        handler.removeMessages(MSG_TIMEOUT);
        handler.removeCallbacks(stopRunnable);
        if (hasPlayed) {
            loadUrl("javascript:pauseVideo()");
        } else {
            resetWebView();
        }
    }

    /**
     * Unlike onPause, always tears down the page; startPlay is needed to play again.
     */
    public void onStop() {
        this.stopLoading();
        paused = true;
        handler.removeCallbacks(stopRunnable);
        handler.removeMessages(MSG_TIMEOUT);
        resetWebView();
    }

    String htmlHead = "<!DOCTYPE html>\n" +
            "<html>\n" +
            "<body>\n" +
            "<style>\n" +
            "    html,body{margin:0;padding:0;background:#000000;}\n" +
            "    #container {\n" +
            "    position: absolute;\n" +
            "    top: 0px;\n" +
            "    bottom: 100%;\n" +
            "    left: 0px;\n" +
            "    right: 100%;\n" +
            "    }\n" +
            "</style>";

    String htmlTemplate = "<div id=\"player-div\"></div>\n" +
            "\n" +
            "<script src=\"https://player.vimeo.com/api/player.js\"></script>\n" +
            "<script>\n" +
            "    var options = {\n" +
            "        id: %1$s,\n" +
            "        autoplay: true,\n" +
            "        height: document.documentElement.clientHeight,\n" +
            "        width: document.documentElement.clientWidth\n" +
            "    };\n" +
            "\n" +
            "    var player = new Vimeo.Player('player-div', options);\n" +
            "\n" +
            "    player.on('play', function() {\n" +
            "       Android.playing();\n" +
            "    });\n" +
            "    player.on('pause', function() {\n" +
            "       Android.paused();\n" +
            "    });\n" +
            "    player.on('ended', function() {\n" +
            "       Android.stopShow();\n" +
            "    });\n" +
            "    player.on('error', function() {\n" +
            "       Android.stopShow();\n" +
            "    });\n" +
            "    player.on('timeupdate', function(data) {\n" +
            "       Android.timeupdate(data.seconds);\n" +
            "    });\n" +
            "    function unload() {\n" +
            "       player.off('play');\n" +
            "       player.off('pause');\n" +
            "       player.off('ended');\n" +
            "       player.off('error');\n" +
            "       player.unload();\n" +
            "    }\n" +
            "    function pauseVideo() {\n" +
            "       player.pause();\n" +
            "    } \n" +
            "    function playVideo() {\n" +
            "       player.play();\n" +
            "    }\n" +
            "    function mute() {\n" +
            "       player.setVolume(0);\n" +
            "    }\n" +
            "    function unmute() {\n" +
            "       player.setVolume(1);\n" +
            "    }\n" +
            "    function showCC() {\n" +
            "       player.enableTextTrack('en');\n" +
            "    }\n" +
            "    function disableCC() {\n" +
            "       player.disableTextTrack();\n" +
            "    }\n" +
            "    function removeDiv() {\n" +
            "       document.getElementById('player-div').remove();\n" +
            "   }\n" +
            "%2$s \n" +
            "</script>\n" +
            "</body>\n" +
            "</html>\n";
    /**
     * Appended to htmlHead by loadBlank to give an empty black page.
     */
    String htmlTail = "</body>\n" +
            "</html>";

    public void setCallback(VimeoCallback callback) {
        this.callback = callback;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        resetWebView();
    }

    /**
     * Calls the page's unload and removeDiv functions, then replaces the page with the blank one.
     * The unloaded flag prevents repeats until loadPlayer runs again.
     */
    public void resetWebView() {
        if (!unloaded) {
            loadUrl("javascript:unload()");
            loadUrl("javascript:removeDiv()");
            loadBlank();
            unloaded = true;
        }
    }

    public interface VimeoCallback {
        void stop();
    }
}
