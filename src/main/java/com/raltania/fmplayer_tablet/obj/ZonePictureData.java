/*
 * Describes a still-image zone item that uses the flipper's own timed flipping instead of a
 * completion callback. inflateView builds the image layout sized to the flipper. startShow resets
 * the flip interval from duration and restarts flipping.
 */
package com.raltania.fmplayer_tablet.obj;

import android.content.Context;
import android.view.View;

import com.raltania.fmplayer_tablet.widget.LimitZoneViewFlipper;
import com.raltania.fmplayer_tablet.widget.ZImageLayout;
import com.google.gson.annotations.Expose;

public class ZonePictureData extends ZoneData {
    ZImageLayout imageLayout;
    @Expose
    public String picture;
    @Expose
    public String display;
    @Expose
    public String transition;
    /**
     * Seconds to show the image; a value of 0 or less means 15 seconds.
     */
    @Expose
    public int duration;

    public ZonePictureData(String picture, String display, String transition, int duration) {
        this.picture = picture;
        this.display = display;
        this.transition = transition;
        this.duration = duration;

    }

    @Override
    public View inflateView(Context context, LimitZoneViewFlipper flipper) {
        cleanState();
        imageLayout = new ZImageLayout(context, picture, display, flipper.getLayoutParams().width, flipper.getLayoutParams().height);
        return imageLayout;
    }

    @Override
    public void startShow(LimitZoneViewFlipper flipper, View zoneLayout) {
        super.startShow(flipper, zoneLayout);
        if (zoneLayout instanceof ZImageLayout) {
            flipper.stopFlipping();
            // Flipping is stopped, given a new interval and restarted, so the interval applies to
            // this item: a duration of 8 gives 8000 ms, and 0 or less gives 15000 ms.
            flipper.setFlipInterval(duration > 0 ? duration * 1000 : 15 * 1000);
            flipper.startFlipping();
        } else {
            super.defaultShow(flipper);
        }
    }

    /**
     * Nothing is released here; the image layout has no callback to detach, and the field is kept.
     */
    @Override
    public void cleanState() {
        //do nothing
    }
}
