/*
 * Holds a device's settings as returned after an update: Gson maps each JSON key named in
 * @SerializedName onto the matching public field, with the status block under "ret" beside the
 * device fields.
 */
package com.raltania.fmplayer_tablet.gson;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UpdateSettingsResultJson implements Serializable {
    @SerializedName("ret")
    public ResultJson result;

    @SerializedName("id")
    public String id;

    @SerializedName("mac")
    public String mac;

    @SerializedName("channelId")
    public String channelId;

    @SerializedName("version")
    public String version;

    /**
     * Boolean keys missing from the JSON leave these at false, the Java default.
     */
    @SerializedName("landscape")
    public boolean landscape;

    @SerializedName("hdmiIn")
    public boolean hdmiIn;

    @SerializedName("name")
    public String name;

    @SerializedName("available")
    public boolean available;

    @SerializedName("lastOnline")
    public String lastOnline;

    @SerializedName("outputSize")
    public String outputSize;

    @SerializedName("ouputMode")
    public String ouputMode;

    @SerializedName("inputMode")
    public String inputMode;
}
