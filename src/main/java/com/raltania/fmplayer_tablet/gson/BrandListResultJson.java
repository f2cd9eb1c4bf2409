/*
 * Gson target for the brand list response: a ResultJson status under "ret" and the list of
 * BrandJson entries.
 */
package com.raltania.fmplayer_tablet.gson;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class BrandListResultJson implements Serializable {
	@SerializedName("ret")
	public ResultJson ret;
	
	@SerializedName("brandList")
	public List<BrandJson> brandList;
}
