/*
 * Mirrors a Pinterest pin-list response for Gson. The only top-level field is the data list, with
 * no status block. Each pin nests counts, creator, board, image, media, attribution and metadata
 * objects, each defined as a static Serializable class below. A nested object missing from the
 * JSON leaves its field null and a missing int leaves 0. Timestamps such as created_at and
 * published_at stay as strings, so the Gson date pattern does not apply to them.
 */
package com.raltania.fmplayer_tablet.gson;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class PinterestResultJson implements Serializable {

    /**
     * With no status field, an error body that lacks a "data" key simply leaves this list null.
     */
    @SerializedName("data")
    public List<Data> data;

    /**
     * A pin has four separate link-like strings (url, original_link, link and the image URL), and
     * each is filled only from its own key.
     */
    public static class Data implements Serializable {
        @SerializedName("id")
        public String id;

        @SerializedName("note")
        public String note;

        @SerializedName("url")
        public String url;

        @SerializedName("original_link")
        public String original_link;

        @SerializedName("link")
        public String link;

        /**
         * Holds the likes, comments and repins totals. It is null if the JSON has no "counts"
         * object.
         */
        @SerializedName("counts")
        public Count counts;

        @SerializedName("creator")
        public Creator creator;

        @SerializedName("board")
        public Board board;

        @SerializedName("created_at")
        public String created_at;

        @SerializedName("color")
        public String color;

        /**
         * Only the original image size is mapped through Image and Original.
         */
        @SerializedName("image")
        public Image image;

        /**
         * Only the media type string is read from the media object.
         */
        @SerializedName("media")
        public Media media;

        /**
         * Every attribution field is a string, and the whole object is null when the pin has no
         * attribution.
         */
        @SerializedName("attribution")
        public Attribution attribution;

        /**
         * Metadata splits into optional link and article parts, and either can be null.
         */
        @SerializedName("metadata")
        public Metadata metadata;
    }

    public static class Count implements Serializable {
        @SerializedName("likes")
        public int likes;

        @SerializedName("comments")
        public int comments;

        @SerializedName("repins")
        public int repins;
    }

    public static class Creator implements Serializable {
        @SerializedName("url")
        public String url;

        @SerializedName("id")
        public String id;

        @SerializedName("first_name")
        public String first_name;

        @SerializedName("last_name")
        public String last_name;
    }

    public static class Board implements Serializable {
        @SerializedName("url")
        public String url;

        @SerializedName("id")
        public String id;

        @SerializedName("name")
        public String name;
    }

    /**
     * Only the key "original" is mapped, so Gson ignores any other size keys in the image object.
     */
    public static class Image implements Serializable {
        @SerializedName("original")
        public Original original;
    }

    /**
     * width and height are ints and read 0 when the JSON omits them.
     */
    public static class Original implements Serializable {
        @SerializedName("url")
        public String url;

        @SerializedName("width")
        public int width;
        @SerializedName("height")
        public int height;
    }

    public static class Media implements Serializable {
        @SerializedName("type")
        public String type;
    }

    public static class Attribution implements Serializable {
        @SerializedName("url")
        public String url;

        @SerializedName("title")
        public String title;

        @SerializedName("provider_name")
        public String provider_name;

        @SerializedName("author_name")
        public String author_name;

        @SerializedName("author_url")
        public String author_url;

        @SerializedName("provider_icon_url")
        public String provider_icon_url;

        @SerializedName("provider_favicon_url")
        public String provider_favicon_url;
    }

    /**
     * link and article are read independently, so a pin can have one, both or neither.
     */
    public static class Metadata implements Serializable {
        @SerializedName("link")
        public Link link;

        @SerializedName("article")
        public Article article;

    }

    public static class Link implements Serializable {
        @SerializedName("title")
        public String title;

        @SerializedName("description")
        public String description;

        @SerializedName("favicon")
        public String favicon;

        @SerializedName("locale")
        public String locale;

        @SerializedName("site_name")
        public String site_name;
    }

    /**
     * authors is a list of name-only Author objects and is null when the key is absent.
     */
    public static class Article implements Serializable {
        @SerializedName("name")
        public String name;

        @SerializedName("description")
        public String description;

        @SerializedName("published_at")
        public String published_at;

        @SerializedName("authors")
        public List<Author> authors;
    }

    public static class Author implements Serializable {
        @SerializedName("name")
        public String name;
    }

}
