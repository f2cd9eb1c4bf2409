/*
 * Describes a zone item that shows one GIF for a set time and then moves the flipper on.
 * inflateView builds the GIF layout with a millisecond limit. startShow wires the layout's stop
 * callback to showNext and its error callback to the error path, then starts playback. stopShow
 * detaches the callback before stopping, so an event arriving late cannot move the flipper.
 */
package com.raltania.fmplayer_tablet.obj;

import android.content.Context;
import android.view.View;

import com.raltania.fmplayer_tablet.widget.LimitZoneViewFlipper;
import com.raltania.fmplayer_tablet.widget.ZGifLayout;
import com.google.gson.annotations.Expose;

public class ZoneGifData extends ZoneData {
    ZGifLayout gifLayout;

    @Expose
    public String picture;

    /**
     * Display time in seconds; a value of 0 or less falls back to 15 seconds.
     */
    @Expose
    public int duration;

    public ZoneGifData(String picture, int duration) {
        this.picture = picture;
        this.duration = duration;
    }

    @Override
    public View inflateView(Context context, LimitZoneViewFlipper flipper) {
        cleanState();
        // Converts seconds to milliseconds: a duration of 5 gives 5000, while 0 or a negative
        // value gives 15000.
        gifLayout = new ZGifLayout(context, picture, duration > 0 ? duration * 1000 : 15 * 1000L);
        return gifLayout;
    }


    @Override
    public void startShow(final LimitZoneViewFlipper flipper, View zoneLayout) {
        super.startShow(flipper, zoneLayout);
        if (zoneLayout instanceof ZGifLayout) {
            ((ZGifLayout) zoneLayout).setCallback(new ZGifLayout.GifCallback() {
                @Override
                public void stop() {
                    flipper.showNext();
                }

                @Override
                public void error() {
                    // A GIF that reports an error goes to the base class error handling instead of
                    // advancing directly.
                    errorShow(flipper);
                }
            });
            ((ZGifLayout) zoneLayout).startPlayGif();
        } else {
            super.defaultShow(flipper);
        }
    }

    @Override
    public void stopShow(LimitZoneViewFlipper flipper, View zoneLayout) {
        super.stopShow(flipper, zoneLayout);
        if (zoneLayout instanceof ZGifLayout) {
            ((ZGifLayout) zoneLayout).setCallback(null);
            ((ZGifLayout) zoneLayout).stopPlayGif();
        }
    }

    @Override
    public void onResume(View zoneLayout) {
        super.onResume(zoneLayout);
        if (zoneLayout instanceof ZGifLayout) {
            ((ZGifLayout) zoneLayout).onResume();
        }
    }

    @Override
    public void onPause(View zoneLayout) {
        super.onPause(zoneLayout);
        if (zoneLayout instanceof ZGifLayout) {
            ((ZGifLayout) zoneLayout).onPause();
        }
    }

    @Override
    public void cleanState() {
        // The field is not cleared here, so a repeated call reaches the same layout again.
        if (gifLayout != null) {
            gifLayout.setCallback(null);
            gifLayout.cleanState();
        }
    }
}
