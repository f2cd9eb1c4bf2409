/*
 * Describes a social post zone item without a picture and builds its layout at the flipper's size.
 * The item stays on screen for a fixed number of seconds set by the flipper's own timer. No view
 * event signals completion, so startShow restarts the flipper's timer with this item's interval.
 */
package com.raltania.fmplayer_tablet.obj;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.raltania.fmplayer_tablet.widget.LimitZoneViewFlipper;
import com.raltania.fmplayer_tablet.widget.TwitterNoPictureLayout;
import com.google.gson.annotations.Expose;

public class ZoneTwitterTextData extends ZoneData {
    @Expose
    public String theme;
    @Expose
    public String hashTags;
    @Expose
    public String profileImage;
    @Expose
    public String userName;
    @Expose
    public String twitterName;
    @Expose
    public String text;
    @Expose
    public int duration;

    TwitterNoPictureLayout twitterNoPictureLayout;
    public ZoneTwitterTextData(String theme,String profileImage,String userName,String twitterName,String text,int duration){
        this.theme = theme;
        this.profileImage = profileImage;
        this.userName = userName;
        this.twitterName = twitterName;
        this.text = text;
        this.duration = duration;
    }
    public ZoneTwitterTextData(String theme,String hashTags,String profileImage,String userName,String twitterName,String text,int duration){
        this.theme = theme;
        this.hashTags = hashTags;
        this.profileImage = profileImage;
        this.userName = userName;
        this.twitterName = twitterName;
        this.text = text;
        this.duration = duration;
    }
    @Override
    public View inflateView(Context context, LimitZoneViewFlipper flipper) {
        cleanState();
        // Requires the flipper to have layout params, whose width and height size the layout.
        twitterNoPictureLayout = new TwitterNoPictureLayout(context,flipper.getLayoutParams().width,flipper.getLayoutParams().height);
        twitterNoPictureLayout.setTwitter(theme,profileImage,userName,twitterName,text);
        // Skipped when hashTags is null or empty, as it is after the first constructor.
        if (!TextUtils.isEmpty(hashTags))
            twitterNoPictureLayout.setHashTag(hashTags);
        return twitterNoPictureLayout;
    }
    @Override
    public void startShow(final LimitZoneViewFlipper flipper, View view){
        super.startShow(flipper, view);
        if (view instanceof TwitterNoPictureLayout){
            // The timer is stopped and restarted so the new interval counts from now. Duration 10
            // gives 10000 ms; zero or negative gives 15000 ms.
            flipper.stopFlipping();
            flipper.setFlipInterval(duration > 0 ? duration * 1000 : 15 * 1000);
            flipper.startFlipping();
        }else
            super.defaultShow(flipper);
    }


    @Override
    public void cleanState() {

    }
}
