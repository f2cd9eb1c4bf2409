/*
 * Inflates the text-only tweet card into this FrameLayout, keeps references to its child views,
 * and lets a caller fill them afterwards. Every constructor runs inflateLayout first, so the view
 * fields are set before setTwitter or setHashTag is called. setTwitter picks one of three looks
 * from the style string, applying the matching icon, avatar placeholder, background and text
 * colour, and then writes the name, handle and body text. setHashTag only ever shows the tag line
 * and never hides it.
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
import com.facebook.drawee.view.SimpleDraweeView;

public class TwitterNoPictureLayout extends FrameLayout {
    private SimpleDraweeView userAvatar; // 用户头像

    private ImageView twitterImage; // Twitter图标
    private TextView userName; // 用户名称
    private TextView screenName; // 用户屏键名
    private TextView contentText; // 内容文本

    private String style;  // Style

    private SimpleDraweeView zoneBackground;
    /**
     * Only checked for null: whether the inflated layout has this container is passed as a boolean
     * to the background helpers in setTwitter.
     */
    private LinearLayout topSquareContent;
    private TextView hashTagText;

    public TwitterNoPictureLayout(Context context) {
        super(context);
        init(context);
    }

    public TwitterNoPictureLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TwitterNoPictureLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Skips init and hands the given width and height straight to inflateLayout, with no XML
     * attributes applied to the frame.
     */
    public TwitterNoPictureLayout(Context context, int width, int height) {
        super(context);
        inflateLayout(context, width, height);
    }

    private void init(Context context) {
        // The XML-style constructors come through here and pass -1 for both sizes.
        inflateLayout(context, -1, -1);
    }

    private void inflateLayout(Context context, int width, int height) {

        // Inflating with this view as an attached root makes the children part of this frame,
        // which is why the findViewById calls below, made on this, find them.
        LayoutInflater.from(context).inflate(R.layout.zone_twitter_nopicture, this, true);

        zoneBackground = (SimpleDraweeView) findViewById(R.id.zone_bg);
        userAvatar = (SimpleDraweeView) findViewById(R.id.iv_user);
        twitterImage = (ImageView) findViewById(R.id.iv_twitter);
        userName = (TextView) findViewById(R.id.tv_user);
        screenName = (TextView) findViewById(R.id.tv_twitter_user);
        contentText = (TextView) findViewById(R.id.tv_content);
        topSquareContent = (LinearLayout) findViewById(R.id.ll_top_square_content);
        hashTagText = (TextView) findViewById(R.id.tvHashtags);
        // An exception from any typeface lookup is swallowed and also skips the setters after it,
        // so a failure on the name font leaves all four views on the default typeface.
        try {
            userName.setTypeface(TypeFaceUtil.getUbuntuMediumTypeFace(context));
            screenName.setTypeface(TypeFaceUtil.getUbuntuLightTypeFace(context));
            contentText.setTypeface(TypeFaceUtil.getUbuntuRegularTypeFace(context));
            hashTagText.setTypeface(TypeFaceUtil.getUbuntuRegularTypeFace(context));
        } catch (Exception e) {
        }
    }

    public void setHashTag(String tagText) {
        // A null or empty tag leaves the hashtag view as it was; nothing here hides it again, so a
        // reused card keeps an earlier tag visible.
        if (!TextUtils.isEmpty(tagText)) {
            hashTagText.setText(tagText);
            hashTagText.setVisibility(View.VISIBLE);
        }
    }

    public void setTwitter(String style, String avatar, String username, String userScreenName, String text) {
        this.style = style;
        // Matching ignores case: null, empty or "basic" take this branch, "Elegant" takes the next
        // one, and any other value, known or not, falls through to the last branch.
        if (TextUtils.isEmpty(style) || "BASIC".compareToIgnoreCase(style) == 0) {
            // Unlike the other two branches, this one does not touch zoneBackground, so the frame
            // keeps whatever background the layout or an earlier call gave it.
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
        // Concatenation adds the prefix, so "example" shows as "@example" and a null handle shows
        // as "@null".
        screenName.setText("@" + userScreenName);
        contentText.setText(text);
    }
}
