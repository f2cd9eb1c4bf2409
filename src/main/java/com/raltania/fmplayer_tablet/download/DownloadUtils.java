/*
 * Sorts media URLs by the extension of their last path segment, and reports external storage space
 * and readable sizes. Both format checks go through getExtension, so the query string and letter
 * case never matter, and a last segment without a dot matches neither list.
 */
package com.raltania.fmplayer_tablet.download;

import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class DownloadUtils {
	/** Files downloaded and played from download_path: video files and the web page's exported PDF. */
	private static final List<String> DOWNLOAD_FORMATS = Arrays.asList("mp4", "m4v", "mov", "3gp", "webm", "mkv", "flv", "pdf");
	/** Adaptive streams, played from their http(s) URL only (HLS, DASH, Smooth Streaming). */
	private static final List<String> EXTEND_HTTP_VIDEO_FORMATS = Arrays.asList("m3u8", "mpd", "ism", "isml");

	/**
	 * A null or empty url gives a null extension, which the list does not contain, so the answer
	 * is false.
	 */
	public static boolean isSupportDownloadFormat(String url) {
		return DOWNLOAD_FORMATS.contains(getExtension(url));
	}

	public static boolean isSupportExtendHttpVideoFormat(String url) {
		if (TextUtils.isEmpty(url)) {
			return false;
		}
		String scheme = Uri.parse(url).getScheme();
		// Example: a path ending in index.M3U8 with a query string gives scheme https and
		// extension m3u8, so true; the same path over rtsp gives false.
		return ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))
				&& EXTEND_HTTP_VIDEO_FORMATS.contains(getExtension(url));
	}

	/** The lower-case extension of the URL's last path segment (query ignored), or null. */
	private static String getExtension(String url) {
		if (TextUtils.isEmpty(url)) {
			return null;
		}
		String name = Uri.parse(url).getLastPathSegment();
		int dot = name == null ? -1 : name.lastIndexOf('.');
		return dot < 0 ? null : name.substring(dot + 1).toLowerCase(Locale.US);
	}

	public static long getAvailableExternalMemorySize() {
		return Environment.getExternalStorageDirectory().getUsableSpace();
	}

	public static long getTotalExternalMemorySize() {
		return Environment.getExternalStorageDirectory().getTotalSpace();
	}

	/** e.g. 512 B, 1.5 KB, 12 GB (units of 1024). */
	public static String formatSize(long size) {
		String[] units = {"B", "KB", "MB", "GB", "TB"};
		double value = size;
		int unit = 0;
		// Division stops at TB, so larger sizes show as many TB. Example: 1536 is divided once to
		// 1.5, giving KB; 1024 becomes 1 and prints as 1 KB, because #.# drops a zero fraction.
		while (Math.abs(value) >= 1024 && unit < units.length - 1) {
			value /= 1024;
			unit++;
		}
		return new DecimalFormat("#.#", DecimalFormatSymbols.getInstance(Locale.US)).format(value) + " " + units[unit];
	}
}
