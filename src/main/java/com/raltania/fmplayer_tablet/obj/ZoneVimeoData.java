/*
 * Shows one Vimeo video in a zone and advances the flipper when the player wrap reports that
 * playback stopped. inflateView creates a new wrap for vimeoId, with captions set by cc. startShow
 * attaches the stop callback and starts the wrap. The remaining methods pass stop, pause, resume
 * and cleanup calls on to the wrap.
 */
package com.raltania.fmplayer_tablet.obj;

import android.content.Context;
import android.view.View;

import com.raltania.fmplayer_tablet.widget.LimitZoneViewFlipper;
import com.raltania.fmplayer_tablet.widget.VimeoViewWrap;
import com.google.gson.annotations.Expose;

public class ZoneVimeoData extends ZoneAbVideoData {

    @Expose
    public String id;
    @Expose
    public String vimeoId;
    @Expose
    public boolean cc;

    /**
     * Wrap from the latest inflateView. cleanState detaches its callback, releases it and sets
     * this field to null.
     */
    VimeoViewWrap vimeoView;

    public ZoneVimeoData(String id, String vimeoId, boolean cc) {
        this.id = id;
        this.vimeoId = vimeoId;
        this.cc = cc;
    }

    @Override
    public View inflateView(Context context, final LimitZoneViewFlipper flipper) {
        cleanState();
        // cleanState has just set vimeoView to null, so this branch runs on every call and each
        // inflate returns a new wrap.
        if (vimeoView == null) {
            vimeoView = new VimeoViewWrap(context);
            vimeoView.setVimeoId(vimeoId, cc);
        }

        return vimeoView;
    }

    @Override
    public void startShow(final LimitZoneViewFlipper flipper, final View view) {
        super.startShow(flipper, view);
        // Auto-flipping is halted so that only the callback, or defaultShow for a view that is not
        // a Vimeo wrap, moves on to the next item.
        flipper.stopFlipping();
        if (view instanceof VimeoViewWrap) {
            ((VimeoViewWrap) view).setCallback(new VimeoViewWrap.VimeoCallback() {
                @Override
                public void stop() {
                    // showNext runs under ZoneData.showNextLock, the same lock ZoneYoutubeData
                    // takes before it advances.
                    synchronized (ZoneData.showNextLock) {
                        flipper.showNext();
                    }
                }
            });
            ((VimeoViewWrap) view).startShow();
        } else {
            super.defaultShow(flipper);
        }
    }

    @Override
    public void stopShow(LimitZoneViewFlipper flipper, View view) {
        super.stopShow(flipper, view);
        // The callback is removed before onStop so a stop event from the wrap cannot advance the
        // flipper after this item has left.
        if (view instanceof VimeoViewWrap) {
            ((VimeoViewWrap) view).setCallback(null);
            ((VimeoViewWrap) view).onStop();
        }
    }

    @Override
    public void onResume(View view) {
        super.onResume(view);
        if (view instanceof VimeoViewWrap) {
            ((VimeoViewWrap) view).onResume();
        }
    }

    @Override
    public void onPause(View view) {
        super.onPause(view);
        if (view instanceof VimeoViewWrap) {
            ((VimeoViewWrap) view).onPause();
        }
    }

    @Override
    public void cleanState() {
        if (vimeoView != null) {
            // Errors from the wrap's teardown are ignored so vimeoView is always cleared.
            try {
                vimeoView.setCallback(null);
                vimeoView.cleanState();
            } catch (Exception e) {
            }
            vimeoView = null;
        }
    }

}
