/*
 * Keeps the app's settings, flags and cached server responses in one private SharedPreferences
 * file named "fmPlayer", behind a lazily created singleton. Scalar values go through typed get/set
 * pairs, while structured responses are written as JSON with GsonUtil.gson and parsed back on
 * read, where a missing, empty or unparsable value comes back as null. Nearly every write goes
 * through the one shared editor and is committed straight away. A change listener registered in
 * the constructor forwards each changed key to the observers added through registerObserver.
 * Replacing the current brand or playlist item first archives the previous one as a database cache
 * row.
 */
package com.raltania.fmplayer_tablet.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.raltania.fmplayer_tablet.dbflow.BrandCacheData;
import com.raltania.fmplayer_tablet.dbflow.PlaylistItemCacheData;
import com.raltania.fmplayer_tablet.gson.BrandJson;
import com.raltania.fmplayer_tablet.gson.BrandListResultJson;
import com.raltania.fmplayer_tablet.gson.GetConfigResultJson;
import com.raltania.fmplayer_tablet.gson.GetDataResultJson;
import com.raltania.fmplayer_tablet.gson.GsonUtil;
import com.raltania.fmplayer_tablet.gson.PlayListResultJson;
import com.raltania.fmplayer_tablet.gson.PlaylistItemJson;
import com.raltania.fmplayer_tablet.gson.VersionResultJson;

import java.util.ArrayList;
import java.util.List;

public class Preferences {

	/**
	 * Values stored under p_current_play_mode; getCurrentPlayMode falls back to
	 * PLAY_MODE_DEFAULT_PLAYLIST (0) when nothing has been written.
	 */
	public static final int PLAY_MODE_INTERVAL_PROGRAM = -1;
	public static final int PLAY_MODE_DEFAULT_PLAYLIST = 0;
	public static final int PLAY_MODE_BRANDLIST_ITEM = 1;
	public static final int PLAY_MODE_PLAYLIST_ITEM = 2;
	
	/**
	 * Values stored under p_server_choice; getServerChoice returns SERVER_PRODUCT when the key is
	 * absent.
	 */
	public static final int SERVER_PRODUCT = 0;
	public static final int SERVER_QA = 1;
	public static final int SERVER_CUSTOM = 2;

	/**
	 * Key names in the preference file, public so callers can pass them to removeKey, hasKey or
	 * the generic boolean accessors, and compare them against the key an observer receives.
	 */
	public static final String p_version_code = "p_version_code";
	public static final String p_server_choice = "p_server_choice";
	public static final String p_custom_choice = "p_custom_choice";
	public static final String p_custom_address = "p_custom_address";
	public static final String p_server_prefix = "p_server_prefix";
	
	public static final String p_launch_config = "p_launch_config";
	public static final String p_start_from_reboot = "p_start_from_reboot";
	public static final String p_data_playing_when_reboot = "p_data_playing_when_reboot";

	public static final String p_channel_data = "p_channel_data";
	public static final String p_cached_programs = "p_cached_programs";
	public static final String p_config_data = "p_config_data";
	
	public static final String p_new_version = "p_new_version";
	public static final String p_new_version_size = "p_new_version_size";
	public static final String p_last_upgrade_version_code = "p_last_upgrade_version_code";
	
	public static final String p_use_brand_program = "p_use_brand_program";
	public static final String p_brand_program_list = "p_brand_program_list";
	public static final String p_current_brand_program = "p_current_brand_program";
	
	public static final String p_playlist_program_list = "p_playlist_program_list";
	public static final String p_current_playlist_program = "p_current_playlist_program";
	
	public static final String p_current_play_mode = "p_current_play_mode";

	public static final String p_last_crash_milli_time = "p_last_crash_milli_time";
    public static final String p_crash_times = "p_crash_times";
	
	public static final String p_last_clean_brandlist_size = "p_last_clean_brandlist_size";
	
	public static final String p_alert_program_id = "p_alert_program_id";
	
	public static final String p_last_factoryReset_milli_time = "p_last_factoryReset_milli_time";
	
	public static final String p_network_connected = "p_network_connected";

	/**
	 * Created by the first getInstance call and also read by the static settingsListener, which
	 * hands it to every observer.
	 */
	private static Preferences instance;

	/**
	 * Both are set up once in the constructor; each setter commits right after its put, so the
	 * shared editor holds no pending change between calls.
	 */
	protected SharedPreferences settings;
	protected SharedPreferences.Editor editor;
	private Context context;

	/**
	 * The listener is registered before any write, so observers hear about every committed change;
	 * SharedPreferences keeps listeners only weakly, and the static field is what keeps this one
	 * reachable.
	 */
	private Preferences(Context context) {
		this.context = context;
		settings = this.context.getSharedPreferences("fmPlayer",
				Context.MODE_PRIVATE);
		settings.registerOnSharedPreferenceChangeListener(settingsListener);
		editor = settings.edit();
	}

