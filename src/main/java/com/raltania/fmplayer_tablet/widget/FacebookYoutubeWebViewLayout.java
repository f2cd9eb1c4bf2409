/*
 * Renders a Facebook post whose media is a YouTube link. It inflates zone_facebook_youtube_webview
 * and themes and fills the text views like the other social tiles. It then parses the video URL
 * into either a playlist id or a video id and hands that to the embedded YouTube wrapper through
 * setYoutubeId. startPlay separately forwards an index to the wrapper's startShow, so the caller
 * decides the order of those two calls. The wrapper is also returned by getVideoView.
 */
package com.raltania.fmplayer_tablet.widget;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltania.fmplayer_tablet.R;
import com.raltania.fmplayer_tablet.util.FrescoUtil;
import com.raltania.fmplayer_tablet.util.MiscUtils;
import com.raltania.fmplayer_tablet.util.SocialColorUtils;
import com.raltania.fmplayer_tablet.util.TypeFaceUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.client.utils.URLEncodedUtils;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;

public class FacebookYoutubeWebViewLayout extends FrameLayout {
    private SimpleDraweeView zoneBackground;
    /**
     * Only whether it is null is used, as the boolean argument of the background helpers.
     */
    private LinearLayout topSquareContent;

    private ImageView facebookIcon;
    /**
     * Receives the parsed id in setFacebook and the start index in startPlay.
     */
    private YoutubeViewWrap videoView;
    private SimpleDraweeView userAvatar;
    private TextView userName;
    private TextView commentsText;
    private TextView likesText;
    private TextView contentText;

    public FacebookYoutubeWebViewLayout(Context context) {
        super(context);
        init(context);
    }

    public FacebookYoutubeWebViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FacebookYoutubeWebViewLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Inflates the same layout as the other constructors, through a direct initViews call with the
     * given size.
     */
    public FacebookYoutubeWebViewLayout(Context context, int width, int height) {
        super(context);
        initViews(context, width, height);
    }

