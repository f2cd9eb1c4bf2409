package com.raltania.fmplayer_tablet;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J24: the screen saver closes when the power cable is connected, and on a touch. */
@RunWith(RobolectricTestRunner.class)
public class ScreenSaverActivityTest {
    private static void systemSends(String action) {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(action));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void closesOnPowerConnectedAndOnTouch() {
        ScreenSaverActivity saver = Robolectric.buildActivity(ScreenSaverActivity.class).setup().get();
        systemSends(Intent.ACTION_POWER_DISCONNECTED);
        assertFalse(saver.isFinishing());
        systemSends(Intent.ACTION_POWER_CONNECTED);
        assertTrue(saver.isFinishing());

        ScreenSaverActivity touched = Robolectric.buildActivity(ScreenSaverActivity.class).setup().get();
        long now = SystemClock.uptimeMillis();
        touched.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 20, 20, 0));
        assertTrue(touched.isFinishing());
    }
}
