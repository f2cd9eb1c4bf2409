/*
 * Stand-in for Flurry's FlurryAgentListener (com.flurry.android), which no package registry serves.
 * A plain stand-in written from the project's callers (FmApplication), not from the maker's source.
 */
package com.flurry.android;

public interface FlurryAgentListener {
    void onSessionStarted();
}
