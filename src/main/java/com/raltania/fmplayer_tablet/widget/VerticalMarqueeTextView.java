/*
 * A TextView that scrolls its text upward as a vertical marquee, from just below the padded area
 * until the text has moved above it, and tells a listener once a time budget is used up. A caller
 * sets the text, calls keepGoing(true) and then startScroll; prepareScroll pauses, sets visibility
 * and posts startScrollTask 200 ms later to measure. Text no taller than the view is shown still
 * and roundCompleteTask reports after maxDuration. Taller text is driven by a Scroller at 20 ms
 * per pixel, and computeScroll starts new rounds until the summed round times reach maxDuration.
 * Window visibility changes pause and resume the scroll, and detachment clears its state.
 */
package com.raltania.fmplayer_tablet.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Scroller;
import android.widget.TextView;

import com.raltania.fmplayer_tablet.util.DeviceUtility;

public class VerticalMarqueeTextView extends TextView {

    /**
     * Created on the first scrollable resume and installed through setScroller, so TextView's own
     * computeScroll moves the scroll offset along it.
     */
    private Scroller scroller;
    /**
     * Y offset the next resume starts from; pauseScroll saves the current Y here so a resume
     * continues instead of restarting.
     */
    private int scrollPosition = 0;
    private int scrollStart = 0;
    /**
     * 20 ms per pixel is a speed of 50 pixels per second.
     */
    private final int millisPerPixel = 20;
    private boolean paused = true;
    /**
     * -1 marks the height as not yet measured; getCachedTextHeight fills it and startScroll resets
     * it.
     */
    private int textHeight = -1;
    private boolean measured;
    int elapsedTime; // 当前Scroll已过时间
    /**
     * Summed time of finished rounds since startScroll; later rounds do not reset it, so the
     * budget counts across rounds.
     */
    int accumulatedTime; // 本轮滚动离开始时间

    private boolean roundComplete = false;
    private boolean running;

    /**
     * Budget in ms: for still text it is the delay before the listener fires, for scrolling text
     * the total round time after which it fires.
     */
    private int maxDuration = 15 * 1000;
    private onRoundComplete roundCompleteListener;
    /**
     * Created without a looper argument, so posted tasks run on the thread that built the view.
     */
    private Handler handler = new Handler();

    public static interface onRoundComplete {
        void onRoundComplete();
    }

    private boolean needCenter = false;
    private boolean scrollable = false;

    public VerticalMarqueeTextView(Context context) {
        this(context, null);
    }

    public VerticalMarqueeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    @Override
    public void setTextSize(int unit, float size) {
        // Only sp sizes are capped: when size times scaledDensity exceeds
        // ScrollTextView.MAX_FONT_SIZE, size becomes the cap divided by scaledDensity, so the
        // pixel size lands exactly on the cap; other units pass unchanged.
        if (unit == TypedValue.COMPLEX_UNIT_SP) {
            float scaledDensity = DeviceUtility.getScaledDensity(getContext());
            float sp = size * scaledDensity;
            if (sp > ScrollTextView.MAX_FONT_SIZE) {
                size = ScrollTextView.MAX_FONT_SIZE / scaledDensity;
            }

        }
        super.setTextSize(unit, size);
    }

