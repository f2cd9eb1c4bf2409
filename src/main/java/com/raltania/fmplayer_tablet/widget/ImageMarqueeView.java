/*
 * Draws its own bitmap scaled to fill the view across one axis and pans it along the other,
 * bouncing between the two ends. resetValues compares the image and view aspect ratios to choose
 * Horizontal, Vertical or None, and works out the scaled length along the pan axis. onDraw draws
 * the bitmap at the current offset and posts updateRunnable, which steps the offset, reverses at
 * the ends and invalidates, closing a draw-and-step loop. The loop stops while the window is
 * hidden or the view is detached, and is started again by the next draw or by the window becoming
 * visible.
 */
package com.raltania.fmplayer_tablet.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * ImageView that slowly pans a bitmap whose aspect ratio differs from the view's, sliding to one
 * end and back.
 */
public class ImageMarqueeView extends ImageView {

    /**
     * To_Foot moves the offset negative toward the far edge. To_Header moves it back toward 0.
     */
    public enum MotionTo {
        To_Header(0), To_Foot(1);

        final int value;

        private MotionTo(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }

    }

    public enum Orientation {
        Horizontal(0), Vertical(1),None(2);
        final int value;

        private Orientation(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }
    }

    Context context;
    Handler handler;
    Runnable updateRunnable = new Runnable() {
        @Override
        public void run() {
            updateValues();
        }
    };
    Paint paint;
    Rect drawRect;
    /**
     * Current drawing offset of the bitmap
     */
    int offsetY;
    int offsetX;

    /**
     * Length in pixels of the scaled bitmap along the pan axis; the cross axis always fills the
     * view.
     */
    int scrollLength;
    /**
     * Last size seen; onDraw compares it with the current size to notice a layout change.
     */
    int viewWidth;
    int viewHeight;

    int imageHeight;
    int imageWidth;
    /**
     * Pixels moved on every update step
     */
    int translationFactor = 1;
    /**
     * Milliseconds between steps.
     */
    int interval = 20;
    Bitmap bitmap;
    /**
     * Discrimination standard of picture orientation
     */
    private double threshold = 0.05d;

    /**
     * Starts toward the far edge, so the first steps make the offset negative.
     */
    private MotionTo motionTo = MotionTo.To_Foot;
    /**
     * Stays None until a bitmap and a non-zero size both exist, and while it is None no step is
     * posted.
     */
    private Orientation orientation = Orientation.None;

    public ImageMarqueeView(Context context) {
        super(context);
        init(context, null);
    }

    public ImageMarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ImageMarqueeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    /**
     * Every constructor calls this. handler, paint and drawRect exist only after it runs.
     */
    public void init(Context context, AttributeSet attrs) {
        this.context = context;
        // Created on the constructing thread, so steps run on that thread's Looper.
        handler = new Handler();
        drawRect = new Rect();
        paint = new Paint();
        offsetX = 0;
        offsetY = 0;
        // At construction the bitmap is null and the size is 0, so this only records zeros that
        // onDraw later replaces.
        resetValues();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Sizes are read lazily. Until layout gives a non-zero size, and after a resize, this
        // frame only records the size and draws no bitmap.
        if (viewHeight <= 0 || viewWidth <= 0 || viewHeight != getHeight() || viewWidth != getWidth()) {
            resetValues();
        } else if (bitmap != null) {
            if (orientation == Orientation.Horizontal) {
                // The rectangle starts at the negative offset and is scrollLength wide, so the
                // view shows a window sliding across the image.
                drawRect.set(offsetX, 0, offsetX + scrollLength, viewHeight);
            } else {
                if (orientation == Orientation.Vertical) {
                    drawRect.set(0, offsetY, viewWidth, offsetY + scrollLength);
                } else {
                    // When the ratios are within the threshold, the bitmap is stretched to the
                    // view and the offsets are ignored.
                    drawRect.set(0, 0, viewWidth, viewHeight);
                }
            }
            canvas.drawBitmap(bitmap, null, drawRect, paint);
        } else {
            canvas.drawColor(getResources().getColor(android.R.color.transparent));
        }
        super.onDraw(canvas);
        // Each drawn frame schedules the next step, so the loop runs draw, wait interval, step,
        // invalidate. At 20 ms and 1 px per step, that is about 50 px per second. A pending step
        // is dropped first, so extra redraws keep a single loop.
        if (orientation != Orientation.None && getVisibility() == VISIBLE) {
            handler.removeCallbacks(updateRunnable);
            handler.postDelayed(updateRunnable, interval);
        }
    }

