/*
 * Maps the summary block of a Graph likes response. total_count stays 0 when the key is absent.
 */
package com.raltania.fmplayer_tablet.gson;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FacebookLikeJson implements Serializable {
	public static class Summary implements Serializable {
		@SerializedName("total_count")
		public int total_count;
	}
	
    @SerializedName("summary")
    public Summary summary;
}
