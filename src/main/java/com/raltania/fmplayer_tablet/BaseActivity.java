/*
 * Base class for the app's screens. It keeps the display on and keeps the system bars hidden in
 * sticky immersive mode, re-hiding them on resume and after each touch or key release. It also
 * opens a Flurry session, with a page view named by getPageName, between onStart and onStop.
 * Uncaught exceptions and main-thread stalls of 10000 ms are logged to Crashlytics, and the screen
 * then finishes unless a subclass's handleException returns true. Each screen also owns one
 * cancelable progress dialog that subclasses show and hide.
 */
package com.raltania.fmplayer_tablet;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.raltania.fmplayer_tablet.util.FlurryUtils;
import com.crashlytics.android.Crashlytics;
import com.flurry.android.FlurryAgent;
import com.github.anrwatchdog.ANRError;
import com.github.anrwatchdog.ANRWatchDog;

public class BaseActivity extends Activity {
    WindowManager windowManager;
    ProgressDialog progressDialog;
    Handler handler = new Handler();
    private ANRWatchDog watchDog;
    // The handler in place before any screen set its own; an exception that no screen handles goes on to it.
    private static Thread.UncaughtExceptionHandler defaultHandler;

    /**
     * Logs the stall as a non-fatal exception, then finishes this screen unless handleException
     * returns true.
     */
    private ANRWatchDog.ANRListener anrListener = new ANRWatchDog.ANRListener() {
        @Override
        public void onAppNotResponding(ANRError error) {
            Crashlytics.logException(error);

            if (!handleException()) {
                finish();
            }
        }
    };

    /**
     * Unlike the stall path, an unhandled exception is also passed on to defaultHandler when one
     * was saved.
     */
    private Thread.UncaughtExceptionHandler exceptionHandler = new Thread.UncaughtExceptionHandler() {
        @Override
        public void uncaughtException(Thread thread, Throwable ex) {
            Crashlytics.logException(ex);

            if (!handleException()) {
                finish();
                if (defaultHandler != null) {
                    defaultHandler.uncaughtException(thread, ex);
                }
            }
        }
    };

    /**
     * Default page name reported to Flurry. Subclasses override it with their own.
     */
    protected String getPageName() {
        return "NormalActivity";
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Start flurry session
        FlurryAgent.onStartSession(this);
        FlurryUtils.flurryPageViewEvent(getPageName());
    }

    @Override
    protected void onStop() {
        super.onStop();

        FlurryAgent.onEndSession(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        windowManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);

        // Every screen's exceptionHandler is an instance of the same anonymous class, so this
        // check saves only a handler that did not come from a BaseActivity. Creating several
        // screens therefore never chains one screen's handler into another's. The process-wide
        // handler becomes that of the most recently created screen.
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        if (current == null || current.getClass() != exceptionHandler.getClass()) {
            defaultHandler = current;
        }
        Thread.setDefaultUncaughtExceptionHandler(exceptionHandler);

        // Every onCreate starts its own watchdog, stopped in onDestroy. It reports the main thread
        // blocked for 10000 ms.
        watchDog = new ANRWatchDog(10000).setReportMainThreadOnly()
                .setANRListener(anrListener);
        watchDog.start();

        hideNavigationBar();

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.please_waiting));
        // Being cancelable, the dialog can be closed with the back key.
        progressDialog.setCancelable(true);
    }

    /**
     * Both methods check isShowing, so repeated calls do nothing extra. Neither may run before
     * onCreate, because progressDialog is still null until then.
     */
    public void dismissDialog() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    public void showDialog() {
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Interrupting stops this screen's watchdog thread, so the screen is no longer watched
        // after it is destroyed.
        watchDog.interrupt();

        super.onDestroy();
    }

    /**
     * Hook for subclasses: return true to keep the screen running after an uncaught exception or a
     * stall. The default false finishes it.
     */
    protected boolean handleException() {
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-applies immersive mode each time the screen returns to the foreground.
        dismissNavigationBar();
    }

    public void hideNavigationBar() {
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                        View.SYSTEM_UI_FLAG_LOW_PROFILE |
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_FULLSCREEN |
                        // Set the content to appear under the system bars so that the
                        // content doesn't resize when the system bars hide and show.
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    public void dismissNavigationBar() {
        // Only the sticky flag is checked. While it is set, all flags are re-applied 100 ms later
        // through handler, and if it has been cleared nothing is re-hidden here.
        boolean immersive = (getWindow().getDecorView().getSystemUiVisibility()
                & View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY) != 0;

        if (immersive) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    hideNavigationBar();
                }
            }, 100);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the release of a touch schedules the re-hide, so one press and release schedules it
        // once, not twice; key events below follow the same rule.
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            dismissNavigationBar();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent ev) {
        if (ev.getAction() == KeyEvent.ACTION_UP) {
            dismissNavigationBar();
        }
        return super.dispatchKeyEvent(ev);
    }
}
