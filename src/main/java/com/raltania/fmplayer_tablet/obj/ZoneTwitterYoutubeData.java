/*
 * Describes a social post zone item with an embedded web video and builds its layout at the
 * flipper's size. The YoutubeViewWrap callback decides when the flipper moves on. startShow stops
 * the flipper's timer, sets a callback whose stop calls showNext, and starts playback through the
 * layout. stopShow removes the callback and stops the wrapper, while onPause and onResume forward
 * to it. cleanState detaches the callback from the previous layout before each inflateView.
 */
package com.raltania.fmplayer_tablet.obj;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.raltania.fmplayer_tablet.widget.LimitZoneViewFlipper;
import com.raltania.fmplayer_tablet.widget.TwitterYoutubeWebViewLayout;
import com.raltania.fmplayer_tablet.widget.YoutubeViewWrap;
import com.google.gson.annotations.Expose;

public class ZoneTwitterYoutubeData extends ZoneAbVideoData {
    @Expose
    public String theme;
    @Expose
    public String hashTags;
    @Expose
    public String profileImage;
    @Expose
    public String youtubeUrl;
    @Expose
    public String userName;
    @Expose
    public String twitterName;
    @Expose
    public String text;
    TwitterYoutubeWebViewLayout twitterYoutubeWebViewLayout;
    public ZoneTwitterYoutubeData(String theme, String profileImage, String youtubeUrl, String userName, String twitterName, String text){
        this.theme = theme;
        this.profileImage = profileImage;
        this.youtubeUrl = youtubeUrl;
        this.userName = userName;
        this.twitterName = twitterName;
        this.text = text;
    }
    public ZoneTwitterYoutubeData(String theme,String hashTags ,String profileImage, String youtubeUrl, String userName, String twitterName, String text){
        this.theme = theme;
        this.hashTags = hashTags;
        this.profileImage = profileImage;
        this.youtubeUrl = youtubeUrl;
        this.userName = userName;
        this.twitterName = twitterName;
        this.text = text;
    }

    @Override
    public View inflateView(Context context, LimitZoneViewFlipper flipper) {
        cleanState();
        // Width and height come from the flipper's layout params, which must already be set.
        twitterYoutubeWebViewLayout = new TwitterYoutubeWebViewLayout(context,flipper.getLayoutParams().width,flipper.getLayoutParams().height);
        twitterYoutubeWebViewLayout.setTwitter(theme,profileImage,youtubeUrl,userName,twitterName,text);
        if (!TextUtils.isEmpty(hashTags))
            twitterYoutubeWebViewLayout.setHashTag(hashTags);
        return twitterYoutubeWebViewLayout;
    }

    @Override
    public void startShow(final LimitZoneViewFlipper flipper, View view) {
        super.startShow(flipper, view);
        // With the timer stopped, the callback's stop is what advances the flipper.
        flipper.stopFlipping();
        if (view instanceof TwitterYoutubeWebViewLayout){
            YoutubeViewWrap videoView = ((TwitterYoutubeWebViewLayout)view).getVideoView();
            if (videoView != null){
                videoView.setCallback(new YoutubeViewWrap.YoutubeCallback() {
                    @Override
                    public void stop() {
                        flipper.showNext();
                    }

                    // The reported playlist length is ignored; only stop affects the flipper.
                    @Override
                    public void reportPlayListLength(int length) {

                    }
                });
                ((TwitterYoutubeWebViewLayout)view).startPlay(0);
            }else
                super.defaultShow(flipper);
        }else
            super.defaultShow(flipper);
    }
    @Override
    public void stopShow(final LimitZoneViewFlipper flipper, View view){
        super.stopShow(flipper, view);
        if (view instanceof TwitterYoutubeWebViewLayout){
            YoutubeViewWrap videoView = ((TwitterYoutubeWebViewLayout)view).getVideoView();
            if (videoView != null) {
                // The callback is removed before onStop so stopping does not call showNext for an
                // item that has already left.
                videoView.setCallback(null);
                videoView.onStop();
            }
        }
    }
    @Override
    public void onResume(View view){
        super.onResume(view);
        if (view instanceof TwitterYoutubeWebViewLayout){
            YoutubeViewWrap videoView = ((TwitterYoutubeWebViewLayout)view).getVideoView();
            if (videoView != null){
                videoView.onResume();
            }
        }
    }
    @Override
    public void onPause(View view){
        super.onPause(view);
        if (view instanceof TwitterYoutubeWebViewLayout){
            YoutubeViewWrap videoView = ((TwitterYoutubeWebViewLayout)view).getVideoView();
            if (videoView != null){
                videoView.onPause();
            }
        }
    }

    @Override
    public void cleanState() {
        if (twitterYoutubeWebViewLayout != null){
            // Exceptions are ignored and the reference is cleared anyway, so the next inflateView
            // creates a new layout.
            try {
                YoutubeViewWrap videoView = twitterYoutubeWebViewLayout.getVideoView();
                if (videoView != null) {
                    videoView.setCallback(null);
                    videoView.cleanState();
                }
            }catch (Exception e){}
            twitterYoutubeWebViewLayout = null;
        }
    }
}
