/*
 * Wraps FlurryAgent.logEvent so that each screen action becomes one named event with a map of
 * details. Every helper builds its map through params, so all values arrive as strings.
 */
package com.raltania.fmplayer_tablet.util;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * The analytics events the screens send: one event name per kind, the details as parameters.
 */
public class FlurryUtils {

	public static void flurryPageViewEvent(String page) {
		FlurryAgent.logEvent("PageView", params("page", page));
	}

	public static void flurryButtonClickEvent(String button) {
		FlurryAgent.logEvent("ButtonClick", params("button", button));
	}

	public static void flurryEmailMeEvent(String contentId, String name) {
		FlurryAgent.logEvent("EmailMe", params("id", contentId, "name", name));
	}

	public static void flurryPlaylistShowEvent(String id, String name) {
		FlurryAgent.logEvent("PlaylistShow", params("id", id, "name", name));
	}

	public static void flurryBrandShowEvent(String id, String name) {
		FlurryAgent.logEvent("BrandShow", params("id", id, "name", name));
	}

	public static void flurryProgramShowEvent(String id, String name) {
		FlurryAgent.logEvent("ProgramShow", params("id", id, "name", name));
	}

	public static void flurryContentShowEvent(String contentId, String name, String type) {
		FlurryAgent.logEvent("ContentShow", params("id", contentId, "name", name, "type", type));
	}

	/** playedTime in seconds. */
	public static void flurryContentShowTimeEvent(String contentId, String name, String type, long playedTime) {
		// Event parameters are strings only, so the seconds count is sent as decimal text; 90
		// becomes "90".
		FlurryAgent.logEvent("ContentShowTime", params("id", contentId, "name", name, "type", type, "time", String.valueOf(playedTime)));
	}

	public static void flurryLabelLinkEvent(String contentId, String name, String label, String link) {
		FlurryAgent.logEvent("LabelLink", params("id", contentId, "name", name, "label", label, "link", link));
	}

	/** Pairs of key and value; a null value is sent as "". */
	private static Map<String, String> params(String... pairs) {
		Map<String, String> map = new HashMap<>();
		// Stepping by two while i + 1 < length drops a trailing key that has no value instead of
		// throwing: ("id", "7", "name") gives {id=7}. If a key is repeated, its last value wins.
		for (int i = 0; i + 1 < pairs.length; i += 2) {
			map.put(pairs[i], pairs[i + 1] == null ? "" : pairs[i + 1]);
		}
		return map;
	}
}
