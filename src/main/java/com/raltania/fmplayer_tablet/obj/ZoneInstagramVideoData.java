/*
 * Describes a zone item that plays an Instagram-style video post and advances the flipper when
 * playback ends. inflateView builds the layout sized to the flipper. startShow stops automatic
 * flipping and attaches a player listener that maps completion and timeout to showNext and errors
 * to the base error handling. stopShow, onPause, onResume and cleanState act on the same player.
 * cleanState works on the layout kept from the last inflation, while the other methods use the
 * view they are passed.
 */
package com.raltania.fmplayer_tablet.obj;

import android.content.Context;
import android.view.View;

import com.raltania.fmplayer_tablet.widget.InstagramVideoLayout;
import com.raltania.fmplayer_tablet.widget.LimitZoneViewFlipper;
import com.raltania.fmplayer_tablet.widget.evoplayer.ZExoPlayerLayout;
import com.google.gson.annotations.Expose;

public class ZoneInstagramVideoData extends ZoneAbVideoData {
    /**
     * Layout from the latest inflateView; cleanState releases its player and resets this to null.
     */
    InstagramVideoLayout instagramVideoLayout;
    @Expose
    public String theme;
    @Expose
    public String profileImage;
    @Expose
    public String videoPath;
    @Expose
    public String userName;
    @Expose
    public int likeCount;
    @Expose
    public int commentCount;
    @Expose
    public String caption;

    public ZoneInstagramVideoData(String theme, String profileImage, String videoPath, String userName, int likeCount, int commentCount, String caption) {
        this.theme = theme;
        this.profileImage = profileImage;
        this.videoPath = videoPath;
        this.userName = userName;
        this.likeCount = likeCount;
        this.commentCount = commentCount;
        this.caption = caption;
    }


    @Override
    public View inflateView(Context context, LimitZoneViewFlipper flipper) {
        cleanState();
        instagramVideoLayout = new InstagramVideoLayout(context, flipper.getLayoutParams().width, flipper.getLayoutParams().height);
        instagramVideoLayout.setInstagram(theme, profileImage, videoPath, userName, likeCount, commentCount, caption);
        return instagramVideoLayout;
    }

    @Override
    public void startShow(final LimitZoneViewFlipper flipper, View zoneLayout) {
        super.startShow(flipper, zoneLayout);
        // Flipping is halted so that only the player listener below decides when this item ends.
        flipper.stopFlipping();
        if (zoneLayout instanceof InstagramVideoLayout) {
            final ZExoPlayerLayout videoView = ((InstagramVideoLayout) zoneLayout).getVideoView();
            if (videoView != null) {
                // Error goes to errorShow, and both timeout and normal completion go to showNext.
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
                        // The player is stopped before showNext, so it is already halted when the
                        // flipper changes views.
                        videoView.stop();
                        flipper.showNext();
                    }
                });
                videoView.play();
            } else {
                // With no player view there is no completion event, so the base display path is
                // used.
                super.defaultShow(flipper);
            }
        } else {
            super.defaultShow(flipper);
        }
    }

    @Override
    public void stopShow(LimitZoneViewFlipper flipper, View zoneLayout) {
        super.stopShow(flipper, zoneLayout);
        if (zoneLayout instanceof InstagramVideoLayout) {
            ZExoPlayerLayout videoView = ((InstagramVideoLayout) zoneLayout).getVideoView();
            if (videoView != null) {
                // The listener is removed before stopping, so events from the stopping player no
                // longer reach the flipper.
                videoView.setPlayerListener(null);
                videoView.stop();
            }
        }
    }


    @Override
    public void onResume(View zoneLayout) {
        super.onResume(zoneLayout);
        if (zoneLayout instanceof InstagramVideoLayout) {
            ZExoPlayerLayout videoView = ((InstagramVideoLayout) zoneLayout).getVideoView();
            if (videoView != null) {
                videoView.resume();
            }
        }
    }

    @Override
    public void onPause(View zoneLayout) {
        super.onPause(zoneLayout);
        if (zoneLayout instanceof InstagramVideoLayout) {
            ZExoPlayerLayout videoView = ((InstagramVideoLayout) zoneLayout).getVideoView();
            if (videoView != null) {
                videoView.pause();
            }
        }
    }

    @Override
    public void cleanState() {
        if (instagramVideoLayout != null) {
            // Teardown errors are swallowed so that the field is still reset below.
            try {
                ZExoPlayerLayout videoView = instagramVideoLayout.getVideoView();
                if (videoView != null) {
                    videoView.setPlayerListener(null);
                    videoView.cleanState();
                }
            } catch (Exception e) {
                //ignore
            }
            instagramVideoLayout = null;
        }
    }
}
