/*
 * Gson mapping for one brand in the brand list response; each field is filled from the JSON key
 * named in its @SerializedName.
 */
package com.raltania.fmplayer_tablet.gson;

import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BrandJson implements Serializable{

	@SerializedName("name")
	public String name;
	@SerializedName("id")
	public String id;
	@SerializedName("logo")
	public String logo;
	@SerializedName("coverPic")
	public String coverPic;
	@SerializedName("companyName")
	public String companyName;
	@SerializedName("description")
	public String description;
	/**
	 * Kept as a raw JsonElement, so the playlist's structure is not fixed at this point and is
	 * left for later parsing.
	 */
	@SerializedName("playlist")
	public JsonElement playlist;

	@SerializedName("facebookId")
	public String facebookId;

	@SerializedName("twitterId")
	public String twitterId;
	@SerializedName("instagramId")
	public String instagramId;

}
