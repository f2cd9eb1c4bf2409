/*
 * Plays an animated image through Fresco and tells a GifCallback when its slot may end. Finishing
 * needs two things: the minimum time (15000 ms unless a constructor sets it) has passed, and at
 * least one loop has completed, seen as a repeat or stop event or as a timer of one loop's length.
 * The minimum-time timer and the loop signals each check the other's flag, so whichever comes last
 * calls stop. A load failure or a non-animated image calls error instead. onResume starts from
 * scratch, and onPause or detach tears everything down.
 */
package com.raltania.fmplayer_tablet.widget;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.raltania.fmplayer_tablet.FmApplication;
import com.raltania.fmplayer_tablet.R;
import com.raltania.fmplayer_tablet.util.slf4j.Logs;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.fresco.animation.drawable.AnimatedDrawable2;
import com.facebook.fresco.animation.drawable.AnimationListener;
import com.facebook.imagepipeline.image.ImageInfo;

import org.slf4j.Logger;

public class ZGifLayout extends FrameLayout {

    private final static Logger logger = Logs.of(ZGifLayout.class);

    /**
     * Minimum play time in ms before stop may be reported.
     */
    private long timeLimitMs = 15000L;
    private SimpleDraweeView gifView;
    private GifCallback callback;
    private String uri;
    /**
     * Bound to the looper of the thread that creates the view; both timers run on it.
     */
    private Handler handler = new Handler();


    public ZGifLayout(Context context) {
        super(context);
        initView(context);
    }

