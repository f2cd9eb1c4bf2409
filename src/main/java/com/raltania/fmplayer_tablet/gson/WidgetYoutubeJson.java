/*
 * YouTube widget settings on top of the base fields; subType is a plain string that the SUB_TYPE
 * constants can be compared against, and cc is false when absent.
 */
package com.raltania.fmplayer_tablet.gson;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class WidgetYoutubeJson extends WidgetBaseJson implements Serializable {

    public static final String SUB_TYPE_PLAYLIST = "playlist";
    public static final String SUB_TYPE_VIDEO = "video";

    @SerializedName("subType")
    public String subType;

    @SerializedName("value")
    public String value;

    @SerializedName("cc")
    public boolean cc;
}
