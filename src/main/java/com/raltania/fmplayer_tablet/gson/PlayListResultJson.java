/*
 * Holds a playlist response: the status under "ret", and the list under the JSON key "playlist",
 * mapped to the camel-case field playList.
 */
package com.raltania.fmplayer_tablet.gson;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class PlayListResultJson implements Serializable {
	
	@SerializedName("ret")
	public ResultJson ret;
	
	@SerializedName("playlist")
	public List<PlaylistItemJson> playList;
	
}
