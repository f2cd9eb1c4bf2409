/*
 * Stand-in for Fabric (io.fabric.sdk.android), which no package registry serves.
 * A plain stand-in written from the project's callers (FmApplication), not from the maker's source:
 * it starts nothing, the call is only logged.
 */
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

import com.crashlytics.android.Crashlytics;

public class Fabric {
    private Fabric() {
    }

    public static void with(Context context, Crashlytics... kits) {
        // This stub returns nothing, whereas Fabric.with returns the initialized Fabric instance.
        Log.i("Fabric", "with " + kits.length + " kit(s)");
    }
}
