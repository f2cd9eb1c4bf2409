/*
 * Forwards the system's power-connected and power-disconnected broadcasts to one
 * BatteryStateListener at a time. register swaps in a new listener and unregister drops it, and
 * the receiver stays registered with the context only between the two calls.
 */
package com.raltania.fmplayer_tablet;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Tells its listener when the power cable is connected or disconnected.
 */
public class BatteryListener {
    private final Context context;
    private BatteryStateListener listener;
    private boolean registered;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The field is read once into a local, so the null check and the call use the same
            // listener even if unregister clears the field in between.
            BatteryStateListener l = listener;
            if (l == null) {
                return;
            }
            if (Intent.ACTION_POWER_CONNECTED.equals(intent.getAction())) {
                l.onStatePowerConnected();
            } else if (Intent.ACTION_POWER_DISCONNECTED.equals(intent.getAction())) {
                l.onStatePowerDisconnected();
            }
        }
    };

    public BatteryListener(Context context) {
        this.context = context;
    }

    public void register(BatteryStateListener listener) {
        // Drops any earlier registration first, so the receiver is never registered twice.
        unregister();
        this.listener = listener;
        IntentFilter filter = new IntentFilter(Intent.ACTION_POWER_CONNECTED);
        filter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        context.registerReceiver(receiver, filter);
        registered = true;
    }

    public void unregister() {
        listener = null;
        // unregisterReceiver throws for a receiver that is not registered, so the flag limits the
        // call to after a register.
        if (registered) {
            registered = false;
            context.unregisterReceiver(receiver);
        }
    }

    public interface BatteryStateListener {
        void onStatePowerConnected();

        void onStatePowerDisconnected();
    }
}
