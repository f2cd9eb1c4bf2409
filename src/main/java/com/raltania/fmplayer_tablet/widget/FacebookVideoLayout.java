/*
 * Renders one Facebook video post as a zone tile. It inflates zone_facebook_video and caches its
 * child views, and setFacebook applies one of three colour themes, gives the video URL to the
 * embedded player and fills in the name, counts and text. Unlike the image variant, it keeps no
 * style or URL in fields. For the POP style it sets the background inside setFacebook, with null
 * as the source. The player is returned by getVideoView so callers can reach it.
 */
package com.raltania.fmplayer_tablet.widget;

import android.content.Context;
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
import com.raltania.fmplayer_tablet.widget.evoplayer.ZExoPlayerLayout;
import com.facebook.drawee.view.SimpleDraweeView;

public class FacebookVideoLayout extends FrameLayout {
    private SimpleDraweeView zoneBackground;
    /**
     * Only its presence is used: topSquareContent == null is the flag passed to the background
     * helpers.
     */
    private LinearLayout topSquareContent;

    private ImageView facebookIcon;
    /**
     * Player view that is given the video URL in setFacebook.
     */
    private ZExoPlayerLayout videoView;
    private SimpleDraweeView userAvatar;
    private TextView userName;
    private TextView commentsText;
    private TextView likesText;
    /**
     * A plain TextView here, unlike the scrolling text view in the image variant.
     */
    private TextView contentText;

    public FacebookVideoLayout(Context context) {
        super(context);
        init(context);
    }

    public FacebookVideoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FacebookVideoLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Inflates the same layout as the other constructors, but calls initViews directly with the
     * given size.
     */
    public FacebookVideoLayout(Context context, int width, int height) {
        super(context);
        initViews(context, width, height);
    }

    private void init(Context context) {
        initViews(context, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    private void initViews(Context context, int width, int height) {
        LayoutInflater.from(context).inflate(R.layout.zone_facebook_video, this, true);
        zoneBackground = (SimpleDraweeView) findViewById(R.id.zone_bg);
        topSquareContent = (LinearLayout) findViewById(R.id.ll_top_square_content);
        facebookIcon = (ImageView) findViewById(R.id.iv_facebook);
        videoView = (ZExoPlayerLayout) findViewById(R.id.videoView);
        userAvatar = (SimpleDraweeView) findViewById(R.id.iv_user);
        userName = (TextView) findViewById(R.id.tv_user);
        commentsText = (TextView) findViewById(R.id.tv_comments);
        likesText = (TextView) findViewById(R.id.tv_likes);
        contentText = (TextView) findViewById(R.id.tv_content);
        // Typeface failures are caught and ignored, so the text keeps its default typeface.
        try {
            userName.setTypeface(TypeFaceUtil.getUbuntuMediumTypeFace(context));
            likesText.setTypeface(TypeFaceUtil.getUbuntuMediumTypeFace(context));
            commentsText.setTypeface(TypeFaceUtil.getUbuntuMediumTypeFace(context));
            contentText.setTypeface(TypeFaceUtil.getUbuntuRegularTypeFace(context));
        } catch (Exception exception) {
        }
        // These three text views switch to software layers after their typefaces are set; the
        // content text keeps its default layer type.
        userName.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        likesText.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        commentsText.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    public void setFacebook(String style,
                            String avatarUrl,
                            String videoUrl,
                            String userName,
                            int likes,
                            int comments,
                            String content) {
        // Null, empty or BASIC selects the basic theme and ELEGANT in any case the elegant one;
        // any other value selects the pop theme.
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
                this.userName.setTextColor(getResources().getColor(R.color.pop_social_text_color));
                commentsText.setTextColor(getResources().getColor(R.color.pop_social_text_color));
                likesText.setTextColor(getResources().getColor(R.color.pop_social_text_color));
                contentText.setTextColor(getResources().getColor(R.color.pop_social_text_color));
            }
        } else {
            // The basic branch leaves zoneBackground as inflated.
            facebookIcon.setImageResource(R.mipmap.ic_facebook);
            FrescoUtil.loadSocialImageIcon(userAvatar, avatarUrl, R.mipmap.ic_facebook_user_default);
            this.userName.setTextColor(getResources().getColor(R.color.basic_social_text_color));
            commentsText.setTextColor(getResources().getColor(R.color.basic_social_text_color));
            likesText.setTextColor(getResources().getColor(R.color.basic_social_text_color));
            contentText.setTextColor(getResources().getColor(R.color.basic_social_text_color));
        }
        // The path is given to the player with false as its second argument, on every call
        // whatever the style, before the text views are filled.
        videoView.setPath(videoUrl, false);
        this.userName.setText(userName);
        likesText.setText(MiscUtils.formatNumberWithComma(likes) + " " + getResources().getString(R.string.likes));
        commentsText.setText(MiscUtils.formatNumberWithComma(comments) + " " + getResources().getString(R.string.comments));
        contentText.setText(content);
    }

    /**
     * Returns the player found in initViews, the same instance on every call.
     */
    public ZExoPlayerLayout getVideoView() {
        return videoView;
    }
}
