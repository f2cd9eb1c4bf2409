/*
 * Adds no behavior to MappingTrackSelector; it only passes the event handler and the adaptive
 * selection factory up to the parent constructor.
 */
package com.raltania.fmplayer_tablet.widget.evoplayer;

import android.os.Handler;

import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;

/**
 * The track selector of ZExoPlayerLayout: adaptive selection driven by the shared bandwidth meter,
 * with selection events delivered on the layout's handler.
 */
public class ExtendTrackSelector extends MappingTrackSelector {

    public ExtendTrackSelector(Handler eventHandler, AdaptiveTrackSelection.Factory adaptiveTrackSelectionFactory) {
        super(eventHandler, adaptiveTrackSelectionFactory);
    }
}
