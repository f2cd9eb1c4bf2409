/*
 * Gson target for responses that carry only a ResultJson status under the "ret" key.
 */
package com.raltania.fmplayer_tablet.gson;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CommonResultJson implements Serializable {
	@SerializedName("ret")
	public ResultJson result;
}
