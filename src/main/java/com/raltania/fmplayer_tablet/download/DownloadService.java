/*
 * Android service that hosts the download engine and takes commands in two ways. Bound clients
 * receive the IDownloadManager binder built in onCreate, and senders can broadcast the message
 * action and category with DOWNLOAD_ACTION, DOWNLOAD_URL and DOWNLOAD_FILE_NAMES extras. The
 * receiver sends each action to a helper that calls the engine and swallows its exceptions. A
 * callback registered with the engine moves each finished file from the temp folder to the
 * download folder. A static debug flag, set from start intents or a debug-change broadcast, gates
 * every log call.
 */
package com.raltania.fmplayer_tablet.download;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;

import com.raltania.fmplayer_tablet.download.impl.DownloadManagerImpl;
import com.raltania.fmplayer_tablet.util.slf4j.DownloadServiceLogs;

import java.io.File;
import java.util.List;

import org.slf4j.Logger;

public class DownloadService extends Service{
	/* 收到DownloadService消息的Broadcast的Action名称 */
	public static final String DOWNLOAD_SERVICE_MESSAGE_ACTION = "com.raltania.fmplayer_tablet.download.DOWNLOAD_ON_MESSAGE";
	/* 收到DownloadService消息的Broadcast的Category名称 */
	public static final String DOWNLOAD_SERVICE_MESSAGE_CATEGORY = "com.raltania.fmplayer_tablet.download.DOWNLOAD_MSG_CATEGORY";
	/**
	 * Extra keys for command broadcasts; DOWNLOAD_ACTION carries one of the action_ codes below.
	 */
	public static final String DOWNLOAD_ACTION = "download_action";
	public static final String DOWNLOAD_URL = "download_url";
	public static final String DOWNLOAD_FILE_NAMES = "download_filenames";
	public static final int action_download = 1;
	public static final int action_remove = 2;
	public static final int action_clean_temp = 3;
	public static final int action_debug_change = 4;
	public static final String SERVICE_ACTION = "com.raltania.fmplayer_tablet.download.DownloadService";
	// 停止服务
	public static final int action_stop_self = 100;

	/* DOWNLOAD_ACTION 取值为 action_debug_change.时需要加下面变量在intent里 */
	public static final String intent_extra_action_debug_log_key = "intent_extra_action_debug_log_key";

	/**
	 * Created in onCreate and returned from onBind, so bound clients and the broadcast helpers
	 * drive the same engine.
	 */
	private IDownloadManager.Stub downloadManager;
	/**
	 * Only the success event does any work; every other event is ignored here.
	 */
	private ICallback callback = new ICallback.Stub() {

		@Override
		public void onDownloadFileStatusChanged(DownloadFile file) throws RemoteException {
		}

		@Override
		public void onDownloadFileRemove(DownloadFile file) throws RemoteException {
		}

		@Override
		public void onDownloadFileAdd(DownloadFile file) throws RemoteException {
		}

		@Override
		public void onProgress(String url, long downloadLength, long totalLength, int percentage)
				throws RemoteException {

		}

		@Override
		public void onDownloadSuccess(String url) throws RemoteException {
			// The file name is the URL's last path segment, e.g. a path ending in /media/a.mp3
			// gives a.mp3; a null or empty segment skips the move.
			String fileName = Uri.parse(url).getLastPathSegment();
			if (!TextUtils.isEmpty(fileName)) {
				File downloadFolder = new File(Constants.download_path);
				// The destination folder is created first, since renameTo cannot move a file into
				// a folder that does not exist.
				if (!downloadFolder.exists()){
					downloadFolder.mkdirs();
				}
				// The temp file must carry the same name as the URL's last segment; when it is
				// absent nothing moves.
				File file = new File(Constants.download_temp_path, fileName);
				if (file.exists()) {//file exist
					if (isDebugOn()){
						logger.debug("onDownloadSuccess, file size: "+file.length());
					}
					File targetFile = new File(Constants.download_path, fileName);
					file.renameTo(targetFile);
					if (isDebugOn()) {
						logger.debug("onDownloadSuccess, move from "+file.getAbsolutePath()+" to "+targetFile.getAbsolutePath());
					}
				}
			}
		}

		@Override
		public void onDownloadFailed(String url, int reasonCode, int statusCode) throws RemoteException {
		}
	};

	private BroadcastReceiver messageReceiver;

