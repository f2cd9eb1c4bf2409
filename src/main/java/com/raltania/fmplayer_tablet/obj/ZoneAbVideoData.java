package com.raltania.fmplayer_tablet.obj;

/**
 * Adds no members; marks the zone items that play video, which LimitZoneViewFlipper tells apart.
 */
public abstract class ZoneAbVideoData extends ZoneData {

}