	/**
	 * Only the Context from the first call is kept; Context arguments on later calls are ignored.
	 */
	public static Preferences getInstance(Context context) {
		if (instance == null) {
			instance = new Preferences(context);
		}
		return instance;
	}

	/**
	 * Raises the stored upgrade version to the installed one and never lowers it: stored 0 (the
	 * default) with app version 12 writes 12, and a second call with version 12 writes nothing.
	 */
	public void upgradePreference() {
		if (getLastUpgradeVersionCode() < DeviceUtility
				.getAppVersionCode(context)) {
			setLastUpgradeVersioncode(DeviceUtility.getAppVersionCode(context));
		}
	}

	/**
	 * Null and already registered observers are ignored, so each observer is notified at most once
	 * per change.
	 */
	public void registerObserver(PreferencesObserver observer) {
		if (observer != null && !observers.contains(observer)) {
			observers.add(observer);
		}
	}

	public void unregisterObserver(PreferencesObserver observer) {
		if (observer != null) {
			observers.remove(observer);
		}
	}

	/**
	 * Only a response whose result status is 0 is kept; anything else writes null, which
	 * SharedPreferences treats as removing the key, so getData then returns null.
	 */
	public void storeData(GetDataResultJson data) {
		if (data != null && data.result != null && data.result.status == 0) {
			editor.putString(p_channel_data, GsonUtil.gson.toJson(data));
		} else {
			editor.putString(p_channel_data, null);
		}
		editor.commit();
	}

	/**
	 * A missing key yields "", which TextUtils.isEmpty catches; a parse failure is swallowed, so
	 * callers only ever see a parsed object or null.
	 */
	public GetDataResultJson getData() {
		String str = settings.getString(p_channel_data, "");

		if (!TextUtils.isEmpty(str)) {
			try {
				GetDataResultJson data = GsonUtil.gson.fromJson(str,
						GetDataResultJson.class);
				return data;
			} catch (Exception e) {
			}
		}

		return null;
	}

	/**
	 * Unlike storeData, any non-null config is stored whatever its status.
	 */
	public void storeConfigData(GetConfigResultJson data) {
		if (data != null) {
			editor.putString(p_config_data, GsonUtil.gson.toJson(data));
		} else {
			editor.putString(p_config_data, null);
		}
		editor.commit();
	}

	public GetConfigResultJson getConfigData() {
		String str = settings.getString(p_config_data, "");

		if (!TextUtils.isEmpty(str)) {
			try {
				GetConfigResultJson config = GsonUtil.gson.fromJson(str,
						GetConfigResultJson.class);
				return config;
			} catch (Exception e) {
			}
		}
		return null;
	}

	/**
	 * With no stored value this returns the installed app's version code, so a fresh install reads
	 * as already being on the current version.
	 */
	public int getVersionCode() {
		return settings.getInt(p_version_code,
				DeviceUtility.getAppVersionCode(context));
	}

	public void setVersionCode(int version) {
		editor.putInt(p_version_code, version);
		editor.commit();
	}
	
	public int getServerChoice() {
		return settings.getInt(p_server_choice, SERVER_PRODUCT);
	}

	public void setServerChoice(int choice) {
		editor.putInt(p_server_choice, choice);
		editor.commit();
	}
	
	public String getServerPrefix() {
		return settings.getString(p_server_prefix, "");
	}

	public void setServerPrefix(String prefix) {
		editor.putString(p_server_prefix, prefix);
		editor.commit();
	}
	
	public boolean getCustomChoice() {
		return settings.getBoolean(p_custom_choice, false);
	}

	public void setCustomChoice(boolean flag) {
		editor.putBoolean(p_custom_choice, flag);
		editor.commit();
	}
	
	public String getCustomAddress() {
		return settings.getString(p_custom_address, "");
	}

	public void setCustomAddress(String address) {
		editor.putString(p_custom_address, address);
		editor.commit();
	}
	
	public void setLastCrashMilliTime(long time) {
		editor.putLong(p_last_crash_milli_time, time);
		editor.commit();
	}

	public long getLastCrashMillsTime() {
		return settings.getLong(p_last_crash_milli_time, 0);
	}
	
	/**
	 * Read, add one, write: a stored 2 becomes 3 and 3 is returned; on an empty file the first
	 * call returns 1.
	 */
	public int plusCrashTimes() {
		int times = getCrashTimes() + 1;
		editor.putInt(p_crash_times, times);
		editor.commit();
		return times;
	}
	
	public int getCrashTimes() {
		return settings.getInt(p_crash_times, 0);
	}
	
