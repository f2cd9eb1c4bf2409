/*
 * One callback carries the mute flag; each implementer applies it itself.
 */
package com.raltania.fmplayer_tablet.widget;

/**
 * A zone view that plays sound and follows the system volume's mute state.
 */
public interface SystemVolumeMute {

    void systemVolumeMute(boolean muted);
}
