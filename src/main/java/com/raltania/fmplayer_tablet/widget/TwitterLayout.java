/*
 * Builds a tweet card from the zone_twitter layout and fills it in a single call. The constructor
 * inflates the layout into this frame and looks up every child once. setTwitter then picks one of
 * three themes from the style string; the theme decides the Twitter icon, the default avatar, the
 * text color and the background. After that it loads the picture and sets the texts the same way
 * for every theme. Images go through FrescoUtil and typefaces through TypeFaceUtil.
 */
package com.raltania.fmplayer_tablet.widget;

import android.content.Context;
import android.text.TextUtils;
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

/**
 * Tweet card with a picture: avatar, Twitter icon, user name, screen name, scrolling text and the
 * picture, themed by setTwitter. The pop theme takes its background from the picture.
 */
public class TwitterLayout extends FrameLayout {
    private SimpleDraweeView userAvatar;

    private ImageView twitterImage;
    private SimpleDraweeView pictureImage;
    private TextView userName;
    private TextView screenName;
    private VerticalScrollTextView contentText;

    private SimpleDraweeView zoneBackground;
    /**
     * Optional in the layout; whether it is present is passed to the background helpers as a flag.
     */
    private LinearLayout topSquareContent;
    private TextView hashTagText;

    public TwitterLayout(Context context, int width, int height) {
        super(context);
        inflateLayout(context, width, height);
    }

    /**
     * Every id below except ll_top_square_content is used later without a null check, so
     * zone_twitter must contain them.
     */
    private void inflateLayout(Context context, int width, int height) {

        // attachToRoot is true, so the inflated views become children of this frame and the
        // findViewById calls below search them.
        LayoutInflater.from(context).inflate(R.layout.zone_twitter, this, true);

        zoneBackground = (SimpleDraweeView) findViewById(R.id.zone_bg);
        topSquareContent = (LinearLayout) findViewById(R.id.ll_top_square_content);
        hashTagText = (TextView) findViewById(R.id.tvHashtags);
        twitterImage = (ImageView) findViewById(R.id.iv_twitter);
        pictureImage = (SimpleDraweeView) findViewById(R.id.iv_image);
        userAvatar = (SimpleDraweeView) findViewById(R.id.iv_user);
        userName = (TextView) findViewById(R.id.tv_user);
        screenName = (TextView) findViewById(R.id.tv_twitter_user);
        contentText = (VerticalScrollTextView) findViewById(R.id.tv_content);

        // If a typeface fails to load, the views not yet set keep the layout's font.
        try {
            userName.setTypeface(TypeFaceUtil.getUbuntuMediumTypeFace(context));
            screenName.setTypeface(TypeFaceUtil.getUbuntuLightTypeFace(context));
            contentText.setTypeface(TypeFaceUtil.getUbuntuRegularTypeFace(context));
            hashTagText.setTypeface(TypeFaceUtil.getUbuntuRegularTypeFace(context));
        } catch (Exception e) {
        }
    }

    /**
     * Null or empty tags are ignored. This method never hides the view.
     */
    public void setHashTag(String tagText) {
        if (!TextUtils.isEmpty(tagText)) {
            hashTagText.setText(tagText);
            hashTagText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Null, empty or "BASIC" (any case) is basic, "ELEGANT" (any case) is elegant, and anything
     * else is pop.
     */
    public void setTwitter(String style, String avatar, String picture, String username, String userScreenName, String text) {
        // isEmpty runs first because compareToIgnoreCase throws on a null argument.
        if (TextUtils.isEmpty(style) || "BASIC".compareToIgnoreCase(style) == 0) {
            twitterImage.setImageResource(R.mipmap.ic_twitter);
            FrescoUtil.loadSocialImageIcon(userAvatar, avatar, R.mipmap.ic_twitter_user_default);
            userName.setTextColor(getResources().getColor(R.color.basic_social_text_color));
            screenName.setTextColor(getResources().getColor(R.color.basic_social_text_color));
            contentText.setTextColor(getResources().getColor(R.color.basic_social_text_color));
        } else if ("ELEGANT".compareToIgnoreCase(style) == 0) {
            // The flag tells the helper whether this layout lacks ll_top_square_content.
            FrescoUtil.loadDrawableResource(zoneBackground, SocialColorUtils.getElegantBackground(topSquareContent == null));
            twitterImage.setImageResource(R.mipmap.ic_twitter_elegant);
            FrescoUtil.loadSocialImageIcon(userAvatar, avatar, R.mipmap.ic_twitter_user_default_elegant);
            userName.setTextColor(getResources().getColor(R.color.elegant_social_text_color));
            screenName.setTextColor(getResources().getColor(R.color.elegant_social_text_color));
            contentText.setTextColor(getResources().getColor(R.color.elegant_social_text_color));
        } else {
            // The picture URL is used twice: here for the background and below for the picture
            // view.
            FrescoUtil.getRawBitmapAndSetPopBackground(getContext(), picture, zoneBackground, topSquareContent == null);
            twitterImage.setImageResource(R.mipmap.ic_twitter);
            FrescoUtil.loadSocialImageIcon(userAvatar, avatar, R.mipmap.ic_twitter_user_default);
            userName.setTextColor(getResources().getColor(R.color.pop_social_text_color));
            screenName.setTextColor(getResources().getColor(R.color.pop_social_text_color));
            contentText.setTextColor(getResources().getColor(R.color.pop_social_text_color));
        }

        // Loaded for every theme, after the theme-specific calls.
        FrescoUtil.loadImage(getContext(), pictureImage, picture);
        userName.setText(username);
        // A null screen name is shown as "@null".
        screenName.setText("@" + userScreenName);
        // The text goes into the scrolling view, the same view getVerticalScrollTextView hands to
        // callers.
        contentText.setText(text);
    }

    public VerticalScrollTextView getVerticalScrollTextView() {
        return contentText;
    }
}
