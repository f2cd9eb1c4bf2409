/*
 * Twitter widget settings on top of the base fields; count keeps 5 when the JSON lacks "count".
 */
package com.raltania.fmplayer_tablet.gson;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class WidgetTwitterJson extends WidgetBaseJson implements Serializable {

    @SerializedName("value")
    public String value;

    @SerializedName("count")
    public int count = 5;

    @SerializedName("duration")
    public int duration;
}
