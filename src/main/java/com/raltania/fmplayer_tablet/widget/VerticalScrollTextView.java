/*
 * Scrolls a TextView's text upward, from just below its visible area until it has left the top,
 * and repeats that until a time budget is used up, when it calls an onRoundComplete listener.
 * Callers start a cycle with startScroll or keepGoing, and pause or resume it with pauseScroll and
 * resumeScroll. A Handler posts checkLayoutRunnable 200 ms after each (re)start, which measures
 * the text and decides whether it needs to scroll at all. computeScroll watches the Scroller
 * finish each pass and either restarts the pass or ends the round. Text that fits is simply shown,
 * and roundCompleteRunnable reports the round after maxDuration.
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

public class VerticalScrollTextView extends TextView {
    private int scrollOffset = 0;
    private int scrollStart = 0;
    private Scroller scroller;
    private boolean measured;
    private boolean shouldKeepGoing;
    private boolean paused = true;
    private boolean roundDone = false;
    private onRoundComplete roundCompleteListener;
    /**
     * Time budget for one round in milliseconds, 15 s by default. It is compared with the summed
     * pass times and also used as the fallback timer delay.
     */
    private int maxDuration = 15 * 1000;
    /**
     * Milliseconds per pixel of scroll, so a 1200 px pass takes 24000 ms.
     */
    private final int scrollSpeed = 20;
    /**
     * Cached full height of the text including padding; -1 means not yet measured.
     */
    private int textHeight = -1;
    private Handler handler = new Handler();
    private boolean needCenter = false;

    public VerticalScrollTextView(Context context) {
        this(context, null);
    }

    public VerticalScrollTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    /**
     * The view starts INVISIBLE and is only shown once scheduleStart or checkLayoutRunnable runs.
     */
    public VerticalScrollTextView(Context context, AttributeSet attrs,
                                  int defStyle) {
        super(context, attrs, defStyle);
        setEllipsize(null);
        setVisibility(TextView.INVISIBLE);
        setLayerType(View.LAYER_TYPE_HARDWARE, null);
    }

    /**
     * For sp sizes, caps the size so that size times the scaled density from DeviceUtility never
     * exceeds ScrollTextView.MAX_FONT_SIZE; at the cap the size becomes exactly MAX_FONT_SIZE /
     * density. Other units pass through unchanged.
     */
    @Override
    public void setTextSize(int unit, float size) {
        if (unit == TypedValue.COMPLEX_UNIT_SP) {
            float density = DeviceUtility.getScaledDensity(this.getContext());
            float maxSize = ScrollTextView.MAX_FONT_SIZE / density;
            if (size * density > ScrollTextView.MAX_FONT_SIZE) {
                size = maxSize;
            }
        }
        super.setTextSize(unit, size);
    }

    public void setNeedCenter(boolean needCenter) {
        this.needCenter = needCenter;
    }

    /**
     * Clears the measured flag, the cached height and the elapsed total, so new text is remeasured
     * and gets a full budget. The restart itself only happens if the view is currently paused.
     */
    public void startScroll() {
        measured = false;
        textHeight = -1;
        totalElapsed = 0;
        scheduleStart(shouldKeepGoing);
    }

    public void keepGoing(boolean keepGoing) {
        this.shouldKeepGoing = keepGoing;
        if (!keepGoing) {
            cleanState();
        }
    }

    /**
     * Does nothing unless paused. It drops any pending layout check, stops the scroller, sets
     * visibility from the argument and re-arms the check for 200 ms later, giving layout time to
     * size the view.
     */
    private void scheduleStart(boolean visible) {
        if (paused) {
            handler.removeCallbacks(checkLayoutRunnable);
            pauseScroll();
            this.setVisibility(visible ? TextView.VISIBLE : TextView.INVISIBLE);
            handler.postDelayed(checkLayoutRunnable, 200);
        }
    }

    /**
     * Before the first layout check this just schedules one. After it, it re-arms the fallback
     * round timer and, for scrolling text, starts a linear pass from the saved scrollOffset to the
     * bottom of the content. The distance is content height minus vertical padding minus
     * scrollOffset: with content 900, no padding and offset -300, it scrolls 1200 px in 24000 ms.
     * A negative distance falls back to 5000 ms.
     */
    public void resumeScroll() {
        if (!measured) {
            scheduleStart(shouldKeepGoing);
        } else {
            handler.removeCallbacks(roundCompleteRunnable);
            handler.postDelayed(roundCompleteRunnable, maxDuration);
            if (needsScroll) {
                if (!paused) return;
                if (scroller == null) {
                    scroller = new Scroller(getContext(), new LinearInterpolator());
                    setScroller(scroller);
                }
                int endY = getContentHeight() - getPaddingTop() - getPaddingBottom() - scrollOffset;
                int duration = endY * scrollSpeed;
                if (duration < 0) duration = 5000;
                this.setVisibility(TextView.VISIBLE);
                scroller.startScroll(0, scrollOffset, 0, endY, duration);
                invalidate();
            } else {
                this.setVisibility(TextView.VISIBLE);
            }
            paused = false;
        }
    }

    public void setMaxDuration(int ms) {
        maxDuration = ms;
    }

    /**
     * Measures once via getTextHeight at the current measured width and reuses the result until
     * startScroll resets textHeight.
     */
    private int getContentHeight() {
        if (textHeight < 0)
            textHeight = getTextHeight(getContext(), getText(), getTextSize(), getMeasuredWidth(), getTypeface(), getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom(), getLineSpacingExtra(), getLineSpacingMultiplier());
        return textHeight;
    }
    private boolean needsScroll;

    /**
     * Cancels both pending runnables. For scrolling text it saves the current Y into scrollOffset
     * before aborting, so resumeScroll continues from there with a shorter pass. It returns early
     * when already paused so a saved offset is not overwritten.
     */
    public void pauseScroll() {
        handler.removeCallbacks(checkLayoutRunnable);
        handler.removeCallbacks(roundCompleteRunnable);
        if (needsScroll) {
            if (scroller == null || paused) return;
            paused = true;
            scrollOffset = scroller.getCurrY();
            scroller.abortAnimation();
        } else {
            paused = true;
        }
    }
    int timePassed;
    int totalElapsed;

    /**
     * Runs during drawing. When a pass has finished while not paused, it adds that pass's time to
     * totalElapsed. If the budget is reached and a listener exists, it pauses and posts the
     * round-complete notice. Otherwise it posts a restart, which goes back through scheduleStart
     * and the layout check and so begins again from below the view.
     */
    @Override
    public void computeScroll() {
        super.computeScroll();
        if (scroller != null) {
            timePassed = scroller.timePassed();
            if (scroller.isFinished() && !paused) {
                totalElapsed += timePassed;
                if (totalElapsed >= maxDuration && roundCompleteListener != null) {
                    pauseScroll();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            roundDone = true;
                            if (roundCompleteListener != null) {
                                roundCompleteListener.onRoundComplete();
                            }
                        }
                    });
                } else {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            paused = true;
                            scheduleStart(true);
                        }
                    });
                }
            }
        }
    }

    public boolean isPaused() {
        return paused;
    }

    /**
     * The view needs scrolling when the padded text height is at least the view height and there
     * is room inside the padding. The start offset is minus the inner height, so the text begins
     * just below the visible area. Text that fits is shown at once, optionally centred, and only
     * the maxDuration timer ends its round.
     */
    Runnable checkLayoutRunnable = new Runnable() {
        @Override
        public void run() {
            measured = true;
            roundDone = false;
            int measuredHeight = getMeasuredHeight();
            final int availHeight = measuredHeight - getPaddingBottom() - getPaddingTop();
            int contentHeight = getContentHeight();
            if (contentHeight >= measuredHeight && availHeight > 0) {
                needsScroll = true;
                scrollStart = (measuredHeight - getPaddingTop() - getPaddingBottom()) * -1;
                scrollOffset = scrollStart;
                paused = true;
                timePassed = 0;
                resumeScroll();
            } else {
                needsScroll = false;
                VerticalScrollTextView.this.setVisibility(TextView.VISIBLE);
                paused = false;
                if (needCenter) {
                    setGravity(Gravity.CENTER);
                    invalidate();
                }
                handler.removeCallbacks(roundCompleteRunnable);
                handler.postDelayed(roundCompleteRunnable, maxDuration);
            }
        }
    };
    /**
     * Reports only for non-scrolling text or after computeScroll has set roundDone. For text still
     * scrolling, the round end comes from computeScroll instead.
     */
    Runnable roundCompleteRunnable = new Runnable() {
        @Override
        public void run() {
            if (!needsScroll || roundDone) {
                if (roundCompleteListener != null) {
                    roundCompleteListener.onRoundComplete();
                }
            }
        }
    };

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
    }

    @Override
    protected void onDetachedFromWindow() {
        cleanState();
        super.onDetachedFromWindow();
    }

    /**
     * paused is set before pauseScroll, so that call only cancels the runnables and skips saving
     * the offset. The scroller is then stopped directly.
     */
    public void cleanState() {
        paused = true;
        shouldKeepGoing = false;
        pauseScroll();
        if (scroller != null) {
            scroller.abortAnimation();
            scroller.forceFinished(true);
        }
    }

    public void setOnRoundCompleteListener(onRoundComplete listener) {
        this.roundCompleteListener = listener;
    }

    public interface onRoundComplete {
        void onRoundComplete();
    }

    /**
     * Lays out a throwaway TextView with the same padding, typeface, spacing and pixel size,
     * limited to the given width and unbounded in height. Its measured height, padding included,
     * is returned.
     */
    public static int getTextHeight(Context context, CharSequence text, float textSize, int deviceWidth, Typeface typeface, int paddingLeft, int paddingTop, int paddingRight, int paddingBottom, float lineSpacingExtra, float lineSpacingMultiplier) {
        TextView tv = new TextView(context);
        tv.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        tv.setTypeface(typeface);
        tv.setLineSpacing(lineSpacingExtra, lineSpacingMultiplier);
        tv.setText(text, TextView.BufferType.SPANNABLE);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        int widthMeasureSpec = MeasureSpec.makeMeasureSpec(deviceWidth, MeasureSpec.AT_MOST);
        int heightMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        tv.measure(widthMeasureSpec, heightMeasureSpec);
        return tv.getMeasuredHeight();
    }
}
