package com.raltania.fmplayer_tablet.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ViewAnimator;

/**
 * ViewAnimator with a flip timer, like android.widget.ViewFlipper but without its screen-off and
 * user-present receivers: a signage screen keeps flipping. The timer only pauses while the window
 * is hidden. Each tick calls the overridable showNext(), which goes through setDisplayedChild.
 */
public class CustomViewFlipper extends ViewAnimator {

    private int flipInterval = 3000;
    private boolean started = false;
    private boolean visible = false;
    boolean running = false;
    private Handler flipHandler = new Handler();

    private final Runnable flipRunnable = new Runnable() {
        @Override
        public void run() {
            if (running) {
                showNext();
                // showNext may have stopped and restarted the timer; keep a single pending tick.
                if (running) {
                    flipHandler.removeCallbacks(flipRunnable);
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
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        visible = visibility == View.VISIBLE;
        updateRunning();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        visible = false;
        updateRunning();
    }

    /**
     * Each change to running starts a full interval or cancels the pending tick.
     */
    private void updateRunning() {
        boolean run = visible && started;
        if (run != running) {
            flipHandler.removeCallbacks(flipRunnable);
            if (run) {
                flipHandler.postDelayed(flipRunnable, flipInterval);
            }
            running = run;
        }
    }
}
