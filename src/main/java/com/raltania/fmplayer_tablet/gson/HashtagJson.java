/*
 * Holds a hashtag entry as a WidgetBaseJson, with its text, a duration and a count that stays 5
 * when the JSON omits "count".
 */
package com.raltania.fmplayer_tablet.gson;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class HashtagJson extends WidgetBaseJson implements Serializable {

	@SerializedName("value")
	public String value;

	@SerializedName("duration")
	public int duration;

	@SerializedName("count")
	public int count = 5;

}
