/*
 * Describes one program: its layout type, which is compared against the TYPE_ constants, its
 * schedule dates and periods, its zones and an interval length. isInterval has no annotation, so
 * Gson fills it only from a key spelled exactly isInterval and otherwise it stays false.
 * lastUpdated parses only with a Gson whose date format matches.
 */
package com.raltania.fmplayer_tablet.gson;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class ProgramJson implements Serializable {

    public final static String TYPE_PRESET_LAYOUT = "PRESET_LAYOUT";
    public final static String TYPE_PORTRAIT_LAYOUT = "CUSTOMIZED_PORTRAIT";
    public final static String TYPE_LANDSCAPE_LAYOUT = "CUSTOMIZED_LANDSCAPE";
    public final static String TYPE_HDMI_INPUT_LAYOUT = "HDMI_INPUT";

    @SerializedName("id")
    public String id;

    @SerializedName("type")
    public String type;

    @SerializedName("name")
    public String name;

    @SerializedName("lastUpdated")
    public Date lastUpdated;

    @SerializedName("toDate")
    public String toDate;

    @SerializedName("fromDate")
    public String fromDate;

    @SerializedName("interval")
    public long interval;

    @SerializedName("zoneList")
    public List<ZoneJson> zoneList;

    @SerializedName("periods")
    public List<PeriodJson> periods;

    public boolean isInterval;

    /**
     * Returns the interval times 1000, so interval 12 gives 12000. A zero or negative interval is
     * first replaced by 5 and written back to the field, so it returns 5000 and later reads of
     * interval also see 5.
     */
    public long getIntervalMills() {
        if (interval <= 0) {
            interval = 5;
        }
        return interval * 1000;
    }

}
