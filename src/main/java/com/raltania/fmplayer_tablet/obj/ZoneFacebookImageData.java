/*
 * Shows one Facebook post with an image in a LimitZoneViewFlipper zone. inflateView builds a
 * FacebookLayout sized to the flipper; startShow starts the message text scrolling and makes the
 * end of a scroll round advance the flipper, while stopShow removes that hook. onPause and
 * onResume pause and resume the scroll, and cleanState releases the layout kept from the last
 * inflate, which inflateView calls first.
 */
package com.raltania.fmplayer_tablet.obj;

import android.content.Context;
import android.view.View;

import com.raltania.fmplayer_tablet.widget.FacebookLayout;
import com.raltania.fmplayer_tablet.widget.LimitZoneViewFlipper;
import com.raltania.fmplayer_tablet.widget.VerticalScrollTextView;
import com.google.gson.annotations.Expose;

public class ZoneFacebookImageData extends ZoneData {
    @Expose
    public String display;//客户端使用，标识layout的id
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
    public String message;
    /**
     * Maximum scroll time in seconds; a value of 0 or less means 15.
     */
    @Expose
    public int duration;

    /**
     * Only the latest inflated layout is kept, so cleanState can release it.
     */
    FacebookLayout facebookLayout;

    public ZoneFacebookImageData(String theme, String profileImage, String picture, String userName, int likeCount, int commentCount, String message, int duration) {
        this.theme = theme;
        this.profileImage = profileImage;
        this.picture = picture;
        this.userName = userName;
        this.likeCount = likeCount;
        this.commentCount = commentCount;
        this.message = message;
        this.duration = duration;
    }

    @Override
    public View inflateView(Context context, LimitZoneViewFlipper flipper) {
        // Clears the layout from any earlier inflate, so its listener and scroll state do not
        // outlive it.
        cleanState();
        facebookLayout = new FacebookLayout(context, flipper.getLayoutParams().width, flipper.getLayoutParams().height);
        // Converts to milliseconds, for example duration 20 gives 20,000 and duration 0 gives
        // 15,000.
        facebookLayout.getVerticalScrollTextView().setMaxDuration((duration > 0 ? duration : 15) * 1000);
        facebookLayout.setFacebook(theme, profileImage, picture, userName, likeCount, commentCount, message);
        return facebookLayout;
    }

    @Override
    public void startShow(final LimitZoneViewFlipper flipper, View view) {
        super.startShow(flipper, view);
        if (view instanceof FacebookLayout) {
            ((FacebookLayout) view).getVerticalScrollTextView().setOnRoundCompleteListener(new VerticalScrollTextView.onRoundComplete() {
                @Override
                public void onRoundComplete() {
                    flipper.showNext();
                }
            });
            ((FacebookLayout) view).getVerticalScrollTextView().startScroll();
        } else {
            // For a view of another type, the flipper falls back to the 15-second timer.
            super.defaultShow(flipper);
        }
    }

    @Override
    public void stopShow(LimitZoneViewFlipper flipper, View view) {
        // The round listener is cleared first, so a round that ends after this point no longer
        // moves the flipper.
        super.stopShow(flipper, view);
        if (view instanceof FacebookLayout) {
            ((FacebookLayout) view).getVerticalScrollTextView().setOnRoundCompleteListener(null);
            // Passes keepGoing(false) when the flipper holds more than one zone item, and
            // keepGoing(true) when it holds one or none.
            if (flipper.getZoneDataSize() > 1) {
                ((FacebookLayout) view).getVerticalScrollTextView().keepGoing(false);
            } else {
                ((FacebookLayout) view).getVerticalScrollTextView().keepGoing(true);
            }
        }
    }


    @Override
    public void onResume(View view) {
        super.onResume(view);
        if (view instanceof FacebookLayout) {
            ((FacebookLayout) view).getVerticalScrollTextView().resumeScroll();
        }
    }

    @Override
    public void onPause(View view) {
        super.onPause(view);
        if (view instanceof FacebookLayout) {
            ((FacebookLayout) view).getVerticalScrollTextView().pauseScroll();
        }
    }

    @Override
    public void cleanState() {
        if (facebookLayout != null) {
            try {
                facebookLayout.getVerticalScrollTextView().setOnRoundCompleteListener(null);
                facebookLayout.getVerticalScrollTextView().cleanState();
            } catch (Exception e) {

            }
            facebookLayout = null;
        }
    }
}
