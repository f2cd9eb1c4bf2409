/*
 * Holds the fields every widget JSON object shares; widget classes extend it, so Gson fills these
 * from the same object as their own fields.
 */
package com.raltania.fmplayer_tablet.gson;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class WidgetBaseJson implements Serializable {
    public static final String THEME_ELEGANT = "ELEGANT";
    public static final String THEME_POP = "POP";
    public static final String THEME_BASIC = "BASIC";

    /**
     * Lowercase constants, so Enum.valueOf on the type string matches only lowercase names such as
     * "album".
     */
    public enum TYPE {
        album, video, facebook, twitter, instagram, youtube, webpage, text, weather, pinterest, playlist, vimeo, hashtag
    }

    @SerializedName("id")
    public String id;

    @SerializedName("name")
    public String name;

    @SerializedName("type")
    public String type;

    @SerializedName("label")
    public String label;

    @SerializedName("theme")
    public String theme;

    @SerializedName("link")
    public String link;

    @SerializedName("qrCodeEnabled")
    public boolean qrCodeEnabled;

    public boolean isPlaylist;
    public String playlistId;
    public int playlistIndex;
}
