/*
 * Pinterest widget settings on top of the base fields, with an access token; count keeps 5 when
 * "count" is absent.
 */
package com.raltania.fmplayer_tablet.gson;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class WidgetPinterestJson extends WidgetBaseJson implements Serializable {

    @SerializedName("value")
    public String value;

    @SerializedName("count")
    public int count = 5;

    @SerializedName("accessToken")
    public String accessToken;
}
