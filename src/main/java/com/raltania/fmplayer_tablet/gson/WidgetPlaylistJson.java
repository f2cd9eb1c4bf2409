/*
 * Playlist widget whose "value" stays raw JSON, so Gson accepts any shape and parsing is left to
 * the reader.
 */
package com.raltania.fmplayer_tablet.gson;

import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class WidgetPlaylistJson extends WidgetBaseJson implements Serializable {

    @SerializedName("value")
    public JsonElement value;
}
