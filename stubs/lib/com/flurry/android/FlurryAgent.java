/*
 * Stand-in for Flurry's FlurryAgent (com.flurry.android), which no package registry serves.
 * A plain stand-in written from the project's callers (FmApplication, BaseActivity, util.FlurryUtils),
 * not from the maker's source: nothing is sent anywhere, sessions and events are only logged.
 */
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public final class FlurryAgent {
    private static final String TAG = "FlurryAgent";
    private static boolean logEvents = true;
    private static FlurryAgentListener listener;

    private FlurryAgent() {
    }

    /** Whether events are recorded at all. */
    public static void setLogEvents(boolean logEvents) {
        FlurryAgent.logEvents = logEvents;
    }

    public static void setUserId(String userId) {
        Log.i(TAG, "user " + userId);
    }

    public static void setVersionName(String versionName) {
        Log.i(TAG, "version " + versionName);
    }

    public static void onStartSession(Context context) {
        Log.d(TAG, "session start " + context.getClass().getSimpleName());
        if (listener != null) {
            listener.onSessionStarted();
        }
    }

    public static void onEndSession(Context context) {
        Log.d(TAG, "session end " + context.getClass().getSimpleName());
    }

    public static void logEvent(String eventId) {
        logEvent(eventId, null, false);
    }

    public static void logEvent(String eventId, Map<String, String> parameters) {
        logEvent(eventId, parameters, false);
    }

    public static void logEvent(String eventId, boolean timed) {
        logEvent(eventId, null, timed);
    }

    public static void logEvent(String eventId, Map<String, String> parameters, boolean timed) {
        if (logEvents) {
            Log.d(TAG, (timed ? "timed event " : "event ") + eventId + (parameters == null ? "" : " " + parameters));
        }
    }

    public static void endTimedEvent(String eventId) {
        if (logEvents) {
            Log.d(TAG, "end timed event " + eventId);
        }
    }

    /** build() starts the agent; only the listener is kept (called when a session starts). */
    public static class Builder {
        private boolean logEnabled;
        private boolean pulseEnabled;
        private FlurryAgentListener listener;

        public Builder withLogEnabled(boolean logEnabled) {
            this.logEnabled = logEnabled;
            return this;
        }

        public Builder withPulseEnabled(boolean pulseEnabled) {
            this.pulseEnabled = pulseEnabled;
            return this;
        }

        public Builder withListener(FlurryAgentListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * The context and API key are ignored and nothing is sent, whereas the real Flurry build
         * starts its SDK with that key and uploads sessions and events.
         */
        public void build(Context context, String apiKey) {
            Log.i(TAG, "init log=" + logEnabled + " pulse=" + pulseEnabled);
            FlurryAgent.listener = listener;
        }
    }
}
