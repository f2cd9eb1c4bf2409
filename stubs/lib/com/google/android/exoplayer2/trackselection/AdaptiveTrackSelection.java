/*
 * Stand-in for ExoPlayer 2's AdaptiveTrackSelection, which no package registry serves.
 * A plain stand-in written from the project's callers (ZExoPlayerLayout), not from the maker's source.
 */
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;

public final class AdaptiveTrackSelection {
    private AdaptiveTrackSelection() {
    }

    /** Makes selections that follow the measured bandwidth; the stand-in makes none. */
    public static final class Factory {
        /**
         * The bandwidth meter is dropped; ExoPlayer's factory keeps it.
         */
        public Factory(DefaultBandwidthMeter bandwidthMeter) {
        }
    }
}
