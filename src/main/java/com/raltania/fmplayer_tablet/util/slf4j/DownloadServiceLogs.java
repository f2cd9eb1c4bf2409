/*
 * Gives the download service loggers whose names all start with a shared root. It attaches an
 * hourly file appender to that root once, so every such logger writes to the same file.
 */
package com.raltania.fmplayer_tablet.util.slf4j;

import com.raltania.fmplayer_tablet.util.Common;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ch.qos.logback.classic.LoggerContext;

/**
 * The download service's log: a file per hour under Common.log_download_service_path, named
 * logdownload_yyyy-MM-dd_HH.log, kept apart from the app's log.
 */
public class DownloadServiceLogs {
	private static final String ROOT = Common.logDownloadServiceDirName;
	private static boolean configured;

	public static Logger of(Class<?> clazz) {
		// Prefixing the class name with ROOT makes each logger a child of ROOT, so its events
		// reach the appender configure adds there.
		return LoggerFactory.getLogger(ROOT + "." + clazz.getName());
	}

	public static synchronized void configure() {
		if (!configured) {
			// Logs.addHourlyFile returns false when SLF4J is not bound to logback, which leaves
			// configured false so a later call retries.
			configured = Logs.addHourlyFile(ROOT, Common.log_download_service_path, Common.logDownloadServiceDirName);
			// Making ROOT non-additive stops these events there, so they never reach the root
			// logger's appenders or the app's own file.
			if (configured) {
				((LoggerContext) LoggerFactory.getILoggerFactory()).getLogger(ROOT).setAdditive(false);
			}
		}
	}
}