	@Override
	public void onCreate() {
		super.onCreate();
		DownloadServiceLogs.configure();
		downloadManager = new DownloadManagerImpl(getApplicationContext(), Looper.myLooper());
		try {
			// A registration failure is only printed, and the service keeps running.
			downloadManager.registerICallback(callback);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		messageReceiver = createMessageReceiver();
		IntentFilter intentFilter = new IntentFilter(DOWNLOAD_SERVICE_MESSAGE_ACTION);
		intentFilter.addCategory(DOWNLOAD_SERVICE_MESSAGE_CATEGORY);
		// From Android 13 the receiver is registered as not exported, so only this app's
		// broadcasts reach it; older versions register without the flag.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(messageReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(messageReceiver, intentFilter);
		}
	}

	@Override
	public void onStart(Intent intent, int startId) {
		if (intent != null) {
			Bundle extras = intent.getExtras();
			if (extras != null) {
				// A missing key reads as false, so a start intent whose extras lack the key turns
				// debug logging off.
				boolean debug = extras.getBoolean(intent_extra_action_debug_log_key, false);
				setDebugOn(debug);
				if (isDebugOn()) {
					logger.debug("onStart debug : " + String.valueOf(isDebugOn()));
				}
			}
		}
	}

	private static boolean debugOn = false;

	public static void setDebugOn(boolean value){
		debugOn = value;
	}

	public static boolean isDebugOn(){
		return debugOn;
	}

	@Override
	public void onDestroy() {
		// Broadcast commands stop before the engine is stopped and the callback removed.
		unregisterReceiver(messageReceiver);
		super.onDestroy();
		try {
			downloadManager.stopAll();
			downloadManager.unregisterICallback(callback);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return downloadManager;
	}

	private BroadcastReceiver createMessageReceiver() {
		return new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent != null){
					// A broadcast without DOWNLOAD_ACTION counts as action_download, so a URL
					// alone starts a download.
					int downloadAction = intent.getIntExtra(DownloadService.DOWNLOAD_ACTION, action_download);
					String downloadUrl = intent.getStringExtra(DownloadService.DOWNLOAD_URL);
					if (downloadAction == action_download) {
						if (debugOn){
							logger.debug("download : " + downloadUrl);
						}
						startDownload(downloadUrl);
					} else if (downloadAction == action_remove) {
						if (debugOn){
							logger.debug("remove : " + downloadUrl);
						}
						removeDownload(downloadUrl);
					} else if (downloadAction == action_clean_temp){
						// The list comes straight from the extra and is null when the sender omits
						// it.
						List<String> filesNotIn = intent.getStringArrayListExtra(DownloadService.DOWNLOAD_FILE_NAMES);
						if (debugOn){
							logger.debug("clean temp not In : " + filesNotIn);
						}
						removeFilesNotIn(filesNotIn);
					} else if (downloadAction == action_stop_self){
						stopSelf();
					}
					else if (downloadAction== action_debug_change){
						// This local hides the static debugOn, so the check just below still reads
						// the old flag and logs only if debug was already on.
						boolean debugOn = intent.getBooleanExtra(intent_extra_action_debug_log_key, false);
						if (DownloadService.isDebugOn()){
							logger.debug("broadcastReceiver receive action_debug_change : "+String.valueOf(debugOn));
						}
						setDebugOn(debugOn);
						if (DownloadService.isDebugOn()){
							logger.debug("broadcastReceiver action_debug_change after set isDebugOn: "+String.valueOf(isDebugOn()));
						}
					}
				}
			}
		};
	}

	private void startDownload(String url) {
		// Same file-name rule as onDownloadSuccess; a URL whose file already sits in the download
		// folder is not started again.
		String fileName = Uri.parse(url).getLastPathSegment();
		if (!TextUtils.isEmpty(fileName)) {
			File file = new File(Constants.download_path, fileName);
			if (!file.exists()) {
				try {
					// Remote and other exceptions are printed and swallowed, so no failed command
					// escapes the receiver.
					downloadManager.start(url);
				} catch (RemoteException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	private void removeFilesNotIn(List<String> filesNotIn) {
		try {
			downloadManager.removeNotIn(filesNotIn);
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void removeDownload(String url) {
		try {
			downloadManager.remove(url, false);
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shared by the callback, the receiver and the lifecycle methods; every use is behind the
	 * debug flag.
	 */
	private static final Logger logger = DownloadServiceLogs.of(DownloadService.class);

}
