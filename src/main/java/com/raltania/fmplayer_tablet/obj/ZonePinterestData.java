/*
 * Describes a zone item that lays out a list of Pinterest entries in a waterfall view and advances
 * the flipper when a display round completes. inflateView builds the layout sized to the flipper
 * and hands it the list. startShow registers the round-complete listener and starts the display.
 * stopShow detaches the listener and chooses the keepGoing flag from the flipper's item count.
 * onPause and onResume forward to the layout.
 */
package com.raltania.fmplayer_tablet.obj;

import android.content.Context;
import android.view.View;

import com.raltania.fmplayer_tablet.dbflow.PinterestData;
import com.raltania.fmplayer_tablet.widget.LimitZoneViewFlipper;
import com.raltania.fmplayer_tablet.widget.PinterestWaterFallLayout;
import com.google.gson.annotations.Expose;

import java.util.List;

public class ZonePinterestData extends ZoneData {
    PinterestWaterFallLayout pinterestLayout;
    /**
     * Entries handed unchanged to the layout in inflateView.
     */
    @Expose
    public List<PinterestData> pinterestDatas;

    public ZonePinterestData(List<PinterestData> pinterestDatas) {
        this.pinterestDatas = pinterestDatas;
    }


    @Override
    public View inflateView(Context context, LimitZoneViewFlipper flipper) {
        cleanState();
        pinterestLayout = new PinterestWaterFallLayout(context, flipper.getLayoutParams().width, flipper.getLayoutParams().height);
        pinterestLayout.setDatas(pinterestDatas);
        return pinterestLayout;
    }

    @Override
    public void startShow(final LimitZoneViewFlipper flipper, View zoneLayout) {
        super.startShow(flipper, zoneLayout);
        // The round-complete listener is what moves the flipper on; flipping is not stopped here.
        if (zoneLayout instanceof PinterestWaterFallLayout) {
            ((PinterestWaterFallLayout) zoneLayout).setOnRoundCompleteListener(new PinterestWaterFallLayout.onRoundComplete() {
                @Override
                public void onRoundComplete() {
                    flipper.showNext();
                }
            });
            ((PinterestWaterFallLayout) zoneLayout).handShow();
        } else {
            super.defaultShow(flipper);
        }
    }

    @Override
    public void stopShow(LimitZoneViewFlipper flipper, View zoneLayout) {
        super.stopShow(flipper, zoneLayout);
        if (zoneLayout instanceof PinterestWaterFallLayout) {
            ((PinterestWaterFallLayout) zoneLayout).setOnRoundCompleteListener(null);
            // keepGoing receives false when there are two or more zone items, and true when there
            // is one or none.
            if (flipper.getZoneDataSize() > 1) {
                ((PinterestWaterFallLayout) zoneLayout).keepGoing(false);
            } else {
                ((PinterestWaterFallLayout) zoneLayout).keepGoing(true);
            }
        }
    }


    @Override
    public void onResume(View zoneLayout) {
        super.onResume(zoneLayout);
        if (zoneLayout instanceof PinterestWaterFallLayout) {
            ((PinterestWaterFallLayout) zoneLayout).onResume();
        }
    }

    @Override
    public void onPause(View zoneLayout) {
        super.onPause(zoneLayout);
        if (zoneLayout instanceof PinterestWaterFallLayout) {
            ((PinterestWaterFallLayout) zoneLayout).onPause();
        }
    }


    @Override
    public void cleanState() {
        if (pinterestLayout != null) {
            // Errors while detaching and cleaning are ignored so that the field is always reset
            // below.
            try {
                pinterestLayout.setOnRoundCompleteListener(null);
                pinterestLayout.cleanState();
            } catch (Exception e) {
                //ignore
            }
            pinterestLayout = null;
        }
    }
}
