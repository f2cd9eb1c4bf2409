/*
 * Video widget settings read by Gson on top of the base fields: a display mode string, the video
 * value, the videoId and vimeoId keys, and a cc flag that is false when absent.
 */
package com.raltania.fmplayer_tablet.gson;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class WidgetVideoJson extends WidgetBaseJson implements Serializable {

    public static final String PLAYING_MODE_ASPECT_FIT = "ASPECT_FIT";
    public static final String PLAYING_MODE_SCALE_TO_FILL = "SCALE_TO_FILL";

    @SerializedName("display")
    public String display;

    @SerializedName("value")
    public String value;

    @SerializedName("videoId")
    public String videoId;

    @SerializedName("vimeoId")
    public String vimeoId;

    @SerializedName("cc")
    public boolean cc;
}
