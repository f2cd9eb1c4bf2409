/*
 * Describes an album widget: the shared fields inherited from WidgetBaseJson plus display and
 * transition settings, a duration, and a list of Photo entries that Gson fills from the "value"
 * array.
 */
package com.raltania.fmplayer_tablet.gson;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class WidgetAlbumJson extends WidgetBaseJson implements Serializable {

    public static final String ANIMATION_TYPE_NONE = "NONE";
    /**
     * The stored value is "FADE_IN_OUT", not the constant's name, so compare against the constant
     * rather than a spelled-out name.
     */
    public static final String ANIMATION_TYPE_FADE_IN_FADE_OUT = "FADE_IN_OUT";
    public static final String ANIMATION_TYPE_LEFT_IN_RIGHT_OUT = "LEFT_IN_RIGHT_OUT";
    public static final String ANIMATION_TYPE_TOP_IN_BOTTOM_OUT = "TOP_IN_BOTTOM_OUT";

    public static final String PLAYING_MODE_ASPECT_FIT = "ASPECT_FIT";
    public static final String PLAYING_MODE_SCALE_TO_FILL = "SCALE_TO_FILL";
    public static final String PLAYING_MODE_ASPECT_FILL = "ASPECT_FILL";
    public static final String PLAYING_MODE_ASPECT_ROLL = "ASPECT_ROLL";

    /**
     * Plain string, so any value from the JSON is kept as is; the constants above are not checked
     * here.
     */
    @SerializedName("display")
    public String display;

    @SerializedName("transition")
    public String transition;

    @SerializedName("duration")
    public int duration;

    @SerializedName("value")
    public List<Photo> value;

    public static class Photo implements Serializable {

        @SerializedName("id")
        public String id;

        @SerializedName("url")
        public String url;

        @SerializedName("size")
        public int size;
    }
}
