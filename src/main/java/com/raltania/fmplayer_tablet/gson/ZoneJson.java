/*
 * Describes one screen zone: position and size, background, raw contents and hashtags, all filled
 * by Gson. Its compareTo orders zones by zIndex first and then by numeric id, so sorting a zone
 * list puts lower zIndex values first.
 */
package com.raltania.fmplayer_tablet.gson;

import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ZoneJson implements Serializable, Comparable {

    @SerializedName("id")
    public String id;

    @SerializedName("top")
    public int top;

    @SerializedName("left")
    public int left;

    @SerializedName("width")
    public int width;

    @SerializedName("height")
    public int height;

    @SerializedName("bgPhoto")
    public String bgPhoto;

    @SerializedName("bgColor")
    public String bgColor;

    /**
     * Left as raw JSON, so any content shape is accepted here.
     */
    @SerializedName("contents")
    public JsonElement contents;

    @SerializedName("zIndex")
    public int zIndex;

    @SerializedName("hashtags")
    public List<HashtagJson> hashtags;

    @Override
    public int compareTo(Object o) {
        // Raw Comparable, so comparing with anything other than a ZoneJson throws
        // ClassCastException here.
        ZoneJson otherZoneJson = (ZoneJson) o;

        if (zIndex > otherZoneJson.zIndex) {
            return 1;
        } else if (zIndex < otherZoneJson.zIndex) {
            return -1;
        } else {
            // Same zIndex: order by numeric id; non-numeric ids compare as equal
            try {
                // Compared as numbers, not strings: ids "10" and "9" give 10 > 9 and return 1,
                // whereas string order would put "10" first; a null id also lands in the catch.
                int thisId = Integer.valueOf(id);
                int otherZoneId = Integer.valueOf(otherZoneJson.id);

                if (thisId > otherZoneId) {
                    return 1;
                } else if (thisId < otherZoneId) {
                    return -1;
                }
            } catch(Exception ex) {}
        }

        return 0;
    }
}
