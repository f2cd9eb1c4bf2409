/*
 * Mirrors an Instagram media response for Gson. meta carries the status code and error text, and
 * data holds the list of posts. Each post nests its author, caption, like and comment counts, and
 * image and video renditions in the static nested classes below. Every nested class is
 * Serializable, so a whole parsed tree can be passed wherever Serializable is required. Any key
 * absent from the JSON leaves its object field null and its int 0, so readers must check nested
 * objects before dereferencing them.
 */
package com.raltania.fmplayer_tablet.gson;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class InstagramResultJson implements Serializable {

    @SerializedName("meta")
    public Meta meta;

    @SerializedName("data")
    public List<Data> data;

    /**
     * code is an int, so a response without meta or without code reads as 0, and a missing meta
     * object leaves this field null.
     */
    public static class Meta implements Serializable {
        @SerializedName("code")
        public int code;
        @SerializedName("error_type")
        public String error_type;
        @SerializedName("error_message")
        public String error_message;
    }

    /**
     * videos is null whenever the JSON has no "videos" key, and type is the only field on the post
     * that names its kind.
     */
    public static class Data implements Serializable {
        @SerializedName("id")
        public String id;

        @SerializedName("comments")
        public Count comments;

        @SerializedName("likes")
        public Count likes;

        @SerializedName("link")
        public String link;

        @SerializedName("user")
        public User user;

        @SerializedName("caption")
        public Caption caption;

        /**
         * Kept as raw text rather than a Date, so the date pattern in GsonUtil.gson does not apply
         * to it.
         */
        @SerializedName("created_time")
        public String created_time;

        @SerializedName("images")
        public Images images;

        @SerializedName("videos")
        public Videos videos;

        @SerializedName("type")
        public String type;
    }

    public static class User implements Serializable {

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

    /**
     * All three renditions share the Resolution shape, and any size missing from the JSON is null.
     */
    public static class Images implements Serializable {
        @SerializedName("low_resolution")
        public Resolution low_resolution;

        @SerializedName("standard_resolution")
        public Resolution standard_resolution;

        @SerializedName("thumbnail")
        public Resolution thumbnail;
    }

    public static class Videos implements Serializable {
        @SerializedName("low_resolution")
        public Resolution low_resolution;

        @SerializedName("standard_resolution")
        public Resolution standard_resolution;
    }

    /**
     * width and height default to 0 when absent, so a zero size means the JSON did not give one.
     */
    public static class Resolution implements Serializable {
        @SerializedName("width")
        public int width;

        @SerializedName("height")
        public int height;

        @SerializedName("url")
        public String url;
    }

    /**
     * caption is null on a post whose JSON has no caption object. Its from field names the
     * caption's author separately from the post's user.
     */
    public static class Caption implements Serializable {
        @SerializedName("id")
        public String id;

        @SerializedName("text")
        public String text;

        @SerializedName("created_time")
        public String created_time;

        @SerializedName("from")
        public From from;
    }

    /**
     * Wraps the JSON shape {"count": n} used by both comments and likes.
     */
    public static class Count implements Serializable {
        @SerializedName("count")
        public int count;
    }

    /**
     * Has the same identity fields as User, without bio and website.
     */
    public static class From implements Serializable {
        @SerializedName("full_name")
        public String full_name;

        @SerializedName("id")
        public String id;

        @SerializedName("profile_picture")
        public String profile_picture;

        @SerializedName("username")
        public String username;
    }

}
