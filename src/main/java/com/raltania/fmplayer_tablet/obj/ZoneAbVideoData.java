package com.raltania.fmplayer_tablet.obj;

/**
 * Adds no members; ZoneFacebookVideoData and ZoneFacebookYoutubeData extend it.
 */
public abstract class ZoneAbVideoData extends ZoneData {

}
