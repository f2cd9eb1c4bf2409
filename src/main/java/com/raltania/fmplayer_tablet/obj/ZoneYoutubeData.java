/*
 * Plays a YouTube video or playlist in a zone, one playlist entry per showing. inflateView builds
 * a fresh wrap from videoId, isPlayList and cc. startShow stops the flipper's timer and registers
 * a callback that advances the flipper under showNextLock and records the playlist length. It then
 * starts the entry at playIndex. playIndex and playListLength live on this object, not on the
 * wrap, so they survive re-inflation.
 */
package com.raltania.fmplayer_tablet.obj;

import android.content.Context;
import android.view.View;

import com.raltania.fmplayer_tablet.widget.LimitZoneViewFlipper;
import com.raltania.fmplayer_tablet.widget.YoutubeViewWrap;
import com.google.gson.annotations.Expose;

public class ZoneYoutubeData extends ZoneAbVideoData {

    @Expose
    public String id;
    @Expose
    public boolean isPlayList;
    @Expose
    public String videoId;
    @Expose
    public boolean cc;

    YoutubeViewWrap youtubeView;
    /**
     * playIndex is the next entry to request, and playListLength is the count last reported
     * through the callback. Both start at 0.
     */
    private int playIndex;
    private int playListLength;

    public ZoneYoutubeData(String id, String videoId) {
        this.id = id;
        this.videoId = videoId;
    }

    public ZoneYoutubeData(String id, boolean isPlayList, String videoId) {
        this.id = id;
        this.isPlayList = isPlayList;
        this.videoId = videoId;
    }

    public ZoneYoutubeData(String id, boolean isPlayList, String videoId, boolean cc) {
        this.id = id;
        this.isPlayList = isPlayList;
        this.videoId = videoId;
        this.cc = cc;
    }

    @Override
    public View inflateView(Context context, final LimitZoneViewFlipper flipper) {
        cleanState();
        // cleanState has just cleared youtubeView, so a new wrap is built on every inflate.
        if (null == youtubeView) {
            youtubeView = new YoutubeViewWrap(context);
            youtubeView.setYoutubeId(isPlayList, videoId, cc);
        }

        return youtubeView;
    }

    @Override
    public void startShow(final LimitZoneViewFlipper flipper, final View view) {
        super.startShow(flipper, view);
        flipper.stopFlipping();
        if (view instanceof YoutubeViewWrap) {
            ((YoutubeViewWrap) view).setCallback(new YoutubeViewWrap.YoutubeCallback() {
                @Override
                public void stop() {
                    // Advancing happens under the shared showNextLock, so it is serialised with
                    // other zone items that advance while holding the same lock.
                    synchronized (showNextLock) {
                        flipper.showNext();
                    }
                }

                @Override
                public void reportPlayListLength(int playListLength) {
                    ZoneYoutubeData.this.playListLength = playListLength;
                }
            });

            // Wrapping compares against the length from an earlier showing: a 4-entry playlist
            // requests 0, 1, 2 and 3, then resets to 0. While no length has been reported, a
            // length of 0 makes every showing request entry 0.
            if (playIndex >= playListLength) {
                playIndex = 0;
            }
            ((YoutubeViewWrap) view).startShow(playIndex++);
        } else {
            super.defaultShow(flipper);
        }
    }

    @Override
    public void stopShow(LimitZoneViewFlipper flipper, View view) {
        super.stopShow(flipper, view);
        // The callback is detached before onStop so the stopping wrap cannot call showNext.
        if (view instanceof YoutubeViewWrap) {
            ((YoutubeViewWrap) view).setCallback(null);
            ((YoutubeViewWrap) view).onStop();
        }
    }

    @Override
    public void onResume(View view) {
        super.onResume(view);
        if (view instanceof YoutubeViewWrap) {
            ((YoutubeViewWrap) view).onResume();
        }
    }

    @Override
    public void onPause(View view) {
        super.onPause(view);
        if (view instanceof YoutubeViewWrap) {
            ((YoutubeViewWrap) view).onPause();
        }
    }

    @Override
    public void cleanState() {
        if (youtubeView != null) {
            // Teardown errors are ignored so youtubeView is cleared regardless.
            try {
                youtubeView.setCallback(null);
                youtubeView.cleanState();
            } catch (Exception e) {
            }
            youtubeView = null;
        }
    }

}
