/*
 * Sets up logback in code. addHourlyFile builds an encoder, an appender and a time-based rolling
 * policy and attaches them to a named logger, and configure applies this once to the root logger.
 * Loggers from of are ordinary class loggers under the root, so they write to that file once
 * configure has run.
 */
package com.raltania.fmplayer_tablet.util.slf4j;

import com.raltania.fmplayer_tablet.util.Common;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.File;

import ch.qos.logback.classic.LoggerContext;
import ch.qos.logback.classic.encoder.PatternLayoutEncoder;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.rolling.RollingFileAppender;
import ch.qos.logback.core.rolling.TimeBasedRollingPolicy;

/**
 * The app's log. configure() adds a file per hour under Common.logfm_path, named
 * logfm_yyyy-MM-dd_HH.log: the debug-log upload job zips and uploads each finished hour.
 */
public class Logs {
	private static boolean configured;

	public static Logger of(Class<?> clazz) {
		return LoggerFactory.getLogger(clazz);
	}

	public static synchronized void configure() {
		if (!configured) {
			// configured is set from the result, so a failed attempt is retried on the next call.
			configured = addHourlyFile(Logger.ROOT_LOGGER_NAME, Common.logfm_path, Common.logFmDirName);
		}
	}

	/** Sends the logger's events (and its children's) to dir/prefix_yyyy-MM-dd_HH.log. */
	static boolean addHourlyFile(String loggerName, String dir, String prefix) {
		// Any other SLF4J binding cannot take logback appenders, so nothing is added and false is
		// returned.
		if (!(LoggerFactory.getILoggerFactory() instanceof LoggerContext)) {
			return false;
		}
		LoggerContext context = (LoggerContext) LoggerFactory.getILoggerFactory();

		PatternLayoutEncoder encoder = new PatternLayoutEncoder();
		encoder.setContext(context);
		// Each line holds the time with milliseconds, the thread, the level padded to five
		// characters, the logger name shortened to about 36 characters, and then the message.
		encoder.setPattern("%d{HH:mm:ss.SSS} [%thread] %-5level %logger{36} - %msg%n");
		encoder.start();

		RollingFileAppender<ILoggingEvent> appender = new RollingFileAppender<>();
		appender.setContext(context);
		appender.setName(prefix);
		appender.setEncoder(encoder);

		TimeBasedRollingPolicy<ILoggingEvent> policy = new TimeBasedRollingPolicy<>();
		policy.setContext(context);
		// The policy needs its parent appender before start(), because starting reads the
		// appender's file setting.
		policy.setParent(appender);
		// The date token changes every hour. Since the appender has no file of its own, output
		// always goes straight to the file named for the current hour.
		policy.setFileNamePattern(dir + File.separator + prefix + "_%d{yyyy-MM-dd_HH}.log");
		policy.start();

		appender.setRollingPolicy(policy);
		// Using one object as both rolling and triggering policy makes the hour boundary decide
		// both when and how files switch.
		appender.setTriggeringPolicy(policy);
		// Started last, after the encoder and the policy it checks when starting.
		appender.start();
		context.getLogger(loggerName).addAppender(appender);
		return true;
	}
}
