/*
 * Builds a social-post card that plays an Instagram video. Each constructor inflates
 * zone_instagram_video into this FrameLayout through initViews, caches the child views and applies
 * fonts. setInstagram then styles the card by theme, fills in the user, counts and caption, and
 * passes the video path to the embedded player. Callers reach that same player through
 * getVideoView, so setInstagram must run before playback is driven from outside.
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
import com.raltania.fmplayer_tablet.util.MiscUtils;
import com.raltania.fmplayer_tablet.util.SocialColorUtils;
import com.raltania.fmplayer_tablet.util.TypeFaceUtil;
import com.raltania.fmplayer_tablet.widget.evoplayer.ZExoPlayerLayout;
import com.facebook.drawee.view.SimpleDraweeView;

public class InstagramVideoLayout extends FrameLayout {

    /**
     * Used only as a null check that is passed to the background helpers; findViewById leaves it
     * null when the inflated layout has no ll_top_square_content view.
     */
    private LinearLayout topSquareContent;
    private SimpleDraweeView zoneBackground;
    private ZExoPlayerLayout videoView;
    private ImageView ivInstagram;
    private ImageView ivLike;
    private ImageView ivComment;
    private SimpleDraweeView ivUser;
    private TextView tvUser;
    private TextView tvComments;
    private TextView tvLikes;
    private TextView tvContent;


    public InstagramVideoLayout(Context context) {
        super(context);
        init(context);
    }

    public InstagramVideoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public InstagramVideoLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Calls initViews directly instead of init, passing the given width and height through.
     */
    public InstagramVideoLayout(Context context, int viewWidth, int viewHeight){
        super(context);
        initViews(context, viewWidth, viewHeight);
    }

    private void init(Context context) {
        initViews(context, -1, -1);
    }

    private void initViews(Context context, int viewWidth, int viewHeight) {
        // Attaching to this view (true) makes the inflated children direct descendants, so the
        // findViewById calls below search them.
        LayoutInflater.from(context).inflate(R.layout.zone_instagram_video, this, true);

        zoneBackground = (SimpleDraweeView) findViewById(R.id.zone_bg);
        topSquareContent = (LinearLayout) findViewById(R.id.ll_top_square_content);

        ivInstagram = (ImageView) findViewById(R.id.iv_instagram);
        ivLike = (ImageView) findViewById(R.id.iv_like);
        ivComment = (ImageView) findViewById(R.id.iv_comment);
        videoView = (ZExoPlayerLayout) findViewById(R.id.videoView);
        ivUser = (SimpleDraweeView) findViewById(R.id.iv_user);
        tvUser = (TextView) findViewById(R.id.tv_user);
        tvComments = (TextView) findViewById(R.id.tv_comments);
        tvLikes = (TextView) findViewById(R.id.tv_likes);
        tvContent = (TextView) findViewById(R.id.tv_content);

        // If loading any typeface throws, the remaining setTypeface calls are skipped and those
        // labels keep their current typeface.
        try {
            tvUser.setTypeface(TypeFaceUtil.getUbuntuMediumTypeFace(context));
            tvLikes.setTypeface(TypeFaceUtil.getUbuntuMediumTypeFace(context));
            tvComments.setTypeface(TypeFaceUtil.getUbuntuMediumTypeFace(context));

            tvContent.setTypeface(TypeFaceUtil.getUbuntuRegularTypeFace(context));
        } catch (Exception e) {
        }

        // These three labels are drawn through a software layer instead of a hardware one.
        tvUser.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        tvLikes.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        tvComments.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

    }

    /**
     * Picks one of three styles by theme, compared case-insensitively. Null or empty, or any
     * casing of "BASIC", gives the basic style. "elegant" gives the elegant one, and any other
     * value such as "NEON" falls through to pop. The emptiness check also keeps null away from
     * compareToIgnoreCase. The basic branch never touches zoneBackground, so it keeps whatever
     * background it already had.
     */
    public void setInstagram(String theme, String profileUrl, String videoPath, String userName, int likes, int comments, String content) {
        if (TextUtils.isEmpty(theme) || "BASIC".compareToIgnoreCase(theme) == 0) {
            ivInstagram.setImageResource(R.mipmap.ic_instagram);
            FrescoUtil.loadSocialImageIcon(ivUser, profileUrl, R.mipmap.ic_instagram_user_default);
            ivLike.setImageResource(R.mipmap.ic_like);
            ivComment.setImageResource(R.mipmap.ic_comment);
            tvUser.setTextColor(getResources().getColor(R.color.basic_social_text_color));
            tvComments.setTextColor(getResources().getColor(R.color.basic_social_text_color));
            tvLikes.setTextColor(getResources().getColor(R.color.basic_social_text_color));
            tvContent.setTextColor(getResources().getColor(R.color.basic_social_text_color));
        } else {
            if ("ELEGANT".compareToIgnoreCase(theme) == 0) {
                // The boolean tells the helper whether this layout lacks the top square content
                // view; the pop branch passes the same flag.
                FrescoUtil.loadDrawableResource(zoneBackground, SocialColorUtils.getElegantBackground(topSquareContent == null));
                ivInstagram.setImageResource(R.mipmap.ic_instagram_elegant);
                FrescoUtil.loadSocialImageIcon(ivUser, profileUrl, R.mipmap.ic_instagram_user_default_elegant);
                ivLike.setImageResource(R.mipmap.ic_like_elegant);
                ivComment.setImageResource(R.mipmap.ic_comment_elegant);
                tvUser.setTextColor(getResources().getColor(R.color.elegant_social_text_color));
                tvComments.setTextColor(getResources().getColor(R.color.elegant_social_text_color));
                tvLikes.setTextColor(getResources().getColor(R.color.elegant_social_text_color));
                tvContent.setTextColor(getResources().getColor(R.color.elegant_social_text_color));
            } else {
                SocialColorUtils.setPopBackground(zoneBackground, null, topSquareContent == null);
                ivInstagram.setImageResource(R.mipmap.ic_instagram);
                FrescoUtil.loadSocialImageIcon(ivUser, profileUrl, R.mipmap.ic_instagram_user_default);
                ivLike.setImageResource(R.mipmap.ic_like);
                ivComment.setImageResource(R.mipmap.ic_comment);
                tvUser.setTextColor(getResources().getColor(R.color.pop_social_text_color));
                tvComments.setTextColor(getResources().getColor(R.color.pop_social_text_color));
                tvLikes.setTextColor(getResources().getColor(R.color.pop_social_text_color));
                tvContent.setTextColor(getResources().getColor(R.color.pop_social_text_color));
            }
        }
        tvUser.setText(userName);
        // Both counts go through MiscUtils.formatNumberWithComma before they are shown.
        tvLikes.setText(MiscUtils.formatNumberWithComma(likes));
        tvComments.setText(MiscUtils.formatNumberWithComma(comments));
        tvContent.setText(content);

        // Runs after all styling and text, and hands the path to the player with the second
        // argument false.
        videoView.setPath(videoPath,false);
    }

    /**
     * Returns the same player instance that setInstagram gave the path to, so callers can control
     * playback directly.
     */
    public ZExoPlayerLayout getVideoView() {
        return videoView;
    }
}
