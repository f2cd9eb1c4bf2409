/*
 * Shows a full-screen saver that closes on any touch reaching the activity or when external power
 * is connected. It uses a different background when DeviceUtility.isMedShift is true. The battery
 * listener is registered in onResume and unregistered in onPause, so power events close the screen
 * only while it is in front.
 */
package com.raltania.fmplayer_tablet;

import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.raltania.fmplayer_tablet.util.DeviceUtility;

public class ScreenSaverActivity extends BaseActivity {
    FrameLayout contentLayout;
    BatteryListener batteryListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_screen_saver);

        contentLayout = (FrameLayout) findViewById(R.id.fullscreen_content);

        if (DeviceUtility.isMedShift())
            contentLayout.setBackgroundResource(R.mipmap.screen_saver_medshift);

        batteryListener = new BatteryListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (batteryListener != null)
            batteryListener.register(batteryStateListener);
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (batteryListener != null)
            batteryListener.unregister();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true consumes the event, which ends the screen on the first touch of any kind.
        finish();
        return true;
    }

    BatteryListener.BatteryStateListener batteryStateListener = new BatteryListener.BatteryStateListener() {
        @Override
        public void onStatePowerConnected() {
            finish();
        }

        @Override
        public void onStatePowerDisconnected() {

        }
    };

    @Override
    protected String getPageName() {
        return "ScreenSaverActivity";
    }
}