    private void init(Context context) {
        initViews(context, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    private void initViews(Context context, int width, int height) {
        LayoutInflater.from(context).inflate(R.layout.zone_facebook_youtube_webview, this, true);
        zoneBackground = (SimpleDraweeView) findViewById(R.id.zone_bg);
        topSquareContent = (LinearLayout) findViewById(R.id.ll_top_square_content);
        facebookIcon = (ImageView) findViewById(R.id.iv_facebook);
        videoView = (YoutubeViewWrap) findViewById(R.id.videoView);
        userAvatar = (SimpleDraweeView) findViewById(R.id.iv_user);
        userName = (TextView) findViewById(R.id.tv_user);
        commentsText = (TextView) findViewById(R.id.tv_comments);
        likesText = (TextView) findViewById(R.id.tv_likes);
        contentText = (TextView) findViewById(R.id.tv_content);
        // Any exception from the typeface calls is ignored, and the views keep their default
        // typeface.
        try {
            userName.setTypeface(TypeFaceUtil.getUbuntuMediumTypeFace(context));
            likesText.setTypeface(TypeFaceUtil.getUbuntuMediumTypeFace(context));
            commentsText.setTypeface(TypeFaceUtil.getUbuntuMediumTypeFace(context));
            contentText.setTypeface(TypeFaceUtil.getUbuntuRegularTypeFace(context));
        } catch (Exception exception) {
        }
        // The name and count texts are drawn on software layers; the content text is not.
        userName.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        likesText.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        commentsText.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    public void setFacebook(String style,
                            String avatarUrl,
                            String videoUrl,
                            String displayName,
                            int likes,
                            int comments,
                            String content) {
        // Theme choice: null, empty or BASIC gives basic, ELEGANT in any case gives elegant, and
        // everything else gives pop.
        if (!TextUtils.isEmpty(style) && "BASIC".compareToIgnoreCase(style) != 0) {
            if ("ELEGANT".compareToIgnoreCase(style) == 0) {
                FrescoUtil.loadDrawableResource(zoneBackground, SocialColorUtils.getElegantBackground(topSquareContent == null));
                facebookIcon.setImageResource(R.mipmap.ic_facebook_elegant);
                FrescoUtil.loadSocialImageIcon(userAvatar, avatarUrl, R.mipmap.ic_facebook_user_default_elegant);
                this.userName.setTextColor(getResources().getColor(R.color.elegant_social_text_color));
                commentsText.setTextColor(getResources().getColor(R.color.elegant_social_text_color));
                likesText.setTextColor(getResources().getColor(R.color.elegant_social_text_color));
                contentText.setTextColor(getResources().getColor(R.color.elegant_social_text_color));
            } else {
                // This layout has no post image, so the pop background is set with null as its
                // second argument.
                SocialColorUtils.setPopBackground(zoneBackground, null, topSquareContent == null);
                facebookIcon.setImageResource(R.mipmap.ic_facebook);
                FrescoUtil.loadSocialImageIcon(userAvatar, avatarUrl, R.mipmap.ic_facebook_user_default);
                userName.setTextColor(getResources().getColor(R.color.pop_social_text_color));
                commentsText.setTextColor(getResources().getColor(R.color.pop_social_text_color));
                likesText.setTextColor(getResources().getColor(R.color.pop_social_text_color));
                contentText.setTextColor(getResources().getColor(R.color.pop_social_text_color));
            }
        } else {
            facebookIcon.setImageResource(R.mipmap.ic_facebook);
            FrescoUtil.loadSocialImageIcon(userAvatar, avatarUrl, R.mipmap.ic_facebook_user_default);
            this.userName.setTextColor(getResources().getColor(R.color.basic_social_text_color));
            commentsText.setTextColor(getResources().getColor(R.color.basic_social_text_color));
            likesText.setTextColor(getResources().getColor(R.color.basic_social_text_color));
            contentText.setTextColor(getResources().getColor(R.color.basic_social_text_color));
        }
        this.userName.setText(displayName);
        likesText.setText(MiscUtils.formatNumberWithComma(likes) + " " + getResources().getString(R.string.likes));
        commentsText.setText(MiscUtils.formatNumberWithComma(comments) + " " + getResources().getString(R.string.comments));
        contentText.setText(content);
        // A "list" query parameter gives a playlist id; otherwise the last path segment is the video id.
        boolean isPlaylist = true;
        // Stays null when the URL cannot be parsed, and the wrapper then receives (false, null).
        String id = null;
        try {
            // Parses the URL's query string. new URI throws URISyntaxException on malformed input,
            // which jumps straight to the catch.
            List<NameValuePair> qparams = URLEncodedUtils.parse(
                    new URI(videoUrl), "UTF-8");
            // Cleared once parsing succeeds, so that only a matching list parameter sets it back
            // to true.
            isPlaylist = false;
            if (qparams != null && qparams.size() > 0) {
                for (NameValuePair param : qparams) {
                    // The first parameter named list, in any case, wins. For ...?v=abc&list=PL1
                    // the id is PL1 and isPlaylist is true.
                    if (param.getName().compareToIgnoreCase("list") == 0) {
                        id = param.getValue();
                        isPlaylist = true;
                        break;
                    }
                }
            }
            if (!isPlaylist) {
                id = Uri.parse(videoUrl).getLastPathSegment();
            }
        } catch (URISyntaxException e) {
            // On a malformed URL the stack trace is printed, and the wrapper is still called with
            // isPlaylist false and id null.
            isPlaylist = false;
            e.printStackTrace();
        }
        // Reached on every path, after the text views are filled.
        videoView.setYoutubeId(isPlaylist, id);
    }

    /**
     * playIndex is passed unchanged to the wrapper's startShow.
     */
    public void startPlay(int playIndex) {
        videoView.startShow(playIndex);
    }

    public YoutubeViewWrap getVideoView() {
        return videoView;
    }
}
