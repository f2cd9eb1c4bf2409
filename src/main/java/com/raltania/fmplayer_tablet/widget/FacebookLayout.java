/*
 * Renders one Facebook post as a zone tile. It inflates the zone_facebook layout and caches its
 * child views, and setFacebook then applies a colour theme and fills in the avatar, name, counts,
 * text and post image. setFacebook stores the style string in styleType and the image URL in
 * imageUrl, so loadImage can be called again later to reload the picture and, for the POP style,
 * the background. The scrolling content view is exposed so callers can reach it directly.
 */
package com.raltania.fmplayer_tablet.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltania.fmplayer_tablet.R;
import com.raltania.fmplayer_tablet.util.FrescoUtil;
import com.raltania.fmplayer_tablet.util.MiscUtils;
import com.raltania.fmplayer_tablet.util.SocialColorUtils;
import com.raltania.fmplayer_tablet.util.TypeFaceUtil;
import com.facebook.drawee.view.SimpleDraweeView;

public class FacebookLayout extends FrameLayout {

    /**
     * Background image: set from a drawable for ELEGANT, handed to the pop-background helper in
     * loadImage for POP, and left as inflated for BASIC.
     */
    private SimpleDraweeView zoneBackground;
    /**
     * Only ever tested against null; whether the inflated layout contains it becomes the boolean
     * passed to the background helpers.
     */
    private FrameLayout topSquareContent;

    private ImageView facebookIcon;
    private SimpleDraweeView normalImage;
    private SimpleDraweeView userAvatar;
    private TextView userName;
    private TextView commentsText;
    private TextView likesText;
    private VerticalScrollTextView contentText;
    /**
     * Both fields are written by setFacebook and read by loadImage, so calling loadImage before
     * any setFacebook passes a null URL and sees a null style.
     */
    private String imageUrl;
    private String styleType;

    public FacebookLayout(Context context) {
        super(context);
        init(context);
    }

    public FacebookLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FacebookLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Inflates the same layout as the other constructors, but calls initViews directly with the
     * given size instead of going through init.
     */
    public FacebookLayout(Context context, int width, int height) {
        super(context);
        initViews(context, width, height);
    }

    private void init(Context context) {
        initViews(context, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    private void initViews(Context context, int width, int height) {
        LayoutInflater.from(context).inflate(R.layout.zone_facebook, this, true);
        zoneBackground = (SimpleDraweeView) findViewById(R.id.zone_bg);
        topSquareContent = (FrameLayout) findViewById(R.id.fl_top_square_content);
        facebookIcon = (ImageView) findViewById(R.id.iv_facebook);
        normalImage = (SimpleDraweeView) findViewById(R.id.iv_normal_image);
        userAvatar = (SimpleDraweeView) findViewById(R.id.iv_user);
        userName = (TextView) findViewById(R.id.tv_user);
        commentsText = (TextView) findViewById(R.id.tv_comments);
        likesText = (TextView) findViewById(R.id.tv_likes);
        contentText = (VerticalScrollTextView) findViewById(R.id.tv_content);

        // Any exception thrown while loading or applying the typefaces is swallowed, and the views
        // keep the layout's default typeface.
        try {
            userName.setTypeface(TypeFaceUtil.getUbuntuMediumTypeFace(context));
            likesText.setTypeface(TypeFaceUtil.getUbuntuMediumTypeFace(context));
            commentsText.setTypeface(TypeFaceUtil.getUbuntuMediumTypeFace(context));
            contentText.setTypeface(TypeFaceUtil.getUbuntuRegularTypeFace(context));
        } catch (Exception exception) {
        }
    }

    public void setFacebook(String style,
                            String avatarUrl,
                            String imageUrl,
                            String userName,
                            int likes,
                            int comments,
                            String content) {


        this.styleType = style;
        // Null, empty or BASIC selects the basic theme, and ELEGANT selects the elegant one; every
        // other value, such as POP or an unknown word, gets the pop text colours. Each comparison
        // ignores case, so "elegant" also matches.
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
                facebookIcon.setImageResource(R.mipmap.ic_facebook);
                FrescoUtil.loadSocialImageIcon(userAvatar, avatarUrl, R.mipmap.ic_facebook_user_default);
                this.userName.setTextColor(getResources().getColor(R.color.pop_social_text_color));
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
        this.imageUrl = imageUrl;
        this.userName.setText(userName);
        // Each count goes through the number-formatting helper and is followed by a space and the
        // localised label, and the comments line below is built the same way.
        likesText.setText(MiscUtils.formatNumberWithComma(likes) + " " + getResources().getString(R.string.likes));
        commentsText.setText(MiscUtils.formatNumberWithComma(comments) + " " + getResources().getString(R.string.comments));
        contentText.setText(content);
        // Runs last so that imageUrl and styleType are already stored when loadImage reads them.
        loadImage();
    }

    /**
     * Loads imageUrl into normalImage. For the POP style it also passes the same URL, the
     * background view and the null flag to getRawBitmapAndSetPopBackground.
     */
    public void loadImage() {
        FrescoUtil.loadImage(getContext(), normalImage, imageUrl);
        if (!TextUtils.isEmpty(styleType) && "POP".compareToIgnoreCase(styleType) == 0) {
            FrescoUtil.getRawBitmapAndSetPopBackground(getContext(), imageUrl, zoneBackground, topSquareContent == null);
        }
    }

    public VerticalScrollTextView getVerticalScrollTextView() {
        return contentText;
    }
}
