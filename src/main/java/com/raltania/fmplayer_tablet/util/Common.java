/*
 * Central constants for the app: timing defaults in milliseconds, display limits, and a directory
 * tree under the external storage root that is computed once when the class loads. The password
 * checks and the home page address each pick between two fixed values according to
 * DeviceUtility.isMedShift(). Which set applies is therefore decided by the device at call time.
 */
package com.raltania.fmplayer_tablet.util;

import android.os.Environment;
import android.text.TextUtils;

import java.io.File;

public class Common {

    public static final boolean DEBUG = false;

	public static final int  INTERVAL_INACITVE_TIMER    = 10 * 60 * 1000;//10 minutes

	public static final boolean video_play_directly = true;

	/**
	 * Read once at class initialisation; every derived path below keeps this value for the life of
	 * the process.
	 */
	public static final String MAIN_STORAGE_ROOT_DIR = Environment.getExternalStorageDirectory().getAbsolutePath();
	public static final String imageDirName = "image";
	public static final String logDirName = "log";
	public static final String logFmDirName = "logfm";
	public static final String logDownloadServiceDirName = "logdownload";

	public static final String project_dir = MAIN_STORAGE_ROOT_DIR + File.separator + "fmPlayer";
	public static final String download_temp_path = project_dir + File.separator +"download_temp";
	public static final String download_path = project_dir + File.separator +"download";

	public static final String download_apk_temp_path = project_dir + File.separator +"download_apk_temp";
	public static final String download_apk_path = project_dir + File.separator +"download_apk";
	
	public static final String download_cc_temp_path = project_dir + File.separator +"download_cc_temp";
	public static final String download_cc_path = project_dir + File.separator +"download_cc";
	
	public static final String log_parent_path = project_dir + File.separator + logDirName;
	/**
	 * Nested under the log folder, giving <root>/fmPlayer/log/logfm; the download-service logs sit
	 * beside it in log/logdownload.
	 */
	public static final String logfm_path = log_parent_path + File.separator + logFmDirName;
	public static final String log_download_service_path = log_parent_path + File.separator + logDownloadServiceDirName;


	//errorshow delay time
	public final static int  ERROR_SHOW_DELAY_DEFAULT         		= 2 * 1000;//2s
	public final static int  VIDEO_PLAY_DELAY_DEFAULT         		= 4 * 1000;//4s
	//zone flip internal
	public final static int FLAT_TEXT_FLIP_INTERNAL_DEFAULT = 15 * 1000;//15s
	public final static int ALBUM_FLIP_INTERNAL_DEFAULT = 10 * 1000;//10s
	public final static int ZONE_FLIP_INTERNAL_DEFAULT = 15 * 1000;//15s
	public final static int ZONE_WEBVIEW_FLIP_INTERNAL_DEFAULT = 60 * 1000;//60s
	public final static int TOAST_INTERNAL_DEFAULT = 8 * 1000;//8s

    /**
     * Up to 30 items are queried, while at most 5 are shown.
     */
    public final static int SOCIAL_QUERY_COUNT_LIMIT    = 30;
	public final static int SOCIAL_SHOW_COUNT_LIMIT     = 5; // 最大显示数

    //服务器版本
    private static String friendMediaUrl = "http://www.vendor-one.example/";
    private static String medShiftUrl = "http://www.vendor-two.example/";

    /**
     * TextUtils.equals accepts null, so a null password just returns false because the literal is
     * non-null.
     */
    public static boolean isCorrectSuperPassword(final String password) {
        if (DeviceUtility.isMedShift()) {
            return TextUtils.equals("SUPER_PASSWORD_2", password);
        }
        return TextUtils.equals("SUPER_PASSWORD_1", password);
    }

    public static boolean isCorrectPassword(final String password) {
        if (DeviceUtility.isMedShift()) {
            return TextUtils.equals("PASSWORD_2", password);
        }
        return TextUtils.equals("PASSWORD_1", password);
    }

    /**
     * The device type decides which of the two stored addresses is returned; neither field is
     * changed anywhere in this class.
     */
    public static String getHomePageUrl() {
        if (DeviceUtility.isMedShift()) {
            return medShiftUrl;
        }
        return friendMediaUrl;
    }

    public static final String FLURRY_KEY = "YOUR_FLURRY_API_KEY";

    public static final int CRASH_TIMES                 = 6;
}