	/**
	 * Same JSON round trip as storeData, but under its own key and without the status check.
	 */
	public void storeCachedPrograms(GetDataResultJson data) {
		if (data != null) {
			editor.putString(p_cached_programs, GsonUtil.gson.toJson(data));
		} else {
			editor.putString(p_cached_programs, null);
		}
		editor.commit();
	}

	public GetDataResultJson getCachedPrograms() {
		String str = settings.getString(p_cached_programs, "");

		if (!TextUtils.isEmpty(str)) {
			try {
				GetDataResultJson data = GsonUtil.gson.fromJson(str,
						GetDataResultJson.class);
				return data;
			} catch (Exception e) {
			}
		}
		return null;
	}
	
	public String getAlertProgramId() {
		return settings.getString(p_alert_program_id, "");
	}

	public void setAlertProgramId(String id) {
		editor.putString(p_alert_program_id, id);
		editor.commit();
	}
	
	public boolean isLaunchConfig() {
		return settings.getBoolean(p_launch_config, false);
	}

	public void setLaunchConfig(boolean launch) {
		editor.putBoolean(p_launch_config, launch);
		editor.commit();
	}
	
	public boolean isStartFromReboot() {
		return settings.getBoolean(p_start_from_reboot, false);
	}

	public void setStartFromReboot(boolean bool) {
		editor.putBoolean(p_start_from_reboot, bool);
		editor.commit();
	}
	
	public boolean isPlayingBeforeReboot() {
		return settings.getBoolean(p_data_playing_when_reboot, false);
	}

	public void setPlayingBeforeReboot(boolean bool) {
		editor.putBoolean(p_data_playing_when_reboot, bool);
		editor.commit();
	}
	
	public void storeBrandListResultGson(BrandListResultJson data) {
		if (data != null) {
			editor.putString(p_brand_program_list, GsonUtil.gson.toJson(data));
		} else {
			editor.putString(p_brand_program_list, null);
		}
		editor.commit();
	}

	public BrandListResultJson getBrandListResultJson() {
		String str = settings.getString(p_brand_program_list, "");

		if (!TextUtils.isEmpty(str)) {
			try {
				BrandListResultJson data = GsonUtil.gson.fromJson(str,
						BrandListResultJson.class);
				return data;
			} catch (Exception e) {
			}
		}

		return null;
	}
	
	/**
	 * The outgoing brand is saved as a BrandCacheData row with its id, its JSON and the current
	 * time before being replaced; a database failure is swallowed so the preference is still
	 * updated, and passing null archives the old brand and clears the current one.
	 */
	public void storeCurrentBrandJson(BrandJson data) {
		// first cache the previous one in the database
		BrandJson old = getCurrentBrandJson();
		if (old != null) {
			try {
				BrandCacheData cacheData = new BrandCacheData();
				cacheData.setBrandId(old.id);
				cacheData.setData(GsonUtil.gson.toJson(old));
				cacheData.setCreateTime(System.currentTimeMillis());
				cacheData.insert();
			} catch (Exception e) {
			}
		}
		if (data != null) {
			// store current one in preferences
			editor.putString(p_current_brand_program, GsonUtil.gson.toJson(data));
		} else {
			editor.putString(p_current_brand_program, null);
		}
		editor.commit();
	}

	public BrandJson getCurrentBrandJson() {
		String str = settings.getString(p_current_brand_program, "");

		if (!TextUtils.isEmpty(str)) {
			try {
				BrandJson data = GsonUtil.gson.fromJson(str,
						BrandJson.class);
				return data;
			} catch (Exception e) {
			}
		}

		return null;
	}
	
	public void storePlayListResultGson(PlayListResultJson data) {
		if (data != null) {
			editor.putString(p_playlist_program_list, GsonUtil.gson.toJson(data));
		} else {
			editor.putString(p_playlist_program_list, null);
		}
		editor.commit();
	}

	public PlayListResultJson getPlayListResultJson() {
		String str = settings.getString(p_playlist_program_list, "");

		if (!TextUtils.isEmpty(str)) {
			try {
				PlayListResultJson data = GsonUtil.gson.fromJson(str,
						PlayListResultJson.class);
				return data;
			} catch (Exception e) {
			}
		}

		return null;
	}
	
	/**
	 * Same archive-then-replace sequence as storeCurrentBrandJson, using PlaylistItemCacheData
	 * rows keyed by the playlist item id.
	 */
	public void storeCurrentPlaylistItemJson(PlaylistItemJson data) {
		// first cache the previous one in the database
		PlaylistItemJson old = getCurrentPlaylistItemJson();
		if (old != null) {
			try {
				PlaylistItemCacheData cacheData = new PlaylistItemCacheData();
				cacheData.setPlaylistItemId(old.id);
				cacheData.setData(GsonUtil.gson.toJson(old));
				cacheData.setCreateTime(System.currentTimeMillis());
				cacheData.insert();
			} catch (Exception e) {
			}
		}
		if (data != null) {
			// store current one in preferences
			editor.putString(p_current_playlist_program, GsonUtil.gson.toJson(data));
		} else {
			editor.putString(p_current_playlist_program, null);
		}
		editor.commit();
	}

