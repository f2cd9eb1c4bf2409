/*
 * Describes a social post zone item with a picture and scrolling text, and builds its layout at
 * the flipper's size. The text's scroll rounds decide when the flipper moves on. inflateView sets
 * the scroll's maximum duration and the post content. startShow hooks a round-complete listener
 * that calls showNext, then starts scrolling. stopShow removes that listener and chooses whether
 * scrolling continues, while onPause and onResume pause and resume the same scroll view.
 */
package com.raltania.fmplayer_tablet.obj;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.raltania.fmplayer_tablet.widget.LimitZoneViewFlipper;
import com.raltania.fmplayer_tablet.widget.TwitterLayout;
import com.raltania.fmplayer_tablet.widget.VerticalScrollTextView;
import com.google.gson.annotations.Expose;

public class ZoneTwitterImageData extends ZoneData {
    @Expose
    public String theme;
    @Expose
    public String hashTags;
    @Expose
    public  String profileImage;
    @Expose
    public String picture;
    @Expose
    public String userName;
    @Expose
    public String twitterName;
    @Expose
    public String text;
    @Expose
    public String display;
    @Expose
    public int duration;
    TwitterLayout twitterLayout;
    public ZoneTwitterImageData(String theme,String profileImage,String picture,String userName,String twitterName,String text,int duration){
        this.theme = theme;
        this.profileImage = profileImage;
        this.picture = picture;
        this.userName = userName;
        this.twitterName = twitterName;
        this.text = text;
        this.duration = duration;
    }
    public ZoneTwitterImageData(String theme,String hashTags,String profileImage,String picture,String userName,String twitterName,String text,int duration){
        this.theme = theme;
        this.hashTags = hashTags;
        this.profileImage = profileImage;
        this.picture = picture;
        this.userName = userName;
        this.twitterName = twitterName;
        this.text = text;
        this.duration = duration;
    }
    public void setDisplay(String display){
        this.display = display;
    }
    @Override
    public View inflateView(Context context, LimitZoneViewFlipper flipper) {
        cleanState();
        // The layout is sized from the flipper's layout params, so the flipper must already have
        // layout params.
        twitterLayout = new TwitterLayout(context,flipper.getLayoutParams().width,flipper.getLayoutParams().height);
        // Seconds to milliseconds, with 15 seconds for zero or negative values: duration 20 gives
        // a 20000 ms maximum for the scroll.
        twitterLayout.getVerticalScrollTextView().setMaxDuration(duration > 0 ? duration * 1000 : 15 * 1000);
        twitterLayout.setTwitter(theme,profileImage,picture,userName,twitterName,text);
        // Hash tags are applied only when non-empty; the first constructor leaves them null, which
        // skips this step.
        if (!TextUtils.isEmpty(hashTags)){
            twitterLayout.setHashTag(hashTags);
        }
        return twitterLayout;
    }
    @Override
    public void startShow(final LimitZoneViewFlipper flipper, View view) {
        super.startShow(flipper, view);
        // Each completed scroll round calls showNext, so the item's time on screen follows the
        // scroll rather than a flip interval.
        if (view instanceof TwitterLayout){
            ((TwitterLayout)view).getVerticalScrollTextView().setOnRoundCompleteListener(new VerticalScrollTextView.onRoundComplete() {
                @Override
                public void onRoundComplete() {
                    flipper.showNext();
                }
            });
            ((TwitterLayout)view).getVerticalScrollTextView().startScroll();
        }else
            super.defaultShow(flipper);
    }
    @Override
    public void stopShow(final LimitZoneViewFlipper flipper, View view){
        super.stopShow(flipper, view);
        // The listener is removed first so a round that completes after the item leaves does not
        // call showNext.
        if (view instanceof TwitterLayout){
            ((TwitterLayout)view).getVerticalScrollTextView().setOnRoundCompleteListener(null);
            // With more than one item in the zone scrolling stops; a sole item keeps scrolling.
            if (flipper.getZoneDataSize() > 1)
                ((TwitterLayout)view).getVerticalScrollTextView().keepGoing(false);
            else
                ((TwitterLayout)view).getVerticalScrollTextView().keepGoing(true);
        }
    }
    @Override
    public void onResume(View view){
        super.onResume(view);
        if (view instanceof TwitterLayout){
            ((TwitterLayout)view).getVerticalScrollTextView().resumeScroll();
        }
    }

    @Override
    public void onPause(View view) {
        super.onPause(view);
        if (view instanceof TwitterLayout){
            ((TwitterLayout)view).getVerticalScrollTextView().pauseScroll();
        }
    }

    @Override
    public void cleanState() {
        if (twitterLayout != null){
            // Exceptions while detaching are ignored, and the reference is cleared either way so
            // the next inflateView starts from a new layout.
            try {
                twitterLayout.getVerticalScrollTextView().setOnRoundCompleteListener(null);
                twitterLayout.getVerticalScrollTextView().cleanState();
            }catch (Exception e){

            }
            twitterLayout = null;
        }
    }
}
