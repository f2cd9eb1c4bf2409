/*
 * Shows exactly one child at a time and can step through the children on a timer.
 * setDisplayedChild is the only place that changes the visible child. It brings the index into
 * range, starts the in animation on the chosen child and the out animation on the one leaving, and
 * sets every other child GONE. The flip timer posts flipRunnable on a Handler only while
 * startFlipping has been called and the view is attached. updateRunning is the one place that
 * turns those two flags into the running flag the runnable reads, and each tick calls showNext and
 * reposts itself.
 */
package com.raltania.fmplayer_tablet.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

/**
 * A ViewFlipper of its own: shows one child at a time with in / out animations, and
 * showNext / showPrevious go through the overridable setDisplayedChild, wrapping at both ends.
 * Unlike android.widget.ViewFlipper its flip timer does not pause on screen-off, user-present or
 * window visibility, so a signage screen keeps flipping; it only runs while the view is attached.
 * Each tick calls the overridable showNext(). The constructors call nothing a subclass overrides.
 */
public class CustomViewFlipper extends FrameLayout {

    /**
     * Changed only through setDisplayedChild and removeAllViews.
     */
    private int whichChild = 0;
    private Animation inAnimation;
    private Animation outAnimation;

    /**
     * Milliseconds between ticks, read each time a tick is posted.
     */
    private int flipInterval = 3000;
    private boolean started = false;
    private boolean attached = false;
    /**
     * True exactly when attached && started, as last set by updateRunning; the runnable checks it
     * so a tick firing after a stop does nothing.
     */
    boolean running = false;
    /**
     * new Handler() binds to the constructing thread's Looper, so ticks run on the thread that
     * built the view.
     */
    private Handler flipHandler = new Handler();

    private final Runnable flipRunnable = new Runnable() {
        @Override
        public void run() {
            if (running) {
                showNext();
                // showNext may have stopped and restarted the timer; keep a single pending tick.
                if (running) {
                    flipHandler.removeCallbacks(flipRunnable);
                    // flipInterval is read again here, so a changed interval applies from the tick
                    // after the one already pending.
                    flipHandler.postDelayed(flipRunnable, flipInterval);
                }
            }
        }
    };

    public CustomViewFlipper(Context context) {
        super(context);
    }

    public CustomViewFlipper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * An index past the last child shows the first, and one before the first shows the last.
     */
    public void setDisplayedChild(int whichChild) {
        this.whichChild = whichChild;
        // Out-of-range indexes snap to an end rather than wrapping modulo: with 3 children,
        // showNext from 2 asks for 3 and gets 0, showPrevious from 0 asks for -1 and gets 2, and 7
        // also gives 0. With no children whichChild becomes 0 and the loop below does nothing.
        if (whichChild >= getChildCount()) {
            this.whichChild = 0;
        } else if (whichChild < 0) {
            this.whichChild = getChildCount() - 1;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (i == this.whichChild) {
                if (inAnimation != null) {
                    child.startAnimation(inAnimation);
                }
                child.setVisibility(View.VISIBLE);
            } else {
                // Only a child that was visible plays the out animation; children already hidden
                // just stay GONE.
                if (outAnimation != null && child.getVisibility() == View.VISIBLE) {
                    child.startAnimation(outAnimation);
                } else if (child.getAnimation() == inAnimation) {
                    child.clearAnimation();
                }
                child.setVisibility(View.GONE);
            }
        }
    }

    public int getDisplayedChild() {
        return whichChild;
    }

    public View getCurrentView() {
        return getChildAt(whichChild);
    }

    public void showNext() {
        setDisplayedChild(whichChild + 1);
    }

    public void showPrevious() {
        setDisplayedChild(whichChild - 1);
    }

    public void setInAnimation(Context context, int resourceID) {
        inAnimation = AnimationUtils.loadAnimation(context, resourceID);
    }

    public void setOutAnimation(Context context, int resourceID) {
        outAnimation = AnimationUtils.loadAnimation(context, resourceID);
    }

    /**
     * Only the first child starts visible; setDisplayedChild shows the others.
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        // All of ViewGroup's addView overloads end here, so every added child is hidden unless it
        // is the only one.
        child.setVisibility(getChildCount() == 1 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void removeAllViews() {
        super.removeAllViews();
        // With the index back at 0, the next showNext shows the second child added.
        whichChild = 0;
    }

    /**
     * Takes effect at the next start; a running countdown keeps its old interval.
     */
    public void setFlipInterval(int milliseconds) {
        flipInterval = milliseconds;
    }

    public void startFlipping() {
        started = true;
        updateRunning();
    }

    public void stopFlipping() {
        started = false;
        updateRunning();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        updateRunning();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;
        updateRunning();
    }

    /**
     * Each change to running starts a full interval or cancels the pending tick.
     */
    private void updateRunning() {
        // Ticks run only when both flags hold. If the result is unchanged nothing is reposted, so
        // repeated startFlipping calls do not restart the countdown.
        boolean run = attached && started;
        if (run != running) {
            flipHandler.removeCallbacks(flipRunnable);
            if (run) {
                flipHandler.postDelayed(flipRunnable, flipInterval);
            }
            running = run;
        }
    }
}
