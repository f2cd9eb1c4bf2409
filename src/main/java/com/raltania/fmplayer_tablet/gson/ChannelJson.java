/*
 * Gson mapping for one channel, including its ordered list of Pwss entries, each pairing a numeric
 * id with a programId.
 */
package com.raltania.fmplayer_tablet.gson;

import android.graphics.Bitmap;

import com.raltania.fmplayer_tablet.R;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ChannelJson implements Serializable{

	@SerializedName("id")
	public String id;
	
	@SerializedName("orgId")
	public String orgId;

	@SerializedName("name")
	public String name;

	@SerializedName("color")
	public String color;

	/**
	 * These two fields have no annotation and are meant for display. bitmapResId starts as a
	 * bundled mipmap resource unless something assigns it.
	 */
	public Bitmap bitmap;
	
	public int bitmapResId = R.mipmap.footprint_header_bg1;
	
	@SerializedName("pwss")
	public List<Pwss> pwss;
	
	public static class Pwss implements Serializable{
		
		@SerializedName("id")
		public long id;
		
		@SerializedName("programId")
		public String programId;
		
	}
}
