/*
 * Plays one YouTube video or a playlist inside a web view by loading generated HTML that drives
 * the YouTube iframe player, and turns the player's events into calls on a YoutubeCallback. A
 * caller sets the id with setYoutubeId, registers a callback and calls startPlay. The page's
 * script then calls the @JavascriptInterface methods, which post to the view's handler before
 * touching the view. A 30 second watchdog is restarted on load, resume and buffering and cleared
 * once playback starts; if it fires, stopShow ends the show. The stopped, playing, paused and
 * pageReset flags are shared by the lifecycle methods and the page callbacks to decide whether to
 * resume, reload or blank the page.
 */
package com.raltania.fmplayer_tablet.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;

import com.raltania.fmplayer_tablet.util.MiscUtils;

public class YoutubeWebView extends BaseWebView {

    /**
     * True when the page should load a playlist id and start index instead of a single video id;
     * only the three-argument setYoutubeId sets it.
     */
    private boolean playlistMode;

    private String videoId;

    /**
     * Set when the show ends through stopShow, so repeated end, error or timeout signals reach the
     * callback once; startPlay clears it.
     */
    private boolean stopped;

    /**
     * Set by the page's playing event and cleared only by startPlay and onStop; onPause and
     * onResume use it to pause or resume in place instead of rebuilding the page.
     */
    private boolean playing;

    /**
     * True from onPause or onStop until onResume; while set, error and buffering events from the
     * page are ignored.
     */
    private boolean paused;

    /**
     * Whether captions are wanted; they are switched on only while the system volume is muted.
     */
    private boolean ccEnabled;

    /**
     * Cached system mute state, seeded in initView and updated by systemVolumeMute; it picks the
     * caption policy written into the page on each load.
     */
    private boolean volumeMuted;

    private int index;

    private YoutubeCallback callback;

    /**
     * Lets resetWebView blank a loaded page only once; loadVideo clears it each time a new page is
     * loaded.
     */
    private boolean pageReset = false;

    public YoutubeWebView(Context context) {
        super(context);
        initView(context);
    }

