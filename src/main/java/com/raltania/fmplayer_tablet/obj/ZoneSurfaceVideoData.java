/*
 * Describes a zone item that plays a video file on a surface-based layout and advances the flipper
 * when playback ends. inflateView builds the layout, choosing fill scaling from display, and sets
 * the video path. startShow attaches a listener that sends completion and timeout to showNext and
 * errors to the base error handling, then starts playback. stopShow removes the listener before
 * stopping playback. onPause and onResume forward to the layout.
 */
package com.raltania.fmplayer_tablet.obj;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.raltania.fmplayer_tablet.widget.LimitZoneViewFlipper;
import com.raltania.fmplayer_tablet.widget.ZSurfaceVideoLayout;
import com.google.gson.annotations.Expose;

public class ZoneSurfaceVideoData extends ZoneAbVideoData {
    ZSurfaceVideoLayout surfaceVideoLayout;
    @Expose
    public String text;

    @Expose
    public String videoPath;
    /**
     * Scaling mode; only a case-insensitive match of SCALE_TO_FILL has any effect, and the
     * two-argument constructor leaves it null.
     */
    @Expose
    public String display;

    public ZoneSurfaceVideoData(String text, String videoPath) {
        this.text = text;
        this.videoPath = videoPath;
    }

    public ZoneSurfaceVideoData(String text, String videoPath, String display) {
        this.text = text;
        this.videoPath = videoPath;
        this.display = display;
    }


    @Override
    public View inflateView(Context context, LimitZoneViewFlipper flipper) {
        cleanState();
        // Passes true for SCALE_TO_FILL in any letter case, such as scale_to_fill; null, empty or
        // any other value passes false.
        surfaceVideoLayout = new ZSurfaceVideoLayout(context, (!TextUtils.isEmpty(display) && "SCALE_TO_FILL".compareToIgnoreCase(display) == 0));
        surfaceVideoLayout.setVideoPath(videoPath);
        return surfaceVideoLayout;
    }

    @Override
    public void startShow(final LimitZoneViewFlipper flipper, View zoneLayout) {
        super.startShow(flipper, zoneLayout);
        // This method does not stop flipping; the listener's completion and timeout calls are what
        // advance the flipper.
        if (zoneLayout instanceof ZSurfaceVideoLayout) {
            ((ZSurfaceVideoLayout) zoneLayout).setOnPlayerListener(new ZSurfaceVideoLayout.onPlayerListener() {
                @Override
                public void onComplete() {
                    flipper.showNext();
                }

                @Override
                public void onError() {
                    errorShow(flipper);
                }

                @Override
                public void onTimeOut() {
                    flipper.showNext();
                }
            });
            ((ZSurfaceVideoLayout) zoneLayout).onStart();
        } else {
            super.defaultShow(flipper);
        }
    }

    @Override
    public void stopShow(LimitZoneViewFlipper flipper, View zoneLayout) {
        super.stopShow(flipper, zoneLayout);
        if (zoneLayout instanceof ZSurfaceVideoLayout) {
            ((ZSurfaceVideoLayout) zoneLayout).setOnPlayerListener(null);
            ((ZSurfaceVideoLayout) zoneLayout).onStop();
        }
    }


    @Override
    public void onResume(View zoneLayout) {
        super.onResume(zoneLayout);
        if (zoneLayout instanceof ZSurfaceVideoLayout) {
            ((ZSurfaceVideoLayout) zoneLayout).onResume();
        }
    }

    @Override
    public void onPause(View zoneLayout) {
        super.onPause(zoneLayout);
        if (zoneLayout instanceof ZSurfaceVideoLayout) {
            ((ZSurfaceVideoLayout) zoneLayout).onPause();
        }
    }

    @Override
    public void cleanState() {
        if (surfaceVideoLayout != null) {
            // The listener is not detached on this path; teardown errors are swallowed so that the
            // field is still reset below.
            try {
                surfaceVideoLayout.cleanState();
            } catch (Exception e) {
                //ignore
            }
            surfaceVideoLayout = null;
        }
    }
}
