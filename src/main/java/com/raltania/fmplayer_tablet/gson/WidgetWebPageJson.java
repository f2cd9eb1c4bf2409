/*
 * Web page widget settings: the page value, an exported URL, a duration, and integer width and
 * height, which stay 0 when absent.
 */
package com.raltania.fmplayer_tablet.gson;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class WidgetWebPageJson extends WidgetBaseJson implements Serializable {

    @SerializedName("value")
    public String value;

    @SerializedName("exportedUrl")
    public String exportedUrl;

    @SerializedName("duration")
    public int duration;

    @SerializedName("height")
    public int height;

    @SerializedName("width")
    public int width;
}