    public YoutubeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public YoutubeWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        setBackgroundColor(context.getResources().getColor(android.R.color.black));
        // Reads the mute state up front so the first loadVideo can choose the caption policy
        // before systemVolumeMute is ever called.
        volumeMuted = MiscUtils.isSystemVolumeMute(context);
    }

    @Override
    public boolean isLoaded() {
        // TextUtils.isEmpty treats null as empty, so the view counts as loaded as soon as any
        // non-empty id is set, even before a page has played.
        return !TextUtils.isEmpty(videoId);
    }

    /**
     * Replaces only the id; playlist mode and the caption setting keep their earlier values.
     */
    public void setYoutubeId(String videoId) {
        this.videoId = videoId;
    }

    public void setYoutubeId(boolean isPlayList, String videoId, boolean enableCC) {
        playlistMode = isPlayList;
        this.videoId = videoId;
        this.ccEnabled = enableCC;
    }

    /**
     * index is the playlist start position and is used only in playlist mode. The flags are
     * cleared so a show that already ended can report stop again, and stopLoading cancels any
     * half-loaded page before the new one starts.
     */
    public void startPlay(int index) {
        this.index = index;
        this.stopped = false;
        this.playing = false;
        this.paused = false;
        startTimeout();
        stopLoading();
        loadVideo();
    }

    /**
     * Format arguments: %1$d is the caption load policy, 1 only when captions are enabled and the
     * system is muted (enabled but unmuted gives 0); %2$s is the video or playlist id; %3$d is the
     * playlist start index. headHtml opens the document that each template closes.
     */
    private void loadVideo() {
        pageReset = false;
        if (playlistMode) {
            loadDataWithBaseURL("", headHtml + String.format(playlistHtml, (ccEnabled && volumeMuted) ? 1 : 0, videoId, index), "text/html", "UTF-8", "");
        } else {
            loadDataWithBaseURL("", headHtml + String.format(singleVideoHtml, (ccEnabled && volumeMuted) ? 1 : 0, videoId), "text/html", "UTF-8", "");
        }
    }

    private void startTimeout() {
        // Removing the pending message first restarts the 30000 ms window instead of stacking a
        // second timeout.
        handler.removeMessages(YOUTUBE_TIMEOUT);
        Message msg = handler.obtainMessage(YOUTUBE_TIMEOUT);
        handler.sendMessageDelayed(msg, 30 * 1000);
    }

    /**
     * Called by the page when the video ends, and by the watchdog and errorRunnable. The watchdog
     * is cancelled first; only the first call since startPlay posts the reset and callback,
     * because a page call runs on the WebView's bridge thread rather than the UI thread.
     */
    @JavascriptInterface
    public void stopShow() {
        handler.removeMessages(YOUTUBE_TIMEOUT);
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
     * Report List Length
     */
    @JavascriptInterface
    public void reportListLength(int count) {
        // Copied into a final local for the posted Runnable. The playlist page reports the length
        // on every player state change, so the callback receives the same value many times.
        final int length = count;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.reportPlayListLength(length);
                }
            }
        });
    }


    /**
     * Errors end the show through errorRunnable after 2000 ms, which onPause and onStop cancel.
     * Each error posts another run, but the stopped flag lets only the first reach the callback;
     * nothing is posted while paused.
     */
    @JavascriptInterface
    public void showError() {
        if (!paused) {
            handler.postDelayed(errorRunnable, 2000);
        }
    }

    /**
     * The page reports the cued state here, and paused below, but neither needs any action.
     */
    @JavascriptInterface
    public void cued() {
    }

    /**
     * Marks playback as started so later pause and resume act in place. The posted step clears the
     * watchdog and, when captions are enabled and the system is muted at that moment, turns on
     * English captions; it asks MiscUtils afresh rather than reading volumeMuted.
     */
    @JavascriptInterface
    public void playing() {
        playing = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (ccEnabled && MiscUtils.isSystemVolumeMute(getContext())) {
                    loadUrl("javascript:showCC()");
                }
                handler.removeMessages(YOUTUBE_TIMEOUT);
            }
        });
    }

    /**
     * Each buffering event while not paused restarts the watchdog and the next playing event
     * clears it, so a stall of more than 30 s ends the show.
     */
    @JavascriptInterface
    public void buffering() {
        if (!paused) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    startTimeout();
                }
            });
        }
    }

    @JavascriptInterface
    public void paused() {

    }

    /**
     * Called by the owner on mute changes; a repeated value is ignored. With captions enabled,
     * muting shows them and unmuting removes them in the live page, and the new state also sets
     * the caption policy of the next load.
     */
    public void systemVolumeMute(boolean isMute) {
        if (volumeMuted != isMute) {
            volumeMuted = isMute;
            if (ccEnabled) {
                if (volumeMuted) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            loadUrl("javascript:showCC()");
                        }
                    });
                } else {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            loadUrl("javascript:dismissCC()");
                        }
                    });
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing paused and restarting the watchdog first means the resumed or reloaded page is
        // again given 30 s to reach the playing state.
        paused = false;
        startTimeout();
        // A page that was playing is resumed in place. Anything else is rebuilt, so an unfinished
        // load starts over, unless the show has already ended.
        if (playing) {
            loadUrl("javascript:playVideo()");
        } else if (!stopped) {
            resetWebView();
            loadVideo();
        }
    }

    @Override
    public void onPause() {
        // Stopping the watchdog and any pending error report keeps the show from ending in the
        // background. A playing page is paused in place; any other page is blanked, and onResume
        // loads it again.
        super.onPause();
        paused = true;
        handler.removeMessages(YOUTUBE_TIMEOUT);
        handler.removeCallbacks(errorRunnable);
        if (playing) {
            loadUrl("javascript:pauseVideo()");
        } else {
            resetWebView();
        }
    }

    /**
     * Cancels loading, the pending error report and the timeout, and always blanks the page, so
     * the next onResume loads the video again.
     */
    public void onStop() {
        stopLoading();
        paused = true;
        playing = false;
        handler.removeCallbacks(errorRunnable);
        handler.removeMessages(YOUTUBE_TIMEOUT);
        resetWebView();
    }

    /**
     * headHtml plus the closing tags gives an empty page with the black background from the style
     * block.
     */
    private void loadBlankPage() {
        loadDataWithBaseURL("", headHtml + footerHtml, "text/html", "UTF-8", "");
    }

    public void setCallback(YoutubeCallback callback) {
        this.callback = callback;
    }

    /**
     * Stops the player and blanks the page when the view leaves its window.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        resetWebView();
    }

    /**
     * Stops the player and removes its div through the page's own helper functions, then loads the
     * blank page. Later calls do nothing until loadVideo loads a new page, so onPause, stopShow,
     * onStop and detach can each call it without reloading the blank page.
     */
    public void resetWebView() {
        if (!pageReset) {
            loadUrl("javascript:stopVideo()");
            loadUrl("javascript:removeDiv()");
            loadBlankPage();
            pageReset = true;
        }
    }

    /**
     * Message code for the watchdog; the delay itself is set in startTimeout.
     */
    private static final int YOUTUBE_TIMEOUT = 1000;

    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that creates
     * the view; page callbacks post here to reach that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case YOUTUBE_TIMEOUT:
                    stopShow();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Posted by showError with a 2000 ms delay and removed in onPause and onStop.
     */
    Runnable errorRunnable = new Runnable() {
        @Override
        public void run() {
            stopShow();
        }
    };

    /**
     * Opens the document and styles the page black with no margins; each template and footerHtml
     * supplies the closing body and html tags.
     */
    String headHtml = "<!DOCTYPE html>\n" +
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
            "</style>\n";

    /**
     * Single-video page: it injects the iframe API script, builds a player without controls or
     * autoplay, sized to the document, and starts playback itself once the player is ready. State
     * changes go to the Android object's methods; the ended state stops the player and calls
     * stopShow, and any error calls showError. The named helper functions are what
     * loadUrl("javascript:...") calls from Java.
     */
    String singleVideoHtml =
            "<div id=\"player-div\"></div>\n" +
                    "\n" +
                    "<script>\n" +
                    "      var tag = document.createElement('script');\n" +
                    "      tag.src = \"https://www.youtube.com/iframe_api\";\n" +
                    "      var firstScriptTag = document.getElementsByTagName('script')[0];\n" +
                    "      firstScriptTag.parentNode.insertBefore(tag, firstScriptTag);\n" +
                    "      var player;\n" +
                    "      function onYouTubeIframeAPIReady() {\n" +
                    "           player = new YT.Player('player-div', {\n" +
                    "       playerVars: { \n" +
                    "            'cc_load_policy': %1$d,\n" +
                    "            'cc_lang_pref': 'en',\n" +
                    "           'autoplay': 0,\n" +
                    "           'controls': 0 },\n" +
                    "               height: document.documentElement.clientHeight,\n" +
                    "               width: document.documentElement.clientWidth,\n" +
                    "               videoId: '%2$s',\n" +
                    "               events: {\n" +
                    "                   'onReady': onPlayerReady,\n" +
                    "                   'onError': onPlayerError,\n" +
                    "                   'onStateChange': onPlayerStateChange\n" +
                    "          }\n" +
                    "        });\n" +
                    "      }\n" +
                    "      function onPlayerReady(event) {\n" +
                    "           event.target.playVideo();\n" +
                    "      }\n" +
                    "      function onPlayerStateChange(event) {\n" +
                    "        if (event.data == YT.PlayerState.CUED) {\n" +
                    "            Android.cued();\n" +
                    "        } else if (event.data == YT.PlayerState.PLAYING) {\n" +
                    "            Android.playing();\n" +
                    "        }  else if (event.data == YT.PlayerState.BUFFERING) {\n" +
                    "            Android.buffering();\n" +
                    "        } else if (event.data == YT.PlayerState.PAUSED) {\n" +
                    "            Android.paused();\n" +
                    "        } else if (event.data == YT.PlayerState.ENDED) {\n" +
                    "            stopVideo();\n" +
                    "            Android.stopShow();\n" +
                    "        }\n" +
                    "      }\n" +
                    "      function onPlayerError(error) {\n" +
                    "           Android.showError();\n" +
                    "      }\n" +
                    "      function stopVideo() {\n" +
                    "           player.stopVideo();\n" +
                    "      }\n" +
                    "       function pauseVideo() {\n" +
                    "           player.pauseVideo();\n" +
                    "       }\n" +
                    "       function playVideo() {\n" +
                    "           player.playVideo();\n" +
                    "       }\n" +
                    "       function mute() {\n" +
                    "           player.mute();\n" +
                    "       }\n" +
                    "       function unMute() {\n" +
                    "           player.unMute();\n" +
                    "       }\n" +
                    "       function showCC() {\n" +
                    "           player.loadModule(\"captions\");\n" +
                    "           player.setOption(\"captions\", \"track\", {\"languageCode\": \"en\"});\n" +
                    "       }\n" +
                    "       function dismissCC() {\n" +
                    "           player.unloadModule(\"captions\");\n" +
                    "       }\n" +
                    "       function removeDiv() {\n" +
                    "           document.getElementById('player-div').remove();\n" +
                    "       }\n" +
                    "</script>\n" +
                    "</body>\n" +
                    "</html>\n" +
                    "\n";

    /**
     * Playlist page: the player is built without a video id and, once ready, turns on looping and
     * loads playlist %2$s starting at index %3$d. Every state change first reports the playlist
     * length, then forwards the state as the single-video page does.
     */
    String playlistHtml =
            "<div id=\"player-div\"></div>\n" +
                    "<script>\n" +
                    "  var tag = document.createElement('script');\n" +
                    "  tag.src = \"https://www.youtube.com/iframe_api\";\n" +
                    "  var firstScriptTag = document.getElementsByTagName('script')[0];\n" +
                    "  firstScriptTag.parentNode.insertBefore(tag, firstScriptTag);\n" +
                    "  var player;\n" +
                    "  function onYouTubePlayerAPIReady() {\n" +
                    "    player = new YT.Player('player-div', {\n" +
                    "       playerVars: {  \n" +
                    "           'cc_load_policy': %1$d, \n" +
                    "           'cc_lang_pref': 'en',\n" +
                    "           'autoplay': 0, \n" +
                    "           'controls': 0 },\n" +
                    "       height: document.documentElement.clientHeight,\n" +
                    "       width: document.documentElement.clientWidth,\n" +
                    "      events: {\n" +
                    "        'onReady': onPlayerReady,\n" +
                    "         'onError': onPlayerError,\n" +
                    "        'onStateChange': onPlayerStateChange\n" +
                    "      }\n" +
                    "    });\n" +
                    "  }\n" +
                    "  function onPlayerReady(event) {\n" +
                    "event.target.setLoop(true)//    event.target.loadPlaylist({'listType':'user_uploads','list':'WarnerBrosPictures','index':0,'startSeconds':0,'suggestedQuality':'default'});\n" +
                    "   event.target.loadPlaylist({'listType':'playlist','list':'%2$s','index':%3$d,'startSeconds':0,'suggestedQuality':'default'});\n" +
                    "//  event.target.loadPlaylist(['4Ivdp8kj_0U','4MJRS-cLozU']);\n" +
                    " //   event.target.loadPlaylist({'listType':'search','list':'movie+trailers+2012','index':0,'startSeconds':0,'suggestedQuality':'default'});\n" +
                    "  }\n" +
                    "  var lastIndex = -1;\n" +
                    "  var listCount = 0;\n" +
                    "  function onPlayerStateChange(event) {\n" +
                    "       listCount = event.target.getPlaylist().length;\n" +
                    "       Android.reportListLength(listCount);\n" +
                    "        if (event.data == YT.PlayerState.CUED) {\n" +
                    "            Android.cued();\n" +
                    "        } else if (event.data == YT.PlayerState.PLAYING) {\n" +
                    "            lastIndex = event.target.getPlaylistIndex();\n" +
                    "            Android.playing();\n" +
                    "        } else if (event.data == YT.PlayerState.BUFFERING) {\n" +
                    "            Android.buffering();\n" +
                    "        } else if (event.data == YT.PlayerState.PAUSED) {\n" +
                    "            Android.paused();\n" +
                    "        } else if (event.data == YT.PlayerState.ENDED) {\n" +
                    "               stopVideo();\n" +
                    "                Android.stopShow();\n" +
                    "        }\n" +
                    "  }\n" +
                    "       function onPlayerError(error) {\n" +
                    "           Android.showError();\n" +
                    "       }\n" +
                    "       function stopVideo() {\n" +
                    "               player.stopVideo();\n" +
                    "       }\n" +
                    "       function pauseVideo() {\n" +
                    "           player.pauseVideo();\n" +
                    "       }\n" +
                    "       function playVideo() {\n" +
                    "           player.playVideo();\n" +
                    "       }\n" +
                    "       function mute() {\n" +
                    "           player.mute();\n" +
                    "       }\n" +
                    "       function unMute() {\n" +
                    "           player.unMute();\n" +
                    "       }\n" +
                    "       function showCC() {\n" +
                    "           player.loadModule(\"captions\");\n" +
                    "           player.setOption(\"captions\", \"track\", {\"languageCode\": \"en\"});\n" +
                    "       }\n" +
                    "       function dismissCC() {\n" +
                    "           player.unloadModule(\"captions\");\n" +
                    "       }\n" +
                    "       function removeDiv() {\n" +
                    "           document.getElementById('player-div').remove();\n" +
                    "       }\n" +
                    "</script>\n" +
                    "</body>\n" +
                    "</html>\n" +
                    "";

    /**
     * Closes the document opened by headHtml for the blank page.
     */
    String footerHtml = "</body>\n" +
            "</html>\n" +
            "";

    /**
     * Both methods are called on the view's handler thread.
     */
    public interface YoutubeCallback {

        /**
         * Called after the page has been blanked, at most once per startPlay, when the video ends,
         * errors or times out.
         */
        void stop();

        /**
         * Report List Length
         */
        void reportPlayListLength(int length);
    }
}
