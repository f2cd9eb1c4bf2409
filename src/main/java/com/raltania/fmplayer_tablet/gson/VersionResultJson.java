/*
 * Carries a version check response: a "ret" status plus a nested Version object that Gson builds
 * from the "version" key.
 */
package com.raltania.fmplayer_tablet.gson;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class VersionResultJson implements Serializable {
    @SerializedName("ret")
    public ResultJson result;

    @SerializedName("version")
    public Version version;

    /**
     * Static nested class, so Gson can create it without an outer instance.
     */
    static public class Version implements Serializable {
        @SerializedName("code")
        public int code;

        @SerializedName("number")
        public String number;

        @SerializedName("url")
        public String url;

        @SerializedName("description")
        public String description;
    }
}
