/*
 * Weather widget settings: a value string and a duration on top of the base widget fields.
 */
package com.raltania.fmplayer_tablet.gson;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class WidgetWeatherJson extends WidgetBaseJson implements Serializable {

    @SerializedName("value")
    public String value;

    @SerializedName("duration")
    public int duration;
}
