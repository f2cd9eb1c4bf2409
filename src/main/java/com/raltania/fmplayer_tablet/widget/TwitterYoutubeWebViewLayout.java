/*
 * Inflates the YouTube tweet card, pairing a YoutubeViewWrap with the author, icon and text views,
 * and fills it from setTwitter. Every constructor runs inflateLayout first, so each view field is
 * set before the setters run. setTwitter applies one of three looks chosen from the style string,
 * writes the name, handle and body text, and then derives from the URL either a playlist id from
 * its "list" query parameter or a video id from its last path segment. The id and a playlist flag
 * go to the YouTube view, and playback starts only when a caller invokes startPlay.
 */
package com.raltania.fmplayer_tablet.widget;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltania.fmplayer_tablet.R;
import com.raltania.fmplayer_tablet.util.FrescoUtil;
import com.raltania.fmplayer_tablet.util.SocialColorUtils;
import com.raltania.fmplayer_tablet.util.TypeFaceUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.client.utils.URLEncodedUtils;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;

public class TwitterYoutubeWebViewLayout extends FrameLayout {
    private YoutubeViewWrap youtubeView;
    private SimpleDraweeView userAvatar; // 用户头像

    private ImageView twitterImage; // Twitter图标
    private TextView userName; // 用户名称
    private TextView screenName; // 用户屏键名
    private TextView contentText; // 内容文本

    private SimpleDraweeView zoneBackground;
    /**
     * Only tested for null; the result tells the background helpers whether the layout has this
     * container.
     */
    private LinearLayout topSquareContent;
    private TextView hashTagText;
    private String style;  // Video Style

    public TwitterYoutubeWebViewLayout(Context context) {
        super(context);
        init(context);
    }

    public TwitterYoutubeWebViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TwitterYoutubeWebViewLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Bypasses init and passes width and height straight through to inflateLayout, with no XML
     * attributes.
     */
    public TwitterYoutubeWebViewLayout(Context context, int width, int height) {
        super(context);
        inflateLayout(context, width, height);
    }

    private void init(Context context) {
        inflateLayout(context, -1, -1);
    }