	public PlaylistItemJson getCurrentPlaylistItemJson() {
		String str = settings.getString(p_current_playlist_program, "");

		if (!TextUtils.isEmpty(str)) {
			try {
				PlaylistItemJson data = GsonUtil.gson.fromJson(str,
						PlaylistItemJson.class);
				return data;
			} catch (Exception e) {
			}
		}

		return null;
	}
	
	public int getCurrentPlayMode() {
		return settings.getInt(p_current_play_mode, PLAY_MODE_DEFAULT_PLAYLIST);
	}

	public void setCurrentPlayMode(int mode) {
		editor.putInt(p_current_play_mode, mode);
		editor.commit();
	}

	public void storeUpdateVersion(VersionResultJson.Version data) {
		if (data != null) {
			editor.putString(p_new_version, GsonUtil.gson.toJson(data));
		} else {
			editor.putString(p_new_version, null);
		}
		editor.commit();
	}

	public VersionResultJson.Version getUpdateVersion() {
		String str = settings.getString(p_new_version, "");

		if (!TextUtils.isEmpty(str)) {
			try {
				VersionResultJson.Version version = GsonUtil.gson.fromJson(str,
						VersionResultJson.Version.class);
				return version;
			} catch (Exception e) {
			}
		}

		return null;
	}
	
	
	public long getNewVersionSize() {
		return settings.getLong(p_new_version_size, 0);
	}

	public void setNewVersionSize(long size) {
		editor.putLong(p_new_version_size, size);
		editor.commit();
	}

	/**
	 * The default of -1 separates "never recorded" from a recorded size of 0.
	 */
	public int getLastCleanBrandListSize() {
		return settings.getInt(p_last_clean_brandlist_size, -1);
	}

	public void setLastCleanBrandListSize(int size) {
		editor.putInt(p_last_clean_brandlist_size, size);
		editor.commit();
	}

	public int getLastUpgradeVersionCode() {
		return settings.getInt(p_last_upgrade_version_code, 0);
	}

	public void setLastUpgradeVersioncode(int version) {
		editor.putInt(p_last_upgrade_version_code, version);
		editor.commit();
	}
	
	public void setLastFactoryResetMilliTime(long time) {
		editor.putLong(p_last_factoryReset_milli_time, time);
		editor.commit();
	}

	public long getLastFactoryResetMillsTime() {
		return settings.getLong(p_last_factoryReset_milli_time, 0);
	}
	
	/**
	 * Reads as connected until something explicitly writes false.
	 */
	public boolean isNetworkConnected() {
		return settings.getBoolean(p_network_connected, true);
	}

	public void setNetworkConnected(boolean bool) {
		editor.putBoolean(p_network_connected, bool);
		editor.commit();
	}
	
	/**
	 * Null or empty keys are ignored rather than passed to the editor.
	 */
	public void removeKey(String key) {
		if (!TextUtils.isEmpty(key)) {
			editor.remove(key);
			editor.commit();
		}
	}

	/**
	 * Wipes every key in the file, including all the typed settings above, using a fresh editor
	 * instead of the shared one.
	 */
	public void removeKeys() {
		settings.edit().clear().commit();
	}

	/**
	 * Generic boolean storage for arbitrary keys; getBoolKeyValue returns false for a key that was
	 * never written.
	 */
	public void setBoolKeyValue(String key, boolean bool) {
		editor.putBoolean(key, bool);
		editor.commit();
	}

	public boolean getBoolKeyValue(String key) {
		return settings.getBoolean(key, false);
	}

	public boolean hasKey(String key) {
		return settings.contains(key);
	}

	/**
	 * Static, so the observer list is shared by the whole process and outlives any one caller.
	 */
	private static List<PreferencesObserver> observers = new ArrayList<PreferencesObserver>();

	/**
	 * Called by SharedPreferences after a commit changes a key; it passes the singleton and the
	 * key to each observer in registration order.
	 */
	private static SharedPreferences.OnSharedPreferenceChangeListener settingsListener = new SharedPreferences.OnSharedPreferenceChangeListener() {

		@Override
		public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
			
			for (PreferencesObserver observer : observers) {
				observer.onPreferencesChanged(instance, key);
			}
		}
	};

	public static interface PreferencesObserver {
		public void onPreferencesChanged(Preferences preferences, String key);
	}

}
