/*
 * Implements the download service's side of IDownloadManager. Callers start, stop and remove
 * downloads by URL, worker threads fetch them over HTTP, and every change is broadcast to
 * registered ICallback listeners. A download stays in loading while it has a Task, whether
 * waiting, running, stopped or failed, and moves to loaded when it finishes. Both maps and the
 * public methods are guarded by this object's monitor, and a per-file lock keeps two runs from
 * writing the same temp file.
 */
package com.raltania.fmplayer_tablet.download.impl;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.text.TextUtils;

import com.raltania.fmplayer_tablet.download.Constants;
import com.raltania.fmplayer_tablet.download.DownloadFile;
import com.raltania.fmplayer_tablet.download.DownloadService;
import com.raltania.fmplayer_tablet.download.ICallback;
import com.raltania.fmplayer_tablet.download.IDownloadManager;
import com.raltania.fmplayer_tablet.util.slf4j.DownloadServiceLogs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;

/**
 * Downloads each URL into Constants.download_temp_path under its last path segment, two at a
 * time. A partial file left there (a stopped or broken download, or one from before a restart) is
 * resumed with an HTTP Range request. Callbacks are called on the looper given to the constructor.
 */
public class DownloadManagerImpl extends IDownloadManager.Stub {
	/** onDownloadFailed reasons: the server answered statusCode; or a network or file error (statusCode -1). */
	public static final int REASON_HTTP = 1;
	public static final int REASON_IO = 2;

	private static final Logger logger = DownloadServiceLogs.of(DownloadManagerImpl.class);

