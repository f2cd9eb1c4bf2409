/*
 * Holds a data response read by Gson: an id, an alert flag, the regular and interval program
 * lists, and the status under "ret". lastUpdated is a Date, so it parses only when the Gson
 * instance has a date format that matches the text, such as GsonUtil.gson.
 */
package com.raltania.fmplayer_tablet.gson;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class GetDataResultJson implements Serializable {
	
	@SerializedName("id")
	public String id;
	
	@SerializedName("isAlert")
	public boolean isAlert;

	@SerializedName("lastUpdated")
	public Date lastUpdated;
	
	@SerializedName("programList")
	public List<ProgramJson> programList;
	
	@SerializedName("intervalProgramList")
	public List<ProgramJson> intervalProgramList;
	
	@SerializedName("ret")
	public ResultJson result;
}
