/*
 * Shows a tweet-style card with an embedded YouTube player in one zone, and plays one entry of its
 * playlist each time the card is shown. inflateView builds the card from the exposed text fields.
 * startShow halts the flipper's own timer and lets the player's stop callback advance it.
 * stopShow, onPause, onResume and cleanState pass lifecycle calls on to the inner player.
 * playIndex and playListLength live on this object rather than on the card, so successive showings
 * walk through the playlist even after the card is rebuilt.
 */
package com.raltania.fmplayer_tablet.obj;

import android.content.Context;
import android.view.View;

import com.raltania.fmplayer_tablet.widget.LimitZoneViewFlipper;
import com.raltania.fmplayer_tablet.widget.TwitterYoutubeWebViewLayout;
import com.raltania.fmplayer_tablet.widget.YoutubeViewWrap;
import com.google.gson.annotations.Expose;

public class ZoneTwitterYoutubeListData extends ZoneAbVideoData {

    @Expose
    public String theme;
    @Expose
    public String uniqueId;
    @Expose
    public String profileImage;
    @Expose
    public String expandedUrl;
    @Expose
    public String youtubeUrl;
    @Expose
    public String userName;
    @Expose
    public String twitterName;
    @Expose
    public String text;

    /**
     * Card built by the latest inflateView. Each inflateView first calls cleanState, which
     * detaches and drops the previous card's player, so only the newest card is held here.
     */
    TwitterYoutubeWebViewLayout twitterView;
    /**
     * playIndex is the next playlist entry to play, and playListLength is the last length the
     * player reported. Both start at 0.
     */
    private int playIndex;
    private int playListLength;

    public ZoneTwitterYoutubeListData(String theme,
            String uniqueId,
            String profileImage,
            String expandedUrl,
            String youtubeUrl,
            String userName,
            String twitterName,
            String text) {
        this.theme = theme;
        this.uniqueId = uniqueId;
        this.profileImage = profileImage;
        this.expandedUrl = expandedUrl;
        this.youtubeUrl = youtubeUrl;
        this.userName = userName;
        this.twitterName = twitterName;
        this.text = text;
    }

    @Override
    public View inflateView(Context context, final LimitZoneViewFlipper flipper) {
        cleanState();
        // The card is sized from the flipper's layout params rather than measured, so it follows
        // the zone's configured width and height.
        twitterView = new TwitterYoutubeWebViewLayout(context, flipper.getLayoutParams().width, flipper.getLayoutParams().height);
        twitterView.setTwitter(theme, profileImage, youtubeUrl, userName, twitterName, text);
        return twitterView;
    }

    @Override
    public void startShow(final LimitZoneViewFlipper flipper, final View view) {
        super.startShow(flipper, view);
        // Auto-flipping stops here, so the item only leaves through the callback's stop, or
        // through defaultShow when there is no player.
        flipper.stopFlipping();
        if (view instanceof TwitterYoutubeWebViewLayout) {
            YoutubeViewWrap youtubeView = ((TwitterYoutubeWebViewLayout) view).getVideoView();
            if (youtubeView != null) {
                youtubeView.setCallback(new YoutubeViewWrap.YoutubeCallback() {
                    @Override
                    public void stop() {
                        flipper.showNext();
                    }

                    @Override
                    public void reportPlayListLength(int playListLength) {
                        ZoneTwitterYoutubeListData.this.playListLength = playListLength;
                    }
                });

                // The wrap check uses the length reported during an earlier showing, because this
                // showing's callback has not fired yet. With a length of 3, showings play 0, 1 and
                // 2, then 3 >= 3 resets to 0. While no length has been reported it stays 0, so
                // every showing plays entry 0.
                if (playIndex >= playListLength) {
                    playIndex = 0;
                }
                ((TwitterYoutubeWebViewLayout) view).startPlay(playIndex++);
            } else {
                // A card without a video player, or any other view type (including null, for which
                // instanceof is false), falls back to defaultShow.
                super.defaultShow(flipper);
            }
        } else {
            super.defaultShow(flipper);
        }
    }

    @Override
    public void stopShow(LimitZoneViewFlipper flipper, View view) {
        super.stopShow(flipper, view);
        if (view instanceof TwitterYoutubeWebViewLayout) {
            YoutubeViewWrap youtubeView = ((TwitterYoutubeWebViewLayout) view).getVideoView();
            if (youtubeView != null) {
                // The callback is cleared before onStop so the stopping player can no longer call
                // showNext on this flipper.
                youtubeView.setCallback(null);
                youtubeView.onStop();
            }
        }
    }

    @Override
    public void onResume(View view) {
        super.onResume(view);
        if (view instanceof TwitterYoutubeWebViewLayout) {
            YoutubeViewWrap youtubeView = ((TwitterYoutubeWebViewLayout) view).getVideoView();
            if (youtubeView != null) {
                youtubeView.onResume();
            }
        }
    }

    @Override
    public void onPause(View view) {
        super.onPause(view);
        if (view instanceof TwitterYoutubeWebViewLayout) {
            YoutubeViewWrap youtubeView = ((TwitterYoutubeWebViewLayout) view).getVideoView();
            if (youtubeView != null) {
                youtubeView.onPause();
            }
        }
    }

    @Override
    public void cleanState() {
        if (twitterView != null) {
            // Errors from the player's cleanup are swallowed so that twitterView is still set to
            // null below.
            try {
                YoutubeViewWrap youtubeView = twitterView.getVideoView();
                if (youtubeView != null) {
                    youtubeView.setCallback(null);
                    youtubeView.cleanState();
                }
            } catch (Exception e) {
            }
            twitterView = null;
        }
    }

}
