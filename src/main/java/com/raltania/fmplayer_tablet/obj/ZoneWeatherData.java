/*
 * Shows a weather panel in a zone for a fixed number of seconds, then lets the flipper's own timer
 * move on. It keeps no reference to its view, so cleanState has nothing to release.
 */
package com.raltania.fmplayer_tablet.obj;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.raltania.fmplayer_tablet.widget.LimitZoneViewFlipper;
import com.raltania.fmplayer_tablet.widget.WeatherLayout;
import com.google.gson.annotations.Expose;

public class ZoneWeatherData extends ZoneData {

    @Expose
    public String id;
    @Expose
    public String value;
    @Expose
    public int duration;

    public ZoneWeatherData(String id, String value, int duration) {
        this.id = id;
        this.value = value;
        this.duration = duration;
    }

    @Override
    public View inflateView(Context context, LimitZoneViewFlipper flipper) {
        cleanState();
        WeatherLayout view = null;
        // Unless both id and value are non-empty, no panel is built and inflateView returns null.
        if (!TextUtils.isEmpty(value) && !TextUtils.isEmpty(id)) {
            view = new WeatherLayout(context,
                    flipper.getLayoutParams().width, flipper.getLayoutParams().height);
            view.setValue(id, value);
        }

        return view;
    }

    @Override
    public void startShow(LimitZoneViewFlipper flipper, View view) {
        super.startShow(flipper, view);
        flipper.stopFlipping();
        // duration is in seconds: 10 gives a 10000 ms interval, and 0 or a negative value falls
        // back to 15000 ms.
        flipper.setFlipInterval(duration > 0 ? duration * 1000 : 15 * 1000);
        flipper.startFlipping();
    }

    @Override
    public void cleanState() {
    }

}