    private void inflateLayout(Context context, int width, int height) {

        // attachToRoot true places the children in this frame, so the findViewById lookups below
        // on this succeed.
        LayoutInflater.from(context).inflate(R.layout.zone_twitter_youtube_webview, this, true);

        zoneBackground = (SimpleDraweeView) findViewById(R.id.zone_bg);
        topSquareContent = (LinearLayout) findViewById(R.id.ll_top_square_content);
        youtubeView = (YoutubeViewWrap) findViewById(R.id.videoView);
        twitterImage = (ImageView) findViewById(R.id.iv_twitter);
        userAvatar = (SimpleDraweeView) findViewById(R.id.iv_user);
        userName = (TextView) findViewById(R.id.tv_user);
        screenName = (TextView) findViewById(R.id.tv_twitter_user);
        contentText = (TextView) findViewById(R.id.tv_content);
        hashTagText = (TextView) findViewById(R.id.tvHashtags);

        // A thrown exception is swallowed and skips every typeface call after it, so those views
        // keep the default face.
        try {
            userName.setTypeface(TypeFaceUtil.getUbuntuMediumTypeFace(context));
            screenName.setTypeface(TypeFaceUtil.getUbuntuLightTypeFace(context));
            contentText.setTypeface(TypeFaceUtil.getUbuntuRegularTypeFace(context));
            hashTagText.setTypeface(TypeFaceUtil.getUbuntuRegularTypeFace(context));
        } catch (Exception e) {
        }

        // Name, handle and hashtag are drawn on software layers; the body text and the YouTube
        // view keep their default layer type.
        userName.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        screenName.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        hashTagText.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    public void setHashTag(String tagText) {
        // Null or empty input changes nothing, and the tag view is never hidden here.
        if (!TextUtils.isEmpty(tagText)) {
            hashTagText.setText(tagText);
            hashTagText.setVisibility(View.VISIBLE);
        }
    }

    public void setTwitter(String style, String avatar, String url, String username, String userScreenName, String text) {
        this.style = style;

        // Matching ignores case: null, empty or "basic" land here and leave the background alone,
        // "elegant" takes the next branch, and anything else takes the last.
        if (TextUtils.isEmpty(style) || "BASIC".compareToIgnoreCase(style) == 0) {
            twitterImage.setImageResource(R.mipmap.ic_twitter);
            FrescoUtil.loadSocialImageIcon(userAvatar, avatar, R.mipmap.ic_twitter_user_default);
            userName.setTextColor(getResources().getColor(R.color.basic_social_text_color));
            screenName.setTextColor(getResources().getColor(R.color.basic_social_text_color));
            contentText.setTextColor(getResources().getColor(R.color.basic_social_text_color));
        } else if ("ELEGANT".compareToIgnoreCase(style) == 0) {
            // The boolean passed is true only when the layout lacks the top square container.
            FrescoUtil.loadDrawableResource(zoneBackground, SocialColorUtils.getElegantBackground(topSquareContent == null));
            twitterImage.setImageResource(R.mipmap.ic_twitter_elegant);
            FrescoUtil.loadSocialImageIcon(userAvatar, avatar, R.mipmap.ic_twitter_user_default_elegant);
            userName.setTextColor(getResources().getColor(R.color.elegant_social_text_color));
            screenName.setTextColor(getResources().getColor(R.color.elegant_social_text_color));
            contentText.setTextColor(getResources().getColor(R.color.elegant_social_text_color));
        } else {
            SocialColorUtils.setPopBackground(zoneBackground, null, topSquareContent == null);
            twitterImage.setImageResource(R.mipmap.ic_twitter);
            FrescoUtil.loadSocialImageIcon(userAvatar, avatar, R.mipmap.ic_twitter_user_default);
            userName.setTextColor(getResources().getColor(R.color.pop_social_text_color));
            screenName.setTextColor(getResources().getColor(R.color.pop_social_text_color));
            contentText.setTextColor(getResources().getColor(R.color.pop_social_text_color));
        }

        userName.setText(username);
        // A null handle prints as "@null" because of string concatenation.
        screenName.setText("@" + userScreenName);
        contentText.setText(text);

        String youtubeId = null;
        boolean isPlaylist = false;
        try {
            // Splits the query string into name-value pairs; url must be non-null, because new
            // URI(null) throws a NullPointerException that the catch below does not handle.
            List<NameValuePair> urlEncodeParts = URLEncodedUtils.parse(new URI(url), "UTF-8");
            if (urlEncodeParts != null && urlEncodeParts.size() > 0) {
                for (NameValuePair part : urlEncodeParts) {
                    // Only the first parameter named "list", in any case, counts: for a query of
                    // list=PL123&index=2, isPlaylist becomes true and youtubeId becomes "PL123".
                    if (part.getName().compareToIgnoreCase("list") == 0) {
                        isPlaylist = true;
                        youtubeId = part.getValue();
                        break;
                    }
                }
            }

            // 非播放列表时取路径最后一段作为视频 id
            if (!isPlaylist) {
                // With no list parameter, a path of /embed/abc123 gives the id "abc123", while a
                // URL with no path segments gives null.
                youtubeId = Uri.parse(url).getLastPathSegment();
            }

        } catch (URISyntaxException e) {
            // On a malformed URL, isPlaylist stays false and youtubeId stays null, so setYoutubeId
            // receives (false, null).
            e.printStackTrace();
        }

        // Reached on both the success and the URISyntaxException path, so the wrapper is updated
        // on every call with a non-null url.
        youtubeView.setYoutubeId(isPlaylist, youtubeId);
    }

    public void startPlay(int position) {
        // Passes the position straight to the wrapper's startShow; nothing else in this class
        // starts the YouTube view.
        youtubeView.startShow(position);
    }


    public YoutubeViewWrap getVideoView() {
        return youtubeView;
    }

}
