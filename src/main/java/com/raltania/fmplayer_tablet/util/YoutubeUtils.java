/*
 * Builds the file name of a YouTube video's English WebVTT caption file and also holds two public
 * multi-line string fields. getYoutubeCCFileName joins the video ID, the language code and the
 * extension into one name.
 */
package com.raltania.fmplayer_tablet.util;

import android.text.TextUtils;

public class YoutubeUtils {
	/**
	 * Language code placed after the underscore in caption file names.
	 */
	public static final String YOUTUBE_CC_LAN = "en";
	/**
	 * Extension placed after the dot in caption file names.
	 */
	public static final String YOUTUBE_CC_TYPE_WebVTT = "vtt";

	/**
	 * For "abc123" this returns "abc123_en.vtt". A null or empty ID returns null, so callers must
	 * check before using the result as a file name. The ID is not checked, so any characters in it
	 * pass into the name unchanged.
	 */
	public static String getYoutubeCCFileName(String youtubeID) {
		if (!TextUtils.isEmpty(youtubeID)) {
			return youtubeID + "_" + YOUTUBE_CC_LAN + "." + YOUTUBE_CC_TYPE_WebVTT;
		} else {
			return null;
		}
	}

	/**
	 * Joined at compile time from constant segments that each end with a newline, so the value
	 * keeps those line breaks, including one at the very end. It is public and not final, so any
	 * class can read or replace it at runtime.
	 */
	public static String json_e = "XrGOqO5viq/qjRIPElV2lMlKicXHc9g3S5Mk8aNfRgFBB5wg7ytC0ViG8LPgzokxD1lCfrgBSCGO\n"
			+ "qaBu4PsQeoqnrRwevzJO8NjCGMZQTbgDnbSwjcg4HEKIGClfH77g4Voh06wVqzanDWT+dR6v82vD\n"
			+ "ZB1VIXW8siNtmMeIarkrHrwtUKIShgl96uE3hiaeN7UVGjYKjrW4hIRaTIu+xFUedTGa82OOKL7L\n"
			+ "Hbk712c6S2qHiSxyRgEDZ5mq0fROxg/9LWP2ICwXfPRnpeMxf7jGX8G37HRm+jwBLeZo/sHc3k5X\n"
			+ "Gwv/5fckRd5HMJvSS+Mmv1Rk+IMIjo7WBjHmgg40y0lVRXrkza7pCTwEl3mEdNpCEgh6wcLCO3nj\n"
			+ "1S1FDctoE/lzv2a4U8jJ0PBRze2YPLNr2LljJNEy2+k0eJiByTo9L1LqfLpN5t9lMycaG9pbRDdc\n"
			+ "zWDFuNPhjazeGuPYVUT6d+qn0i7C6G5qt8tjuK3X+j08Jq9w2QnwnRgbbwKEI2RmoJt02ox0ZtUQ\n"
			+ "WSw4fvwFV61bavIaz2s9zs3gux+2qcuzmIw6G7r/ETQ1gffHJKqYkqy19Ep0vGtf2eQtfZvFN0tg\n"
			+ "t1xSLsUrJ70FFvMIQFI1g5P4bZOX+8caNqdLpGS7o4J7GmFcFfeZceeE7aloR7UvGFYAXo/gCIdv\n"
			+ "3e6SuFd1iB6w2BMDVOJM6+X18HJvemfkVBdfZhS6wq29ejiNAtb7R4+CK5u8AyKlnHrc++KtDByq\n"
			+ "FYBenQWphWiCA/cNKHXCjzJVvzMguIYCMQ+SVH/3skD5wXyeXzrCf+JkCG1+3cd4CaMSVf/7pT+5\n"
			+ "2CF+yuUIQ5b27TAmril5OnEb70GMmsD3iSTp4gTiQTfyFTTC4Q1JCoQTNYtzWGiaFIkoQWblibrR\n"
			+ "eb1Xd2/FaYHimt46e55CCgU/FneV3Kjpcc9PWB9naPj+XRVNwDeZY0/cje6cO4bDSTNBzT9ClVg/\n"
			+ "GXZRJq+o7X8x3nRkbSeu1F3kOotOvM2V6YK74Halw8xbpyHmosRf01OJYQlPZIznt3bA/0LCFKBq\n"
			+ "jvfwlC/VMG3wlxqT/kUzyon03ZND71c0ED6wiNGbn9o9v4B7U2j4QSK6/jnewAbwHi03hS5ZcB8w\n"
			+ "0R6yy0ynisZ232tH9gEdNNKCV3dILSwEKK6S1Ls90sKYb7UVTMClkfY4Wkf9cxznXGNAVzWVUKQm\n"
			+ "O3efO17kZbAMmucLds/lUtqlgSc0fEOCAgQhGCJjX9Q971RWZTbt1DYyQyO7bnBaxmzRMnnu6c2U\n"
			+ "PTjkA7ufgBugCHW3cdY/k+lh+WNpOdyiuBOpXjomBgqaC1Mw4uw9NYOd6qCo4C+luENcNRi3jDLN\n"
			+ "DhVnkuyVwAvV7awPJSRHCCHl+SCBW086nx1DgZPyuyfgdYx089ALZfd5z8ZNVmFV5Bx1a7tVriVp\n"
			+ "jqhBaE64qIwAYiHBX0mw1yPMImYI4GtEHgUArTUDxCqNS287O+/g9TVYbEEIMRODciqG/ecsM4/d\n"
			+ "cV/hlQoR6lCBtvzVMLKqgfMosCBQEX5oIcOgnE4Xg66gpb0biRj4Y/b02e8Sd4lxVXMw7W7N5Bf1\n"
			+ "9OoZb/mVzMO+HarbUiUPPVQLCJVmyEZvgYgGsseJvFIcIm9DBzoK/JggM16S+iERae4QWDCmhlWj\n"
			+ "9Q8PigBvvX/J0P6Zna0DPS1gCpXFIbFgH81OLAS4s5btG+W80jhVeKLkf0tv2MHPDkbZaBssZuzV\n"
			+ "H1qtP8A0R8b/byqslP7q3LE6HGJOmYLp+kbTiN5LqYw54BxeJZPwlb6Mue8G7/oGdsTrOySZNsvF\n"
			+ "0oIUTkKRRBdIydUSW+rynAhBQV0gdESGu7I7DUInsTCyOJ+o5Ve8150frtTNFa/d4Kza/o9Yw6Rp\n"
			+ "TZTsF/WvoILz2tCUfR3VJW1gRmnGTNfNtw+aWDX5LPM5ksBf6C0dUvxzlROGtOxm90n2b1bAIzsu\n"
			+ "oyeNxKASwIYzznJSSEWdYEvU+JgyhjV70uLcUdgb/H7/eURqkyy+LOpvxHf0dCsTP+vENcUh2eAn\n"
			+ "pAs2kbkIfTprI0u1GGyA9ih4eGOft827oKzTNbhXr8aRXGfx8pcaV2cg+1zZdbjWx4KnHyK+A/MX\n"
			+ "Txgkjk6WVgIWGhchbfIgJvF+5rPjDWTYui310RJqGjqskgqF1sbTUPTHIXjBd932w2+cpJn8RhkS\n"
			+ "JsEvONZbpCXFD7Pjpi6pWtld7r6tqjdcMvlBxsI6t5l2q6Ufi6n9sMkffkDQ3b7EKv2m7bG5LEsk\n"
			+ "5ws+nWdGSHUBOlWMAf/qcHbK9+zsKLtbG7mMnWP0hBv8gyyRrBnO0Fk+oQRswZKeZQx+prafPTc+\n"
			+ "Dc5PMhY5NuMzZ19wx+6AixYkx1D5rN5N1pdgYetjkw6BZZopamfWyYUSWYRUTgh8qHhPUGBN6fs9\n"
			+ "nTyNDANeQtcrcOweY8Z69BOihwiT/AuandCrvM6cFf/QOMpFLo3ASbhFXSNMQkazbLNUJ+TgBKE/\n"
			+ "kp8TTODw7T6erly8CsKCCZUeO4H7lfMxc33/APbO6GVShwbHyo4KQjTWsnq9fLovLhCYV8dl4WsH\n"
			+ "cUCsffmh8N3Ck1HBHatpIG/H6D04kAjdJ5ooaPgezyteBqxWCFxVcZHtS+P0FlGtYLKbLmi11WEn\n"
			+ "shgxqfIkAKMKSET1LSPT6GXepj4SYze7nCiv1sXl8TiHUHz3V9n4BJKB0JqWtOywVhV2K9LjC+Lw\n"
			+ "U3Kg+WpyKir+CzqDnVfe6fXpe5EwReIUfGtTP7oE4w71yjSy0BbE1ws86Y/A4lwsuFfmAtGmfIOg\n"
			+ "dyzK9ENJnvLf+5bWNxTXGtCoPZDb49zsb2EkBB+Sc4bIYjfpSrGIb9laeUXydvbrlZfrwIDqkU11\n"
			+ "4p3CQg9Uz400aybrDB8D1ifRHnToCwyPkCnno/pb51CezFSfRRjZ+URPSw0x6S44eHsdfWUenRWD\n"
			+ "WZfENfZZSfGNP2/YPmOw/EV1/RzF2elKoKrJymOqwoDMvLZdXf7HIxvrXW4cxDFGjlv8Akjab4Rb\n"
			+ "9zm+uFN5n+oTBGvUQzXJ03tDsDgJajChGenJ8+o//M5E9Aa01rj+cul2ode0deYUZfPrmN2WP5A=\n";

	/**
	 * A single segment ending with a newline, so the value includes that trailing line break. Like
	 * the field above, it is public and can be reassigned by any class.
	 */
	public static String key_e = "ML5G/GbCD8+YC3Q3iUcq9L/yGsUlVMw/NN4Sqw4rTQQ08kjGBHg/XueB31Un/+yC\n";

}
