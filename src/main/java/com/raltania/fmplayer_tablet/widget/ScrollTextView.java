/*
 * Shows one line of text and, when it is wider than the view, scrolls it from just past the right
 * edge until it leaves on the left, repeating passes until a time budget is used. Starting goes
 * through scheduleStart, which posts measureRunnable 200 ms later; that runnable decides whether
 * the text overflows and then either starts the Scroller through resumeScroll or just shows the
 * text. computeScroll sees each pass end and either restarts or reports a finished round, while
 * roundCheckRunnable reports the round for text that does not scroll.
 */
package com.raltania.fmplayer_tablet.widget;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Scroller;
import android.widget.TextView;

import com.raltania.fmplayer_tablet.util.DeviceUtility;

public class ScrollTextView extends TextView {
    /**
     * Scaled-pixel size above which setTextSize switches the view to a software layer.
     */
    public static final int MAX_FONT_SIZE = 400;

    public interface onRoundComplete {
        void onRoundComplete();
    }

    /**
     * frameTime is the Scroller's time passed at the latest frame; elapsedTime sums those pass
     * times since startScroll and is compared against maxDuration.
     */
    int frameTime;
    int elapsedTime;
    private Scroller scroller;
    /**
     * X where the next pass begins; a negative value places the text right of the view's left
     * edge, and pauseScroll saves the current X here so a resume continues from it.
     */
    private int scrollStartX = 0;
    private int startOffset = 0;
    /**
     * True whenever no pass runs; scheduleStart acts only in this state, and resumeScroll starts a
     * pass only from it.
     */
    private boolean paused = true;
    private boolean roundFinished = false; // Are all content is displayed completely
    private boolean measured;   // Already measured

    private onRoundComplete roundCompleteListener;
    private int maxDuration = 15000;    // default 15s
    private boolean keepGoing;

    /**
     * Milliseconds per pixel of travel, used to derive a pass's duration.
     */
    private final int scrollSpeed = 15;

    public ScrollTextView(Context context) {
        this(context, null);
    }

