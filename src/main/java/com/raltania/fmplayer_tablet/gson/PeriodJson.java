/*
 * Holds one schedule window: the weekdays, fromTime and toTime values all stay as raw strings, so
 * their format is interpreted wherever they are read.
 */
package com.raltania.fmplayer_tablet.gson;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PeriodJson implements Serializable {
	
	@SerializedName("id")
	public String id;
	
	@SerializedName("weekdays")
	public String weekdays;
	
	@SerializedName("fromTime")
	public String fromTime;
	
	@SerializedName("toTime")
	public String toTime;
	
}
