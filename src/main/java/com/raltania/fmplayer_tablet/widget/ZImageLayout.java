/*
 * Shows one image from a URL, either in a Fresco drawee with a fixed scale type or, for the
 * ASPECT_ROLL mode, in an ImageMarqueeView. The image is loaded each time the view is attached and
 * both views are cleared when it is detached. The scale mode and resize size come from the
 * constructor, and FrescoUtil does the fetching.
 */
package com.raltania.fmplayer_tablet.widget;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.raltania.fmplayer_tablet.R;
import com.raltania.fmplayer_tablet.util.FrescoUtil;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;

public class ZImageLayout extends FrameLayout {

    String imageUrl;
    private ImageMarqueeView marqueeView;
    private SimpleDraweeView imageView;
    private String scaleMode;
    /**
     * Resize target passed to FrescoUtil; both stay 0 when a constructor without sizes is used.
     */
    private int resizeWidth;
    private int resizeHeight;

    public ZImageLayout(Context context) {
        super(context);
        initView(context);
    }

    public ZImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ZImageLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.zone_imageview, this, true);

        marqueeView = (ImageMarqueeView) findViewById(R.id.imageMarquee);
        imageView = (SimpleDraweeView) findViewById(R.id.ivNormal);
    }

    /**
     * Scale mode stays null here, so setImage uses FIT_CENTER.
     */
    public ZImageLayout(Context context, String imageUrl) {
        super(context);
        initView(context);
        this.imageUrl = imageUrl;
    }

    public ZImageLayout(Context context, String imageUrl, String scaleMode, int resizeWidth, int resizeHeight) {
        super(context);
        initView(context);
        this.imageUrl = imageUrl;
        this.scaleMode = scaleMode;
        this.resizeWidth = resizeWidth;
        this.resizeHeight = resizeHeight;
    }

    private void loadImage() {
        setImage(imageUrl);
    }

    /**
     * Clears both views, whichever one was in use, so neither keeps its image after detach.
     */
    private void clearImage() {
        imageView.setImageURI((Uri) null);
        marqueeView.setImageBitmap(null);
    }

    /**
     * Mode names match case-insensitively. ASPECT_ROLL goes to the marquee view; ASPECT_FILL,
     * ASPECT_FIT and SCALE_TO_FILL map to CENTER_CROP, FIT_CENTER and FIT_XY; any other non-empty
     * name keeps the hierarchy's current scale type; an empty or null mode uses FIT_CENTER. In
     * every branch exactly one of the two views is left visible.
     */
    private void setImage(String url) {
        imageUrl = url;
        GenericDraweeHierarchy hierarchy = imageView.getHierarchy();
        if (!TextUtils.isEmpty(scaleMode)) {
            if (scaleMode.equalsIgnoreCase("ASPECT_ROLL")) {
                loadMarquee(marqueeView, imageUrl, resizeWidth, resizeHeight);
                imageView.setVisibility(GONE);
                marqueeView.setVisibility(VISIBLE);
            } else {
                if (scaleMode.equalsIgnoreCase("ASPECT_FILL")) {
                    hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
                } else if (scaleMode.equalsIgnoreCase("ASPECT_FIT")) {
                    hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
                } else if (scaleMode.equalsIgnoreCase("SCALE_TO_FILL")) {
                    hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FIT_XY);
                }
                loadInto(imageView, imageUrl, resizeWidth, resizeHeight);
                imageView.setVisibility(VISIBLE);
                marqueeView.setVisibility(GONE);
            }
        } else {
            hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
            loadInto(imageView, imageUrl, resizeWidth, resizeHeight);
            imageView.setVisibility(VISIBLE);
            marqueeView.setVisibility(GONE);
        }
    }

    private void loadInto(SimpleDraweeView simpleDraweeView, String url, int width, int height) {
        FrescoUtil.loadImageWithResize(getContext(), simpleDraweeView, url, width, height);
    }


    /**
     * The marquee view is filled through FrescoUtil.loadRawBitmap rather than through a drawee
     * controller.
     */
    private void loadMarquee(ImageMarqueeView imageMarqueeView, String url, int width, int height) {
        FrescoUtil.loadRawBitmap(getContext(), imageMarqueeView, url, width, height);
    }

    /**
     * Loading runs on every attach, so a view that is detached and attached again fetches its
     * image again.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        loadImage();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Exceptions while clearing are swallowed so detaching goes on.
        try {
            clearImage();
        } catch (Exception ignore) {
        }
    }
}
