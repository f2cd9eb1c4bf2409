/*
 * Plays a Facebook post's video inside a LimitZoneViewFlipper zone, and its player events decide
 * when the zone moves on. startShow halts the flipper's timer and hooks the ZExoPlayerLayout: an
 * error switches to the 2-second error timer, while a timeout or the end of playback advances the
 * flipper. stopShow unhooks and stops the player, onPause and onResume forward to it, and
 * cleanState releases the layout kept from the last inflate, which inflateView calls first.
 */
package com.raltania.fmplayer_tablet.obj;

import android.content.Context;
import android.view.View;

import com.raltania.fmplayer_tablet.widget.FacebookVideoLayout;
import com.raltania.fmplayer_tablet.widget.LimitZoneViewFlipper;
import com.raltania.fmplayer_tablet.widget.evoplayer.ZExoPlayerLayout;
import com.google.gson.annotations.Expose;

public class ZoneFacebookVideoData extends ZoneAbVideoData {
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
    public String message;

    /**
     * Only the latest inflated layout is kept, so cleanState can release it.
     */
    FacebookVideoLayout facebookVideoLayout;

    public ZoneFacebookVideoData(String theme, String profileImage, String videoPath, String userName, int likeCount, int commentCount, String message) {
        this.theme = theme;
        this.profileImage = profileImage;
        this.videoPath = videoPath;
        this.userName = userName;
        this.likeCount = likeCount;
        this.commentCount = commentCount;
        this.message = message;
    }

    @Override
    public View inflateView(Context context, LimitZoneViewFlipper flipper) {
        // Releases the player of any earlier inflate before a new layout replaces it.
        cleanState();
        facebookVideoLayout = new FacebookVideoLayout(context, flipper.getLayoutParams().width, flipper.getLayoutParams().height);
        facebookVideoLayout.setFacebook(theme, profileImage, videoPath, userName, likeCount, commentCount, message);
        return facebookVideoLayout;
    }

    @Override
    public void startShow(final LimitZoneViewFlipper flipper, View view) {
        super.startShow(flipper, view);
        // The timer is stopped so the flipper cannot move on mid-video; after this point only the
        // player listener or a fallback restarts it.
        flipper.stopFlipping();
        if (view instanceof FacebookVideoLayout) {
            final ZExoPlayerLayout videoView = ((FacebookVideoLayout) view).getVideoView();
            if (videoView != null) {
                // On error the zone goes to errorShow, so it leaves after 2 seconds; on completion
                // the player is stopped before the flipper moves on.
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
                videoView.play();
            } else {
                // Without a player, and below for a view of another type, the flipper falls back
                // to the 15-second timer.
                super.defaultShow(flipper);
            }
        } else {
            super.defaultShow(flipper);
        }
    }

    @Override
    public void stopShow(LimitZoneViewFlipper flipper, View view) {
        super.stopShow(flipper, view);
        if (view instanceof FacebookVideoLayout) {
            ZExoPlayerLayout videoView = ((FacebookVideoLayout) view).getVideoView();
            if (videoView != null) {
                // The listener is detached before stop, so events from this player no longer move
                // the flipper.
                videoView.setPlayerListener(null);
                videoView.stop();
            }
        }
    }

    @Override
    public void onResume(View view) {
        super.onResume(view);
        if (view instanceof FacebookVideoLayout) {
            ZExoPlayerLayout videoView = ((FacebookVideoLayout) view).getVideoView();
            if (videoView != null) {
                // Resumes the same player that onPause paused; a layout without a player is
                // skipped.
                videoView.resume();
            }
        }
    }

    @Override
    public void onPause(View view) {
        super.onPause(view);
        if (view instanceof FacebookVideoLayout) {
            ZExoPlayerLayout videoView = ((FacebookVideoLayout) view).getVideoView();
            if (videoView != null) {
                videoView.pause();
            }
        }
    }

    @Override
    public void cleanState() {
        // Errors while releasing are ignored, and the reference is dropped anyway, so a second
        // call does nothing.
        if (facebookVideoLayout != null) {
            try {
                ZExoPlayerLayout videoView = facebookVideoLayout.getVideoView();
                if (videoView != null) {
                    videoView.setPlayerListener(null);
                    videoView.cleanState();
                }
            } catch (Exception e) {

            }
            facebookVideoLayout = null;
        }
    }
}
