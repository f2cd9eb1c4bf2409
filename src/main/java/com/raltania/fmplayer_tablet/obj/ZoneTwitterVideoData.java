/*
 * Describes a social post zone item with a video and builds its layout at the flipper's size. The
 * embedded ZExoPlayerLayout decides when the flipper moves on. startShow stops the flipper's
 * timer, installs a player listener and calls play; error, time-out and completion each hand
 * control back to the flipper. stopShow and cleanState detach the listener and stop or clean the
 * player, while onPause and onResume forward to it.
 */
package com.raltania.fmplayer_tablet.obj;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.raltania.fmplayer_tablet.widget.LimitZoneViewFlipper;
import com.raltania.fmplayer_tablet.widget.TwitterVideoLayout;
import com.raltania.fmplayer_tablet.widget.evoplayer.ZExoPlayerLayout;
import com.google.gson.annotations.Expose;

public class ZoneTwitterVideoData extends ZoneAbVideoData {
    @Expose
    public String theme;
    @Expose
    public String hashTags;
    @Expose
    public String profileImage;
    @Expose
    public String videoPath;
    @Expose
    public String userName;
    @Expose
    public String twitterName;
    @Expose
    public String text;

    TwitterVideoLayout twitterVideoLayout;
    public ZoneTwitterVideoData(String theme,String profileImage,String videoPath,String userName,String twitterName,String text){
        this.theme = theme;
        this.profileImage = profileImage;
        this.videoPath = videoPath;
        this.userName = userName;
        this.twitterName = twitterName;
        this.text = text;
    }
    public ZoneTwitterVideoData(String theme,String hashTags,String profileImage,String videoPath,String userName,String twitterName,String text){
        this.theme = theme;
        this.hashTags = hashTags;
        this.profileImage = profileImage;
        this.videoPath = videoPath;
        this.userName = userName;
        this.twitterName = twitterName;
        this.text = text;
    }

    @Override
    public View inflateView(Context context, LimitZoneViewFlipper flipper) {
        cleanState();
        // Requires the flipper's layout params for width and height.
        twitterVideoLayout = new TwitterVideoLayout(context,flipper.getLayoutParams().width,flipper.getLayoutParams().height);
        twitterVideoLayout.setTwitter(theme,profileImage,videoPath,userName,twitterName,text);
        if (!TextUtils.isEmpty(hashTags))
            twitterVideoLayout.setHashTag(hashTags);

        return twitterVideoLayout;
    }
    @Override
    public void startShow(final LimitZoneViewFlipper flipper, View view) {
        super.startShow(flipper, view);
        // With the timer stopped, only the player listener advances the flipper.
        flipper.stopFlipping();
        if (view instanceof TwitterVideoLayout){
            final ZExoPlayerLayout videoView = ((TwitterVideoLayout)view).getVideoView();
            if (videoView != null){
                // An error goes through errorShow, a time-out moves straight to the next item, and
                // completion stops the player before moving on.
                videoView.setPlayerListener(new ZExoPlayerLayout.PlayerListener() {
                    @Override
                    public void onError() {
                        errorShow(flipper);
                    }

                    @Override
                    public void onTimeOut() {
                        flipper.showNext();
                    }

                    @Override
                    public void onCompleted() {
                        videoView.stop();
                        flipper.showNext();
                    }
                });
                // The listener is set before play so events from the start of playback reach it.
                videoView.play();
            }else
                super.defaultShow(flipper);
        }else
            super.defaultShow(flipper);
    }
    @Override
    public void stopShow(final LimitZoneViewFlipper flipper, View view){
        super.stopShow(flipper, view);
        if (view instanceof TwitterVideoLayout){
            ZExoPlayerLayout videoView = ((TwitterVideoLayout)view).getVideoView();
            if (videoView != null) {
                // The listener is detached before stop so stopping does not fire callbacks that
                // move the flipper.
                videoView.setPlayerListener(null);
                videoView.stop();
            }
        }
    }
    @Override
    public void onResume(View view){
        super.onResume(view);
        if (view instanceof TwitterVideoLayout){
            ZExoPlayerLayout videoView = ((TwitterVideoLayout)view).getVideoView();
            if (videoView != null){
                videoView.resume();
            }
        }
    }
    @Override
    public void onPause(View view){
        super.onPause(view);
        if (view instanceof TwitterVideoLayout){
            ZExoPlayerLayout videoView = ((TwitterVideoLayout)view).getVideoView();
            if (videoView != null){
                videoView.pause();
            }
        }
    }

    @Override
    public void cleanState() {
        if (twitterVideoLayout != null){
            // Exceptions while detaching are ignored, and the reference is cleared regardless so
            // the next inflateView builds a fresh layout.
            try {
                ZExoPlayerLayout videoView = twitterVideoLayout.getVideoView();
                if (videoView != null) {
                    videoView.setPlayerListener(null);
                    videoView.cleanState();
                }
            }catch (Exception e){}
            twitterVideoLayout = null;
        }
    }
}
