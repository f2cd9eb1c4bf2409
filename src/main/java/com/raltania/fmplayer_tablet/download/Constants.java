/*
 * Re-exports the two folder paths from Common as constants of the download package. Both are
 * copied at class load and hold Common's values.
 */
package com.raltania.fmplayer_tablet.download;

import com.raltania.fmplayer_tablet.util.Common;

/**
 * The download folders: the service downloads into download_temp_path and moves each finished
 * file to download_path, under the URL's last path segment.
 */
public class Constants {
	public static final String download_path = Common.download_path;
	public static final String download_temp_path = Common.download_temp_path;
}
