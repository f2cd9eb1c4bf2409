/*
 * Holds a text zone item's content and styling, and builds a scrolling text view for it. The
 * flipper's own timer decides when the item moves on. inflateView creates the view from value,
 * colors and font. startShow starts the scroll and restarts the flipper with this item's interval.
 * stopShow, onPause and onResume then steer the scroll of that same view.
 */
package com.raltania.fmplayer_tablet.obj;

import android.content.Context;
import android.view.View;

import com.raltania.fmplayer_tablet.widget.LimitZoneViewFlipper;
import com.raltania.fmplayer_tablet.widget.ZTextLayout;
import com.google.gson.annotations.Expose;

public class ZoneTextData extends ZoneData {
    @Expose
    public int duration;
    @Expose
    public String fontFamily;
    @Expose
    public String foreColor;
    @Expose
    public String backColor;
    @Expose
    public String value;

    ZTextLayout textLayout;

    public ZoneTextData(String value,  String foreColor, String backColor, String fontFamily, int duration){
        this.value = value;
        this.foreColor = foreColor;
        this.backColor = backColor;
        this.fontFamily = fontFamily;
        this.duration = duration;
    }
    @Override
    public View inflateView(Context context, LimitZoneViewFlipper flipper) {
        cleanState();
        textLayout = new ZTextLayout(context);
        textLayout.setText(value,foreColor,backColor,fontFamily);
        return textLayout;
    }
    @Override
    public void startShow(final LimitZoneViewFlipper flipper, View view) {
        super.startShow(flipper, view);
        flipper.stopFlipping();
        // A view of any other type falls back to the base class's default showing.
        if (view instanceof ZTextLayout){
            ((ZTextLayout)view).startScroll();
            // Converts seconds to milliseconds, with 15 seconds when duration is zero or negative:
            // 8 gives 8000 ms and 0 gives 15000 ms.
            flipper.setFlipInterval(duration > 0 ? duration * 1000 : 15 * 1000);
            flipper.startFlipping();
        }else
            super.defaultShow(flipper);

    }
    @Override
    public void stopShow(final LimitZoneViewFlipper flipper, View view){
        super.stopShow(flipper, view);
        if (view instanceof ZTextLayout){
            // With more than one item in the zone the scroll is told not to keep going, while a
            // sole item keeps scrolling.
            if (flipper.getZoneDataSize() > 1)
                ((ZTextLayout)view).keepGoing(false);
            else
                ((ZTextLayout)view).keepGoing(true);
        }

    }
    @Override
    public void onPause(View view){
        super.onPause(view);
        if (view instanceof ZTextLayout){
            ((ZTextLayout)view).pauseScroll();
        }
    }
    @Override
    public void onResume(View view){
        super.onResume(view);
        if (view instanceof ZTextLayout){
            ((ZTextLayout)view).resumeScroll();
        }
    }

    @Override
    public void cleanState() {

    }
}
