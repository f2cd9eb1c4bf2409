/*
 * Holds a configuration response read by Gson, with each public field filled from the JSON key
 * named in its @SerializedName. A key missing from the JSON leaves its String field null and its
 * boolean false. The static constants are the string values the code expects in type,
 * defaultDisplay and orientation, and isDefaultHomePlaylist turns defaultDisplay into a yes/no
 * choice. The two nested enums list input and output mode names, but inputMode and ouputMode are
 * declared as plain strings, not enum types.
 */
package com.raltania.fmplayer_tablet.gson;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GetConfigResultJson implements Serializable {

	public final static String TYPE_LANDSCAPE = "landscape";
	public final static String TYPE_PORTRAIT = "portrait";

	public final static String DEFAULT_DISPLAY_CARROUSEL = "Carrousel";
	public final static String DEFAULT_DISPLAY_PLAYLIST = "Playlist";

	/**
	 * The trailing comment on each orientation constant pairs it with TYPE_PORTRAIT or
	 * TYPE_LANDSCAPE: the 90 and 270 values are portrait, and the 0 and 180 values are landscape.
	 */
	public final static String ORIENTATION_PORTRAIT_90 = "PORTRAIT_90";//portrait
	public final static String ORIENTATION_PORTRAIT_270 = "PORTRAIT_270";//portrait
	public final static String ORIENTATION_LANDSCAPE_0 = "LANDSCAPE_0";//landscape
	public final static String ORIENTATION_LANDSCAPE_180 = "LANDSCAPE_180";//landscape

	/**
	 * Returns true unless the value equals "Carrousel" ignoring case. For example, null or ""
	 * gives true, "carrousel" gives false, and "Playlist" or any unknown text gives true, so the
	 * playlist view is the fallback.
	 */
	public static boolean isDefaultHomePlaylist(String defaultDisplay){
		return TextUtils.isEmpty(defaultDisplay) || !defaultDisplay.toLowerCase().equals(DEFAULT_DISPLAY_CARROUSEL.toLowerCase());
	}

	@SerializedName("type")
	public String type;

	@SerializedName("name")
	public String name;

	@SerializedName("orgName")
	public String orgName;

	@SerializedName("rebootTime")
	public String rebootTime;

	@SerializedName("timeZone")
	public String timeZone;

	@SerializedName("timeZoneString")
	public String timeZoneString;

	@SerializedName("isHDMIIn")
	public boolean isHDMIIn;

	@SerializedName("debugOn")
	public boolean debugOn;

	@SerializedName("factoryReset")
	public boolean factoryReset;

	@SerializedName("reportContentPlay")
	public boolean reportContentPlay;

	@SerializedName("defaultDisplay")
	public String defaultDisplay;

	@SerializedName("facebookToken")
	public String facebookToken;

	@SerializedName("settingPassword")
	public String settingPassword;

	@SerializedName("twitterToken")
	public String twitterToken;

	@SerializedName("twitterTokenSecret")
	public String twitterTokenSecret;

	@SerializedName("twitterConsumerKey")
	public String twitterConsumerKey;

	@SerializedName("twitterConsumerSecret")
	public String twitterConsumerSecret;

	@SerializedName("instagramToken")
	public String instagramToken;

	@SerializedName("instagramClientId")
	public String instagramClientId;

	@SerializedName("fullScreen")
	public boolean fullScreen;

	@SerializedName("inputMode")
	public String inputMode;

	@SerializedName("outputSize")
	public String outputSize;

	/**
	 * The JSON key really is spelled "ouputMode". Changing the annotation to match the field's
	 * intended spelling would leave this field null for existing responses.
	 */
	@SerializedName("ouputMode")
	public String ouputMode;

	@SerializedName("orientation")
	public String orientation;

	@SerializedName("fmTabCacheEnabled")
	public boolean fmTabCacheEnabled;

	/**
	 * The status block arrives under the key "ret" and is stored here as result.
	 */
	@SerializedName("ret")
	public ResultJson result;

	/**
	 * These constant names are plain enum values. Nothing in this class converts the inputMode or
	 * ouputMode strings into them.
	 */
	public enum INPUT_MODE {
		IP_720P,
		IP_1080P,
		NOT_SET
	}

	public enum OUTPUT_MODE {
		AUTO,
		HDMI_720_50,
		HDMI_720_60,
		HDMI_1080_24,
		HDMI_1080_50,
		HDMI_1080_60,
		HDMI_2160_24,
		HDMI_2160_60,
		NOT_SET
	}



}