    /**
     * The direction reverses at each end. A step may overshoot an end by up to translationFactor -
     * 1 pixels before turning.
     */
    public void updateValues() {
        if (orientation == Orientation.Horizontal) {
            if (motionTo == MotionTo.To_Foot) {
                offsetX -= translationFactor;
                // With scrollLength 1600 in a 1200-wide view, this turns once offsetX reaches
                // -400, where the image's right edge meets the view's.
                if (offsetX + scrollLength <= viewWidth)
                    motionTo = MotionTo.To_Header;
            } else {
                offsetX += translationFactor;
                // Turns back at 0, where the image's left edge meets the view's.
                if (offsetX >= 0)
                    motionTo = MotionTo.To_Foot;
            }
        } else {
            if (orientation == Orientation.Vertical) {
                if (motionTo == MotionTo.To_Foot) {
                    offsetY -= translationFactor;
                    if (offsetY + scrollLength <= viewHeight)
                        motionTo = MotionTo.To_Header;
                } else {
                    offsetY += translationFactor;
                    if (offsetY >= 0)
                        motionTo = MotionTo.To_Foot;
                }

            }
        }
        // The redraw posts the next step, so the loop continues only while frames are drawn.
        invalidate();
    }

    /**
     * Recomputes only orientation and scrollLength, and offsets carry over from the previous
     * bitmap. Nothing changes while the size or the bitmap is missing.
     */
    public void resetValues() {
        // Stored even when nothing else is computed, so onDraw's size check settles after one
        // frame.
        viewWidth = getWidth();
        viewHeight = getHeight();
        if (bitmap != null && viewWidth > 0 && viewHeight > 0) {
            imageHeight = bitmap.getHeight();
            imageWidth = bitmap.getWidth();
            // Aspect ratios are compared with 0.05 slack. For example, a 1600x900 image (1.78) in
            // a 1200x900 view (1.33) is Horizontal. Its scrollLength = 1200 × 1.78 / 1.33 ≈ 1600,
            // so offsetX pans between 0 and -400.
            if (imageWidth * 1.0 / imageHeight
                    - viewWidth * 1.0 / viewHeight > threshold) {
                orientation = Orientation.Horizontal;
                scrollLength = (int) (viewWidth * ((imageWidth * 1.0 / imageHeight) / (viewWidth * 1.0 / viewHeight)));
            } else {
                if (imageWidth * 1.0 / imageHeight
                        - viewWidth * 1.0 / viewHeight < -threshold) {
                    orientation = Orientation.Vertical;
                    // Example: a 900x1600 image (0.5625) in a 1200x900 view (1.33) is Vertical.
                    // Its scrollLength = 900 × 1.78 / 0.75 ≈ 2133, the image height at a width of
                    // 1200, so offsetY pans between 0 and -1233.
                    scrollLength = (int) (viewHeight * ((imageHeight * 1.0 / imageWidth) / (viewHeight * 1.0 / viewWidth)));
                } else {
                    // Offsets and scrollLength keep their old values, but drawing does not use
                    // them in this case.
                    orientation = Orientation.None;
                }
            }
        }
    }


    public void setTranslationFactor(int factor) {
        // A factor of 0 keeps the loop posting while the image stays still.
        translationFactor = factor;
    }

    /**
     * The bitmap is kept here and not handed to ImageView, so super.onDraw does not draw it.
     */
    @Override
    public void setImageBitmap(Bitmap bm) {
        bitmap = bm;
        // With no size yet this changes nothing, and onDraw recomputes once layout gives a size.
        resetValues();
        invalidate();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility == View.VISIBLE) {
            if (orientation != Orientation.None) {
                // Removing the callback first keeps a single loop. A second posted runnable would
                // double the speed.
                handler.removeCallbacks(updateRunnable);
                handler.postDelayed(updateRunnable, interval);
            }
        } else {
            // While the window is hidden, the pending step is dropped; the loop resumes on the
            // next visible change or the next draw.
            handler.removeCallbacks(updateRunnable);
        }

    }

    @Override
    public void onDetachedFromWindow() {
        // Drops the pending step so nothing runs against a detached view.
        handler.removeCallbacks(updateRunnable);
        super.onDetachedFromWindow();
    }

}
