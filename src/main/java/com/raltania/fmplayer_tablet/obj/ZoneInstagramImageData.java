/*
 * Describes a zone item that shows an Instagram-style image post with a vertically scrolling
 * caption, and uses the end of a scroll round to advance the flipper. inflateView sizes the layout
 * to the flipper, caps the scroll time from duration, and then fills in the post. startShow
 * registers the round-complete listener and starts scrolling. onPause and onResume pause and
 * resume that scroll. stopShow detaches the listener and uses the flipper's item count to choose
 * the keepGoing flag.
 */
package com.raltania.fmplayer_tablet.obj;

import android.content.Context;
import android.view.View;

import com.raltania.fmplayer_tablet.widget.InstagramLayout;
import com.raltania.fmplayer_tablet.widget.LimitZoneViewFlipper;
import com.raltania.fmplayer_tablet.widget.VerticalScrollTextView;
import com.google.gson.annotations.Expose;

public class ZoneInstagramImageData extends ZoneData {
    /**
     * Layout from the latest inflateView; cleanState releases it and resets this to null.
     */
    InstagramLayout instagramImageLayout;

    @Expose
    public String theme;
    @Expose
    public String profileImage;
    @Expose
    public String picture;
    @Expose
    public String userName;
    @Expose
    public int likeCount;
    @Expose
    public int commentCount;
    @Expose
    public String caption;

    /**
     * Maximum scroll time in seconds; a value of 0 or less means 15 seconds.
     */
    @Expose
    public int duration;

    public ZoneInstagramImageData(String theme, String profileImage, String picture, String userName,
                                  int likeCount, int commentCount, String caption, int duration) {
        this.theme = theme;
        this.profileImage = profileImage;
        this.picture = picture;
        this.userName = userName;
        this.likeCount = likeCount;
        this.commentCount = commentCount;
        this.caption = caption;
        this.duration = duration;
    }


    @Override
    public View inflateView(Context context, LimitZoneViewFlipper flipper) {
        cleanState();
        instagramImageLayout = new InstagramLayout(context, flipper.getLayoutParams().width, flipper.getLayoutParams().height);
        // A duration of 10 gives a cap of 10000 ms, and 0 gives 15000 ms.
        instagramImageLayout.getVerticalScrollTextView().setMaxDuration(duration > 0 ? duration * 1000 : 15 * 1000);
        instagramImageLayout.setInstagram(theme, profileImage, picture, userName, likeCount, commentCount, caption);
        return instagramImageLayout;
    }


    @Override
    public void startShow(final LimitZoneViewFlipper flipper, View zoneLayout) {
        super.startShow(flipper, zoneLayout);

        // This method does not stop flipping; the round-complete listener is what calls showNext
        // for this item.
        if (zoneLayout instanceof InstagramLayout) {
            ((InstagramLayout) zoneLayout).getVerticalScrollTextView().setOnRoundCompleteListener(new VerticalScrollTextView.onRoundComplete() {
                @Override
                public void onRoundComplete() {
                    flipper.showNext();
                }
            });
            ((InstagramLayout) zoneLayout).getVerticalScrollTextView().startScroll();
        } else {
            // Any other view type falls back to the base class display.
            super.defaultShow(flipper);
        }
    }

    @Override
    public void stopShow(LimitZoneViewFlipper flipper, View zoneLayout) {
        super.stopShow(flipper, zoneLayout);
        if (zoneLayout instanceof InstagramLayout) {
            ((InstagramLayout) zoneLayout).getVerticalScrollTextView().setOnRoundCompleteListener(null);
            // keepGoing receives false when the flipper holds two or more items, and true when it
            // holds one item or none.
            if (flipper.getZoneDataSize() > 1) {
                ((InstagramLayout) zoneLayout).getVerticalScrollTextView().keepGoing(false);
            } else {
                ((InstagramLayout) zoneLayout).getVerticalScrollTextView().keepGoing(true);
            }
        }
    }


    @Override
    public void onResume(View zoneLayout) {
        super.onResume(zoneLayout);
        if (zoneLayout instanceof InstagramLayout) {
            ((InstagramLayout) zoneLayout).getVerticalScrollTextView().resumeScroll();
        }
    }

    @Override
    public void onPause(View zoneLayout) {
        super.onPause(zoneLayout);
        if (zoneLayout instanceof InstagramLayout) {
            ((InstagramLayout) zoneLayout).getVerticalScrollTextView().pauseScroll();
        }
    }

    @Override
    public void cleanState() {
        if (instagramImageLayout != null) {
            // Exceptions during teardown are ignored so that the field is still set to null
            // afterwards.
            try {
                instagramImageLayout.getVerticalScrollTextView().setOnRoundCompleteListener(null);
                instagramImageLayout.getVerticalScrollTextView().cleanState();
            } catch (Exception e) {
                //ignore
            }
            instagramImageLayout = null;
        }
    }
}
