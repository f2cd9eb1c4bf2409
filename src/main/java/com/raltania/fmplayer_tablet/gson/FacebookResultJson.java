/*
 * Gson target for the Graph posts response requested by Api.getFacebook. Each Data element is one
 * post, with its author in From. Each post's likes and comments summaries reuse FacebookLikeJson
 * and FacebookCommentJson, matching the likes.summary(true) and comments.summary(true) fields in
 * that request.
 */
package com.raltania.fmplayer_tablet.gson;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class FacebookResultJson implements Serializable {
	public static class From implements Serializable {
		@SerializedName("id")
		public String id;

		@SerializedName("name")
		public String name;
	}
	
	public static class Data implements Serializable {
        @SerializedName("id")
        public String id;
        @SerializedName("from")
        public From from;        
		@SerializedName("message")
		public String message;
		@SerializedName("picture")
		public String picture;
		@SerializedName("object_id")
		public String object_id;
		@SerializedName("link")
		public String link;
		@SerializedName("caption")
		public String caption;
		@SerializedName("description")
		public String description;
		@SerializedName("source")
		public String source;
		@SerializedName("type")
		public String type;
		/**
		 * created_time is kept as the raw string from the response; nothing here parses it into a
		 * date.
		 */
		@SerializedName("created_time")
		public String created_time;
		@SerializedName("likes")
		public FacebookLikeJson likes;
		@SerializedName("comments")
		public FacebookCommentJson comments;
    }
	
    @SerializedName("data")
    public List<Data> data;
}
