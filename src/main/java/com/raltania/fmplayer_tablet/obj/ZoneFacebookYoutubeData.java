/*
 * Plays a Facebook post's YouTube video inside a LimitZoneViewFlipper zone, and the video's
 * callback decides when the zone moves on. startShow halts the flipper's timer, sets a
 * YoutubeViewWrap callback whose stop advances the flipper, and starts playback from the layout.
 * stopShow removes the callback and stops the video, onPause and onResume forward to it, and
 * cleanState releases the layout kept from the last inflate, which inflateView calls first.
 */
package com.raltania.fmplayer_tablet.obj;

import android.content.Context;
import android.view.View;

import com.raltania.fmplayer_tablet.widget.FacebookYoutubeWebViewLayout;
import com.raltania.fmplayer_tablet.widget.LimitZoneViewFlipper;
import com.raltania.fmplayer_tablet.widget.YoutubeViewWrap;
import com.google.gson.annotations.Expose;

public class ZoneFacebookYoutubeData extends ZoneAbVideoData {
    @Expose
    public String theme;
    @Expose
    public String profileImage;
    @Expose
    public String youtubeUrl;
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
    FacebookYoutubeWebViewLayout facebookYoutubeLayout;

    public ZoneFacebookYoutubeData(String theme, String profileImage, String youtubeUrl, String userName, int likeCount, int commentCount, String message) {
        this.theme = theme;
        this.profileImage = profileImage;
        this.youtubeUrl = youtubeUrl;
        this.userName = userName;
        this.likeCount = likeCount;
        this.commentCount = commentCount;
        this.message = message;
    }

    @Override
    public View inflateView(Context context, LimitZoneViewFlipper flipper) {
        // Releases the video of any earlier inflate before a new layout replaces it.
        cleanState();
        facebookYoutubeLayout = new FacebookYoutubeWebViewLayout(context, flipper.getLayoutParams().width, flipper.getLayoutParams().height);
        facebookYoutubeLayout.setFacebook(theme, profileImage, youtubeUrl, userName, likeCount, commentCount, message);
        return facebookYoutubeLayout;
    }

    @Override
    public void startShow(final LimitZoneViewFlipper flipper, View view) {
        super.startShow(flipper, view);
        // The timer is stopped so the flipper cannot move on while the video plays; only the
        // callback or a fallback restarts it.
        flipper.stopFlipping();
        if (view instanceof FacebookYoutubeWebViewLayout) {
            final YoutubeViewWrap videoView = ((FacebookYoutubeWebViewLayout) view).getVideoView();
            if (videoView != null) {
                // When the video reports stop, the flipper moves on; the reported playlist length
                // is ignored.
                videoView.setCallback(new YoutubeViewWrap.YoutubeCallback() {
                    @Override
                    public void stop() {
                        flipper.showNext();
                    }

                    @Override
                    public void reportPlayListLength(int playListLength) {
                    }
                });
                ((FacebookYoutubeWebViewLayout) view).startPlay(0);
            } else {
                // Without a video view, and below for a view of another type, the flipper falls
                // back to the 15-second timer.
                super.defaultShow(flipper);
            }
        } else {
            super.defaultShow(flipper);
        }
    }

    @Override
    public void stopShow(LimitZoneViewFlipper flipper, View view) {
        super.stopShow(flipper, view);
        if (view instanceof FacebookYoutubeWebViewLayout) {
            YoutubeViewWrap videoView = ((FacebookYoutubeWebViewLayout) view).getVideoView();
            if (videoView != null) {
                // The callback is cleared before onStop, so a stop report from this video no
                // longer advances the flipper.
                videoView.setCallback(null);
                videoView.onStop();
            }
        }
    }

    @Override
    public void onResume(View view) {
        super.onResume(view);
        if (view instanceof FacebookYoutubeWebViewLayout) {
            YoutubeViewWrap videoView = ((FacebookYoutubeWebViewLayout) view).getVideoView();
            if (videoView != null) {
                // Resumes the same video that onPause paused; a layout without a video view is
                // skipped.
                videoView.onResume();
            }
        }
    }

    @Override
    public void onPause(View view) {
        super.onPause(view);
        if (view instanceof FacebookYoutubeWebViewLayout) {
            YoutubeViewWrap videoView = ((FacebookYoutubeWebViewLayout) view).getVideoView();
            if (videoView != null) {
                videoView.onPause();
            }
        }
    }

    @Override
    public void cleanState() {
        // Errors while releasing are ignored, and the reference is dropped anyway, so a second
        // call does nothing.
        if (facebookYoutubeLayout != null) {
            try {
                YoutubeViewWrap videoView = facebookYoutubeLayout.getVideoView();
                if (videoView != null) {
                    videoView.setCallback(null);
                    videoView.cleanState();
                }
            } catch (Exception e) {

            }
            facebookYoutubeLayout = null;
        }
    }
}
