/*
 * Checks that a ScreenSaverActivity finishes on the system's power-connected broadcast and on a
 * touch. It also checks that a screen's crash handler finishes the screen and passes the crash on
 * to the handler that was there before, and that destroying the screen ends its |ANR-WatchDog|
 * thread.
 */
package com.raltania.fmplayer_tablet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The screen saver closes when the power cable is connected, and on a touch; what every screen does (BaseActivity). */
@RunWith(RobolectricTestRunner.class)
public class ScreenSaverActivityTest {
    private static void systemSends(String action) {
        // Sent through the application, then the main looper is idled so any registered receiver
        // has run before the asserts.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(action));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void closesOnPowerConnectedAndOnTouch() {
        ScreenSaverActivity saver = Robolectric.buildActivity(ScreenSaverActivity.class).setup().get();
        // A disconnect must leave the screen open, so the close is tied to this one action and not
        // to any power broadcast.
        systemSends(Intent.ACTION_POWER_DISCONNECTED);
        assertFalse(saver.isFinishing());
        systemSends(Intent.ACTION_POWER_CONNECTED);
        assertTrue(saver.isFinishing());

        ScreenSaverActivity touched = Robolectric.buildActivity(ScreenSaverActivity.class).setup().get();
        long now = SystemClock.uptimeMillis();
        // A single ACTION_DOWN at (20, 20) is enough; no up event follows.
        touched.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 20, 20, 0));
        assertTrue(touched.isFinishing());
    }

    private static long watchdogs() {
        // Counted by thread name across the whole JVM, since the test holds no reference to the
        // thread.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().equals("|ANR-WatchDog|")).count();
    }

    @Test
    public void aScreenStopsItsWatchdogWhenDestroyedAndPassesOnACrashItDoesNotHandle() throws Exception {
        // The JVM-wide handler is saved and restored in finally; the lambda set next records what
        // the screen passes on.
        Thread.UncaughtExceptionHandler system = Thread.getDefaultUncaughtExceptionHandler();
        List<Throwable> passedOn = new ArrayList<>();
        Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> passedOn.add(ex));
        try {
            long before = watchdogs();
            ActivityController<ScreenSaverActivity> saver = Robolectric.buildActivity(ScreenSaverActivity.class).setup();
            Throwable crash = new IllegalStateException("crash");
            // After setup the default handler is the screen's own, so the crash reaches the
            // recording lambda only if the screen forwards it.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
            assertTrue(saver.get().isFinishing());
            assertEquals(List.of(crash), passedOn);

            saver.pause().stop().destroy();
            // The thread may take a moment to exit after destroy, so the count is polled for up to
            // 5 s and compared with the count before launch rather than zero, as other watchdogs
            // may still be alive.
            long end = System.currentTimeMillis() + 5000;
            while (watchdogs() > before && System.currentTimeMillis() < end) {
                Thread.sleep(10);
            }
            assertEquals(before, watchdogs());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(system);
        }
    }
}
