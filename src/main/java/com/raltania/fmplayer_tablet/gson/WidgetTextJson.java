/*
 * Text widget: the text, colors kept as strings, a display duration and a font family on top of
 * the base widget fields.
 */
package com.raltania.fmplayer_tablet.gson;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class WidgetTextJson extends WidgetBaseJson implements Serializable {

    /**
     * Font names as display strings with spaces, for comparison with fontFamily; nothing here
     * restricts fontFamily to them.
     */
    public static final String FONT_ARIAL = "Arial";
    public static final String FONT_VARELA_ROUND = "Varela Round";
    public static final String FONT_HELVETICA_NEUE = "Helvetica Neue";
    public static final String FONT_ARIAL_BLACK = "Arial Black";
    public static final String FONT_COURIER_NEW = "Courier New";
    public static final String FONT_TIMES_NEW_ROMAN = "Times New Roman";

    @SerializedName("value")
    public String value;

    @SerializedName("foreColor")
    public String foreColor;

    @SerializedName("backColor")
    public String backColor;

    @SerializedName("duration")
    public int duration;

    @SerializedName("fontFamily")
    public String fontFamily;
}