	private final Handler handler;
	private final RemoteCallbackList<ICallback> callbacks = new RemoteCallbackList<>();
	/**
	 * Core and maximum size are both 2 with an unbounded queue, so further downloads wait in the
	 * queue. Idle threads end after 30 seconds because of allowCoreThreadTimeOut.
	 */
	private final ThreadPoolExecutor executor = new ThreadPoolExecutor(2, 2, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
	// by URL
	private final Map<String, Task> loading = new LinkedHashMap<>();
	private final Map<String, DownloadFile> loaded = new LinkedHashMap<>();
	// one writer at a time per temp file, also across a stop and a new start
	private final Map<String, Object> fileLocks = new HashMap<>();

	public DownloadManagerImpl(Context context, Looper looper) {
		// Callbacks are posted to this handler and never run on the worker threads.
		handler = new Handler(looper);
		executor.allowCoreThreadTimeOut(true);
	}

	@Override
	public synchronized boolean start(String url) {
		String fileName = TextUtils.isEmpty(url) ? null : Uri.parse(url).getLastPathSegment();
		// A URL with no path segment has no file name and is refused. Two URLs with the same last
		// segment share one temp file.
		if (TextUtils.isEmpty(fileName)) {
			return false;
		}
		// A new URL gets a fresh DownloadFile and an add event. A known URL whose task is stopped
		// or failed is resubmitted with the same DownloadFile. One that is already waiting or
		// running is left alone, and true is still returned.
		Task task = loading.get(url);
		if (task == null) {
			final DownloadFile file = new DownloadFile(url, fileName);
			// A URL finished earlier leaves loaded, so it is not listed in both maps while it
			// downloads again.
			loaded.remove(url);
			dispatch(cb -> cb.onDownloadFileAdd(file));
			submit(file);
		} else if (!task.isActive()) {
			submit(task.file);
		}
		return true;
	}

	@Override
	public synchronized boolean startAll() {
		for (Task task : new ArrayList<>(loading.values())) {
			if (!task.isActive()) {
				submit(task.file);
			}
		}
		return true;
	}

	/** Each run of a download is a new Task, so a stopped run still ending cannot act for the new one. */
	private void submit(DownloadFile file) {
		Task task = new Task(file);
		// Replacing the map entry is what makes the previous Task stale: succeeded compares
		// loading.get(url) with itself.
		loading.put(file.url, task);
		// WAITING is posted before the executor can run the task, so listeners always see it
		// before LOADING.
		task.setStatus(DownloadFile.STATUS_WAITING);
		task.future = executor.submit(task);
	}

	@Override
	public synchronized boolean stop(String url) {
		Task task = loading.get(url);
		if (task != null) {
			// The task stays in loading with status STOPPED, so start or startAll can resume it
			// from the temp file.
			task.cancel();
		}
		return task != null;
	}

	@Override
	public synchronized boolean stopAll() {
		// Tasks already stopped or failed are cancelled again, each sending another STOPPED event.
		for (Task task : loading.values()) {
			task.cancel();
		}
		return true;
	}

	/** Forgets the download; deleteFile also deletes its file in download_temp_path. */
	@Override
	public synchronized boolean remove(String url, boolean deleteFile) {
		// A URL is in at most one of the two maps, because start takes it out of loaded and
		// succeeded takes it out of loading.
		Task task = loading.remove(url);
		final DownloadFile file = task != null ? task.file : loaded.remove(url);
		if (file == null) {
			return false;
		}
		if (task != null) {
			task.cancel();
		}
		if (deleteFile) {
			new File(Constants.download_temp_path, file.fileName).delete();
		}
		dispatch(cb -> cb.onDownloadFileRemove(file));
		return true;
	}

	@Override
	public synchronized boolean removeAll(boolean deleteFile) {
		// The keys are copied first, because remove changes both maps.
		List<String> urls = new ArrayList<>(loading.keySet());
		urls.addAll(loaded.keySet());
		for (String url : urls) {
			remove(url, deleteFile);
		}
		return true;
	}

	/**
	 * Keeps only the listed file names in download_temp_path: other downloads are removed with
	 * their files, and other files there are deleted. Without a list (null) nothing is removed.
	 */
	@Override
	public synchronized void removeNotIn(List<String> names) {
		if (names == null) {
			return;
		}
		List<String> urls = new ArrayList<>(loading.keySet());
		urls.addAll(loaded.keySet());
		for (String url : urls) {
			DownloadFile file = loading.containsKey(url) ? loading.get(url).file : loaded.get(url);
			// names holds file names, not URLs: keeping a.mp4 keeps every URL whose last segment
			// is a.mp4.
			if (!names.contains(file.fileName)) {
				remove(url, true);
			}
		}
		File[] files = new File(Constants.download_temp_path).listFiles();
		if (files != null) {
			for (File f : files) {
				// Subfolders are left alone; only plain files are deleted.
				if (f.isFile() && !names.contains(f.getName())) {
					f.delete();
				}
			}
		}
	}

	@Override
	public synchronized List<DownloadFile> getLoadingFiles() {
		List<DownloadFile> list = new ArrayList<>();
		for (Task task : loading.values()) {
			list.add(task.file);
		}
		return list;
	}

	@Override
	public synchronized List<DownloadFile> getLoadedFiles() {
		return new ArrayList<>(loaded.values());
	}

	@Override
	public void registerICallback(ICallback callback) {
		if (callback != null) {
			// RemoteCallbackList drops a callback whose process has died, so a vanished listener
			// needs no unregister.
			callbacks.register(callback);
		}
	}

	@Override
	public void unregisterICallback(ICallback callback) {
		if (callback != null) {
			callbacks.unregister(callback);
		}
	}

	private interface Call {
		void on(ICallback callback) throws RemoteException;
	}

	/** Calls every registered callback on the handler's looper; one failing callback does not stop the others. */
	private void dispatch(final Call call) {
		handler.post(() -> {
			// beginBroadcast and finishBroadcast must come in pairs and cannot be nested; the
			// finally keeps them paired, and posting everything to one looper runs the broadcasts
			// one at a time.
			int n = callbacks.beginBroadcast();
			try {
				for (int i = 0; i < n; i++) {
					try {
						call.on(callbacks.getBroadcastItem(i));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} finally {
				callbacks.finishBroadcast();
			}
		});
	}

	private synchronized Object lockOf(String fileName) {
		// Synchronized on the manager, so two tasks asking for the same name get the same object.
		// Entries stay for the life of the manager.
		Object lock = fileLocks.get(fileName);
		if (lock == null) {
			lock = new Object();
			fileLocks.put(fileName, lock);
		}
		return lock;
	}

	private class Task implements Runnable {
		final DownloadFile file;
		/**
		 * The task fields are written on a caller's thread and read on the worker, or the reverse,
		 * so they are volatile.
		 */
		volatile boolean cancelled;
		volatile HttpURLConnection connection;
		volatile Future<?> future;

		Task(DownloadFile file) {
			this.file = file;
		}

		boolean isActive() {
			return !cancelled && future != null && !future.isDone();
		}

		void cancel() {
			cancelled = true;
			if (future != null) {
				// false means no interrupt: the worker stops when it sees cancelled in its read
				// loop, or when the disconnect below breaks its read.
				future.cancel(false);
			}
			HttpURLConnection c = connection;
			if (c != null) {
				// breaks a blocked read on the download thread
				new Thread(c::disconnect).start();
			}
			// STOPPED is sent at once, even while the worker is still leaving its loop. failed
			// checks cancelled, so a read error caused by the disconnect does not replace STOPPED
			// with FAILED.
			setStatus(DownloadFile.STATUS_STOPPED);
		}

		void setStatus(int status) {
			file.status = status;
			dispatch(cb -> cb.onDownloadFileStatusChanged(file));
		}

		@Override
		public void run() {
			// With the per-file lock held, a new run waits until an earlier run on the same temp
			// file has left download, so the length it reads as the resume point is final.
			synchronized (lockOf(file.fileName)) {
				// A task cancelled while queued or while waiting for the lock ends without sending
				// LOADING.
				if (cancelled) {
					return;
				}
				setStatus(DownloadFile.STATUS_LOADING);
				try {
					download();
				} catch (Exception e) {
					// Any exception, including a timeout or a broken connection, becomes REASON_IO
					// with statusCode -1.
					failed(REASON_IO, -1, e.toString());
				} finally {
					connection = null;
				}
			}
		}

		private void download() throws IOException {
			File dir = new File(Constants.download_temp_path);
			dir.mkdirs();
			File temp = new File(dir, file.fileName);
			// Bytes already on disk; a missing temp file gives 0, so the download starts from the
			// beginning.
			long done = temp.length();
			HttpURLConnection c = (HttpURLConnection) new URL(file.url).openConnection();
			connection = c;
			try {
				c.setConnectTimeout(30 * 1000);
				c.setReadTimeout(60 * 1000);
				if (done > 0) {
					// Example: with 1048576 bytes present this sends bytes=1048576-, asking for
					// the rest of the file.
					c.setRequestProperty("Range", "bytes=" + done + "-");
				}
				int code = c.getResponseCode();
				if (DownloadService.isDebugOn()) {
					logger.debug("download " + file.url + " from " + done + ": HTTP " + code);
				}
				long total;
				// 206 means the server honoured the range, so the new bytes are appended; the
				// total comes from Content-Range, or 0 if it is absent.
				if (code == HttpURLConnection.HTTP_PARTIAL) {
					total = getRangeTotal(c);
				} else if (code == HttpURLConnection.HTTP_OK) {
					// 200 means the server ignored the range and sends the whole file, so it is
					// rewritten from byte 0.
					done = 0;
					total = getLong(c.getHeaderField("Content-Length"));
				} else if (code == 416 && done > 0 && getRangeTotal(c) == done) {
					// the whole file is already here
					succeeded(done);
					return;
				} else {
					// Any other code, or a 416 whose Content-Range total differs from the local
					// length, fails with REASON_HTTP and that code.
					if (code == 416) {
						// the server's file is shorter than ours: start again next time
						temp.delete();
					}
					failed(REASON_HTTP, code, "HTTP " + code);
					return;
				}
				// Set before reading, so progress events and listings carry the expected size; it
				// stays 0 when the server gave none.
				file.total = total;
				// The file is opened in append mode only when resuming, since done is 0 after a
				// 200 and the old bytes are overwritten.
				try (InputStream in = c.getInputStream();
					 OutputStream out = new FileOutputStream(temp, done > 0)) {
					byte[] buffer = new byte[16 * 1024];
					long lastReport = 0;
					int n;
					// cancelled is checked before each read; a read that is already blocked is
					// broken by the disconnect in cancel.
					while (!cancelled && (n = in.read(buffer)) != -1) {
						out.write(buffer, 0, n);
						done += n;
						file.length = done;
						long now = System.currentTimeMillis();
						// Progress events are limited to about two a second. lastReport starts at
						// 0, so the first chunk always reports.
						if (now - lastReport >= 500) {
							lastReport = now;
							progress(done, total);
						}
					}
				}
				// A cancelled run returns without an event, because cancel already sent STOPPED,
				// and the partial file stays for a later resume.
				if (cancelled) {
					return;
				}
				// A stream that ends early against a known total fails with the HTTP code (200 or
				// 206) and keeps the bytes. With an unknown total (0), any end counts as success.
				if (total > 0 && done < total) {
					failed(REASON_IO, code, "closed at " + done + " of " + total);
					return;
				}
				succeeded(done);
			} finally {
				c.disconnect();
			}
		}

		private void progress(final long done, final long total) {
			// Example: done 750 and total 3000 gives 75000 / 3000 = 25. Multiplying before
			// dividing keeps the precision, and an unknown total reports 0.
			final int percent = total > 0 ? (int) (done * 100 / total) : 0;
			dispatch(cb -> cb.onProgress(file.url, done, total, percent));
		}

		private void succeeded(long size) {
			file.length = size;
			file.total = size;
			synchronized (DownloadManagerImpl.this) {
				// Only the task still registered for the URL moves it to loaded, so a run that
				// finishes after a remove or a restart leaves the maps as they are; its events are
				// still sent.
				if (loading.get(file.url) == this) {
					loading.remove(file.url);
					loaded.put(file.url, file);
				}
			}
			// Listeners get 100 percent, then LOADED, then the success event, in that order on the
			// looper.
			progress(size, size);
			setStatus(DownloadFile.STATUS_LOADED);
			dispatch(cb -> cb.onDownloadSuccess(file.url));
		}

		private void failed(final int reason, final int statusCode, String message) {
			// Skipped after a cancel, so a stop or remove is reported only as STOPPED and never
			// also as FAILED.
			if (cancelled) {
				return;
			}
			if (DownloadService.isDebugOn()) {
				logger.debug("download failed " + file.url + ": " + message);
			}
			setStatus(DownloadFile.STATUS_FAILED);
			dispatch(cb -> cb.onDownloadFailed(file.url, reason, statusCode));
		}
	}

	/** The total of a "Content-Range: bytes a-b/total" or "bytes *&#47;total" header, or 0. */
	private static long getRangeTotal(HttpURLConnection c) {
		String range = c.getHeaderField("Content-Range");
		int slash = range == null ? -1 : range.lastIndexOf('/');
		return slash < 0 ? 0 : getLong(range.substring(slash + 1));
	}

	private static long getLong(String value) {
		try {
			// A missing header throws a NullPointerException at trim, which is caught here like a
			// bad number, and both give 0.
			return Long.parseLong(value.trim());
		} catch (Exception e) {
			return 0;
		}
	}
}
