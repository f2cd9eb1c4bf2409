/*
 * Describes one playlist with its schedule dates, default flag, zones and periods, as read by
 * Gson. lastUpdated is a Date and needs a Gson with a matching format, while fromDate and toDate
 * stay as strings. compareTo orders playlists by name so that a list of them can be sorted.
 */
package com.raltania.fmplayer_tablet.gson;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class PlaylistItemJson implements Serializable, Comparable {
	
	@SerializedName("id")
	public String id;
	
	@SerializedName("type")
	public String type;
	
	@SerializedName("name")
	public String name;
	
	@SerializedName("lastUpdated")
	public Date lastUpdated;
	
	@SerializedName("toDate")
	public String toDate;
	
	@SerializedName("fromDate")
	public String fromDate;
	
	@SerializedName("isDefault")
	public boolean isDefault;
	
	@SerializedName("zoneList")
	public List<ZoneJson> zoneList;
	
	@SerializedName("periods")
	public List<PeriodJson> periods;

	/**
	 * Compares names case-insensitively first, then breaks ties case-sensitively. For example,
	 * "alpha" vs "Beta" gives a negative result. "abc" vs "ABC" ties at first, then 'a' (97) vs
	 * 'A' (65) gives a positive result, so "ABC" sorts first. If either name is null or empty, or
	 * other is null, the result is 0. An argument that is not a PlaylistItemJson throws
	 * ClassCastException at the cast.
	 */
	@Override
	public int compareTo(Object another) {
		int result = 0;
		PlaylistItemJson other = (PlaylistItemJson) another;
		if(!TextUtils.isEmpty(name) && other != null && !TextUtils.isEmpty(other.name)){
			result = String.CASE_INSENSITIVE_ORDER.compare(name, other.name);
			if (result == 0)
				result = name.compareTo(other.name);
		}
		return result;
	}
}
