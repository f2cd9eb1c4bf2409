/*
 * Plays a video file or stream in one zone and advances the flipper when playback completes, times
 * out or fails. inflateView creates a fresh player layout configured from display, ccPath and the
 * current system volume. startShow attaches a listener and starts playback with the flipper's
 * timer stopped. stopShow, onPause, onResume and cleanState pass calls on to the layout. Only the
 * layout from the most recent inflateView is kept in playerLayout.
 */
package com.raltania.fmplayer_tablet.obj;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.raltania.fmplayer_tablet.util.MiscUtils;
import com.raltania.fmplayer_tablet.widget.LimitZoneViewFlipper;
import com.raltania.fmplayer_tablet.widget.evoplayer.ZExoPlayerLayout;
import com.google.gson.annotations.Expose;

public class ZoneVideoData extends ZoneAbVideoData {

    @Expose
    public String text;
    @Expose
    public String videoPath;
    @Expose
    public String ccPath;
    @Expose
    public String display;
    @Expose
    public String videoId;
    @Expose
    public String vimeoId;

    /**
     * Layout from the latest inflateView. It is replaced on each inflate after cleanState releases
     * the previous one.
     */
    ZExoPlayerLayout playerLayout;

    public ZoneVideoData(String text, String videoPath) {
        this.text = text;
        this.videoPath = videoPath;
    }

    public ZoneVideoData(String text, String videoPath, String display) {
        this.text = text;
        this.videoPath = videoPath;
        this.display = display;
    }

    public ZoneVideoData(String text, String videoPath, String display, String ccPath) {
        this.text = text;
        this.videoPath = videoPath;
        this.display = display;
        this.ccPath = ccPath;
    }

    public ZoneVideoData(String text, String videoPath, String display, String videoId, String vimeoId) {
        this.text = text;
        this.videoPath = videoPath;
        this.display = display;
        this.videoId = videoId;
        this.vimeoId = vimeoId;
    }

    @Override
    public View inflateView(Context context, final LimitZoneViewFlipper flipper) {
        cleanState();
        // The second argument is true only when display equals SCALE_TO_FILL ignoring case:
        // scale_to_fill gives true, while null, empty or any other text gives false. The isEmpty
        // check keeps a null display away from compareToIgnoreCase.
        playerLayout = new ZExoPlayerLayout(context,
                !TextUtils.isEmpty(display) && 0 == ("SCALE_TO_FILL").compareToIgnoreCase(display),
                ccPath);
        playerLayout.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        // The layout starts muted when the device's system volume reads 0, and unmuted otherwise.
        playerLayout.systemVolumeMute(0 == MiscUtils.getSystemVolume(context));
        playerLayout.setPath(videoPath);
        return playerLayout;
    }

    @Override
    public void startShow(final LimitZoneViewFlipper flipper, final View view) {
        super.startShow(flipper, view);
        // With the flipper's timer stopped, the listener decides when to leave: onCompleted stops
        // the player and then advances, onTimeOut advances directly, and onError hands over to
        // errorShow.
        flipper.stopFlipping();
        if (view instanceof ZExoPlayerLayout) {
            ((ZExoPlayerLayout) view).setPlayerListener(new ZExoPlayerLayout.PlayerListener() {
                @Override
                public void onError() {
                    errorShow(flipper);
                }

                @Override
                public void onTimeOut() {
                    flipper.showNext();
                }

                @Override
                public void onCompleted() {
                    ((ZExoPlayerLayout) view).stop();
                    flipper.showNext();
                }
            });

            ((ZExoPlayerLayout) view).play();
        } else {
            // instanceof is false for null, so a null view also reaches defaultShow.
            super.defaultShow(flipper);
        }
    }

    @Override
    public void stopShow(LimitZoneViewFlipper flipper, View view) {
        super.stopShow(flipper, view);
        // Clearing the listener before stop means any completion or error raised while stopping no
        // longer reaches this flipper.
        if (view instanceof ZExoPlayerLayout) {
            ((ZExoPlayerLayout) view).setPlayerListener(null);
            ((ZExoPlayerLayout) view).stop();
        }
    }

    @Override
    public void onResume(View view) {
        super.onResume(view);
        if (view instanceof ZExoPlayerLayout) {
            ((ZExoPlayerLayout) view).resume();
        }
    }

    @Override
    public void onPause(View view) {
        super.onPause(view);
        if (view instanceof ZExoPlayerLayout) {
            ((ZExoPlayerLayout) view).pause();
        }
    }

    @Override
    public void cleanState() {
        if (playerLayout != null) {
            // Failures during teardown are swallowed so playerLayout is still set to null.
            try {
                playerLayout.setPlayerListener(null);
                playerLayout.cleanState();
            } catch (Exception e) {
            }
            playerLayout = null;
        }
    }

}