    public ZGifLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ZGifLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.zone_gifview, this, true);
        gifView = (SimpleDraweeView) findViewById(R.id.ivGif);
    }

    public ZGifLayout(Context context, String gifUri) {
        this(context);
        uri = gifUri;
    }

    /**
     * maxTimeLimitMs replaces the 15000 ms minimum.
     */
    public ZGifLayout(Context context, String gifUri, long maxTimeLimitMs) {
        this(context);
        uri = gifUri;
        timeLimitMs = maxTimeLimitMs;
    }

    public void onResume() {
        if (FmApplication.isDebugOn()) logger.debug("onResume");
        startPlayGif();
    }

    public void onPause() {
        if (FmApplication.isDebugOn()) logger.debug("onPause");
        stopPlayGif();
    }

    /**
     * Set by the animation's repeat or stop event.
     */
    boolean gifRepeated = false;
    /**
     * Set when timeLimitMs has passed since startPlayGif.
     */
    boolean defaultTimeUp = false;
    /**
     * Set when one loop duration has passed since the image was shown.
     */
    boolean loopTimeUp = false;
    long loopDurationMs = 0;

    /**
     * Flags and timers are reset so a restart carries nothing over. Auto play is off because
     * showFinalImage starts the animation itself after attaching the listener and the loop timer.
     * The minimum-time timer starts now, at load, not when the image appears.
     */
    public void startPlayGif() {
        if (FmApplication.isDebugOn()) logger.debug("startPlayGif");
        loopTimeUp = false;
        gifRepeated = false;
        defaultTimeUp = false;

        cancelTimers();

        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                .setUri(uri)
                .setControllerListener(controllerListener)
                .setAutoPlayAnimations(false)
                .build();
        gifView.setController(controller);

        if (FmApplication.isDebugOn()) logger.debug("default time up duration: " + timeLimitMs);
        handler.postDelayed(defaultTimeUpRunnable, timeLimitMs);
    }

    AnimationListener animationListener = new AnimationListener() {
        @Override
        public void onAnimationStart(AnimatedDrawable2 animatedDrawable2) {
        }

        @Override
        public void onAnimationStop(AnimatedDrawable2 animatedDrawable2) {
            // Once the time limit has passed, every later repeat calls stop again, so the callback
            // can hear stop more than once while the animation keeps looping.
            gifRepeated = true;
            if (FmApplication.isDebugOn())
                logger.debug("onAnimationStop call : mGifCallback: " + callback + " defaultTimeUp: " + defaultTimeUp);
            if (callback != null && defaultTimeUp) {
                callback.stop();
            }
        }

        @Override
        public void onAnimationReset(AnimatedDrawable2 animatedDrawable2) {
        }

        @Override
        public void onAnimationRepeat(AnimatedDrawable2 animatedDrawable2) {
            gifRepeated = true;
            if (FmApplication.isDebugOn())
                logger.debug("onAnimationRepeat call : mGifCallback: " + callback + " defaultTimeUp: " + defaultTimeUp);
            if (callback != null && defaultTimeUp) {
                callback.stop();
            }
        }

        @Override
        public void onAnimationFrame(AnimatedDrawable2 animatedDrawable2, int i) {
        }
    };


    ControllerListener controllerListener = new BaseControllerListener() {
        @Override
        public void onFinalImageSet(String id, Object imageInfo, Animatable anim) {
            showFinalImage(id, (ImageInfo) imageInfo, anim);
        }

        public void showFinalImage(String finalImageId, ImageInfo imageinfo, Animatable animatable) {
            // Only an AnimatedDrawable2 gives a loop duration and listener; a still image or no
            // animatable at all is reported as an error.
            if (animatable != null && animatable instanceof AnimatedDrawable2) {
                AnimatedDrawable2 animatedDrawable = (AnimatedDrawable2) animatable;
                animatedDrawable.setAnimationListener(animationListener);
                loopDurationMs = animatedDrawable.getLoopDurationMs();
                loopTimeUp = false;

                // A zero or negative loop duration falls back to 15000 ms, so the loop timer still
                // fires.
                if (loopDurationMs <= 0) {
                    loopDurationMs = 15000L;
                }
                if (FmApplication.isDebugOn())
                    logger.debug("onFinalImageSet : loopDurationMs: " + loopDurationMs);
                handler.removeCallbacks(loopDurationRunnable);
                handler.postDelayed(loopDurationRunnable, loopDurationMs);
                animatable.start();
            } else {
                cancelTimers();
                if (callback != null)
                    callback.error();
            }
        }

        @Override
        public void onFailure(String id, Throwable throwable) {
            super.onFailure(id, throwable);
            cancelTimers();
            if (callback != null)
                callback.error();
        }
    };

    /**
     * With the 15000 ms limit and a 4000 ms loop, the loop timer and first repeat at about 4000 ms
     * only set their flags, and this run at 15000 ms sees them and calls stop. With a 20000 ms
     * loop this only sets defaultTimeUp, and the loop timer calls stop at 20000 ms.
     */
    Runnable defaultTimeUpRunnable = new Runnable() {

        @Override
        public void run() {
            defaultTimeUp = true;
            if (FmApplication.isDebugOn())
                logger.debug("mDefaultTimeUpRunnable call : mGifCallback: " + callback + " gifRepeat: " + gifRepeated + " loopTimeUp: " + loopTimeUp);
            if (callback != null && (gifRepeated || loopTimeUp)) {
                callback.stop();
            }
        }
    };

    Runnable loopDurationRunnable = new Runnable() {
        @Override
        public void run() {
            loopTimeUp = true;
            if (FmApplication.isDebugOn())
                logger.debug("mLoopDurationRunnable call : mGifCallback: " + callback + " defaultTimeUp: " + defaultTimeUp);
            if (callback != null && defaultTimeUp) {
                callback.stop();
            }
        }
    };

    /**
     * Setting a null controller detaches the loaded image and its listeners from the view after
     * the flags and timers are cleared.
     */
    public void stopPlayGif() {
        if (FmApplication.isDebugOn()) logger.debug("stopPlayGif");
        loopTimeUp = false;
        gifRepeated = false;
        defaultTimeUp = false;
        cancelTimers();
        gifView.setController(null);
    }

    private void cancelTimers() {
        handler.removeCallbacks(loopDurationRunnable);
        handler.removeCallbacks(defaultTimeUpRunnable);
    }

    public void setCallback(GifCallback callback) {
        this.callback = callback;
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Exceptions from cleanup during detach are ignored.
        try {
            cleanState();
        } catch (Exception ignore) {
        }
    }


    /**
     * The callback is dropped before stopping, so the owner hears nothing more until setCallback
     * is called again.
     */
    public void cleanState() {
        if (FmApplication.isDebugOn()) logger.debug("cleanState");
        callback = null;
        stopPlayGif();
    }


    public interface GifCallback {

        void stop();

        void error();
    }
}
