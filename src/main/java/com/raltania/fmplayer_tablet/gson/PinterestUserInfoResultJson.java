/*
 * Mirrors a Pinterest user-info response for Gson. Although it describes one user, data is
 * declared as a list of user records. Each record carries names, bio, account type, a URL, a
 * creation time as a string, a profile image and activity counts. Missing nested objects are null
 * and missing counts are 0.
 */
package com.raltania.fmplayer_tablet.gson;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class PinterestUserInfoResultJson implements Serializable {

    @SerializedName("data")
    public List<Data> data;

    /**
     * created_at is raw text, and account_type is stored as the string the JSON gives.
     */
    public static class Data implements Serializable {

        @SerializedName("id")
        public String id;

        @SerializedName("username")
        public String username;

        @SerializedName("bio")
        public String bio;

        @SerializedName("first_name")
        public String first_name;

        @SerializedName("last_name")
        public String last_name;
        @SerializedName("account_type")
        public String account_type;

        @SerializedName("image")
        public Image image;

        @SerializedName("counts")
        public Count counts;

        @SerializedName("url")
        public String url;

        @SerializedName("created_at")
        public String created_at;
    }

    /**
     * The JSON key "60x60" cannot be a Java identifier, so the field is named image and the
     * annotation carries the real key. Other image sizes in the JSON are ignored.
     */
    public static class Image implements Serializable {
        @SerializedName("60x60")
        public Profile image;
    }

    /**
     * width, height and url describe the single 60x60 rendition.
     */
    public static class Profile implements Serializable {
        @SerializedName("width")
        public int width;

        @SerializedName("height")
        public int height;

        @SerializedName("url")
        public String url;
    }

    /**
     * Holds the pins, followers, boards, following and likes totals, each an int that reads 0 when
     * its key is absent.
     */
    public static class Count implements Serializable {
        @SerializedName("pins")
        public int pins;

        @SerializedName("followers")
        public int followers;

        @SerializedName("boards")
        public int boards;

        @SerializedName("following")
        public int following;

        @SerializedName("likes")
        public int likes;
    }

}
