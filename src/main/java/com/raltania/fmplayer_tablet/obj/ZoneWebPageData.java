/*
 * Shows a web page in a zone for a set time, keeping one container and page layout across showings
 * instead of rebuilding them. The constructor normalises url, inflateView builds the views once,
 * and startShow picks the display time from connectivity and from whether the page has already
 * loaded. cleanState releases both views, after which the next inflateView builds them again.
 */
package com.raltania.fmplayer_tablet.obj;

import android.content.Context;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.FrameLayout;

import com.raltania.fmplayer_tablet.FmApplication;
import com.raltania.fmplayer_tablet.util.DeviceUtility;
import com.raltania.fmplayer_tablet.widget.LimitZoneViewFlipper;
import com.raltania.fmplayer_tablet.widget.ZWebPageLayout;
import com.google.gson.annotations.Expose;

public class ZoneWebPageData extends ZoneData {

    @Expose
    public String id;
    @Expose
    public String url;
    @Expose
    public int duration;

    /**
     * The page layout and the FrameLayout that wraps it are created together and released together
     * by cleanState.
     */
    ZWebPageLayout webPageLayout;
    FrameLayout container;

    public ZoneWebPageData(String id, String url, int duration) {
        if (!URLUtil.isNetworkUrl(url)) {
            url = "http://" + url;
        }
        this.id = id;
        this.url = url;
        this.duration = duration;
    }

    @Override
    public View inflateView(Context context, LimitZoneViewFlipper flipper) {
        // Views are built only while container is null, so later inflates reuse the same page. The
        // container starts invisible until startShow decides to reveal it.
        if (null == container) {
            container = new FrameLayout(context);
            webPageLayout = new ZWebPageLayout(context);
            container.addView(webPageLayout);
            webPageLayout.setData(url, duration);
            container.setVisibility(View.INVISIBLE);
        }

        return container;
    }

    @Override
    public void startShow(LimitZoneViewFlipper flipper, View view) {
        super.startShow(flipper, view);
        flipper.stopFlipping();
        if (null != container && null != webPageLayout) {
            // The page is shown if the device is online or an earlier load succeeded: a duration
            // of 20 gives 20000 ms, and 0 or less gives 60000 ms. Otherwise the container stays
            // hidden and the flipper moves on after 2000 ms.
            if (DeviceUtility.isOnline(FmApplication.getInstance())
                    || webPageLayout.isLoadSuccess()) {
                flipper.setFlipInterval(duration > 0 ? duration * 1000 : 60 * 1000);
                container.setVisibility(View.VISIBLE);
                webPageLayout.show();
            } else {
                container.setVisibility(View.INVISIBLE);
                flipper.setFlipInterval(2000);
            }
            flipper.startFlipping();
        } else {
            super.defaultShow(flipper);
        }
    }

    @Override
    public void stopShow(LimitZoneViewFlipper flipper, View view) {
        super.stopShow(flipper, view);
        if (null != webPageLayout) {
            webPageLayout.onStop();
        }
    }

    @Override
    public void onResume(View view) {
        super.onResume(view);
        if (null != webPageLayout) {
            webPageLayout.onResume();
        }
    }

    @Override
    public void onPause(View view) {
        super.onPause(view);
        if (null != webPageLayout) {
            webPageLayout.onPause();
        }
    }

    @Override
    public void cleanState() {
        if (null != webPageLayout) {
            webPageLayout.cleanState();
            webPageLayout = null;
        }
        if (null != container) {
            // Children are removed before the container is dropped, so the page layout no longer
            // has it as its parent.
            container.removeAllViews();
            container = null;
        }
    }

}
