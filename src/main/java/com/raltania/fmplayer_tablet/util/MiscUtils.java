/*
 * Stateless helpers for the screens. They parse social-media timestamps into epoch milliseconds,
 * check file names and extensions, read the music volume, and decide whether a YouTube link suits
 * the Facebook YouTube tile. Parse failures become 0, false or null rather than exceptions, so
 * callers only need to test the return value.
 */
package com.raltania.fmplayer_tablet.util;

import android.content.ContentResolver;
import android.content.Context;
import android.media.AudioManager;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.client.utils.URLEncodedUtils;

public class MiscUtils {

	/** Facebook's created_time, e.g. "2016-02-10T18:44:37+0000"; 0 when it cannot be read. */
	public static long formatFacebookTimeToMills(String time) {
		// The Z letter accepts an offset such as +0000, so the example above parses to
		// 1455129877000.
		return parseTime(time, "yyyy-MM-dd'T'HH:mm:ssZ");
	}

	/** Pinterest's created_at, in UTC without a zone, e.g. "2017-06-01T22:24:25"; 0 when it cannot be read. */
	public static long formatPinterestTimeToMills(String time) {
		return parseTime(time, "yyyy-MM-dd'T'HH:mm:ss");
	}

	private static long parseTime(String time, String pattern) {
		if (TextUtils.isEmpty(time)) {
			return 0;
		}
		try {
			// A new formatter is made for each call, because SimpleDateFormat keeps mutable state
			// and is not thread-safe.
			SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
			// This zone applies only when the text carries no zone of its own, which is how the
			// Pinterest pattern reads its times as UTC.
			format.setTimeZone(TimeZone.getTimeZone("UTC"));
			return format.parse(time).getTime();
		} catch (Exception e) {
			return 0;
		}
	}

	public static boolean isGifFile(String path) {
		if (TextUtils.isEmpty(path)) {
			return false;
		}
		String name = Uri.parse(path).getLastPathSegment();
		return name != null && name.toLowerCase(Locale.US).endsWith(".gif");
	}

	public static int getSystemVolume(Context context) {
		AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		// Only STREAM_MUSIC is read, so other streams being silent does not count as mute.
		return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
	}

	public static boolean isSystemVolumeMute(Context context) {
		return getSystemVolume(context) == 0;
	}

	/**
	 * A YouTube link the Facebook YouTube tile can play: it takes the first "list" parameter as a
	 * playlist id, otherwise the last path segment as the video id, so only "list=" links and
	 * "/embed/ID" or "/v/ID" links qualify ("watch?v=ID" would give the id "watch").
	 */
	public static boolean isValidFacebookYoutubeUrl(String url) {
		String list = getListParameter(url);
		// When a list parameter exists it decides the result alone: present but empty returns
		// false without trying the path form.
		if (list != null) {
			return list.length() > 0;
		}
		try {
			// java.net.URI is stricter than android.net.Uri, so this constructor rejects malformed
			// links that Uri.parse would accept.
			new URI(url);
			List<String> segments = Uri.parse(url).getPathSegments();
			return segments.size() == 2 && ("embed".equals(segments.get(0)) || "v".equals(segments.get(0)));
		} catch (Exception e) {
			return false;
		}
	}

	public static boolean isValidFacebookYoutubePlaylist(String url) {
		return !TextUtils.isEmpty(getListParameter(url));
	}

	/** The first "list" parameter as the tile reads it, or null when there is none. */
	private static String getListParameter(String url) {
		try {
			// Only the query string is read, with values decoded as UTF-8. A link without a query
			// yields no parameters, so the method returns null.
			for (NameValuePair param : URLEncodedUtils.parse(new URI(url), "UTF-8")) {
				if (param.getName().compareToIgnoreCase("list") == 0) {
					// A bare "list" with no "=" has a null value, which becomes "" so that callers
					// see the parameter as present but empty.
					return param.getValue() == null ? "" : param.getValue();
				}
			}
		} catch (Exception e) {
		}
		return null;
	}

	public static String formatNumberWithComma(int number) {
		// The US locale fixes the separator, so 1234567 becomes "1,234,567" whatever the device
		// language.
		return String.format(Locale.US, "%,d", number);
	}

	/** The extension without the dot, lower case, or null when there is none. */
	public static String getExtention(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
			// Content URIs often carry no file name, so the extension comes from the MIME type the
			// resolver reports.
			return MimeTypeMap.getSingleton().getExtensionFromMimeType(context.getContentResolver().getType(uri));
		}
		String name = uri.getLastPathSegment();
		int dot = name == null ? -1 : name.lastIndexOf('.');
		// "song.MP3" gives "mp3", while "README" and "file." both give null.
		return dot < 0 || dot == name.length() - 1 ? null : name.substring(dot + 1).toLowerCase(Locale.US);
	}
}
