/*
 * Gson target for the channel list response: a ResultJson status under "ret" plus the ChannelJson
 * entries.
 */
package com.raltania.fmplayer_tablet.gson;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class GetChannelListResultJson implements Serializable {
	@SerializedName("ret")
	public ResultJson result;
	
	@SerializedName("channelList")
	public List<ChannelJson> channelList;
}
