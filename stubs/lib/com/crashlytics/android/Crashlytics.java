/*
 * Stand-in for Crashlytics (com.crashlytics.android), which no package registry serves.
 * A plain stand-in written from the project's callers (FmApplication, BaseActivity), not from the
 * maker's source: nothing is reported anywhere, calls are only logged.
 */
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {
    private static final String TAG = "Crashlytics";
    private static Crashlytics instance;

    public final Core core = new Core();

    public static synchronized Crashlytics getInstance() {
        if (instance == null) {
            instance = new Crashlytics();
        }
        return instance;
    }

    public static void logException(Throwable throwable) {
        // Only writes to Logcat here, whereas the real Crashlytics records a non-fatal report for
        // upload.
        Log.e(TAG, "logException", throwable);
    }

    public static class Core {
        public void setUserIdentifier(String identifier) {
            Log.i(TAG, "user " + identifier);
        }
    }
}
