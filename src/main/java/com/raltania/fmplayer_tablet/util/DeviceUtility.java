/*
 * Gathers device, network, package and display facts from Android system services; each getter
 * stands alone and no state is shared between them. Failures turn into fallbacks: "" for strings,
 * 0 for version codes and false for connectivity. The serial number is tried from several sources
 * in turn. As a last resort a generated id is used, and it is stored so that later calls return
 * the same value.
 */
package com.raltania.fmplayer_tablet.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import java.net.NetworkInterface;
import java.util.UUID;

/**
 * Device and app facts for the server requests and the screens. The String getters never return
 * null, since callers URL-encode them.
 */
public class DeviceUtility {

	/** Brand switch: this build is the default brand. */
	private static final boolean MED_SHIFT = false;

	/**
	 * Returns a compile-time constant, so any code that branches on it is fixed for the whole
	 * build.
	 */
	public static boolean isMedShift() {
		return MED_SHIFT;
	}

	/**
	 * The serial shown as SN and sent as serialNum. Where the system hides the serial, the
	 * Android id is used, and failing that an id made once and kept in its own preferences file
	 * (app resets keep shared_prefs).
	 */
	@SuppressWarnings("deprecation")
	public static synchronized String getUniqueId(Context context) {
		// The check below treats an empty serial, or one reading as Build.UNKNOWN in any letter
		// case, as missing, and then tries the Android id.
		String id = Build.SERIAL;
		if (TextUtils.isEmpty(id) || Build.UNKNOWN.equalsIgnoreCase(id)) {
			id = getDeviceID(context);
		}
		// getDeviceID returns "" rather than null, so only an empty Android id reaches the
		// stored-id branch.
		if (TextUtils.isEmpty(id)) {
			SharedPreferences sp = context.getSharedPreferences("device_id", Context.MODE_PRIVATE);
			id = sp.getString("id", null);
			if (TextUtils.isEmpty(id)) {
				// A random UUID with its dashes removed is 32 hex characters.
				id = UUID.randomUUID().toString().replace("-", "");
				// commit() writes synchronously and the method is synchronized, so two concurrent
				// first calls cannot each create and store a different id.
				sp.edit().putString("id", id).commit();
			}
		}
		return id;
	}

	public static String getDeviceID(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return id == null ? "" : id;
	}

	public static String getFormatWifiMac(Context context) {
		// The wlan0 interface is read first, and WifiManager is asked only when that gives "". Its
		// answer is upper-cased to match the "%02X" format. Any exception leaves mac as "", so the
		// result is never null.
		String mac = getFormatMac("wlan0");
		if (TextUtils.isEmpty(mac)) {
			try {
				WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
				WifiInfo info = wifi.getConnectionInfo();
				if (info != null && info.getMacAddress() != null) {
					mac = info.getMacAddress().toUpperCase();
				}
			} catch (Exception e) {
			}
		}
		return mac;
	}

	public static String getFormatEth0Address(Context context) {
		return getFormatMac("eth0");
	}

	/** "AA:BB:CC:DD:EE:FF", or "" when the interface is missing or hides its address. */
	private static String getFormatMac(String name) {
		try {
			NetworkInterface ni = NetworkInterface.getByName(name);
			// getByName returns null for an unknown interface, and getHardwareAddress can also
			// return null; both cases fall through to "".
			byte[] mac = ni == null ? null : ni.getHardwareAddress();
			if (mac != null && mac.length > 0) {
				StringBuilder sb = new StringBuilder();
				for (byte b : mac) {
					if (sb.length() > 0) sb.append(':');
					// For a Byte argument, %X prints negative values as unsigned, so a byte of -85
					// gives "AB" and never a minus sign.
					sb.append(String.format("%02X", b));
				}
				return sb.toString();
			}
		} catch (Exception e) {
		}
		return "";
	}

	public static String getAppPkgName(Context context) {
		return context.getPackageName();
	}

	public static String getAppVersionName(Context context) {
		// getPackageInfo absorbs lookup failures, so a missing package shows as "" here and as 0
		// in the version-code getters.
		PackageInfo info = getPackageInfo(context, context.getPackageName());
		return info == null || info.versionName == null ? "" : info.versionName;
	}

	@SuppressWarnings("deprecation")
	public static int getAppVersionCode(Context context) {
		PackageInfo info = getPackageInfo(context, context.getPackageName());
		return info == null ? 0 : info.versionCode;
	}

	public static String getLauncherVersionName(Context context) {
		PackageInfo info = getPackageInfo(context, getLauncherPkgName(context));
		return info == null || info.versionName == null ? "" : info.versionName;
	}

	@SuppressWarnings("deprecation")
	public static int getLauncherAppVersionCode(Context context) {
		PackageInfo info = getPackageInfo(context, getLauncherPkgName(context));
		return info == null ? 0 : info.versionCode;
	}

	/** The package of the default home screen. */
	private static String getLauncherPkgName(Context context) {
		// Resolving MAIN with CATEGORY_HOME finds the activity the system would open as the home
		// screen. A null result makes getPackageInfo return null, so the launcher getters report
		// "" and 0.
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		ResolveInfo info = context.getPackageManager().resolveActivity(intent, 0);
		return info == null || info.activityInfo == null ? null : info.activityInfo.packageName;
	}

	private static PackageInfo getPackageInfo(Context context, String pkg) {
		if (pkg == null) return null;
		try {
			return context.getPackageManager().getPackageInfo(pkg, 0);
		} catch (Exception e) {
			return null;
		}
	}

	public static String getReleaseVersion() {
		// notNull maps a missing Build field to "", which keeps every String getter non-null.
		return notNull(Build.VERSION.RELEASE);
	}

	public static String getBuildNum() {
		return notNull(Build.VERSION.INCREMENTAL);
	}

	public static String getBuildDisplay() {
		return notNull(Build.DISPLAY);
	}

	public static String getDeviceModelOnly() {
		return notNull(Build.MODEL);
	}

	private static String notNull(String s) {
		return s == null ? "" : s;
	}

	public static int getScreenWidth(Context context) {
		// Reads the metrics of the current display configuration, so width and height swap when
		// the screen rotates.
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	public static float getScaledDensity(Context context) {
		return context.getResources().getDisplayMetrics().scaledDensity;
	}

	public static boolean isOnline(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing ConnectivityManager and having no active network both count as offline. A
		// network that exists but is still connecting also gives false.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
