/*
 * Controls downloads by URL: start, stop and removal with optional file deletion, singly or for
 * all of them, plus listener registration and lists of finished and in-progress files.
 */
package com.raltania.fmplayer_tablet.download;

import java.util.List;

public interface DownloadManager {

	boolean start(String url);

	boolean stop(String url);

	boolean startAll();

	boolean stopAll();

	boolean remove(String url, boolean deleteFile);

	boolean removeAll(boolean deleteFile);

	void registerDownloadListener(DownloadListener listener);

	void unregisterDownloadListener(DownloadListener listener);

	/**
	 * 获取所有已下载文件
	 */
	List<DownloadFile> getLoadedFiles();

	/**
	 * 获取所有正在下载文件
	 */
	List<DownloadFile> getLoadingFiles();

}
