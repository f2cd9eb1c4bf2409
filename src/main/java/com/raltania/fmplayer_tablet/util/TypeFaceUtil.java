/*
 * Loads font files from the app's assets folder as Typeface objects and keeps each in a static
 * field, so each file is read at most once per process on success and reused afterwards. Each get
 * method returns its cached face and creates it on the first call. setTextWidgetTypeFace maps a
 * font name to one of six bundled files and applies it to a TextView. The Helvetica Neue face is
 * shared by both paths through one field, so whichever runs first loads it.
 */
package com.raltania.fmplayer_tablet.util;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.widget.TextView;

public class TypeFaceUtil {
	/**
	 * Each field stays null until its font is first requested; the context is only used for that
	 * first load.
	 */
	private static Typeface ubuntuRegularTypeFace;
	private static Typeface ubuntuMediumTypeFace;
	private static Typeface ubuntuLightTypeFace;
	
	private static Typeface helveticaNeueTypeFace;
	private static Typeface lucidaGrandeTypeFace;
	
	private static Typeface arialTypeFace;
	private static Typeface arialBlackTypeFace;
	private static Typeface courierNewTypeFace;
	private static Typeface timesNewRomanTypeFace;
	private static Typeface varelaRoundTypeFace;
	
	/**
	 * If createFromAsset throws, the assignment never happens and the field stays null, so the
	 * next call tries again.
	 */
	public static Typeface getUbuntuRegularTypeFace(Context context){
		if (ubuntuRegularTypeFace != null){
			return ubuntuRegularTypeFace;
		} else {
			ubuntuRegularTypeFace = Typeface.createFromAsset(context.getAssets(), "fonts/Ubuntu-Regular.ttf");
			return ubuntuRegularTypeFace;
		}
	}
	
	public static Typeface getUbuntuMediumTypeFace(Context context){
		if (ubuntuMediumTypeFace != null){
			return ubuntuMediumTypeFace;
		} else {
			ubuntuMediumTypeFace = Typeface.createFromAsset(context.getAssets(), "fonts/Ubuntu-Medium.ttf");
			return ubuntuMediumTypeFace;
		}
	}

	public static Typeface getUbuntuLightTypeFace(Context context){
		if (ubuntuLightTypeFace != null){
			return ubuntuLightTypeFace;
		} else {
			ubuntuLightTypeFace = Typeface.createFromAsset(context.getAssets(), "fonts/Ubuntu-Light.ttf");
			return ubuntuLightTypeFace;
		}
	}
	
	public static Typeface getHelveticaNeueTypeFace(Context context){
		if (helveticaNeueTypeFace != null){
			return helveticaNeueTypeFace;
		} else {
			helveticaNeueTypeFace = Typeface.createFromAsset(context.getAssets(), "fonts/Helvetica-Neue.ttf");
			return helveticaNeueTypeFace;
		}
	}

	public static Typeface getLucidaGrandeTypeFace(Context context){
		if (lucidaGrandeTypeFace != null){
			return lucidaGrandeTypeFace;
		} else {
			lucidaGrandeTypeFace = Typeface.createFromAsset(context.getAssets(), "fonts/Lucida-Grande.ttf");
			return lucidaGrandeTypeFace;
		}
	}
	
	/**
	 * A null or empty fontName does nothing, and a name outside the six listed leaves the
	 * TextView's typeface unchanged.
	 */
	public static void setTextWidgetTypeFace(Context context, TextView tw, String fontName){
		if (!TextUtils.isEmpty(fontName)){
			// Any exception from loading or applying a font is caught and discarded below, so the
			// caller gets no signal and the view keeps its previous typeface.
			try {
				// several special fonts bundled as assets
				if (fontName.toLowerCase().compareToIgnoreCase("Arial".toLowerCase()) == 0){
					if (arialTypeFace == null){
						arialTypeFace = Typeface.createFromAsset(context.getAssets(), "fonts/Arial.ttf");
					}
					tw.setTypeface(arialTypeFace);
				} else if (fontName.toLowerCase().compareToIgnoreCase("Arial Black".toLowerCase()) == 0){
					if (arialBlackTypeFace == null){
						arialBlackTypeFace = Typeface.createFromAsset(context.getAssets(), "fonts/Arial-Black.ttf");
					}
					tw.setTypeface(arialBlackTypeFace);
				} else if (fontName.toLowerCase().compareToIgnoreCase("Courier New".toLowerCase()) == 0){
					if (courierNewTypeFace == null){
						courierNewTypeFace = Typeface.createFromAsset(context.getAssets(), "fonts/Courier-new.ttf");
					}
					tw.setTypeface(courierNewTypeFace);
				} else if (fontName.toLowerCase().compareToIgnoreCase("Helvetica Neue".toLowerCase()) == 0){
					// This writes the same field that getHelveticaNeueTypeFace fills, so a face
					// loaded here is returned by that getter and the reverse.
					if (helveticaNeueTypeFace == null){
						helveticaNeueTypeFace = Typeface.createFromAsset(context.getAssets(), "fonts/Helvetica-Neue.ttf");
					}
					tw.setTypeface(helveticaNeueTypeFace);
				} else if (fontName.toLowerCase().compareToIgnoreCase("Times New Roman".toLowerCase()) == 0){
					if (timesNewRomanTypeFace == null){
						timesNewRomanTypeFace = Typeface.createFromAsset(context.getAssets(), "fonts/Times-New-Roman.ttf");
					}
					tw.setTypeface(timesNewRomanTypeFace);
				} else if (fontName.toLowerCase().compareToIgnoreCase("Varela Round".toLowerCase()) == 0){
					if (varelaRoundTypeFace == null){
						varelaRoundTypeFace = Typeface.createFromAsset(context.getAssets(), "fonts/VarelaRound-Regular.ttf");
					}
					tw.setTypeface(varelaRoundTypeFace);
				}
			} catch (Exception e){
				
			}
		}
	}
}
