/*
 * Describes weather for one city as decoded by Gson: the "ret" status, city name and time zone, a
 * Now block for current conditions and a list of Forecast entries, each built as its own nested
 * object.
 */
package com.raltania.fmplayer_tablet.gson;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class WeatherInfoJson implements Serializable {
    @SerializedName("ret")
    public ResultJson ret;

    @SerializedName("cityName")
    public String cityName;

    @SerializedName("timeZone")
    public String timeZone;

    @SerializedName("now")
    public Now now;

    /**
     * Each JSON array element becomes one Forecast; a missing "forecast" key leaves the list null
     * rather than empty.
     */
    @SerializedName("forecast")
    public List<Forecast> forecast;

    static public class Now implements Serializable {
        @SerializedName("temp")
        public String temp;

        @SerializedName("description")
        public String description;

        @SerializedName("icon")
        public String icon;
    }

    static public class Forecast implements Serializable {
        @SerializedName("minTemp")
        public String minTemp;

        @SerializedName("maxTemp")
        public String maxTemp;

        @SerializedName("day")
        public String day;

        @SerializedName("description")
        public String description;

        @SerializedName("icon")
        public String icon;
    }
}
