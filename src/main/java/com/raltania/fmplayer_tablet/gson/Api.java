/*
 * Builds every request URL the app uses, both for its own player server and for social feeds;
 * apart from reading system properties it does no I/O. Each public server method gets a base
 * prefix from getServerPrefix and passes a query template and arguments to obtainUrl. obtainUrl
 * URL-encodes the arguments, fills the template, and appends serialNum, a millisecond timestamp, a
 * SHA-1 signature over those two values, and a cached block of device parameters. Social feed URLs
 * go through obtainUrlNoCommon, which only encodes and formats, so they carry none of those
 * fields. Two shared AsyncHttpClient instances are configured once in static blocks for callers
 * that send these URLs.
 */
package com.raltania.fmplayer_tablet.gson;

import android.content.Context;
import android.text.TextUtils;

import com.raltania.fmplayer_tablet.util.DeviceUtility;
import com.raltania.fmplayer_tablet.util.Preferences;
import com.loopj.android.http.AsyncHttpClient;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class Api {
	
	/**
	 * Each prefix ends with a slash because obtainUrl appends the template straight after it, with
	 * no separator.
	 */
	private static String prefixQA = "http://apiqa.player.example/v5/playerApi/";
	private static String prefixProduct = "http://api.player.example/v5/playerApi/";
	private static String prefixCN = "http://cn.player.example/v5/playerApi/";
	/**
	 * The %s slots are filled in order by obtainUrlNoCommon, which URL-encodes only the arguments
	 * and leaves the template's own commas, parentheses and ampersands as written.
	 */
	private static String API_GET_FACEBOOK = "https://graph.facebook.com/%s/posts?fields=id,from,message,picture,object_id,link,caption,description,source,type,created_time,updated_time,shares,likes.summary(true),comments.summary(true)&limit=30&access_token=%s";
	private static String API_GET_FACEBOOK_LIKE_COUNTS = "https://graph.facebook.com/%s/likes?summary=true&access_token=%s";
	private static String API_GET_FACEBOOK_COMMENT_COUNTS = "https://graph.facebook.com/%s/comments?summary=true&access_token=%s";
	private static String API_GET_SELF_INSTAGRAM_BY_TOKEN = "https://api.instagram.com/v1/users/self/media/recent?access_token=%s&count=30";
	private static String API_GET_PINTEREST_BY_TOKEN = "https://api.pinterest.com/v1/boards/%s/pins/?access_token=%s&fields=id,link,note,url,image,media,metadata,original_link,counts,board,created_at,creator,color,attribution";
	private static String API_GET_PINTEREST_USERINFO_BY_TOKEN = "https://api.pinterest.com/v1/users/%s/?access_token=%s&fields=first_name,id,last_name,url,image,username,account_type,bio,counts,created_at";	
	/**
	 * The second slot receives a whole query text built by getFacebookCount; because it is a
	 * String argument, it is URL-encoded as one q value.
	 */
	private static String API_GET_FACEBOOK_COUNT = "https://graph.facebook.com/fql?access_token=%s&q=%s";
	private static String facebook_avator = "http://graph.facebook.com/%s/picture?width=200&height=200";
	private static String API_VALIDATE_FACEBOOK_ID = "https://graph.facebook.com/%s?access_token=%s";
	private static String API_VALIDATE_INSTAGRAM_ID = "https://api.instagram.com/v1/media/%s/?access_token=%s";

	public static final int REQUEST_LENGTH = 30;

	/**
	 * Selection rules: 0 gives production and 1 gives QA. 2 gives the stored custom prefix, or
	 * production when that prefix is null or empty. Any other value keeps the initial production
	 * default.
	 */
	private static String getServerPrefix(Context context) {
		String url = prefixProduct;
		int serverChoice = Preferences.getInstance(context).getServerChoice();
		if(serverChoice == 0)
			url = prefixProduct;
		else if(serverChoice == 1)
			url = prefixQA;
		else if(serverChoice == 2) {
			// The stored prefix is used exactly as saved, so the template is joined directly onto
			// whatever text it ends with.
			url = Preferences.getInstance(context).getServerPrefix();
			if(TextUtils.isEmpty(url))
				url = prefixProduct;
		}

		return url;
	}

	/**
	 * Each public server method here follows one pattern: a prefix, a template and the caller's
	 * arguments go to obtainUrl. The StringBuffer round-trip returns the same text unchanged.
	 */
	public static String getConfig(Context context) {
		StringBuffer sb = new StringBuffer(obtainUrl(context, getServerPrefix(context), getConfig));
		return sb.toString();
	}

	public static String getData(Context context) {
		StringBuffer sb = new StringBuffer(obtainUrl(context, getServerPrefix(context), getData));
		return sb.toString();
	}

	public static String getLatestVersion(Context context) {
		StringBuffer sb = new StringBuffer(obtainUrl(context, getServerPrefix(context), getLatestVersion));
		return sb.toString();
	}

	/**
	 * isLandscape is not a String, so it skips encoding and %b renders it as "true" or "false";
	 * name is URL-encoded first.
	 */
	public static String updateSettings(Context context, String name, boolean isLandscape) {
		StringBuffer sb = new StringBuffer(obtainUrl(context, getServerPrefix(context), updateSettings, name, isLandscape));
		return sb.toString();
	}

	public static String updateLandscape(Context context, boolean isLandscape) {
		StringBuffer sb = new StringBuffer(obtainUrl(context, getServerPrefix(context), updateLandscape, isLandscape));
		return sb.toString();
	}

	public static String updateOrientation(Context context, String orientation) {
		StringBuffer sb = new StringBuffer(obtainUrl(context, getServerPrefix(context), updateOrientation, orientation));
		return sb.toString();
	}

	public static String updateHdmiInputMode(Context context, String inputMode) {
		StringBuffer sb = new StringBuffer(obtainUrl(context, getServerPrefix(context), updateHdmiInputMode, inputMode));
		return sb.toString();
	}

	public static String updateHdmiOutputMode(Context context, String outputMode) {
		StringBuffer sb = new StringBuffer(obtainUrl(context, getServerPrefix(context), updateHdmiOutputMode, outputMode));
		return sb.toString();
	}

	public static String updateHdmiOutputSize(Context context, String outputSize) {
		StringBuffer sb = new StringBuffer(obtainUrl(context, getServerPrefix(context), updateHdmiOutputSize, outputSize));
		return sb.toString();
	}

	public static String heartbeat(Context context) {
		StringBuffer sb = new StringBuffer(obtainUrl(context, getServerPrefix(context), heartbeat));
		return sb.toString();
	}

	public static String getWeatherInfo(Context context, String cityName) {
		StringBuffer sb = new StringBuffer(obtainUrl(context, getServerPrefix(context), getWeatherInfo, cityName));
		return sb.toString();
	}

	public static String getChannels(Context context) {
		StringBuffer sb = new StringBuffer(obtainUrl(context, getServerPrefix(context), getChannels));
		return sb.toString();
	}

	public static String setChannel(Context context, String channelId) {
		StringBuffer sb = new StringBuffer(obtainUrl(context, getServerPrefix(context), setChannel, channelId));
		return sb.toString();
	}

	/**
	 * playedTime reaches %d as a long without encoding, while a null programId becomes an empty
	 * "id=" value.
	 */
	public static String reportContentPlay(Context context, String programId, long playedTime) {
		StringBuffer sb = new StringBuffer(obtainUrl(context, getServerPrefix(context), reportContentPlay, programId, playedTime));
		return sb.toString();
	}

	/**
	 * title and url are each URL-encoded, so an '&' or '=' inside them cannot split the query into
	 * extra parameters.
	 */
	public static String reportClickMe(Context context, String programId, String title, String url) {
		StringBuffer sb = new StringBuffer(obtainUrl(context, getServerPrefix(context), reportClickMe, programId, title, url));
		return sb.toString();
	}

	public static String getCachedPrograms(Context context) {
		StringBuffer sb = new StringBuffer(obtainUrl(context, getServerPrefix(context), getCachedPrograms));
		return sb.toString();
	}

	public static String getBrandPlaylist(Context context, String brandId) {
		StringBuffer sb = new StringBuffer(obtainUrl(context, getServerPrefix(context), getBrandPlaylist, brandId));
		return sb.toString();
	}

	public static String getBrandlist(Context context) {
		StringBuffer sb = new StringBuffer(obtainUrl(context, getServerPrefix(context), getBrandList));
		return sb.toString();
	}

	public static String getPlaylist(Context context) {
		StringBuffer sb = new StringBuffer(obtainUrl(context, getServerPrefix(context), getPlayList));
		return sb.toString();
	}

	public static String emailMe(Context context, String programId,
			String email) {
		StringBuffer sb = new StringBuffer(obtainUrl(context, getServerPrefix(context), emailMe, programId, email));
		return sb.toString();
	}

	/**
	 * The caller's serialNum fills the udid slot; obtainUrl still appends its own serialNum taken
	 * from DeviceUtility.
	 */
	public static String activateDevice(Context context, String code, String serialNum) {
		StringBuffer sb = new StringBuffer(obtainUrl(context, getServerPrefix(context), activateDevice, code, serialNum));
		return sb.toString();
	}
	
	public static String uploadDebugLog(Context context) {
		StringBuffer sb = new StringBuffer(obtainUrl(context, getServerPrefix(context), uploadDebugLog));
		return sb.toString();
		
	}

	public static String checkActivation(Context context) {
		StringBuffer sb = new StringBuffer(obtainUrl(context, getServerPrefix(context), checkActivation));
		return sb.toString();
	}

	/**
	 * Client shared by the server and feed calls. Circular redirects are allowed. The client's own
	 * URL encoding is off because the builders here already encode each argument, and a second
	 * pass would re-encode the '%' escapes. Requests time out after 30 seconds, with at most 20
	 * connections.
	 */
	public static AsyncHttpClient mHttpClient = new AsyncHttpClient(false, 80, 443);
	static {
		mHttpClient.getHttpClient().getParams().setParameter("http.protocol.allow-circular-redirects", true);
		mHttpClient.setURLEncodingEnabled(false);
		mHttpClient.setTimeout(30 * 1000);
		mHttpClient.setMaxConnections(20);
	}
	
	/**
	 * Separate client kept for version checks, with the same redirect, encoding and timeout
	 * settings but the library's default connection limit.
	 */
	public static AsyncHttpClient mCheckVersionHttpClient = new AsyncHttpClient(false, 80, 443);
	static {
		mCheckVersionHttpClient.getHttpClient().getParams().setParameter("http.protocol.allow-circular-redirects", true);
		mCheckVersionHttpClient.setURLEncodingEnabled(false);
		mCheckVersionHttpClient.setTimeout(30 * 1000);
	}

	/**
	 * Templates ending in '?' take no arguments. The others have placeholders whose order matches
	 * the argument order of their wrapper methods.
	 */
	private static String getData = "getData?";
	private static String getConfig = "getConfig?";
	private static String getLatestVersion = "checkVersion?";
	private static String updateSettings = "updateSettings?name=%s&landscape=%b";
	private static String updateLandscape = "updateSettings?landscape=%b";
	private static String updateOrientation = "updateSettings?orientation=%s";
	private static String updateHdmiInputMode = "updateSettings?inputMode=%s";
	private static String updateHdmiOutputMode = "updateSettings?outputMode=%s";
	private static String updateHdmiOutputSize = "updateSettings?outputSize=%s";
	
	private static String heartbeat = "heartbeat?";
	private static String getWeatherInfo = "getWeatherInfo?id=%s";
	private static String getChannels = "getChannels?";
	private static String setChannel = "setChannel?id=%s";
	private static String reportContentPlay = "reportContentPlay?id=%s&playedTime=%d";
	private static String getCachedPrograms = "getCachedPrograms?";
	
	private static String getBrandList = "getBrandList?";
	private static String getPlayList = "getPlaylist?";
	private static String getBrandPlaylist = "getBrandPlaylist?id=%s";
	private static String emailMe = "emailMe?id=%s&email=%s";
	private static String activateDevice = "activateDevice?code=%s&udid=%s";
	private static String reportClickMe = "reportClickMe?id=%s&title=%s&url=%s";
	private static String uploadDebugLog = "uploadDebugLog?";
	private static String checkActivation = "checkActivation?";
	
	/**
	 * Null arguments become empty strings, and String arguments are URL-encoded in place in the
	 * varargs array. Other types, such as Boolean and Long, are left for String.format to render.
	 * After the template is filled, the common fields are appended in a fixed order: serialNum,
	 * timestamp, signature, then the device block.
	 */
	private static String obtainUrl(Context context, String prefix, String format, Object... params) {
		if (params != null) {
			for (int i = 0, n = params.length; i < n; ++i) {
				if (params[i] == null) {
					params[i] = "";
				} else if (params[i] instanceof String) {
					params[i] = URLEncoder.encode((String) params[i]);
				}
			}
		}
		StringBuffer sb = new StringBuffer(prefix);
		sb.append(String.format(format, params));
		// Joins the common fields to the query. Example: "getData?" ends in '?', so serialNum
		// follows directly. "setChannel?id=42" does not, so '&' is added first, giving
		// "setChannel?id=42&serialNum=...".
		int idx = sb.lastIndexOf("?");
		if (idx != sb.length() - 1)
			sb.append('&');
		// The serial number is encoded once here, and this encoded form is also what goes into the
		// signature below.
		String serialNum = URLEncoder.encode(DeviceUtility.getUniqueId(context));
		sb.append("serialNum=");
		sb.append(serialNum);
		// The timestamp is the current epoch time in milliseconds as a decimal string; encoding
		// leaves its digits unchanged.
		String timestamp = String.valueOf(System.currentTimeMillis());
		sb.append("&timestamp=").append(URLEncoder.encode(timestamp));
			
		// Builds the signature. Each non-empty value is collected, the values are sorted as
		// strings and concatenated, and SHA-1 is taken over the UTF-8 bytes, rendered as lowercase
		// hex. Example: serial "ab" and timestamp "123" sort to "123", "ab", because digits
		// precede letters, so the digest covers "123ab".
		MessageDigest digest;
		try {
			digest = MessageDigest.getInstance("SHA-1");
			ArrayList<String> keys = new ArrayList<String>();
			if(!TextUtils.isEmpty(serialNum)) {
				keys.add(serialNum);
			}
			if(!TextUtils.isEmpty(timestamp)) {
				keys.add(timestamp);
			}
			Collections.sort(keys);
			String queryString = "";
			Iterator<String> iterator = keys.iterator();
			while(iterator.hasNext()) {
				queryString += iterator.next();				
			}
			byte[] sha1hash = digest.digest(queryString.getBytes("UTF-8"));
			sb.append("&signature=").append(URLEncoder.encode(convertToHex(sha1hash)));
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		// The device block begins with '&', so it joins the query without any further check.
		sb.append(getDeviceParams(context));
		return sb.toString();
	}

	/**
	 * Does the same argument encoding and formatting as obtainUrl but adds no '&', serialNum,
	 * timestamp, signature or device fields. Callers pass an empty prefix, so the template alone
	 * forms the full URL.
	 */
	private static String obtainUrlNoCommon(Context context, String prefix, String format, Object... params) {
		if (params != null) {
			for (int i = 0, n = params.length; i < n; ++i) {
				if (params[i] == null) {
					params[i] = "";
				} else if (params[i] instanceof String) {
					params[i] = URLEncoder.encode((String) params[i]);
				}
			}
		}

		StringBuffer sb = new StringBuffer(prefix);
		sb.append(String.format(format, params));
		return sb.toString();
	}

	/**
	 * Cached device query fragment. It is built on the first call to getDeviceParams and returned
	 * unchanged on every later call in the same process.
	 */
	private static String REQUEST_COMMON_PARAMS;
	private static String getDeviceParams(Context context) {
		if(REQUEST_COMMON_PARAMS == null)
		{
			StringBuffer sb = new StringBuffer();
			sb.append("&uniqueId=");
			sb.append(URLEncoder.encode(DeviceUtility.getFormatWifiMac(context)));
			sb.append("&ver=");
			sb.append(URLEncoder.encode(DeviceUtility.getAppVersionName(context)));
			sb.append("&verCode=");
			sb.append(DeviceUtility.getAppVersionCode(context));
			sb.append("&sdkver=");
			sb.append(URLEncoder.encode(DeviceUtility.getReleaseVersion()));
			sb.append("&buildNumber=");
			// Builds buildNumber from the base build number, adding "_" plus the model, the
			// firmware and the build display, each only when non-empty. Example: base "B1", model
			// "M", empty firmware and display "D" give "B1_M_D".
			String buildNum = DeviceUtility.getBuildNum();
			String productMode = getProductMode();
			if(!TextUtils.isEmpty(productMode))
				buildNum += "_" + productMode;
			String productVersion = getProductVersion();
			if(!TextUtils.isEmpty(productVersion))
				buildNum += "_" + productVersion;
			String buildDisplay = DeviceUtility.getBuildDisplay();
			if(!TextUtils.isEmpty(buildDisplay))
				buildNum += "_" + buildDisplay;
			sb.append(URLEncoder.encode(buildNum));
			String deviceModel = DeviceUtility.getDeviceModelOnly();
			// The deviceModel parameter is left out entirely when the model is empty, rather than
			// sent with no value.
			if(!TextUtils.isEmpty(deviceModel)) {
				sb.append("&deviceModel=");
				sb.append(URLEncoder.encode(deviceModel));
			}
			sb.append("&deviceType=fmTab");
			REQUEST_COMMON_PARAMS = sb.toString();
		}
		return REQUEST_COMMON_PARAMS;
	}
	
	/**
	 * Writes two lowercase hex digits per byte, high nibble first; the do-while runs exactly twice
	 * per byte. Masking with 0x0F handles negative bytes. Example: byte -1 gives 15 for both
	 * nibbles, so "ff". A 20-byte SHA-1 digest becomes 40 characters.
	 */
	private static String convertToHex(byte[] data) { 
        StringBuilder buf = new StringBuilder();
        for(byte b:data) { 
            int halfbyte = (b >>> 4) & 0x0F;
            int two_halfs = 0;
            do { 
                buf.append((0 <= halfbyte) && (halfbyte <= 9) ? (char) ('0' + halfbyte) : (char) ('a' + (halfbyte - 10))); 
                halfbyte = b & 0x0F;
            } while(two_halfs++ < 1);
        } 
        return buf.toString();
    }
    
	/**
	 * The feed builders pass an empty prefix, so the Graph template becomes the whole URL. The
	 * page name and token are URL-encoded into it.
	 */
	public static String getFacebook(Context context, String pageName, String token) {
		return obtainUrlNoCommon(context, "", API_GET_FACEBOOK, pageName, token);
	}

	public static String getFacebookLikeCount(Context context, String pageId, String token) {
		return obtainUrlNoCommon(context, "", API_GET_FACEBOOK_LIKE_COUNTS, pageId, token);
	}

	public static String getFacebookCommentCount(Context context, String pageId, String token) {
		return obtainUrlNoCommon(context, "", API_GET_FACEBOOK_COMMENT_COUNTS, pageId, token);
	}

	/**
	 * Wraps the single id in double quotes inside the IN list. The finished query is then
	 * URL-encoded as the q parameter.
	 */
	public static String getFacebookCount(Context context, String pageId, String token) {
		String  query = "select post_id, like_info, comment_info from stream where post_id in (\"" + pageId + "\")";
		return obtainUrlNoCommon(context, "", API_GET_FACEBOOK_COUNT, token, query);
	}

	/**
	 * Quotes each id and joins them with commas, then cuts at the last comma to drop the trailing
	 * one. Example: ["1","2"] gives "\"1\",\"2\"". An empty list leaves "in ()".
	 */
	public static String getFacebookCount(Context context, List<String> pageIds, String token) {
		String array = "";
		Iterator<String> iterator = pageIds.iterator();
		while(iterator.hasNext()){
			array += "\"" + iterator.next() + "\",";
		}
		
		if(!TextUtils.isEmpty(array)) {
			int idx = array.lastIndexOf(",");
			array = array.substring(0, idx);
		}
		String  query = "select post_id, like_info, comment_info from stream where post_id in (" + array + ")";
		return obtainUrlNoCommon(context, "", API_GET_FACEBOOK_COUNT, token, query);
	}

	public static String getSelfInstagram(Context context, String token) {
		return obtainUrlNoCommon(context, "", API_GET_SELF_INSTAGRAM_BY_TOKEN, token);
	}	

	public static String getPinterestByToken(Context context, String userName, String token) {
	    return obtainUrlNoCommon(context, "", API_GET_PINTEREST_BY_TOKEN, userName, token);
	}

	public static String getPinterestUserInfoByToken(Context context, String userName, String token) {
	    return obtainUrlNoCommon(context, "", API_GET_PINTEREST_USERINFO_BY_TOKEN, userName, token);
	}

	/**
	 * Runs the getprop shell command and returns the first line it prints. Any exception yields
	 * "". If getprop prints nothing, readLine returns null, and callers receive null.
	 */
	private static String getSystemProperties(String propName){
		String line; 
		BufferedReader input = null; 
		try  {
			java.lang.Process p = Runtime.getRuntime().exec("getprop " + propName); 
			input = new BufferedReader(new InputStreamReader(p.getInputStream())); 
			line = input.readLine(); 
			input.close();
			p.destroy();
		} catch (Exception ex) { 
			ex.printStackTrace();
			return ""; 
		} 
		return line; 
	} 

	/**
	 * The result may be null or empty. getDeviceParams checks it with TextUtils.isEmpty, which
	 * treats both as absent.
	 */
	public static String getProductVersion() {
		String version = "";
		try {
			version = getSystemProperties("ro.product.firmware");
		} catch (Exception e){
		}
		return version;
	}

	public static String getProductMode() {
		String mode = "";
		try {
			mode = getSystemProperties("ro.product.model");
		} catch (Exception e){
		}
		return mode;
	}

	/**
	 * v1 counterparts of the v5 prefixes, used only for the forced version check.
	 */
	private static String prefixProductV1 = "http://api.player.example/v1/playerApi/";
	private static String prefixQAV1 = "http://apiqa.player.example/v1/playerApi/";
	/**
	 * Uses the same selection rules as getServerPrefix, but with v1 defaults. For choice 2 it
	 * reads the same stored custom prefix, so both API versions share it.
	 */
	private static String getServerPrefixV1(Context context) {
		String url = prefixProductV1;
		int serverChoice = Preferences.getInstance(context).getServerChoice();
		if(serverChoice == 0)
			url = prefixProductV1;
		else if(serverChoice == 1)
			url = prefixQAV1;
		else if(serverChoice == 2) {
			url = Preferences.getInstance(context).getServerPrefix();
			if(TextUtils.isEmpty(url))
				url = prefixProductV1;
		}

		return url;
	}
	
	/**
	 * The forced version check goes to the v1 prefix but still passes through obtainUrl, so it
	 * carries the serial, timestamp, signature and device fields.
	 */
	private static String getLatestVersionForceV1 = "checkVersion?force=true";
	public static String getLatestVersionForce(Context context) {
		StringBuffer sb = new StringBuffer(obtainUrl(context, getServerPrefixV1(context), getLatestVersionForceV1));
		return sb.toString();
	}

}