    public ScrollTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public ScrollTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setSingleLine();
        setEllipsize(null);
        setVisibility(View.INVISIBLE);
        setLayerType(View.LAYER_TYPE_HARDWARE, null);
    }

    private int textWidth = -1;
    private Handler handler = new Handler();

    @Override
    public void setTextSize(int unit, float size) {
        // Example: at scaled density 2, a size of 250 gives 500 pixels, above 400, so the layer
        // becomes software before the size is applied.
        if(unit == TypedValue.COMPLEX_UNIT_SP
                && DeviceUtility.getScaledDensity(getContext()) * size > MAX_FONT_SIZE){
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        super.setTextSize(unit, size);
    }

    private boolean needCenter = false;
    public void setNeedCenter(boolean need){
        needCenter = need;
    }

    /**
     * Forces a fresh measure, of the text's width too. This does nothing else unless the view is
     * paused, because scheduleStart checks paused.
     */
    public void startScroll() {
        elapsedTime = 0;
        measured = false;
        textWidth = -1;
        scheduleStart(keepGoing);
    }

    public void keepGoing(boolean keep) {
        keepGoing = keep;
        if(! keepGoing){
            cleanState();
        }
    }

    private void scheduleStart(boolean delay) {
        // A running pass is not interrupted. Any queued measure is dropped so only one is pending,
        // and with delay true the text stays visible until it is measured again.
        if (paused) {
            handler.removeCallbacks(measureRunnable);
            pauseScroll();
            setVisibility(delay ? VISIBLE : INVISIBLE);
            handler.postDelayed(measureRunnable, 200);
        }
    }

    private boolean overflowing = false;
    Runnable measureRunnable = new Runnable() {
        public void run() {
            measured = true;
            roundFinished = false;
            int width = ScrollTextView.this.getMeasuredWidth();
            int textWidth = measureTextWidth();
            // A width of 0 (not yet laid out) counts as fitting. Example: width 800 and text 1200
            // give startOffset -800, so the text starts just beyond the right edge.
            if (textWidth >= width && width > 0) {
                overflowing = true;
                startOffset = getMeasuredWidth() * -1;
                scrollStartX = startOffset;
                // Set true because resumeScroll starts a pass only from the paused state.
                paused = true;
                frameTime = 0;
                resumeScroll();
            } else {
                overflowing = false;
                setVisibility(VISIBLE);
                paused = false;

                if (needCenter) {
                    setSingleLine(false);
                    setGravity(Gravity.CENTER);
                    invalidate();
                }

                // Fitting text never scrolls, so its round ends only when roundCheckRunnable fires
                // after maxDuration.
                handler.removeCallbacks(roundCheckRunnable);
                handler.postDelayed(roundCheckRunnable, maxDuration);
            }
        }
    };

    public void resumeScroll() {
        if (!measured) {
            scheduleStart(keepGoing);
        } else {
            // Check if timeout associated to a round
            handler.removeCallbacks(roundCheckRunnable);
            handler.postDelayed(roundCheckRunnable, maxDuration);

            if (overflowing) {
                // A pass already running is left alone, so repeated calls do not restart it.
                if (!paused)
                    return;

                setHorizontallyScrolling(true);

                if (scroller == null) {
                    scroller = new Scroller(getContext(), new LinearInterpolator());
                    setScroller(scroller);
                }

                // Example: scrollStartX -800 and text width 1200 give 2000 pixels and 30000 ms;
                // after a pause at X 400 the rest is 800 pixels and 12000 ms.
                int scrollingLen = measureTextWidth() - scrollStartX;

                int duration = scrollSpeed * (scrollingLen);
                if (duration < 0) {
                    duration = 5000;
                }

                setVisibility(View.VISIBLE);
                scroller.startScroll(scrollStartX, 0, scrollingLen, 0, duration);
                invalidate();
            } else {
                setVisibility(VISIBLE);
            }
            paused = false;
        }
    }

    Runnable roundCheckRunnable = new Runnable() {
        @Override
        public void run() {
            // Scrolling text ends its round in computeScroll, so this acts only when the text fits
            // or the round is already marked finished.
            if (!overflowing || roundFinished) {
                paused = true;

                if (roundCompleteListener != null)
                    roundCompleteListener.onRoundComplete();
            }
        }
    };

    public void setMaxDuration(int millis) {
        maxDuration = millis;
    }

    /**
     * Ink bounds of the text, computed on the first call after startScroll and cached in
     * textWidth until the next startScroll.
     */
    private int measureTextWidth() {
        if (textWidth < 0) {
            TextPaint textPaint = this.getPaint();
            Rect rect = new Rect();
            String strTxt = getText().toString();
            textPaint.getTextBounds(strTxt, 0, strTxt.length(), rect);
            textWidth = rect.width();
        }

        return textWidth;
    }

    public void pauseScroll() {
        handler.removeCallbacks(measureRunnable);
        handler.removeCallbacks(roundCheckRunnable);

        if (!overflowing) {
            paused = true;
            return;
        }

        if (scroller == null || paused) {
            return;
        }

        // The position is read before abortAnimation, which moves the Scroller to its final X.
        scrollStartX = scroller.getCurrX();
        scroller.abortAnimation();
        paused = true;
    }

    @Override
    public void computeScroll() {
        super.computeScroll();

        if (scroller == null) {
            return;
        }

        frameTime = scroller.timePassed();

        // Example: with maxDuration 15000 and 6000 ms passes, elapsedTime reaches 18000 after the
        // third pass, ending the round; without a listener passes repeat.
        if (scroller.isFinished() && !paused) {
            elapsedTime += frameTime;
            if (elapsedTime >= maxDuration && roundCompleteListener != null) {
                // --- Reach the round (maxDuration) barrier, complete a round
                pauseScroll();
                // State changes are posted instead of made inside this drawing callback.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        roundFinished = true;
                        if (roundCompleteListener != null)
                            roundCompleteListener.onRoundComplete();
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

    public boolean isPaused() {
        return paused;
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
    }

    @Override
    protected void onDetachedFromWindow() {
        cleanState();
        super.onDetachedFromWindow();
    }

    public void cleanState() {
        // paused is set first, so pauseScroll saves no position; the Scroller is then stopped
        // directly.
        paused = true;
        keepGoing = false;
        setVisibility(View.INVISIBLE);
        pauseScroll();
        if (scroller != null) {
            scroller.abortAnimation();
            scroller.forceFinished(true);
        }
    }

    public void setOnRoundCompleteListener(onRoundComplete listener) {
        roundCompleteListener = listener;
    }
}
