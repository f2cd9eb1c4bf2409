/*
 * A FrameLayout that inflates a social post card (background, post image, avatar, user name, like
 * and comment counts, scrolling text) and fills it from a single call. Every constructor inflates
 * the layout into itself and looks up the child views. setInstagram then picks icons and text
 * colours by a case-insensitive style name, sets the text, and calls loadImages. loadImages loads
 * the post image and, for the POP style only, a background built from that same image. The style
 * and image URL are kept in fields because loadImages reads them after setInstagram stores them.
 */
package com.raltania.fmplayer_tablet.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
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

public class InstagramLayout extends FrameLayout {
    private String imageUrl;
    private String style;
    private SimpleDraweeView backgroundImage;
    private LinearLayout topSquareContent;
    private SimpleDraweeView contentImage;
    private ImageView instagramIcon;
    private SimpleDraweeView userAvatar;
    private TextView userName;
    private ImageView likeIcon;
    private ImageView commentIcon;
    private TextView likesText;
    private TextView commentsText;
    private VerticalScrollTextView contentText;

    public InstagramLayout(Context context) {
        super(context);
        init(context);
    }

    public InstagramLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public InstagramLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Skips init and passes the caller's sizes to initViews; the other constructors pass -1 for
     * both.
     */
    public InstagramLayout(Context context, int topSquareWidth, int topSquareHeight) {
        super(context);
        initViews(context, topSquareWidth, topSquareHeight);
    }

    private void init(Context context) {
        initViews(context, -1, -1);
    }

    private void initViews(Context context, int topSquareWidth, int topSquareHeight) {
        // Passing this as root with attach true puts the inflated views directly under this
        // FrameLayout, so the findViewById calls below search them.
        LayoutInflater.from(context).inflate(R.layout.zone_instagram, this, true);
        backgroundImage = (SimpleDraweeView) findViewById(R.id.zone_bg);
        // topSquareContent may be null if the inflated layout has no such view; the ELEGANT and
        // POP background calls pass that null test on as a flag.
        topSquareContent = (LinearLayout) findViewById(R.id.ll_top_square_content);
        contentImage = (SimpleDraweeView) findViewById(R.id.iv_image);
        instagramIcon = (ImageView) findViewById(R.id.iv_instagram);
        likeIcon = (ImageView) findViewById(R.id.iv_like);
        commentIcon = (ImageView) findViewById(R.id.iv_comment);
        userAvatar = (SimpleDraweeView) findViewById(R.id.iv_user);
        userName = (TextView) findViewById(R.id.tv_user);
        commentsText = (TextView) findViewById(R.id.tv_comments);
        likesText = (TextView) findViewById(R.id.tv_likes);
        contentText = (VerticalScrollTextView) findViewById(R.id.tv_content);

        // Any exception while loading the fonts is caught and ignored, so the texts keep whatever
        // typeface they had.
        try {
            userName.setTypeface(TypeFaceUtil.getUbuntuMediumTypeFace(context));
            likesText.setTypeface(TypeFaceUtil.getUbuntuMediumTypeFace(context));
            commentsText.setTypeface(TypeFaceUtil.getUbuntuMediumTypeFace(context));
            contentText.setTypeface(TypeFaceUtil.getUbuntuRegularTypeFace(context));
        } catch(Exception e) {}
    }

    public void setInstagram(String style, String profileImageUrl, String imageUrl, String name, int likesCount, int commentsCount, String content) {
        // Stored so loadImages can pick the POP background without taking the style as a
        // parameter.
        this.style = style;

        // An empty style falls back to the basic look
        if (TextUtils.isEmpty(style) || "BASIC".compareToIgnoreCase(style) == 0) {
            // Matched with compareToIgnoreCase, so "basic" and "Basic" also take this branch; it
            // leaves backgroundImage unchanged.
            instagramIcon.setImageResource(R.mipmap.ic_instagram);
            FrescoUtil.loadSocialImageIcon(userAvatar, profileImageUrl, R.mipmap.ic_instagram_user_default);
            likeIcon.setImageResource(R.mipmap.ic_like);
            commentIcon.setImageResource(R.mipmap.ic_comment);
            userName.setTextColor(getResources().getColor(R.color.basic_social_text_color));
            commentsText.setTextColor(getResources().getColor(R.color.basic_social_text_color));
            likesText.setTextColor(getResources().getColor(R.color.basic_social_text_color));
            contentText.setTextColor(getResources().getColor(R.color.basic_social_text_color));
        } else if (!TextUtils.isEmpty(style) && "ELEGANT".compareToIgnoreCase(style) == 0) {
            FrescoUtil.loadDrawableResource(backgroundImage, SocialColorUtils.getElegantBackground(topSquareContent == null));
            instagramIcon.setImageResource(R.mipmap.ic_instagram_elegant);
            FrescoUtil.loadSocialImageIcon(userAvatar, profileImageUrl, R.mipmap.ic_instagram_user_default_elegant);
            likeIcon.setImageResource(R.mipmap.ic_like_elegant);
            commentIcon.setImageResource(R.mipmap.ic_comment_elegant);
            userName.setTextColor(getResources().getColor(R.color.elegant_social_text_color));
            commentsText.setTextColor(getResources().getColor(R.color.elegant_social_text_color));
            likesText.setTextColor(getResources().getColor(R.color.elegant_social_text_color));
            contentText.setTextColor(getResources().getColor(R.color.elegant_social_text_color));
        } else {
            instagramIcon.setImageResource(R.mipmap.ic_instagram);
            FrescoUtil.loadSocialImageIcon(userAvatar, profileImageUrl, R.mipmap.ic_instagram_user_default);
            likeIcon.setImageResource(R.mipmap.ic_like);
            commentIcon.setImageResource(R.mipmap.ic_comment);
            userName.setTextColor(getResources().getColor(R.color.pop_social_text_color));
            commentsText.setTextColor(getResources().getColor(R.color.pop_social_text_color));
            likesText.setTextColor(getResources().getColor(R.color.pop_social_text_color));
            contentText.setTextColor(getResources().getColor(R.color.pop_social_text_color));
        }

        // Must be set before loadImages runs below, because loadImages reads this field, not a
        // parameter.
        this.imageUrl = imageUrl;

        userName.setText(name);
        // The counts are ints turned into display strings by MiscUtils before being shown.
        likesText.setText(MiscUtils.formatNumberWithComma(likesCount));
        commentsText.setText(MiscUtils.formatNumberWithComma(commentsCount));
        contentText.setText(content);
        loadImages();
    }

    /**
     * The post image is loaded for every style; the background is changed here only when the
     * stored style equals POP, ignoring case.
     */
    private void loadImages() {
        FrescoUtil.loadImage(getContext(), contentImage, imageUrl);
        if (!TextUtils.isEmpty(style) && "POP".compareToIgnoreCase(style) == 0) {
            // The POP background comes from the raw bitmap at the same imageUrl as the post image,
            // so an empty or failing URL affects both.
            FrescoUtil.getRawBitmapAndSetPopBackground(getContext(), imageUrl, backgroundImage, topSquareContent == null);
        }
    }

    /**
     * Returns the same text view that setInstagram fills, so callers can work with the post text
     * directly.
     */
    public VerticalScrollTextView getVerticalScrollTextView() {
        return contentText;
    }
}
