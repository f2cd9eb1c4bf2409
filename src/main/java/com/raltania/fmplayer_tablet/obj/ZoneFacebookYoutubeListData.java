/*
 * Describes one zone item that plays a YouTube playlist inside a Facebook-styled web layout and
 * lets playback events drive the zone flipper. inflateView builds the layout sized to the flipper.
 * startShow halts automatic flipping so that only the video wrapper's stop callback advances to
 * the next item. stopShow, onPause, onResume and cleanState forward to the wrapper. playIndex and
 * playListLength live on this data object and outlast any single show, so repeated shows step
 * through the playlist once its length has been reported.
 */
package com.raltania.fmplayer_tablet.obj;

import android.content.Context;
import android.view.View;

import com.raltania.fmplayer_tablet.widget.FacebookYoutubeWebViewLayout;
import com.raltania.fmplayer_tablet.widget.LimitZoneViewFlipper;
import com.raltania.fmplayer_tablet.widget.YoutubeViewWrap;
import com.google.gson.annotations.Expose;

public class ZoneFacebookYoutubeListData extends ZoneAbVideoData {
    /**
     * Layout built by the latest inflateView; cleanState releases it and sets this back to null,
     * so a later teardown finds nothing to do.
     */
    FacebookYoutubeWebViewLayout facebookLayout;
    @Expose
    public String theme;
    @Expose
    public String uniqueId;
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
     * Index of the playlist entry the next startShow will play; it is kept between shows so that
     * successive shows walk through the list.
     */
    private int playIndex;
    /**
     * Playlist size reported by the wrapper's callback; while it is still 0 the wrap check in
     * startShow always resets playIndex to 0.
     */
    private int playListLength;

    public ZoneFacebookYoutubeListData(String theme, String uniqueId, String profileImage, String youtubeUrl, String userName, int likeCount, int commentCount, String message) {
        this.theme = theme;
        this.uniqueId = uniqueId;
        this.profileImage = profileImage;
        this.youtubeUrl = youtubeUrl;
        this.userName = userName;
        this.likeCount = likeCount;
        this.commentCount = commentCount;
        this.message = message;
    }

    @Override
    public View inflateView(Context context, LimitZoneViewFlipper flipper) {
        // Releases the layout from an earlier inflation before the field is overwritten, so an old
        // wrapper does not keep a callback into this object.
        cleanState();
        facebookLayout = new FacebookYoutubeWebViewLayout(context, flipper.getLayoutParams().width, flipper.getLayoutParams().height);
        facebookLayout.setFacebook(theme, profileImage, youtubeUrl, userName, likeCount, commentCount, message);
        return facebookLayout;
    }


    @Override
    public void startShow(final LimitZoneViewFlipper flipper, View zoneLayout) {
        super.startShow(flipper, zoneLayout);
        // Automatic flipping is stopped so that only the stop callback below moves the flipper on.
        flipper.stopFlipping();
        if (zoneLayout instanceof FacebookYoutubeWebViewLayout) {
            YoutubeViewWrap youtubeViewWrap = ((FacebookYoutubeWebViewLayout) zoneLayout).getVideoView();
            if (youtubeViewWrap != null) {
                youtubeViewWrap.setCallback(new YoutubeViewWrap.YoutubeCallback() {
                    @Override
                    public void stop() {
                        flipper.showNext();
                    }

                    @Override
                    public void reportPlayListLength(int length) {
                        playListLength = length;
                    }
                });
                // Wraps the index. With a reported length of 3, successive shows play 0, 1, 2, and
                // then 3 >= 3 resets to 0. Before any length arrives, 0 >= 0 or 1 >= 0 is true, so
                // entry 0 is played.
                if (playIndex >= playListLength) {
                    playIndex = 0;
                }
                ((FacebookYoutubeWebViewLayout) zoneLayout).startPlay(playIndex++);
            } else {
                // Without a video wrapper there is nothing to report completion, so the base class
                // display path is used instead.
                super.defaultShow(flipper);
            }
        } else {
            super.defaultShow(flipper);
        }
    }

    @Override
    public void stopShow(LimitZoneViewFlipper flipper, View zoneLayout) {
        super.stopShow(flipper, zoneLayout);
        if (zoneLayout instanceof FacebookYoutubeWebViewLayout) {
            YoutubeViewWrap youtubeViewWrap = ((FacebookYoutubeWebViewLayout) zoneLayout).getVideoView();
            if (youtubeViewWrap != null) {
                // The callback is cleared before stopping, so any stop the wrapper reports from
                // here on cannot advance the flipper.
                youtubeViewWrap.setCallback(null);
                youtubeViewWrap.onStop();
            }
        }
    }

    @Override
    public void onResume(View zoneLayout) {
        super.onResume(zoneLayout);
        if (zoneLayout instanceof FacebookYoutubeWebViewLayout) {
            YoutubeViewWrap youtubeViewWrap = ((FacebookYoutubeWebViewLayout) zoneLayout).getVideoView();
            if (youtubeViewWrap != null) {
                youtubeViewWrap.onResume();
            }
        }
    }

    @Override
    public void onPause(View zoneLayout) {
        super.onPause(zoneLayout);
        if (zoneLayout instanceof FacebookYoutubeWebViewLayout) {
            YoutubeViewWrap youtubeViewWrap = ((FacebookYoutubeWebViewLayout) zoneLayout).getVideoView();
            if (youtubeViewWrap != null) {
                youtubeViewWrap.onPause();
            }
        }
    }

    @Override
    public void cleanState() {
        if (facebookLayout != null) {
            // Teardown errors are swallowed so that the field is still cleared below.
            try {
                YoutubeViewWrap youtubeViewWrap = facebookLayout.getVideoView();
                if (youtubeViewWrap != null) {
                    youtubeViewWrap.setCallback(null);
                    youtubeViewWrap.cleanState();
                }
            } catch (Exception e) {
                //ignore
            }
            facebookLayout = null;
        }
    }
}
