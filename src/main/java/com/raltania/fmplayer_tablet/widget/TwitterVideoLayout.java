/*
 * Inflates the video tweet card into this FrameLayout, holding a ZExoPlayerLayout together with
 * the author, icon and text views around it. Every constructor runs inflateLayout first, so the
 * fields are set before setTwitter is called. setTwitter hands the video URL to the player,
 * applies one of three looks chosen from the style string, writes the name, handle and body text,
 * and records the URL. This class never starts playback itself; callers reach the player through
 * getVideoView. setHashTag only ever shows the tag line.
 */
package com.raltania.fmplayer_tablet.widget;

import android.content.Context;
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
import com.raltania.fmplayer_tablet.widget.evoplayer.ZExoPlayerLayout;
import com.facebook.drawee.view.SimpleDraweeView;

public class TwitterVideoLayout extends FrameLayout {
    private ZExoPlayerLayout videoPlayer;
    private SimpleDraweeView userAvatar; // 用户头像

    private ImageView twitterImage; // Twitter图标
    private TextView userName; // 用户名称
    private TextView screenName; // 用户屏键名
    private TextView contentText; // 内容文本

    /**
     * Holds the last URL given to setTwitter; it is written after the player has already received
     * the same URL.
     */
    private String videoPath;
    private String style;  // Video Style

    private SimpleDraweeView zoneBackground;
    /**
     * Only its presence matters: the null check result goes to the background helpers in
     * setTwitter.
     */
    private LinearLayout topSquareContent;
    private TextView hashTagText;

    public TwitterVideoLayout(Context context) {
        super(context);
        init(context);
    }

    public TwitterVideoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TwitterVideoLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Bypasses init and passes width and height straight to inflateLayout, with no XML attributes.
     */
    public TwitterVideoLayout(Context context, int width, int height) {
        super(context);
        inflateLayout(context, width, height);
    }

    private void init(Context context) {
        inflateLayout(context, -1, -1);
    }

    private void inflateLayout(Context context, int width, int height) {

        // Inflated with attachToRoot true, so the children join this frame and the lookups below
        // on this find them.
        LayoutInflater.from(context).inflate(R.layout.zone_twitter_video, this, true);

        zoneBackground = (SimpleDraweeView) findViewById(R.id.zone_bg);
        topSquareContent = (LinearLayout) findViewById(R.id.ll_top_square_content);
        hashTagText = (TextView) findViewById(R.id.tvHashtags);
        twitterImage = (ImageView) findViewById(R.id.iv_twitter);
        videoPlayer = (ZExoPlayerLayout) findViewById(R.id.videoView);
        userAvatar = (SimpleDraweeView) findViewById(R.id.iv_user);
        userName = (TextView) findViewById(R.id.tv_user);
        screenName = (TextView) findViewById(R.id.tv_twitter_user);
        contentText = (TextView) findViewById(R.id.tv_content);

        // Any exception is swallowed and skips the remaining typeface calls, leaving those views
        // on the default face.
        try {
            userName.setTypeface(TypeFaceUtil.getUbuntuMediumTypeFace(context));
            screenName.setTypeface(TypeFaceUtil.getUbuntuLightTypeFace(context));
            contentText.setTypeface(TypeFaceUtil.getUbuntuRegularTypeFace(context));
            hashTagText.setTypeface(TypeFaceUtil.getUbuntuRegularTypeFace(context));
        } catch (Exception e) {
        }

        // Name, handle and hashtag are drawn on software layers; the body text and the player keep
        // their default layer type.
        userName.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        screenName.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        hashTagText.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    public void setHashTag(String tagText) {
        // Null or empty input leaves the tag view untouched, so it is never hidden here.
        if (!TextUtils.isEmpty(tagText)) {
            hashTagText.setText(tagText);
            hashTagText.setVisibility(View.VISIBLE);
        }
    }

    public void setTwitter(String style, String avatar, String url, String username, String userScreenName, String text) {
        // The URL reaches the player before any styling, so the player already has its source even
        // if a later step throws.
        videoPlayer.setPath(url, false);

        this.style = style;

        // Case-insensitive choice: null, empty or "basic" use this branch without touching the
        // background, "elegant" in any case uses the next one, and every other value falls into
        // the last.
        if (TextUtils.isEmpty(style) || "BASIC".compareToIgnoreCase(style) == 0) {
            twitterImage.setImageResource(R.mipmap.ic_twitter);
            FrescoUtil.loadSocialImageIcon(userAvatar, avatar, R.mipmap.ic_twitter_user_default);
            userName.setTextColor(getResources().getColor(R.color.basic_social_text_color));
            screenName.setTextColor(getResources().getColor(R.color.basic_social_text_color));
            contentText.setTextColor(getResources().getColor(R.color.basic_social_text_color));
        } else if ("ELEGANT".compareToIgnoreCase(style) == 0) {
            // The boolean passed is true only when the layout has no top square container.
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
        // Shows the handle with an @ prefix; a null handle becomes "@null" through string
        // concatenation.
        screenName.setText("@" + userScreenName);
        contentText.setText(text);

        videoPath = url;
    }

    /**
     * Returns the same player instance inflated in the constructor, letting callers drive
     * playback.
     */
    public ZExoPlayerLayout getVideoView() {
        return videoPlayer;
    }
}
