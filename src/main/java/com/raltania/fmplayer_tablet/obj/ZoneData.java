/*
 * Base for every item that can be shown in a LimitZoneViewFlipper zone. A subclass builds its view
 * in inflateView, and the flipper is expected to call startShow when the view appears and stopShow
 * when it leaves, which stamp the show times; onPause, onResume and cleanState let each kind hold
 * or release its media. defaultShow and errorShow restart the flipper on a fixed timer for items
 * that cannot drive it themselves.
 */
package com.raltania.fmplayer_tablet.obj;

import android.content.Context;
import android.view.View;

import com.raltania.fmplayer_tablet.widget.LimitZoneViewFlipper;
import com.google.gson.annotations.Expose;

public abstract class ZoneData {
    /**
     * Epoch seconds, stamped by startShow and stopShow; subclasses must call super to keep them.
     */
    public long startTime, stopTime;

    @Expose
    public String type;
    @Expose
    public String label;
    @Expose
    public String link;
    @Expose
    public int widgetPosition;  //客户端使用，标识第几个WidgetData
    @Expose
    public String contentId;
    public String name; //复用同区域的类的名字
    @Expose
    public int index;//客户端使用，一个Widget可能对应多个ZoneData

    @Expose
    public boolean qrCodeEnabled;

    @Expose
    public boolean isPlaylist;
    @Expose
    public String playlistId;
    public int playlistIndex;//用于查看同一个lzl是否在播放

    /**
     * Both are static, so every zone item in the process shares one flag and one lock object.
     */
    public static boolean videoPlaying = false;
    public static Object showNextLock = new Object();

    public abstract View inflateView(Context context, LimitZoneViewFlipper flipper);

    public abstract void cleanState();

    public void startShow(LimitZoneViewFlipper flipper, View view) {
        startTime = System.currentTimeMillis() / 1000;
    }

    public void stopShow(LimitZoneViewFlipper flipper, View view) {
        stopTime = System.currentTimeMillis() / 1000;
    }

    /**
     * Stopping before setting the interval and then starting again restarts the flipper on a
     * 15,000 ms timer, so the zone moves on every 15 seconds.
     */
    protected void defaultShow(LimitZoneViewFlipper flipper) {
        if (flipper != null) {
            flipper.stopFlipping();
            flipper.setFlipInterval(15 * 1000);
            flipper.startFlipping();
        }
    }

    /**
     * Same restart as defaultShow, but with animation cleared and a 2,000 ms interval, so a
     * failing item is left after 2 seconds.
     */
    protected void errorShow(LimitZoneViewFlipper flipper) {
        if (flipper != null) {
            flipper.stopFlipping();
            flipper.cleanAnimation();
            flipper.setFlipInterval(2 * 1000);
            flipper.startFlipping();
        }
    }

    /**
     * Returns false by default, meaning the item has no inner step to move to.
     */
    public boolean showNext() {
        return false;
    }

    public boolean showPrevious() {
        return false;
    }

    public boolean isLoaded() {
        return true;
    }

    public void onResume(View view) {

    }

    public void onPause(View view) {

    }

    public void setName(String name) {
        this.name = name;
    }
}
