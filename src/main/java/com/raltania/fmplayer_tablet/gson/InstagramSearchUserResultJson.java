/*
 * Mirrors a user-search response for Gson: a meta status block and a data list of flat user
 * records with id, names, picture URL, bio and website. Meta here is its own nested class with the
 * same keys as InstagramResultJson.Meta, but the two types are distinct and cannot be assigned to
 * each other.
 */
package com.raltania.fmplayer_tablet.gson;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class InstagramSearchUserResultJson implements Serializable {

    @SerializedName("meta")
    public Meta meta;

    @SerializedName("data")
    public List<Data> data;

    public static class Meta implements Serializable {
        @SerializedName("code")
        public int code;
        @SerializedName("error_type")
        public String error_type;
        @SerializedName("error_message")
        public String error_message;
    }

    /**
     * Each record is flat: the profile picture is a single URL string, not a nested resolution
     * object.
     */
    public static class Data implements Serializable {

        @SerializedName("id")
        public String id;

        @SerializedName("profile_picture")
        public String profile_picture;

        @SerializedName("full_name")
        public String full_name;

        @SerializedName("username")
        public String username;

        @SerializedName("bio")
        public String bio;

        @SerializedName("website")
        public String website;
    }

}