    public VerticalMarqueeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Without ellipsizing every line is laid out, so the scroll can reach the end of the text;
        // the view stays invisible until a scroll is prepared.
        setEllipsize(null);
        setVisibility(View.INVISIBLE);
        setLayerType(View.LAYER_TYPE_HARDWARE, null);
    }

    public void setNeedCenter(boolean needCenter) {
        this.needCenter = needCenter;
    }

    public void startScroll() {
        measured = false;
        textHeight = -1;
        accumulatedTime = 0;
        // Resetting these makes new text get remeasured and start a fresh time budget; while a
        // scroll is running and not paused, prepareScroll does nothing.
        prepareScroll(running);
    }

    public void keepGoing(boolean running) {
        this.running = running;
        // Turning it off clears state at once and hides the view; turning it on only affects the
        // next startScroll.
        if (!running) {
            cleanState();
        }
    }

    private void prepareScroll(final boolean show) {
        if (paused) {
            handler.removeCallbacks(startScrollTask);
            pauseScroll();
            setVisibility(show ? VISIBLE : INVISIBLE);
            // The task reads the measured height and the text height, so it runs 200 ms later
            // rather than inline; the earlier removeCallbacks keeps only one start queued.
            handler.postDelayed(startScrollTask, 200);
        }
    }

    Runnable startScrollTask = new Runnable() {
        @Override
        public void run() {
            measured = true;
            roundComplete = false;
            final int height = getMeasuredHeight();
            final int visualHeight = height - getPaddingBottom() - getPaddingTop();
            // Text no taller than the full height, or no room inside the padding, is shown still;
            // the view counts as unpaused and the timer is armed to report after maxDuration.
            if (getCachedTextHeight() < height || visualHeight <= 0) {
                scrollable = false;
                setVisibility(View.VISIBLE);
                paused = false;
                if (needCenter) {
                    setGravity(Gravity.CENTER);
                    VerticalMarqueeTextView.this.invalidate();
                }
                handler.removeCallbacks(roundCompleteTask);
                handler.postDelayed(roundCompleteTask, maxDuration);
                return;
            }
            scrollable = true;
            // Starting at minus the inner height puts the text just below the padded area: with
            // height 300 and 10 px padding on top and bottom, scrollStart is -280.
            scrollStart = (getMeasuredHeight() - getPaddingTop() - getPaddingBottom()) * -1;
            scrollPosition = scrollStart;
            paused = true;
            elapsedTime = 0;
            resumeScroll();
        }
    };

    Runnable roundCompleteTask = new Runnable() {
        @Override
        public void run() {
            // For scrolling text this reports only after computeScroll has set roundComplete;
            // still text reports whenever the timer expires.
            if ((!scrollable || roundComplete) && roundCompleteListener != null) {
                roundCompleteListener.onRoundComplete();
            }
        }
    };

    public void resumeScroll() {
        if (!measured) {
            prepareScroll(running);
            return;
        }
        handler.removeCallbacks(roundCompleteTask);
        handler.postDelayed(roundCompleteTask, maxDuration);
        if (scrollable) {
            if (!paused)
                return;

            if (scroller == null) {
                scroller = new Scroller(getContext(), new LinearInterpolator());
                setScroller(scroller);
            }

            // The scroll ends when scrollY reaches the text height minus padding: with textHeight
            // 600, 20 px of vertical padding and a start of -280, yDistance is 860 and duration
            // 17200 ms.
            int destY = getCachedTextHeight() - getPaddingTop() - getPaddingBottom();
            int yDistance = destY - scrollPosition;
            int duration = yDistance * millisPerPixel;

            // When the saved position is already past the end, the distance and duration go
            // negative, so a fixed 5000 ms is used instead.
            if (duration < 0) {
                duration = 5000;
            }
            setVisibility(VISIBLE);
            scroller.startScroll(0, scrollPosition, 0, yDistance, duration);
            invalidate();
        } else {
            setVisibility(VISIBLE);
        }
        paused = false;
    }

    public void setMaxDuration(int duration) {
        maxDuration = duration;
    }

    /**
     * The height is measured on the first call and then kept until startScroll resets
     * textHeight for the next text.
     */
    private int getCachedTextHeight() {
        if (textHeight < 0) {
            textHeight = getTextHeight(getContext(),
                    getText(),
                    getTextSize(),
                    getMeasuredWidth(),
                    getTypeface(),
                    getPaddingLeft(),
                    getPaddingTop(),
                    getPaddingRight(),
                    getPaddingBottom(),
                    getLineSpacingExtra(),
                    getLineSpacingMultiplier());
        }
        return textHeight;
    }

    public void pauseScroll() {
        handler.removeCallbacks(startScrollTask);
        handler.removeCallbacks(roundCompleteTask);
        if (scrollable) {
            if (scroller == null || paused)
                return;
            paused = true;
            // Saves the current Y before aborting so resumeScroll continues from the same point.
            scrollPosition = scroller.getCurrY();
            scroller.abortAnimation();
        } else {
            paused = true;
        }
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        if (scroller == null) {
            return;
        }
        elapsedTime = scroller.timePassed();
        if (scroller.isFinished() && !paused) {
            // Adds the finished round's time: with maxDuration 15000, a 17200 ms round reports
            // after the first pass, while 6000 ms rounds report after the third, at 18000.
            accumulatedTime += elapsedTime;
            // Without a listener the budget is ignored and the text keeps looping.
            if (accumulatedTime >= maxDuration && roundCompleteListener != null) {
                pauseScroll();
                // Posted, so the listener runs after the current draw pass instead of inside
                // computeScroll.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        roundComplete = true;
                        if (roundCompleteListener != null) {
                            roundCompleteListener.onRoundComplete();
                        }
                    }
                });
            } else {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // prepareScroll acts only when paused, so the flag is forced first; the
                        // next round starts from below again using the cached text height.
                        paused = true;
                        prepareScroll(true);
                    }
                });
            }
        }
    }

    public boolean isPaused() {
        return paused;
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility == View.VISIBLE) {
            resumeScroll();
        } else {
            pauseScroll();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        cleanState();
        super.onDetachedFromWindow();
    }

    public void cleanState() {
        // Setting paused first makes pauseScroll below only cancel pending tasks without saving a
        // Y position; the scroller is then stopped directly.
        paused = true;
        running = false;
        setVisibility(INVISIBLE);
        pauseScroll();
        if (scroller != null) {
            scroller.abortAnimation();
            scroller.forceFinished(true);
        }
    }

    public void setOnRoundCompleteListener(onRoundComplete listener) {
        roundCompleteListener = listener;
    }

    public static int getTextHeight(Context context, CharSequence text, float textSize, int deviceWidth, Typeface typeface, int paddingLeft, int paddingTop, int paddingRight, int paddingBottom, float spacingAdd, float spacingMulti) {
        // Measures a throwaway TextView with the same padding, typeface, line spacing and pixel
        // text size; width is capped at deviceWidth and height is unbounded, so the result is the
        // full wrapped height including padding.
        TextView textViewToMeasure = new TextView(context);
        textViewToMeasure.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        textViewToMeasure.setTypeface(typeface);
        textViewToMeasure.setLineSpacing(spacingAdd, spacingMulti);
        textViewToMeasure.setText(text, TextView.BufferType.SPANNABLE);
        textViewToMeasure.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        textViewToMeasure.measure(MeasureSpec.makeMeasureSpec(deviceWidth, MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        return textViewToMeasure.getMeasuredHeight();
    }
}
