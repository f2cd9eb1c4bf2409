/*
 * Runs the player's background housekeeping from one shared object: syncing program and
 * social-feed data, cleaning the media and database caches, checking for and installing app
 * updates, uploading debug logs, printing system info and arming a daily reboot alarm. doWork
 * starts every job once. After that, each job keeps itself going by removing and re-posting a
 * delayed message on the shared handler, where the message code picks the job. The handler only
 * runs a job while the running flag is true; onCreate sets it and onDestroy clears it, so onCreate
 * must come first. Long work runs on new threads, each guarded by a busy flag that drops
 * overlapping calls, and paused makes sync and program fetching skip a round while keeping their
 * timers. Cleanup and sync walk the same program, playlist and brand data stored in Preferences,
 * and two inner broadcast receivers let other components ask for a reboot check or a cache clean.
 */
package com.raltania.fmplayer_tablet.helper;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.raltania.fmplayer_tablet.FmApplication;
import com.raltania.fmplayer_tablet.dbflow.BrandCacheData;
import com.raltania.fmplayer_tablet.dbflow.BrandCacheData_Table;
import com.raltania.fmplayer_tablet.dbflow.DownloadImage;
import com.raltania.fmplayer_tablet.dbflow.DownloadImage_Table;
import com.raltania.fmplayer_tablet.dbflow.FacebookData;
import com.raltania.fmplayer_tablet.dbflow.FacebookData_Table;
import com.raltania.fmplayer_tablet.dbflow.FacebookLinkData;
import com.raltania.fmplayer_tablet.dbflow.FacebookLinkData_Table;
import com.raltania.fmplayer_tablet.dbflow.InstagramData;
import com.raltania.fmplayer_tablet.dbflow.InstagramData_Table;
import com.raltania.fmplayer_tablet.dbflow.PinterestData;
import com.raltania.fmplayer_tablet.dbflow.PinterestData_Table;
import com.raltania.fmplayer_tablet.dbflow.PlaylistItemCacheData;
import com.raltania.fmplayer_tablet.dbflow.PlaylistItemCacheData_Table;
import com.raltania.fmplayer_tablet.dbflow.TwitterData;
import com.raltania.fmplayer_tablet.dbflow.TwitterData_Table;
import com.raltania.fmplayer_tablet.dbflow.TwitterHashData;
import com.raltania.fmplayer_tablet.dbflow.TwitterHashData_Table;
import com.raltania.fmplayer_tablet.dbflow.TwitterMediaData;
import com.raltania.fmplayer_tablet.dbflow.TwitterMediaData_Table;
import com.raltania.fmplayer_tablet.dbflow.WeatherData;
import com.raltania.fmplayer_tablet.dbflow.WeatherData_Table;
import com.raltania.fmplayer_tablet.download.Constants;
import com.raltania.fmplayer_tablet.download.DownloadService;
import com.raltania.fmplayer_tablet.download.DownloadUtils;
import com.raltania.fmplayer_tablet.gson.Api;
import com.raltania.fmplayer_tablet.gson.BrandJson;
import com.raltania.fmplayer_tablet.gson.BrandListResultJson;
import com.raltania.fmplayer_tablet.gson.CommonResultJson;
import com.raltania.fmplayer_tablet.gson.GetConfigResultJson;
import com.raltania.fmplayer_tablet.gson.GetDataResultJson;
import com.raltania.fmplayer_tablet.gson.GsonUtil;
import com.raltania.fmplayer_tablet.gson.HashtagJson;
import com.raltania.fmplayer_tablet.gson.PlayListResultJson;
import com.raltania.fmplayer_tablet.gson.PlaylistItemJson;
import com.raltania.fmplayer_tablet.gson.ProgramJson;
import com.raltania.fmplayer_tablet.gson.VersionResultJson;
import com.raltania.fmplayer_tablet.gson.WidgetAlbumJson;
import com.raltania.fmplayer_tablet.gson.WidgetBaseJson;
import com.raltania.fmplayer_tablet.gson.WidgetFacebookJson;
import com.raltania.fmplayer_tablet.gson.WidgetInstagramJson;
import com.raltania.fmplayer_tablet.gson.WidgetPinterestJson;
import com.raltania.fmplayer_tablet.gson.WidgetTextJson;
import com.raltania.fmplayer_tablet.gson.WidgetTwitterJson;
import com.raltania.fmplayer_tablet.gson.WidgetVideoJson;
import com.raltania.fmplayer_tablet.gson.WidgetVimeoJson;
import com.raltania.fmplayer_tablet.gson.WidgetWeatherJson;
import com.raltania.fmplayer_tablet.gson.WidgetWebPageJson;
import com.raltania.fmplayer_tablet.gson.WidgetYoutubeJson;
import com.raltania.fmplayer_tablet.gson.ZoneJson;
import com.raltania.fmplayer_tablet.simplecrypto.SimpleCrypto;
import com.raltania.fmplayer_tablet.util.Common;
import com.raltania.fmplayer_tablet.util.DeviceUtility;
import com.raltania.fmplayer_tablet.util.FrescoUtil;
import com.raltania.fmplayer_tablet.util.Preferences;
import com.raltania.fmplayer_tablet.util.SyncUtils;
import com.raltania.fmplayer_tablet.util.SystemInfoUtil;
import com.raltania.fmplayer_tablet.util.YoutubeUtils;
import com.raltania.fmplayer_tablet.util.slf4j.DirTraversal;
import com.raltania.fmplayer_tablet.util.slf4j.Logs;
import com.raltania.fmplayer_tablet.util.slf4j.ZipUtils;
import com.google.gson.JsonElement;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RangeFileAsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;
import com.raizlabs.android.dbflow.sql.language.Operator;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.dongliu.apk.parser.ApkParser;
import net.dongliu.apk.parser.bean.ApkMeta;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.slf4j.Logger;

/**
 * Obtained only through getHelper, since the constructor is private, so one instance holds the
 * timers, busy flags and request handles for the whole process.
 */
public class FmPlayerHelper {
    /**
     * Broadcast action names and an extra key. The inner receivers register for REBOOT_MESSAGE and
     * CLEAN_CACHE_MESSAGE, and FORCE_CLEAN is the boolean extra read from a clean-cache broadcast.
     */
    public static final String PRINT_SYSTEM_INFO_MESSAGE = "com.raltania.fmplayer_tablet.print_system_info";
    public static final String REBOOT_MESSAGE = "com.raltania.fmplayer_tablet.reboot";
    public static final String CLEAN_CACHE_MESSAGE = "com.raltania.fmplayer_tablet.clean_cache";
    public static final String UPDATE_VERSION_TRIGGER_MESSAGE = "com.raltania.fmplayer_tablet.update_version";
    public static final String CACHED_PROGRAM_MESSAGE = "com.raltania.fmplayer_tablet.cachedPrograms";
    /**
     * When this extra is true, the clean job runs with zero retention days and a brand cache limit
     * of zero, so every unused item older than the moment of cleaning is removed and only the
     * current brand's content is kept.
     */
    public static final String FORCE_CLEAN = "force_clean";
    private static final Logger logger = Logs.of(FmPlayerHelper.class);
    /**
     * Lazily created singleton; once set it is never replaced, so the Context of the first
     * getHelper call is the one every job uses.
     */
    private static FmPlayerHelper instance;
    /**
     * Used by every job for Preferences, HTTP calls, file caches and sending broadcasts, for as
     * long as the singleton lives.
     */
    private Context context;
    private AlarmManager alarmManager;
    /**
     * The one PendingIntent used both to set and to cancel the reboot alarm; the same object must
     * be used for both, or cancel would not match the armed alarm.
     */
    private PendingIntent rebootIntent;

    /**
     * Registered in onCreate and unregistered in onDestroy; its broadcasts lead to reboot(false).
     */
    RebootMessageReceiver rebootReceiver;

    /**
     * Registered in onCreate and unregistered in onDestroy; its broadcasts start a cache clean,
     * forced if the intent asks for it.
     */
    CleanCacheReceiver cleanCacheReceiver;
    /**
     * Gate checked by every handler case and by pauseReboot and reboot. While it is false, timers
     * that fire do nothing, so the periodic jobs stop after onDestroy even if a worker thread
     * re-posts its message.
     */
    boolean running;
    /**
     * Set by onPause and cleared by onResume. While it is true, sync rounds and the cached-program
     * fetch do no work but still post their next message, so they start again by themselves after
     * resume.
     */
    private boolean paused;

    /**
     * Time of the armed reboot alarm, or null when no alarm is armed. reboot compares the current
     * time against it to decide whether a reboot broadcast is due.
     */
    DateTime nextRebootDateTime;
    /**
     * Busy flag for the system-info thread; while it is true, further printSystemInfo calls return
     * at once.
     */
    private boolean printingSystemInfo;

    /**
     * Handles of the last HTTP calls. A handle that is non-null and not finished means a call is
     * still in flight, and the matching method then skips starting another one.
     */
    private RequestHandle downloadRequest;
    private RequestHandle cachedProgramsRequest;
    private RequestHandle versionCheckRequest;
    /**
     * Busy flag for the debug-log upload thread; while it is true, scheduleUploadDebugLog returns
     * without posting anything.
     */
    boolean uploadingDebugLog;
    /**
     * Single listener for APK download events, replaced by each setOnDownloadListener call; every
     * callback site checks it for null first.
     */
    private onDownloadProgress downloadListener;
    /**
     * Makes sure the total size of a download is stored in Preferences only once, on the first
     * progress event; onFinish resets it so the next download reports its size again.
     */
    private boolean downloadSizeReported;
    /**
     * Busy flag for the clean thread. A clean request that arrives while it is true is dropped,
     * including a forced one from the receiver.
     */
    private boolean cleaningCache;

    /**
     * Dispatches the periodic jobs by message code: 1000 data sync, 7000 social sync, 2000 version
     * check, 3000 cache clean, 4000 cached programs, 5000 debug-log upload, 6000 system info.
     * Worker threads post here with sendMessageDelayed, which Android allows from any thread, and
     * the message is handled on the handler's looper thread, so each new round starts there. Every
     * job first removes its own code before posting it again, which keeps at most one pending
     * message per code.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2000: {
                    // Each case checks running because a message posted just before onDestroy, or
                    // by a thread still finishing, can still arrive after it.
                    if (running) {
                        checkVersionUpdate();
                    }
                    break;
                }
                case 3000: {
                    if (running) {
                        cleanCacheData(false);
                    }
                    break;
                }
                case 4000: {
                    if (running) {
                        getCachedPrograms();
                    }
                    break;
                }
                case 5000: {
                    if (running) {
                        scheduleUploadDebugLog();
                    }
                    break;
                }
                case 6000: {
                    if (running) {
                        printSystemInfo();
                    }
                    break;
                }
                case 1000: {
                    if (running) {
                        syncDataInternal();
                    }
                    break;
                }
                case 7000: {
                    if (running) {
                        syncSocialDataInternal();
                    }
                    break;
                }
            }
        }
    };
    /**
     * Remembers whether the last clean ended with low storage. scheduleCleanCache sets it each
     * time, along with the choice of a 30-minute or 6-hour retry.
     */
    boolean cleanCacheAgain = false;

    /**
     * Only prepares objects here. The receivers are created but not registered, and no alarm is
     * set, until onCreate and doWork run. The reboot PendingIntent targets RebootReceiver with
     * request code 0 and no flags.
     */
    private FmPlayerHelper(Context context) {
        this.context = context;
        this.alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, RebootReceiver.class);
        rebootIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
        rebootReceiver = new RebootMessageReceiver();
        cleanCacheReceiver = new CleanCacheReceiver();
    }

    /**
     * Returns the one shared instance, building it on the first call; the context passed to later
     * calls is ignored.
     */
    public static FmPlayerHelper getHelper(Context context) {
        if (instance == null) {
            instance = new FmPlayerHelper(context);
        }
        return instance;
    }

    /**
     * Registers both receivers, each inside its own try so a failure in one neither stops the
     * other nor keeps running from being set. This must come before doWork: without running, every
     * rescheduled message would be dropped by the handler, and pauseReboot would not cancel an
     * older alarm.
     */
    public void onCreate() {
        if (FmApplication.isDebugOn()) {
            logger.debug("onCreate()");
        }
        try {
            rebootReceiver.register(context);
        } catch (Exception e) {

        }
        try {
            cleanCacheReceiver.register(context);
        } catch (Exception e) {

        }
        running = true;
    }

    /**
     * Clears running before anything else, so a worker thread that posts its next message after
     * the removeMessages calls below still has that message ignored by the handler. The armed
     * reboot alarm is left as it is.
     */
    public void onDestroy() {
        if (FmApplication.isDebugOn()) {
            logger.debug("onDestroy()");
        }
        // Must precede the removeMessages calls so no job can start from a message that slips in
        // between.
        running = false;
        try {
            rebootReceiver.unregister(context);
        } catch (Exception e) {

        }
        try {
            cleanCacheReceiver.unregister(context);
        } catch (Exception e) {

        }
        // Removes every pending job message; together with running being false, this stops all
        // periodic cycles.
        handler.removeMessages(7000);
        handler.removeMessages(1000);
        handler.removeMessages(2000);
        handler.removeMessages(3000);
        handler.removeMessages(4000);
        handler.removeMessages(5000);
        handler.removeMessages(6000);
    }

    /**
     * Only flips the flag; jobs read it at the start of their next round.
     */
    public void onPause() {
        paused = true;
    }

    public void onResume() {
        paused = false;
    }

    /**
     * Starts every job at once. Each call either spawns a thread or sends a request and returns
     * quickly, and each then keeps itself alive through the handler. Calling it again only
     * restarts the timers, because every job removes its pending message before posting a new one,
     * and the busy flags drop work that is still running.
     */
    public void doWork() {
        if (FmApplication.isDebugOn()) {
            logger.debug("doWork()");
        }
        syncData();
        getCachedPrograms();
        cleanCacheData(false);
        scheduleUploadDebugLog();
        printSystemInfo();
        checkVersionUpdate();
        // Arms the reboot alarm from the stored config; with no reboot hour configured, this only
        // cancels any existing alarm.
        resetReboot();
    }

    /**
     * Prints system info on a background thread every 10 minutes. The printing itself only happens
     * when debug is on, but the 10-minute cycle continues either way. A call made while a print is
     * running is dropped, and the running thread re-posts the message itself.
     */
    private void printSystemInfo() {
        if (FmApplication.isDebugOn()) {
            logger.debug("printSystemInfo() : " + printingSystemInfo);
        }
        if (!printingSystemInfo) {
            // Removes the pending message so a direct call, as from doWork, does not leave an
            // extra timer next to the one the thread posts when it finishes.
            handler.removeMessages(6000);
            printingSystemInfo = true;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (FmApplication.isDebugOn()) {
                        SystemInfoUtil.printAllSystemInfo(context);
                    }
                    // Cleared before re-posting, so the next message finds the flag down and
                    // starts a new print.
                    printingSystemInfo = false;
                    handler.removeMessages(6000);
                    Message msg = handler.obtainMessage(6000);
                    handler.sendMessageDelayed(msg, 10 * 60 * 1000);
                }
            }).start();
        }
    }

    /**
     * Fetches the cached-program data and stores it in Preferences. The next round is posted 2
     * hours ahead before anything else, so the cycle continues whether this round is skipped,
     * fails or succeeds. A round is skipped when the previous request is still in flight or when
     * paused is set. Failures are only logged, and the stored data stays as it was until a later
     * round succeeds.
     */
    private void getCachedPrograms() {
        if (FmApplication.isDebugOn()) {
            logger.debug("getCachedPrograms()");
        }
        handler.removeMessages(4000);
        Message msg = handler.obtainMessage(4000);
        handler.sendMessageDelayed(msg, 2 * 60 * 60 * 1000);
        // Only one request at a time; a slow response makes the next 2-hour round a no-op instead
        // of starting a second call.
        if (cachedProgramsRequest != null && !cachedProgramsRequest.isFinished()) {
            if (FmApplication.isDebugOn()) {
                logger.debug("getCachedPrograms is not finished");
            }
        } else {
            // Paused means nothing is fetched this round, but the 2-hour message is already
            // posted.
            if (paused) {

            } else {
                String url = Api.getCachedPrograms(context);
                if (FmApplication.isDebugOn()) {
                    logger.debug(url);
                }
                // The handle is kept so the next round can tell whether this call has finished.
                cachedProgramsRequest = Api.mHttpClient.get(context, url, new BaseJsonHttpResponseHandler<GetDataResultJson>() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, GetDataResultJson response) {
                        handleSuccess(statusCode, headers, rawJsonResponse, response);
                    }

                    // Only a parsed body whose result status is 0 is stored; null bodies, missing
                    // results and any other status leave the previous programs in place.
                    public void handleSuccess(int statusCode, Header[] headers, String rawJsonResponse, GetDataResultJson response) {
                        if (response != null
                                && response.result != null
                                && response.result.status == 0) {
                            Preferences.getInstance(context).storeCachedPrograms(response);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, GetDataResultJson errorResponse) {
                        handleFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
                    }

                    public void handleFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, GetDataResultJson errorResponse) {
                        if (FmApplication.isDebugOn()) {
                            logger.debug("getCachedPrograms: statusCode: " + statusCode + " " + (throwable != null ? throwable.toString() : ""));
                        }
                    }

                    @Override
                    protected GetDataResultJson parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                        return parseData(rawJsonData, isFailure);
                    }

                    protected GetDataResultJson parseData(String rawJsonData, boolean isFailure) throws Throwable {
                        if (FmApplication.isDebugOn()) {
                            logger.debug("getCachedPrograms: " + rawJsonData);
                        }
                        return GsonUtil.gson.fromJson(rawJsonData, GetDataResultJson.class);
                    }
                });
            }
        }
    }

    /**
     * Cancels the alarm through the same PendingIntent it was set with, and clears
     * nextRebootDateTime so reboot no longer treats a time as scheduled. Does nothing when running
     * is false.
     */
    private void pauseReboot() {
        if (running) {
            if (FmApplication.isDebugOn()) {
                logger.debug("pauseReboot");
            }
            alarmManager.cancel(rebootIntent);
            nextRebootDateTime = null;
        }
    }

    /**
     * Called with false when a REBOOT_MESSAGE broadcast arrives. It only reboots if that moment
     * lies within 30 minutes of the armed time, on either side; otherwise it re-arms from config.
     * For example, with the alarm set for 03:00, a broadcast at 03:10 gives a gap of 10 minutes
     * and reboots, while one at 05:00 gives 2 hours and just re-arms the next day's alarm. With
     * backup true it always re-arms.
     */
    private void reboot(boolean backup) {
        if (running) {
            if (FmApplication.isDebugOn()) {
                logger.debug("reboot: " + backup);
            }
            if (backup) {
                resetReboot();
            } else {
                boolean success = false;
                // Null means no alarm is armed, so success stays false and the method falls
                // through to resetReboot.
                if (nextRebootDateTime != null) {
                    GetConfigResultJson configData = Preferences.getInstance(context).getConfigData();
                    String timeZone = null;
                    if (configData != null) {
                        timeZone = configData.timeZone;
                    }
                    DateTime now = null;
                    // An id that Joda's DateTimeZone.forID rejects throws, and the device's
                    // default zone is used instead. The zone does not change the comparison below,
                    // since it works on epoch milliseconds.
                    try {
                        now = new DateTime(DateTimeZone.forID(timeZone));
                    } catch (Exception e) {
                        now = new DateTime();
                    }
                    if (FmApplication.isDebugOn()) {
                        logger.debug("now: " + now.toString() + " mNextRebootDateTime : " + nextRebootDateTime.toString());
                    }
                    // Absolute difference, so a broadcast arriving slightly before or slightly
                    // after the planned time both count.
                    long diff = Math.abs(now.getMillis() - nextRebootDateTime.getMillis());
                    if (diff < 30 * 60 * 1000) {
                        if (FmApplication.isDebugOn()) {
                            logger.debug("reboot now ...");
                        }
                        // rebootSystem always returns true, so once the reboot broadcast is sent,
                        // no new alarm is armed here.
                        success = rebootSystem(context);
                    }
                }
                if (!success) {
                    resetReboot();
                }
            }
        }
    }

    /**
     * Cancels any alarm, then arms one for the next occurrence of the configured hour in the
     * config's time zone. With no config or an empty rebootTime, the method stops after
     * cancelling, leaving no reboot scheduled.
     */
    private void resetReboot() {
        if (FmApplication.isDebugOn()) {
            logger.debug("resetReboot()");
        }
        pauseReboot();
        GetConfigResultJson configData = Preferences.getInstance(context).getConfigData();
        String timeZone = null;
        if (configData != null) {
            timeZone = configData.timeZone;
        }
        if (configData != null) {
            if (!TextUtils.isEmpty(configData.rebootTime)) {
                int rebootHour = 0;
                try {
                    // If the text does not parse, the hour stays 0, which means midnight.
                    rebootHour = Integer.parseInt(configData.rebootTime);
                } catch (Exception e) {

                }
                // Folds larger values into a day; "27" gives 3.
                rebootHour = rebootHour % 24;
                DateTime now = null;
                try {
                    now = new DateTime(DateTimeZone.forID(timeZone));
                } catch (Exception e) {
                    now = new DateTime();
                }
                DateTime rebootDateTime = null;
                // If the configured hour is still ahead today, today's slot is used; otherwise
                // tomorrow's. With hour 3, 14:20 gives tomorrow at 03:00, and 01:10 gives today at
                // 03:00.
                if (now.getHourOfDay() < rebootHour) {
                    rebootDateTime = now.withTimeAtStartOfDay();
                    rebootDateTime = rebootDateTime.plusHours(rebootHour);
                } else {
                    rebootDateTime = now.withTimeAtStartOfDay();
                    rebootDateTime = rebootDateTime.plusHours(rebootHour);
                    rebootDateTime = rebootDateTime.plusDays(1);
                }
                if (rebootDateTime != null) {
                    // The alarm is never set less than 30 minutes ahead. With hour 3 and now
                    // 02:50, today's 03:00 is before 03:20, so the alarm moves to tomorrow at
                    // 03:00.
                    if (rebootDateTime.isBefore(now.plusMinutes(30))) {
                        rebootDateTime = rebootDateTime.plusDays(1);
                    }
                    // RTC_WAKEUP fires at this wall-clock time even if the device is asleep, and
                    // the cancel in pauseReboot has already removed any older alarm for the same
                    // PendingIntent.
                    alarmManager.set(AlarmManager.RTC_WAKEUP, rebootDateTime.getMillis(), rebootIntent);
                    // Recorded so reboot can check how close the firing moment is to the plan.
                    nextRebootDateTime = rebootDateTime;
                    if (FmApplication.isDebugOn()) {
                        logger.debug("mNextRebootDateTime: " + (nextRebootDateTime != null ? nextRebootDateTime.toString() : ""));
                    }
                }
            }
        }
    }

    /**
     * Records in Preferences that the next start follows a reboot, then broadcasts REBOOT_ACTION.
     * The reboot itself is left to whatever receives that action. It always returns true, so
     * callers cannot learn whether the broadcast led to a reboot.
     */
    public static boolean rebootSystem(Context context) {
        Preferences.getInstance(context).setStartFromReboot(true);
        context.sendBroadcast(new Intent("com.raltania.fmplayer_tablet.REBOOT_ACTION"));
        return true;
    }

    /**
     * True only while a download has been started and its handle is not finished; before the first
     * download the handle is null, so this returns false.
     */
    public boolean isNewVersionDownloading() {
        boolean downloading = false;
        if (downloadRequest != null && !downloadRequest.isFinished()) {
            if (FmApplication.isDebugOn()) {
                logger.debug("mDownloadRequestHandle is downloading");
            }
            downloading = true;
        }
        return downloading;
    }

    /**
     * Asks the server for the latest version every 15 minutes, or every 2 minutes after a failed
     * check or download. The next check is posted before the request so the cycle survives any
     * outcome; a failure replaces it with the shorter delay. When a check is still in flight, no
     * new request starts. On a status-0 reply, the version info is stored and a download starts
     * when the server's build is newer than the installed one.
     */
    public void checkVersionUpdate() {
        if (FmApplication.isDebugOn()) {
            logger.debug("checkVersionUpdate");
        }
        handler.removeMessages(2000);
        Message msg = handler.obtainMessage(2000);
        int delay = 15 * 60 * 1000;
        handler.sendMessageDelayed(msg, delay);
        if (FmApplication.isDebugOn()) {
            DateTime dateTime = new DateTime();
            logger.debug("checkVersion next time: " + dateTime.plusMillis(delay).toString());
        }
        if (versionCheckRequest != null && !versionCheckRequest.isFinished()) {
            if (FmApplication.isDebugOn()) {
                logger.debug("checkVersion is not finished");
            }
        } else {
            String url = Api.getLatestVersion(context);
            if (FmApplication.isDebugOn()) {
                logger.debug(url);
            }
            // Uses the version-check client, the same one download uses, and keeps the handle so
            // overlapping checks are skipped.
            versionCheckRequest = Api.mCheckVersionHttpClient.get(context, url, new BaseJsonHttpResponseHandler<VersionResultJson>() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, VersionResultJson response) {
                    handleSuccess(statusCode, headers, rawJsonResponse, response);
                }

                public void handleSuccess(int statusCode, Header[] headers, String rawJsonResponse, VersionResultJson response) {
                    if (response != null
                            && response.result != null
                            && response.result.status == 0) {
                        // Stored before the comparison, so Preferences always holds the server's
                        // latest answer, even a null version or one that is not newer.
                        Preferences.getInstance(context).storeUpdateVersion(response.version);
                        if (response.version != null) {
                            // A download needs a non-empty URL and either a higher version code,
                            // or an equal code with a later build timestamp in the version name.
                            // With installed code 12, server code 13 downloads; server code 12
                            // downloads only if isNewBuildVersion says its build is later; server
                            // code 11 never downloads.
                            if (!TextUtils.isEmpty(response.version.url)
                                    && (response.version.code > DeviceUtility.getAppVersionCode(context) ||
                                    (response.version.code == DeviceUtility.getAppVersionCode(context)
                                            && isNewBuildVersion(context, response.version.number)))
                                    ) {
                                // showDialog is false, so if the APK is already on disk it is
                                // handed to the install broadcast rather than shown in the
                                // installer screen.
                                download(response.version.url, false);
                            }
                        }
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, VersionResultJson errorResponse) {
                    handleFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
                }

                public void handleFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, VersionResultJson errorResponse) {
                    if (FmApplication.isDebugOn()) {
                        logger.debug("getLatestVersion failed: " + statusCode + " " + throwable.toString());
                    }
                    // Replaces the 15-minute message posted at the start with a 2-minute retry.
                    handler.removeMessages(2000);
                    Message msg = handler.obtainMessage(2000);
                    int delay = 2 * 60 * 1000;
                    handler.sendMessageDelayed(msg, delay);

                    if (FmApplication.isDebugOn()) {
                        DateTime dateTime = new DateTime();
                        logger.debug("getLatestVersion failed: next time: " + dateTime.plusMillis(delay).toString());
                    }
                }

                @Override
                protected VersionResultJson parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                    return parseData(rawJsonData, isFailure);
                }

                protected VersionResultJson parseData(String rawJsonData, boolean isFailure) throws Throwable {
                    if (FmApplication.isDebugOn()) {
                        logger.debug("getLatestVersion: " + rawJsonData);
                    }
                    return GsonUtil.gson.fromJson(rawJsonData, VersionResultJson.class);
                }
            });
        }
    }

    /**
     * Compares the build timestamps written after the last "-build_" marker in the two version
     * names, parsed with the pattern yyyy-MM-dd'T'HH:mm:ss'Z'. It returns true only when the new
     * build is strictly later. A missing marker in either name, an empty name or a parse error all
     * give false. The Z is quoted, so it is a literal letter and not a zone; both strings are read
     * in the device's default zone, so their order is still compared consistently.
     * DateFormat.parse reads from the start of the text and ignores anything left after the
     * pattern.
     */
    public static boolean isNewBuildVersion(Context context, String newVersionName) {
        boolean isNew = false;
        if (!TextUtils.isEmpty(newVersionName)
                && newVersionName.contains("-build_")) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
            String appVersionName = DeviceUtility.getAppVersionName(context);
            if (!TextUtils.isEmpty(appVersionName)
                    && appVersionName.contains("-build_")) {
                // substring from just past the last marker, so a name holding the marker twice
                // uses the text after the second one.
                String appBuildString = appVersionName.substring(appVersionName.lastIndexOf("-build_") + "-build_".length());
                try {
                    long appDate = format.parse(appBuildString).getTime();
                    String newBuildString = newVersionName.substring(newVersionName.lastIndexOf("-build_") + "-build_".length());
                    long newDate = format.parse(newBuildString).getTime();
                    if (newDate > appDate) {
                        isNew = true;
                    }
                } catch (Exception e) {

                }
            }
        }
        return isNew;
    }

    /**
     * Only one listener is held; a new call replaces the old one, and null turns the callbacks
     * off.
     */
    public void setOnDownloadListener(onDownloadProgress downloadListener) {
        this.downloadListener = downloadListener;
    }

    /**
     * Downloads an update APK and installs it. While a download is in flight, the call does
     * nothing. The file name is the URL's last path segment, and an empty URL or segment also does
     * nothing. If the finished file is already in the APK folder, it goes straight to install,
     * honouring showDialog. Otherwise it is downloaded into a separate temp folder, renamed into
     * the APK folder on success, and installed without a dialog.
     */
    public void download(String url, boolean showDialog) {
        if (downloadRequest != null && !downloadRequest.isFinished()) {
            if (FmApplication.isDebugOn()) {
                logger.debug("checkVersion downloading is not finished");
            }
        } else {
            if (!TextUtils.isEmpty(url)) {
                // For a URL whose path ends in player.apk, the name is player.apk; the same name
                // is used in both the temp and the final folder.
                String downloadName = Uri.parse(url).getLastPathSegment();

                if (!TextUtils.isEmpty(downloadName)) {
                    File download_path = new File(Common.download_apk_path);
                    if (!download_path.exists()) {
                        download_path.mkdirs();
                    }

                    //remove extra files
                    try {
                        if (download_path.isDirectory()) {
                            File[] list = download_path.listFiles();
                            if (list != null && list.length > 0) {
                                for (int i = 0; i < list.length; i++) {
                                    File file = list[i];
                                    if (file.exists() && file.isFile()) {
                                        if (!TextUtils.equals(downloadName, file.getName())) {
                                            if (FmApplication.isDebugOn()) {
                                                logger.debug("checkVersion delete file in apk path:" + file.getName());
                                            }
                                            file.delete();
                                        }
                                    }

                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The finished APK only ever appears here through the rename after a
                    // successful download, so a partial file is never taken for a complete one.
                    final File destinationDstFile = new File(Common.download_apk_path, downloadName);

                    if (!destinationDstFile.exists()) {
                        if (FmApplication.isDebugOn()) {
                            logger.debug("checkVersion destinationDstFile file not exist: " + downloadName);
                        }
                        File download_temp_path = new File(Common.download_apk_temp_path);
                        if (!download_temp_path.exists()) {
                            download_temp_path.mkdirs();
                        }

                        //remove extra files
                        try {
                            if (download_temp_path.isDirectory()) {
                                File[] list = download_temp_path.listFiles();
                                if (list != null && list.length > 0) {
                                    for (int i = 0; i < list.length; i++) {
                                        File file = list[i];
                                        if (file.exists() && file.isFile()) {
                                            if (!TextUtils.equals(downloadName, file.getName())) {
                                                if (FmApplication.isDebugOn()) {
                                                    logger.debug("checkVersion delete file in apk temp path:" + file.getName());
                                                }
                                                file.delete();
                                            }
                                        }

                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        File destinationDst = new File(Common.download_apk_temp_path, downloadName);
                        // The handle is stored so isNewVersionDownloading and the next download
                        // call can see the transfer is still running.
                        downloadRequest = Api.mCheckVersionHttpClient.get(url, new RangeFileAsyncHttpResponseHandler(destinationDst) {
                            @Override
                            public void onStart() {
                                if (FmApplication.isDebugOn()) {
                                    logger.debug("checkVersion downloading start");
                                }
                                super.onStart();

                                // The listener hears about the start after the library's own
                                // onStart has run.
                                if (downloadListener != null) {
                                    downloadListener.onDownloadStart();
                                }
                            }

                            @Override
                            public void onFinish() {
                                // Runs after both success and failure, so the next download always
                                // reports its size afresh.
                                super.onFinish();
                                downloadSizeReported = false;
                            }

                            @Override
                            public void onSuccess(int statusCode, Header[] headers, File file) {
                                if (FmApplication.isDebugOn()) {
                                    logger.debug("checkVersion downloading success");
                                }

                                if (downloadListener != null) {
                                    downloadListener.onDownloadSuccess();
                                }

                                try {
                                    file.renameTo(destinationDstFile);
                                } catch (Exception e) {

                                }

                                startApkInstall(destinationDstFile, false, false);
                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
                                if (FmApplication.isDebugOn()) {
                                    logger.debug("checkVersion downloading failed");
                                }

                                if (downloadListener != null) {
                                    downloadListener.onDownloadFailed();
                                }

                                handler.removeMessages(2000);
                                Message msg = handler.obtainMessage(2000);
                                int delay = 2 * 60 * 1000;
                                handler.sendMessageDelayed(msg, delay);

                                if (FmApplication.isDebugOn()) {
                                    DateTime dateTime = new DateTime();
                                    logger.debug("download failed: checkVersion next time: " + dateTime.plusMillis(delay).toString());
                                }
                            }

                            @Override
                            public void onProgress(long bytesWritten, long totalSize) {
                                super.onProgress(bytesWritten, totalSize);
                                if (FmApplication.isDebugOn()) {
                                    logger.debug("checkVersion onProgress: bytesWritten " + bytesWritten + " totalSize " + totalSize);
                                }
                                if (!downloadSizeReported) {
                                    downloadSizeReported = true;
                                    Preferences.getInstance(context).setNewVersionSize(totalSize);
                                }

                                if (downloadListener != null) {
                                    downloadListener.progress(bytesWritten, totalSize);
                                }
                            }
                        });

                    } else {
                        startApkInstall(destinationDstFile, false, showDialog);
                    }
                }
            }
        }
    }

    /**
     * Installs an APK only if its package name equals this app's own. It reads the package name
     * from the file's manifest with ApkParser, which try-with-resources closes. A file of another
     * package, or one that fails to parse, is deleted and the stored update version is cleared, so
     * it is not offered again. A null or missing file does nothing.
     */
    public void startApkInstall(final File file, final boolean notDelete, boolean showDialog) {
        if (file != null && file.exists()) {
            if (FmApplication.isDebugOn()) {
                logger.debug("startApkInstall: " + file.getAbsolutePath());
            }
            try (ApkParser apkParser = new ApkParser(file)) {
                ApkMeta apkMeta = apkParser.getApkMeta();
                String packageName = apkMeta.getPackageName();

                if (FmApplication.isDebugOn()) {
                    logger.debug("startApkInstall: packageName: " + packageName + " versionName: " + apkMeta.getVersionName() + " versionCode: " + apkMeta.getVersionCode());
                }

                if (!TextUtils.isEmpty(packageName)
                        && TextUtils.equals(packageName, DeviceUtility.getAppPkgName(context))) {
                    // With showDialog, the system package installer screen opens for the file;
                    // FLAG_ACTIVITY_NEW_TASK is needed because the context may not be an Activity.
                    if (showDialog) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                        context.startActivity(intent);
                    } else {
                        // Without a dialog, the install is left to whatever receives the
                        // INSTALL_APK broadcast, sent 2 seconds later on the handler. It carries
                        // the path and the notDelete flag, and unlike the job messages it does not
                        // check running.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Intent intent = new Intent("com.raltania.fmplayer_tablet.INSTALL_APK");
                                intent.putExtra("com.raltania.fmplayer_tablet.apkPath", file.getAbsolutePath());
                                intent.putExtra("com.raltania.fmplayer_tablet.not_delete", notDelete);
                                context.sendBroadcast(intent);
                            }
                        }, 2000);
                    }
                } else {
                    Preferences.getInstance(context).storeUpdateVersion(null);
                    file.delete();
                }
            } catch (Exception e) {
                Preferences.getInstance(context).storeUpdateVersion(null);
                file.delete();
            }
        }
    }

    /**
     * Records the low-storage result and posts the next clean: 30 minutes when storage is still
     * below a tenth free, 6 hours otherwise.
     */
    private void scheduleCleanCache(boolean again) {
        if (FmApplication.isDebugOn()) {
            logger.debug("intervalCleanCache again: " + again);
        }
        this.cleanCacheAgain = again;
        handler.removeMessages(3000);
        Message msg = handler.obtainMessage(3000);
        //if again, 30 minutes later try again, else 6 hours later try again
        handler.sendMessageDelayed(msg, again ? 30 * 60 * 1000 : 6 * 60 * 60 * 1000);
    }

    /**
     * Runs one clean on a new thread unless one is already running, in which case the call is
     * dropped even if force is set. The next clean is posted only after the job returns, so the
     * interval counts from the end of a clean, and the busy flag is cleared first so that message
     * can start a new one.
     */
    private void cleanCacheData(final boolean force) {
        if (FmApplication.isDebugOn()) {
            logger.debug("cleanCacheData is cleaning: " + cleaningCache);
        }
        if (!cleaningCache) {
            if (FmApplication.isDebugOn()) {
                logger.debug("cleanCache: " + force);
            }
            cleaningCache = true;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    boolean again = cleanCacheDataJob(force);
                    cleaningCache = false;
                    scheduleCleanCache(again);
                }
            }).start();
        }
    }

    /**
     * Returns how many brands' content the cache may hold, adjusting a level stored in Preferences
     * by one step per call. Force returns 0 without touching the stored level. Storage counts as
     * good when free space is at least a tenth of the total and the video folder holds no more
     * than 8000 files. With 5 brands and a stored level of 3, good storage gives 4 and poor
     * storage gives 2. Cleanup and both sync rounds call this, so every call can move the level.
     */
    private int getMaxCacheBrandCount(boolean force) {
        int maxBrandSize = 0;
        if (!force) {
            boolean tooMuchCacheFile = false;

            File videoDir = new File(Constants.download_path);
            if (videoDir != null) {
                if (videoDir.exists()) {
                    File[] files = videoDir.listFiles();
                    if (files != null && files.length > 0) {

                        if (FmApplication.isDebugOn()) {
                            logger.debug("video file total count: " + files.length);
                        }

                        // Over 8000 cached video files counts as poor storage even when free space
                        // is large.
                        if (files.length > 8000) {
                            tooMuchCacheFile = true;
                        }
                    }
                }
            }

            long availableExternalMemorySize = DownloadUtils.getAvailableExternalMemorySize();
            if (FmApplication.isDebugOn()) {
                logger.debug("availableExternalMemorySize : " + availableExternalMemorySize);
            }
            long externalMemorySize = DownloadUtils.getTotalExternalMemorySize();
            if (FmApplication.isDebugOn()) {
                logger.debug("externalMemorySize : " + externalMemorySize);
            }

            int oldBrandSize = Preferences.getInstance(context).getLastCleanBrandListSize();

            BrandListResultJson brandListResultJson = Preferences.getInstance(context).getBrandListResultJson();
            if (brandListResultJson != null) {
                if (brandListResultJson.brandList != null) {
                    maxBrandSize = brandListResultJson.brandList.size();

                    // Keeps the stored level within 0 to the brand count, and treats a negative
                    // stored level as the full list. With no brand list, maxBrandSize stays 0, and
                    // the result and stored level are 0.
                    if (oldBrandSize > maxBrandSize) {
                        oldBrandSize = maxBrandSize;
                    } else if (oldBrandSize < 0) {
                        oldBrandSize = maxBrandSize;
                    }
                }
            }

            if (FmApplication.isDebugOn()) {
                logger.debug("brandListResultJson size : " + maxBrandSize);
            }

            int newBrandSize = 0;
            // The level moves one step at a time, and never below 0.
            if (availableExternalMemorySize >= (externalMemorySize / 10) && !tooMuchCacheFile) {
                //good storage, try to add more brand level
                newBrandSize = oldBrandSize + 1;
            } else {
                //not good, try to remove some brand level
                newBrandSize = Math.max(oldBrandSize - 1, 0);
            }
            // newBrandSize can only pass the brand count when the level is already at the maximum
            // and storage is good; the maximum is then kept.
            if (newBrandSize <= maxBrandSize) {
                maxBrandSize = newBrandSize;
            }
            if (FmApplication.isDebugOn()) {
                logger.debug("lastCleanBrandSize : " + maxBrandSize);
            }

            // Stored so the next call continues from this level.
            Preferences.getInstance(context).setLastCleanBrandListSize(maxBrandSize);
        }
        return maxBrandSize;
    }

    /**
     * Turns the free-space ratio into how many days unused cached images are kept. With 64 GB
     * total and 20 GB free, 20 is not below 6.4, 8 or 16 but is below 32, so the result is 8 days.
     * More free space gives longer keeping, up to 32 days at four fifths or more free. Force, or
     * less than a tenth free, gives 0.
     */
    private int getCleanDaysByStorage(boolean force) {
        int getHowLongAgo = 0;
        if (!force) {
            long availableExternalMemorySize = DownloadUtils.getAvailableExternalMemorySize();
            if (FmApplication.isDebugOn()) {
                logger.debug("availableExternalMemorySize : " + availableExternalMemorySize);
            }
            long externalMemorySize = DownloadUtils.getTotalExternalMemorySize();
            if (FmApplication.isDebugOn()) {
                logger.debug("externalMemorySize : " + externalMemorySize);
            }
            if (availableExternalMemorySize < (externalMemorySize / 10)) {
                getHowLongAgo = 0;
            } else if (availableExternalMemorySize < (externalMemorySize / 8)) {
                getHowLongAgo = 1;
            } else if (availableExternalMemorySize < (externalMemorySize / 4)) {
                getHowLongAgo = 2;
            } else if (availableExternalMemorySize < (externalMemorySize / 2)) {
                getHowLongAgo = 8;
            } else if (availableExternalMemorySize < (externalMemorySize * 2 / 3)) {
                getHowLongAgo = 16;
            } else if (availableExternalMemorySize < (externalMemorySize * 4 / 5)) {
                getHowLongAgo = 24;
            } else {
                getHowLongAgo = 32;
            }
            if (FmApplication.isDebugOn()) {
                logger.debug("getHowLongAgo : " + getHowLongAgo);
            }
        }
        return getHowLongAgo;
    }

    /**
     * Keeps unused video and caption files for the smaller of the storage-based days and a
     * count-based figure: more files gives fewer days, and a missing or empty folder counts as 32.
     * With storage giving 8 days and 3000 files giving 8, the result is 8; with 600 files the
     * count gives 24, and the minimum is still 8. Force gives 0.
     */
    private int getVideoCleanDays(boolean force) {
        int getVideoCleanDay = 0;
        if (!force) {
            int getHowLongAgo = getCleanDaysByStorage(force);
            int videoCountDays = 0;
            File videoDir = new File(Constants.download_path);
            if (videoDir != null) {
                if (videoDir.exists()) {
                    File[] files = videoDir.listFiles();
                    if (files != null && files.length > 0) {

                        if (FmApplication.isDebugOn()) {
                            logger.debug("video file total count: " + files.length);
                        }

                        if (files.length > 8000) {
                            videoCountDays = 0;
                        } else if (files.length > 6000) {
                            videoCountDays = 1;
                        } else if (files.length > 4000) {
                            videoCountDays = 4;
                        } else if (files.length > 2000) {
                            videoCountDays = 8;
                        } else if (files.length > 1000) {
                            videoCountDays = 16;
                        } else if (files.length > 500) {
                            videoCountDays = 24;
                        } else {
                            videoCountDays = 32;
                        }
                    } else {
                        videoCountDays = 32;
                    }
                } else {
                    videoCountDays = 32;
                }
            } else {
                videoCountDays = 32;
            }


            getVideoCleanDay = Math.min(getHowLongAgo, videoCountDays);
            if (FmApplication.isDebugOn()) {
                logger.debug("getVideoCleanDay : " + getVideoCleanDay);
            }
        }
        return getVideoCleanDay;
    }

    /**
     * Gathers everything the current programs, playlist and brands still use into keep sets, then
     * deletes unused cached images, videos, caption files and database rows. It returns whether
     * free space is still below a tenth of the total. That check runs after the try block, so it
     * is measured even when an exception ended the clean early, and it decides whether the next
     * clean comes in 30 minutes.
     */
    private boolean cleanCacheDataJob(boolean force) {
        if (FmApplication.isDebugOn()) {
            logger.debug("cleanCacheDataJob: " + force);
        }
        try {
            // Each set holds either URLs or file names to keep on disk, or ids whose database rows
            // survive. LinkedHashSet drops duplicates, so each entry appears once in the NOT IN
            // clauses below.
            LinkedHashSet<String> mVideoUrls = new LinkedHashSet<String>();
            LinkedHashSet<String> mPictureUrls = new LinkedHashSet<String>();

            LinkedHashSet<String> mFacebookIds = new LinkedHashSet<String>();
            LinkedHashSet<String> mFacebookUniqueIds = new LinkedHashSet<String>();

            LinkedHashSet<String> mInstagramIds = new LinkedHashSet<String>();
            LinkedHashSet<String> mInstagramUniqueIds = new LinkedHashSet<String>();

            LinkedHashSet<String> mTwitterIds = new LinkedHashSet<String>();
            LinkedHashSet<String> mTwitterUniqueIds = new LinkedHashSet<String>();

            LinkedHashSet<String> mTwitterHashTagIds = new LinkedHashSet<String>();

            LinkedHashSet<String> mWeatherIds = new LinkedHashSet<String>();

            LinkedHashSet<String> mPinterestIds = new LinkedHashSet<String>();
            LinkedHashSet<String> mPinterestUniqueIds = new LinkedHashSet<String>();

            LinkedHashSet<String> mCCFileNames = new LinkedHashSet<String>();

            // Both retention periods are computed once, before any deletion, so the whole pass
            // uses the same cutoffs.
            int getHowLongAgo = getCleanDaysByStorage(force);
            int getVideoCleanDay = getVideoCleanDays(force);

            // Collects the widget content JSON of every kept source; all of it is parsed in one
            // loop further down.
            List<JsonElement> dataList = new ArrayList<JsonElement>();
            GetDataResultJson data = Preferences.getInstance(context).getData();
            // A one-element list around the stored data, so the loop runs once; the stored data
            // may be null, which the checks inside allow for.
            List<GetDataResultJson> mProgramJsonDataList = new ArrayList<GetDataResultJson>();
            mProgramJsonDataList.add(data);

            for (GetDataResultJson json : mProgramJsonDataList) {
                List<ProgramJson> programLists = new ArrayList<ProgramJson>();
                if (json != null && (json.programList != null && json.programList.size() > 0)) {
                    programLists.addAll(json.programList);
                }

                if (json != null && (json.intervalProgramList != null && json.intervalProgramList.size() > 0)) {
                    programLists.addAll(json.intervalProgramList);
                }

                if (programLists != null && programLists.size() > 0) {
                    for (int y = 0; y < programLists.size(); y++) {
                        ProgramJson programJson = programLists.get(y);
                        // Only the first zone of each program is read here, so only its content,
                        // background photo and hashtags are kept.
                        if (programJson != null && programJson.zoneList != null && programJson.zoneList.size() > 0) {
                            ZoneJson zoneJson = programJson.zoneList.get(0);
                            if (zoneJson != null) {
                                if (zoneJson.contents != null) {
                                    if (FmApplication.isDebugOn()) {
                                        logger.debug("zoneList contents: " + zoneJson.toString());
                                    }
                                    if (!TextUtils.isEmpty(zoneJson.bgPhoto)) {
                                        mPictureUrls.add(zoneJson.bgPhoto);
                                    }
                                    dataList.add(zoneJson.contents);
                                    if (zoneJson.hashtags != null && zoneJson.hashtags.size() > 0) {
                                        for (HashtagJson hashtagJson : zoneJson.hashtags) {
                                            if (hashtagJson != null) {
                                                if (!TextUtils.isEmpty(hashtagJson.value)) {
                                                    // Keeps the newest count times two hashtag rows, and
                                                    // at least 30: a count of 10 gives 30, and 25 gives
                                                    // 50. The sync and getUrls code use the same rule,
                                                    // so what is shown and what is kept line up.
                                                    int limit = 15 * 2;
                                                    if ((hashtagJson.count > 15)) {
                                                        limit = (hashtagJson.count * 2);
                                                    }
                                                    // LIKE is used with the value as given and no
                                                    // wildcards added, so rows match the whole value,
                                                    // with SQLite's default case folding for ASCII.
                                                    List<TwitterHashData> twitterHashDatas = SQLite.select()
                                                            .from(TwitterHashData.class)
                                                            .where(TwitterHashData_Table.hashTags.like(hashtagJson.value))
                                                            .orderBy(TwitterHashData_Table.createdTime, false)
                                                            .limit(limit)
                                                            .queryList();
                                                    if (twitterHashDatas != null && twitterHashDatas.size() > 0) {
                                                        for (TwitterHashData twitterHashData : twitterHashDatas) {
                                                            mTwitterHashTagIds.add(twitterHashData.getId());
                                                            mPictureUrls.add(twitterHashData.getPicture());
                                                            mPictureUrls.add(twitterHashData.getProfilePicture());
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }

                                }
                            }
                        }
                    }
                }
            }

            PlayListResultJson playListResultJson = Preferences.getInstance(context).getPlayListResultJson();

            // From the playlist, only the current item and the most recently cached other item
            // keep their content.
            if (playListResultJson != null
                    && playListResultJson.playList != null
                    && playListResultJson.playList.size() > 0) {
                if (FmApplication.isDebugOn()) {
                    logger.debug("playListResultJson data size: " + playListResultJson.playList.size());
                }
                PlaylistItemJson currentPlaylistItemJson = Preferences.getInstance(context).getCurrentPlaylistItemJson();

                LinkedHashSet<String> playlistItemIds = new LinkedHashSet<>();
                if (currentPlaylistItemJson != null) {
                    playlistItemIds.add(currentPlaylistItemJson.id);
                }
                List<PlaylistItemCacheData> playlistItemCacheDataList = null;
                if (currentPlaylistItemJson != null) {
                    // The notEq excludes the current item, so the second id kept is a different
                    // item; with no current item, the newest cached item is taken as is.
                    playlistItemCacheDataList = SQLite.select()
                            .from(PlaylistItemCacheData.class)
                            .where(PlaylistItemCacheData_Table.playlistItemId.notEq(currentPlaylistItemJson.id))
                            .orderBy(PlaylistItemCacheData_Table.createTime, false)
                            .limit(1)
                            .queryList();
                } else {
                    playlistItemCacheDataList = SQLite.select()
                            .from(PlaylistItemCacheData.class)
                            .orderBy(PlaylistItemCacheData_Table.createTime, false)
                            .limit(1)
                            .queryList();
                }
                if (playlistItemCacheDataList != null && playlistItemCacheDataList.size() > 0) {
                    for (PlaylistItemCacheData playlistItemCacheData : playlistItemCacheDataList) {
                        if (playlistItemCacheData != null) {
                            playlistItemIds.add(playlistItemCacheData.getPlaylistItemId());
                        }
                    }
                }

                if (playlistItemIds.size() > 0) {
                    for (PlaylistItemJson playlistItemJson : playListResultJson.playList) {
                        if (playlistItemJson != null) {
                            // Items are matched by id against the stored playlist, so a cached id
                            // whose item is no longer in the playlist adds nothing.
                            if (playlistItemIds.contains(playlistItemJson.id)) {
                                ZoneJson zoneJson = playlistItemJson.zoneList != null && playlistItemJson.zoneList.size() > 0 ? playlistItemJson.zoneList.get(0) : null;
                                if (zoneJson != null) {
                                    if (zoneJson.contents != null) {
                                        if (FmApplication.isDebugOn()) {
                                            logger.debug("playlist zoneList contents: " + GsonUtil.gson.toJson(zoneJson));
                                        }

                                        if (!TextUtils.isEmpty(zoneJson.bgPhoto)) {
                                            mPictureUrls.add(zoneJson.bgPhoto);
                                        }

                                        dataList.add(zoneJson.contents);

                                        if (zoneJson.hashtags != null && zoneJson.hashtags.size() > 0) {
                                            for (HashtagJson hashtagJson : zoneJson.hashtags) {
                                                if (hashtagJson != null) {
                                                    if (!TextUtils.isEmpty(hashtagJson.value)) {
                                                        int limit = 15 * 2;
                                                        if ((hashtagJson.count > 15)) {
                                                            limit = (hashtagJson.count * 2);
                                                        }
                                                        List<TwitterHashData> twitterHashDatas = SQLite.select()
                                                                .from(TwitterHashData.class)
                                                                .where(TwitterHashData_Table.hashTags.like(hashtagJson.value))
                                                                .orderBy(TwitterHashData_Table.createdTime, false)
                                                                .limit(limit)
                                                                .queryList();
                                                        if (twitterHashDatas != null && twitterHashDatas.size() > 0) {
                                                            for (TwitterHashData twitterHashData : twitterHashDatas) {
                                                                mTwitterHashTagIds.add(twitterHashData.getId());
                                                                mPictureUrls.add(twitterHashData.getPicture());
                                                                mPictureUrls.add(twitterHashData.getProfilePicture());
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }

                                        if (FmApplication.isDebugOn()) {
                                            logger.debug("add playlistItem id: " + playlistItemJson.id);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // The current brand's playlist is always kept. Its id is remembered so the extra-brand
            // count below can leave it out.
            BrandJson currentBrandJson = Preferences.getInstance(context).getCurrentBrandJson();
            String currentBrandId = "";
            if (currentBrandJson != null) {
                if (currentBrandJson.playlist != null) {
                    dataList.add(currentBrandJson.playlist);
                    currentBrandId = currentBrandJson.id;
                    if (FmApplication.isDebugOn()) {
                        logger.debug("currentBrandId id: " + currentBrandId);
                    }
                }
            }

            BrandListResultJson brandListResultJson = Preferences.getInstance(context).getBrandListResultJson();
            if (brandListResultJson != null) {
                if (brandListResultJson.brandList != null && brandListResultJson.brandList.size() > 0) {
                    if (FmApplication.isDebugOn()) {
                        logger.debug("brandListResultJson brand data size : " + brandListResultJson.brandList.size());
                    }

                    for (BrandJson brandJson : brandListResultJson.brandList) {
                        if (brandJson != null) {
                            if (FmApplication.isDebugOn()) {
                                logger.debug("brandListResultJson brand id : " + brandJson.id);
                            }
                            // Cover and logo images of every brand in the list are kept whatever
                            // the cache limit, matching the data sync, which downloads them for
                            // every brand. Null values end up in the set and are removed before
                            // the image query.
                            mPictureUrls.add(brandJson.coverPic);
                            mPictureUrls.add(brandJson.logo);
                        }
                    }
                    
                }
            }

            if (brandListResultJson != null
                    && (brandListResultJson.brandList != null && brandListResultJson.brandList.size() > 0)) {

                // With force, or when the adaptive level has dropped to 0, no cached brand is kept
                // besides the current one.
                int brandCacheLimit = getMaxCacheBrandCount(force);
                List<BrandCacheData> brandCacheDataList = null;
                if (brandCacheLimit > 0) {

                    if (currentBrandJson != null) {
                        // Takes the newest cache rows other than the current brand, up to the
                        // limit; only rows with non-empty data count as cached.
                        brandCacheDataList = SQLite.select()
                                .from(BrandCacheData.class)
                                .where(BrandCacheData_Table.brandId.notEq(currentBrandJson.id))
                                .orderBy(BrandCacheData_Table.createTime, false)
                                .limit(brandCacheLimit)
                                .queryList();
                    } else {
                        brandCacheDataList = SQLite.select()
                                .from(BrandCacheData.class)
                                .orderBy(BrandCacheData_Table.createTime, false)
                                .limit(brandCacheLimit)
                                .queryList();
                    }
                }

                LinkedHashSet<String> brandIds = new LinkedHashSet<>();
                if (brandCacheDataList != null && brandCacheDataList.size() > 0) {
                    if (FmApplication.isDebugOn()) {
                        logger.debug("cache brand data size : " + brandCacheDataList.size());
                    }
                    for (BrandCacheData brandCacheData : brandCacheDataList) {
                        if (brandCacheData != null) {
                            if (!TextUtils.isEmpty(brandCacheData.getData())) {
                                brandIds.add(brandCacheData.getBrandId());
                            }
                        }
                    }
                }

                // Counts the cached brands that are still in the brand list, and keeps their
                // playlists.
                int usedBrandSize = 0;
                for (BrandJson brandJson : brandListResultJson.brandList) {
                    if (brandJson != null) {
                        if (brandJson != null) {
                            if (brandIds.contains(brandJson.id)) {
                                if (FmApplication.isDebugOn()) {
                                    logger.debug("cache brand id: " + brandJson.id);
                                }
                                dataList.add(brandJson.playlist);
                                usedBrandSize++;
                            }
                        }
                    }
                }
                if (FmApplication.isDebugOn()) {
                    logger.debug("cache brand count : " + usedBrandSize);
                }

                GetConfigResultJson configData = Preferences.getInstance(context).getConfigData();
                boolean fmTabCacheEnabled = false;
                if (configData != null) {
                    fmTabCacheEnabled = configData.fmTabCacheEnabled;
                }
                if (FmApplication.isDebugOn()) {
                    logger.debug("fmTabCacheEnabled : " + fmTabCacheEnabled);
                }
                if (fmTabCacheEnabled) {
                    // With the tab cache enabled, free slots are filled from the list in order,
                    // skipping the current brand and brands already kept. With a limit of 4, 2
                    // cached brands in use and a current brand, 4 - 2 - 1 leaves room for 1 more;
                    // a negative result adds none.
                    int newBrandSize = brandCacheLimit - usedBrandSize - (TextUtils.isEmpty(currentBrandId) ? 0 : 1);

                    if (FmApplication.isDebugOn()) {
                        logger.debug("maxBrandSize : " + brandCacheLimit);
                    }

                    if (FmApplication.isDebugOn()) {
                        logger.debug("left add brand count : " + newBrandSize);
                    }

                    int newCount = 0;
                    for (BrandJson brandJson : brandListResultJson.brandList) {
                        if (brandJson != null) {
                            if (newCount < (newBrandSize)) {
                                if (!TextUtils.equals(brandJson.id, currentBrandId)) {
                                    if (!brandIds.contains(brandJson.id)) {
                                        dataList.add(brandJson.playlist);
                                        newCount++;

                                        if (FmApplication.isDebugOn()) {
                                            logger.debug("left brand id: " + brandJson.id + " count: " + newCount);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Each kept content element is parsed into widgets, and each widget type adds the
            // URLs, file names and ids that must survive. This mirrors what syncElement downloads.
            if (dataList != null && dataList.size() > 0) {
                for (JsonElement element : dataList) {
                    List<WidgetBaseJson> widgetList = new ArrayList<WidgetBaseJson>();
                    GsonUtil.parseContentList(widgetList, element);
                    if (widgetList != null && widgetList.size() > 0) {
                        for (WidgetBaseJson widgetBaseJson : widgetList) {
                            // For a Facebook widget, keeps its social id and walks its newest
                            // photo, link and video posts, up to count times two with a minimum of
                            // 30. It keeps their unique ids, pictures, every link URL,
                            // supported-format video sources and profile pictures.
                            if (widgetBaseJson instanceof WidgetFacebookJson) {
                                mFacebookIds.add(((WidgetFacebookJson) widgetBaseJson).value);

                                String facebookPhotoType = "photo";
                                String facebookLinkType = "link";
                                String facebookVideoType = "video";

                                int limit = 15 * 2;
                                if ((((WidgetFacebookJson) widgetBaseJson).count > 15)) {
                                    limit = (((WidgetFacebookJson) widgetBaseJson).count * 2);
                                }
                                List<FacebookData> facebookDatas = SQLite.select()
                                        .from(FacebookData.class)
                                        .where(FacebookData_Table.socialId.eq(((WidgetFacebookJson) widgetBaseJson).value))
                                        .and(FacebookData_Table.type.in(facebookPhotoType, facebookLinkType, facebookVideoType))
                                        .orderBy(FacebookData_Table.createdTime, false)
                                        .limit(limit)
                                        .queryList();
                                if (facebookDatas != null && facebookDatas.size() > 0) {
                                    for (FacebookData facebookData : facebookDatas) {
                                        if (facebookData != null) {
                                            if (!TextUtils.isEmpty(facebookData.getType())) {
                                                mFacebookUniqueIds.add(facebookData.getUniqueId());

                                                if (!TextUtils.isEmpty(facebookData.getPicture())) {
                                                    mPictureUrls.add(facebookData.getPicture());
                                                }
                                                if ((facebookData.getType()).compareToIgnoreCase(facebookLinkType) == 0) {
                                                    List<FacebookLinkData> facebookLinkDatas = facebookData.getFacebookLinkDatas();
                                                    if (facebookLinkDatas != null && facebookLinkDatas.size() > 0) {
                                                        for (FacebookLinkData facebookLinkData : facebookLinkDatas) {
                                                            if (!TextUtils.isEmpty(facebookLinkData.getUrl())) {
                                                                mPictureUrls.add(facebookLinkData.getUrl());
                                                            }
                                                        }
                                                    }
                                                } else if ((facebookData.getType()).compareToIgnoreCase(facebookVideoType) == 0) {
                                                    if (DownloadUtils.isSupportDownloadFormat(facebookData.getSource())) {
                                                        //do not break;
                                                        mVideoUrls.add(facebookData.getSource());
                                                    }
                                                }
                                                mPictureUrls.add(facebookData.getProfile_picture());
                                            }
                                        }
                                    }
                                }
                            } else if (widgetBaseJson instanceof WidgetTwitterJson) {
                                // For a Twitter widget, keeps its social id and walks the newest
                                // tweets under the same limit rule. Each tweet keeps its unique
                                // id, every photo URL, and every animated GIF or video URL in a
                                // supported download format, plus the profile picture.
                                mTwitterIds.add(((WidgetTwitterJson) widgetBaseJson).value);

                                int limit = 15 * 2;
                                if ((((WidgetTwitterJson) widgetBaseJson).count > 15)) {
                                    limit = (((WidgetTwitterJson) widgetBaseJson).count * 2);
                                }
                                List<TwitterData> twitterDatas = SQLite.select()
                                        .from(TwitterData.class)
                                        .where(TwitterData_Table.socialId.eq(((WidgetTwitterJson) widgetBaseJson).value))
                                        .orderBy(TwitterData_Table.createdTime, false)
                                        .limit(limit)
                                        .queryList();
                                if (twitterDatas != null && twitterDatas.size() > 0) {
                                    for (TwitterData twitterData : twitterDatas) {
                                        if (twitterData != null) {
                                            mTwitterUniqueIds.add(twitterData.getUniqueId());
                                            List<TwitterMediaData> twitterMediaDatas = twitterData.getTwitterMediaDatas();
                                            if (twitterMediaDatas != null && twitterMediaDatas.size() > 0) {
                                                for (TwitterMediaData twitterMediaData : twitterMediaDatas) {
                                                    if (("photo").compareToIgnoreCase(twitterMediaData.getType()) == 0) {
                                                        mPictureUrls.add(twitterMediaData.getUrl());
                                                    } else if (("animated_gif").compareToIgnoreCase(twitterMediaData.getType()) == 0 ||
                                                            ("video").compareToIgnoreCase(twitterMediaData.getType()) == 0) {
                                                        if (DownloadUtils.isSupportDownloadFormat(twitterMediaData.getUrl())) {
                                                            mVideoUrls.add(twitterMediaData.getUrl());
                                                        }
                                                    }
                                                }
                                            }
                                            mPictureUrls.add(twitterData.getProfile_picture());
                                        }
                                    }
                                }
                            } else if (widgetBaseJson instanceof WidgetInstagramJson) {
                                // For an Instagram widget, keeps the social id and walks the
                                // newest posts under the same limit rule: images keep their
                                // standard-resolution picture, videos their standard-resolution
                                // video when the format is supported, and every post its profile
                                // picture.
                                mInstagramIds.add(((WidgetInstagramJson) widgetBaseJson).value);

                                String imageType = "image";
                                String videoType = "video";
                                int limit = 15 * 2;
                                if ((((WidgetInstagramJson) widgetBaseJson).count > 15)) {
                                    limit = (((WidgetInstagramJson) widgetBaseJson).count * 2);
                                }
                                List<InstagramData> instagramDatas = SQLite.select()
                                        .from(InstagramData.class)
                                        .where(InstagramData_Table.socialId.eq(((WidgetInstagramJson) widgetBaseJson).value))
                                        .orderBy(InstagramData_Table.createdTime, false)
                                        .limit(limit)
                                        .queryList();
                                if (instagramDatas != null && instagramDatas.size() > 0) {
                                    for (InstagramData instagramData : instagramDatas) {
                                        if (instagramData != null) {
                                            if (!TextUtils.isEmpty(instagramData.getType())) {
                                                mInstagramUniqueIds.add(instagramData.getUniqueId());

                                                if ((instagramData.getType()).compareToIgnoreCase(imageType) == 0) {
                                                    mPictureUrls.add(instagramData.getStandardResolutionUrl());
                                                } else if ((instagramData.getType()).compareToIgnoreCase(videoType) == 0) {
                                                    if (DownloadUtils.isSupportDownloadFormat(instagramData.getStandardResolutionVideo())) {
                                                        //do not break;
                                                        mVideoUrls.add(instagramData.getStandardResolutionVideo());
                                                    }
                                                }
                                                mPictureUrls.add(instagramData.getProfile_picture());
                                            }
                                        }
                                    }
                                }
                            } else if (widgetBaseJson instanceof WidgetPinterestJson) {
                                // For a Pinterest widget, there is no row limit: every image row
                                // for the social id is kept, along with its original image,
                                // profile picture and three icon URLs.
                                mPinterestIds.add(((WidgetPinterestJson) widgetBaseJson).value);

                                String imageType = "image";

                                List<PinterestData> pinterestDatas = SQLite.select()
                                        .from(PinterestData.class)
                                        .where(PinterestData_Table.socialId.eq(((WidgetPinterestJson) widgetBaseJson).value))
                                        .and(PinterestData_Table.type.eq(imageType))
                                        .orderBy(PinterestData_Table.createdTime, false)
                                        .queryList();
                                if (pinterestDatas != null && pinterestDatas.size() > 0) {
                                    for (PinterestData pinterestData : pinterestDatas) {
                                        if (pinterestData != null) {
                                            if (!TextUtils.isEmpty(pinterestData.getType())) {
                                                mPinterestUniqueIds.add(pinterestData.getUniqueId());

                                                if ((pinterestData.getType()).compareToIgnoreCase(imageType) == 0) {
                                                    mPictureUrls.add(pinterestData.getImage_original_url());
                                                }
                                                mPictureUrls.add(pinterestData.getProfile_picture());
                                                mPictureUrls.add(pinterestData.getMetadata_link_favicon());
                                                mPictureUrls.add(pinterestData.getAttribution_provider_icon_url());
                                                mPictureUrls.add(pinterestData.getAttribution_Provider_favicon_url());
                                            }
                                        }
                                    }
                                }
                            } else if (widgetBaseJson instanceof WidgetAlbumJson) {
                                if (((WidgetAlbumJson) widgetBaseJson).value != null
                                        && ((WidgetAlbumJson) widgetBaseJson).value.size() > 0) {
                                    for (WidgetAlbumJson.Photo photoJson : ((WidgetAlbumJson) widgetBaseJson).value) {
                                        // Every photo of an album widget is kept.
                                        mPictureUrls.add(photoJson.url);
                                    }
                                }
                            } else if (widgetBaseJson instanceof WidgetVideoJson) {
                                // A video widget keeps its URL when the format is one the
                                // downloader supports; when it has a video id, the caption file
                                // name YoutubeUtils derives from it is kept too, so its caption
                                // file survives the caption sweep below.
                                if (DownloadUtils.isSupportDownloadFormat(((WidgetVideoJson) widgetBaseJson).value)) {
                                    mVideoUrls.add(((WidgetVideoJson) widgetBaseJson).value);
                                }

                                if (!TextUtils.isEmpty(((WidgetVideoJson) widgetBaseJson).videoId)) {
                                    String ccFileName = YoutubeUtils.getYoutubeCCFileName(((WidgetVideoJson) widgetBaseJson).videoId);
                                    mCCFileNames.add(ccFileName);
                                }
                            } else if (widgetBaseJson instanceof WidgetYoutubeJson) {

                            } else if (widgetBaseJson instanceof WidgetVimeoJson) {

                            } else if (widgetBaseJson instanceof WidgetWebPageJson) {
                                // A web-page widget keeps its exported URL when that URL is in a
                                // downloadable format.
                                if (DownloadUtils.isSupportDownloadFormat(((WidgetWebPageJson) widgetBaseJson).exportedUrl)) {
                                    mVideoUrls.add(((WidgetWebPageJson) widgetBaseJson).exportedUrl);
                                }
                            } else if (widgetBaseJson instanceof WidgetTextJson) {

                            } else if (widgetBaseJson instanceof WidgetWeatherJson) {
                                // Weather widgets are kept by widget id, matching the weatherId
                                // column pruned below.
                                mWeatherIds.add(((WidgetWeatherJson) widgetBaseJson).id);
                            }
                        }
                    }
                }
            }

            List<DownloadImage> downloadImages = null;
            // Getters can add null, and a SQL NOT IN list holding NULL matches no rows, which
            // would leave every image row in place; removing it keeps the query meaningful.
            mPictureUrls.remove(null);
            if (mPictureUrls.size() > 0) {
                if (FmApplication.isDebugOn()) {
                    logger.debug("mPictureUrls size : " + mPictureUrls.size() + " " + mPictureUrls.toString());
                }
                // Rows whose URL is not in the keep set are candidates for deletion; with nothing
                // to keep, every row is.
                downloadImages = SQLite.select().from(DownloadImage.class).where(DownloadImage_Table.url.notIn(mPictureUrls)).queryList();
            } else {
                downloadImages = SQLite.select().from(DownloadImage.class).queryList();
            }

            if (downloadImages != null && downloadImages.size() > 0) {
                if (FmApplication.isDebugOn()) {
                    logger.debug("unused downloadImages size: " + downloadImages.size() + " " + downloadImages.toString());
                }
                DateTime dateTime = new DateTime();

                // Only candidates created before this cutoff are removed: with 8 days, images
                // cached more than 8 days ago; with 0, any unused image.
                long startTime = dateTime.minusDays(getHowLongAgo).getMillis();

                if (FmApplication.isDebugOn()) {
                    logger.debug("image file delete: " + getHowLongAgo + " ago");
                }

                for (DownloadImage downloadImage : downloadImages) {
                    File imageFile = FrescoUtil.getCachedFile(context, downloadImage.getUrl());
                    // A row is only removed when its cached file exists; rows without a cached
                    // file stay in the table.
                    if (imageFile != null && imageFile.exists() && downloadImage.getCreateTime() < startTime) {
                        // The image is evicted from the image cache first, then its tracking row
                        // is deleted, so the row only disappears together with the file.
                        FrescoUtil.evictFromCache(downloadImage.getUrl());
                        downloadImage.delete();

                        if (FmApplication.isDebugOn()) {
                            logger.debug("image file delete: " + imageFile.getAbsolutePath());
                        }
                    }
                }
            }

            // Video files on disk are named after the URL's last path segment, so the keep list is
            // built from those names. Two URLs ending in the same segment keep the same file.
            List<String> mVideoFileNames = new ArrayList<String>();

            if (mVideoUrls.size() > 0) {
                if (FmApplication.isDebugOn()) {
                    logger.debug("mVideoUrls size : " + mVideoUrls.size() + " " + mVideoUrls.toString());
                }
                for (String url : mVideoUrls) {
                    Uri uri = Uri.parse(url);
                    String downloadName = uri.getLastPathSegment();

                    if (!TextUtils.isEmpty(downloadName)) {
                        mVideoFileNames.add(downloadName);
                    }
                }
            }

            if (FmApplication.isDebugOn()) {
                logger.debug("Current video files count: " + mVideoFileNames.size());
            }

            File videoDir = new File(Constants.download_path);
            if (videoDir != null) {
                if (videoDir.exists()) {
                    File[] files = videoDir.listFiles();
                    if (files != null && files.length > 0) {
                        if (FmApplication.isDebugOn()) {
                            logger.debug("video file total count: " + files.length);
                        }
                        if (FmApplication.isDebugOn()) {
                            logger.debug("video file delete: " + getVideoCleanDay + " ago");
                        }
                        DateTime dateTime = new DateTime();

                        long startTime = dateTime.minusDays(getVideoCleanDay).getMillis();

                        // A file in the video folder is deleted when its lastModified is before
                        // the cutoff and its name is not in the keep list; subfolders are not
                        // touched.
                        for (int i = 0; i < files.length; i++) {
                            File file = files[i];
                            if (file.isFile()) {
                                if (file.lastModified() < startTime) {
                                    if (!mVideoFileNames.contains(file.getName())) {
                                        //file is expired
                                        file.delete();
                                        if (FmApplication.isDebugOn()) {
                                            logger.debug("video file delete: " + file.getAbsolutePath());
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // Caption files follow the same rule as videos, with the same number of days, and are
            // kept when their name is in the caption keep set.
            File ccFile = new File(Common.download_cc_path);
            if (ccFile != null) {
                if (ccFile.exists()) {
                    File[] files = ccFile.listFiles();
                    if (files != null && files.length > 0) {
                        if (FmApplication.isDebugOn()) {
                            logger.debug("cc file total count: " + files.length);
                        }
                        if (FmApplication.isDebugOn()) {
                            logger.debug("cc file delete: " + getVideoCleanDay + " ago");
                        }
                        DateTime dateTime = new DateTime();

                        long startTime = dateTime.minusDays(getVideoCleanDay).getMillis();

                        for (int i = 0; i < files.length; i++) {
                            File file = files[i];
                            if (file.isFile()) {
                                if (file.lastModified() < startTime) {
                                    if (!mCCFileNames.contains(file.getName())) {
                                        //file is expired
                                        file.delete();
                                        if (FmApplication.isDebugOn()) {
                                            logger.debug("cc file delete: " + file.getAbsolutePath());
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

            if (FmApplication.isDebugOn()) {
                logger.debug("mVideoFileNames : " + mVideoFileNames.toString());
            }
            // The kept video names are broadcast to the download service with its clean-temp
            // action, leaving its temporary files to it; when no video is kept, nothing is sent.
            if (mVideoFileNames.size() > 0) {
                Intent intent = new Intent();
                intent.setAction("com.raltania.fmplayer_tablet.download.DOWNLOAD_ON_MESSAGE");
                intent.addCategory("com.raltania.fmplayer_tablet.download.DOWNLOAD_MSG_CATEGORY");
                intent.putStringArrayListExtra("download_filenames", (ArrayList<String>) mVideoFileNames);
                intent.putExtra("download_action", DownloadService.action_clean_temp);
                context.sendBroadcast(intent);
            }

            if (FmApplication.isDebugOn()) {
                logger.debug("mFacebookIds : " + mFacebookIds.toString());
            }
            // Each table is pruned to the rows the keep sets still reference, and an empty keep
            // set deletes the whole table. Posts are first pruned by social id, then by unique id.
            if (mFacebookIds.size() > 0) {
                SQLite.delete(FacebookData.class).where(FacebookData_Table.socialId.notIn(mFacebookIds)).execute();
            } else {
                SQLite.delete(FacebookData.class).execute();
            }

            if (FmApplication.isDebugOn()) {
                logger.debug("mFacebookUniqueIds : " + mFacebookUniqueIds.toString());
            }
            if (mFacebookUniqueIds.size() > 0) {
                // Link rows go before the posts they belong to, both pruned by the kept Facebook
                // unique ids.
                SQLite.delete(FacebookLinkData.class).where(FacebookLinkData_Table.uniqueId.notIn(mFacebookUniqueIds)).execute();
                SQLite.delete(FacebookData.class).where(FacebookData_Table.uniqueId.notIn(mFacebookUniqueIds)).execute();
            } else {
                SQLite.delete(FacebookLinkData.class).execute();
                SQLite.delete(FacebookData.class).execute();
            }


            if (FmApplication.isDebugOn()) {
                logger.debug("mInstagramIds : " + mInstagramIds.toString());
            }
            if (mInstagramIds.size() > 0) {
                SQLite.delete(InstagramData.class).where(InstagramData_Table.socialId.notIn(mInstagramIds)).execute();
            } else {
                SQLite.delete(InstagramData.class).execute();
            }

            if (FmApplication.isDebugOn()) {
                logger.debug("mInstagramUniqueIds : " + mInstagramUniqueIds.toString());
            }
            if (mInstagramUniqueIds.size() > 0) {
                SQLite.delete(InstagramData.class).where(InstagramData_Table.uniqueId.notIn(mInstagramUniqueIds)).execute();
            } else {
                SQLite.delete(InstagramData.class).execute();
            }

            if (FmApplication.isDebugOn()) {
                logger.debug("mTwitterIds : " + mTwitterIds.toString());
            }
            if (mTwitterIds.size() > 0) {
                SQLite.delete(TwitterData.class).where(TwitterData_Table.socialId.notIn(mTwitterIds)).execute();
            } else {
                SQLite.delete(TwitterData.class).execute();
            }

            if (FmApplication.isDebugOn()) {
                logger.debug("mTwitterUniqueIds : " + mTwitterUniqueIds.toString());
            }
            if (mTwitterUniqueIds.size() > 0) {
                // Media rows go before the tweets they belong to, both pruned by the kept Twitter
                // unique ids.
                SQLite.delete(TwitterMediaData.class).where(TwitterMediaData_Table.uniqueId.notIn(mTwitterUniqueIds)).execute();
                SQLite.delete(TwitterData.class).where(TwitterData_Table.uniqueId.notIn(mTwitterUniqueIds)).execute();
            } else {
                SQLite.delete(TwitterMediaData.class).execute();
                SQLite.delete(TwitterData.class).execute();
            }

            if (FmApplication.isDebugOn()) {
                logger.debug("mTwitterHashTagIds : " + mTwitterHashTagIds.toString());
            }
            if (mTwitterHashTagIds.size() > 0) {
                Operator.In notIn = null;
                if (mTwitterHashTagIds.size() > 0) {
                    notIn = TwitterHashData_Table.id.notIn(mTwitterHashTagIds);
                }
                if (notIn != null) {
                    SQLite.delete().from(TwitterHashData.class).where(notIn).execute();
                } else {
                    SQLite.delete().from(TwitterHashData.class).execute();
                }

            } else {
                SQLite.delete().from(TwitterHashData.class).execute();
            }

            if (FmApplication.isDebugOn()) {
                logger.debug("mWeatherIds : " + mWeatherIds.toString());
            }
            // Weather rows are pruned by weatherId against the widget ids collected above.
            if (mWeatherIds.size() > 0) {
                SQLite.delete(WeatherData.class).where(WeatherData_Table.weatherId.notIn(mWeatherIds)).execute();
            } else {
                SQLite.delete(WeatherData.class).execute();
            }

            if (FmApplication.isDebugOn()) {
                logger.debug("mPinterestIds : " + mPinterestIds.toString());
            }
            if (mPinterestIds.size() > 0) {
                SQLite.delete(PinterestData.class).where(PinterestData_Table.socialId.notIn(mPinterestIds)).execute();
            } else {
                SQLite.delete(PinterestData.class).execute();
            }

            if (FmApplication.isDebugOn()) {
                logger.debug("mPinterestUniqueIds : " + mPinterestUniqueIds.toString());
            }
            if (mPinterestUniqueIds.size() > 0) {
                SQLite.delete(PinterestData.class).where(PinterestData_Table.uniqueId.notIn(mPinterestUniqueIds)).execute();
            } else {
                SQLite.delete(PinterestData.class).execute();
            }
        } catch (Exception e) {
            if (FmApplication.isDebugOn()) {
                logger.debug("cleanCache Exception : " + (e != null ? e.toString() : ""));
            }
        }

        long availableExternalMemorySize = DownloadUtils.getAvailableExternalMemorySize();
        if (FmApplication.isDebugOn()) {
            logger.debug("after clean availableExternalMemorySize : " + availableExternalMemorySize);
        }
        long externalMemorySize = DownloadUtils.getTotalExternalMemorySize();
        if (FmApplication.isDebugOn()) {
            logger.debug("after clean externalMemorySize : " + externalMemorySize);
        }
        // With 32 GB total and 2 GB free, 2 is below 3.2, so this returns true and the next clean
        // comes in 30 minutes.
        return availableExternalMemorySize < (externalMemorySize / 10);
    }

    /**
     * Starts both sync rounds at once; each runs on its own thread and then keeps its own timer:
     * 30 minutes for social, 5 minutes for data.
     */
    public void syncData() {
        syncSocialDataInternal();
        syncDataInternal();
    }

    /**
     * Busy flags for the two sync threads; a round that finds its flag set does nothing, not even
     * reschedule, since the running thread reschedules when it ends.
     */
    boolean syncingSocialData = false;
    boolean syncingData = false;

    /**
     * Posts the next social sync 30 minutes ahead, replacing any pending one.
     */
    private void scheduleSocialSync() {
        handler.removeMessages(7000);
        Message msg = handler.obtainMessage(7000);
        //30 minutes
        handler.sendMessageDelayed(msg, 30 * 60 * 1000);
    }

    /**
     * Runs the Facebook-only sync pass, with onlyFacebook set to true. When paused, it just posts
     * the next round. Otherwise a thread walks every zone of every program, then the current
     * playlist item's first zone, or when there is none the most recently cached playlist item
     * still in the playlist, then the current brand's playlist, and with the tab cache enabled
     * other brands up to the adaptive level minus one.
     */
    private void syncSocialDataInternal() {
        if (FmApplication.isDebugOn()) {
            logger.debug("syncFBSocialDataInternal is Syncing: " + syncingSocialData);
        }
        if (!syncingSocialData) {
            if (paused) {
                scheduleSocialSync();
            } else {
                syncingSocialData = true;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (FmApplication.isDebugOn()) {
                            logger.debug("syncFBSocialDataInternal begin");
                        }
                        GetConfigResultJson configData = Preferences.getInstance(context).getConfigData();
                        GetDataResultJson data = Preferences.getInstance(context).getData();
                        List<GetDataResultJson> mProgramJsonDataList = new ArrayList<GetDataResultJson>();
                        mProgramJsonDataList.add(data);
                        List<ProgramJson> mProgramJsonArrayList = new ArrayList<ProgramJson>();

                        for (GetDataResultJson json : mProgramJsonDataList) {
                            if (json != null && (json.programList != null && json.programList.size() > 0)) {
                                mProgramJsonArrayList.addAll(json.programList);
                            }

                            if (json != null && (json.intervalProgramList != null && json.intervalProgramList.size() > 0)) {
                                mProgramJsonArrayList.addAll(json.intervalProgramList);
                            }
                        }


                        if (FmApplication.isDebugOn()) {
                            logger.debug("syncFBSocialDataInternal all ProgramList begin");
                        }

                        // Every zone of each program is synced here, while the cleanup pass keeps
                        // content only from each program's first zone.
                        if (mProgramJsonArrayList != null && mProgramJsonArrayList.size() > 0) {
                            for (ProgramJson json : mProgramJsonArrayList) {
                                if (json != null && (json.zoneList != null && json.zoneList.size() > 0)) {
                                    for (ZoneJson zoneJson : json.zoneList) {
                                        syncZone(configData, zoneJson, true);
                                    }
                                }
                            }
                        }

                        if (FmApplication.isDebugOn()) {
                            logger.debug("syncFBSocialDataInternal all ProgramList end");
                        }

                        PlaylistItemJson currentPlaylistItemJson = Preferences.getInstance(context).getCurrentPlaylistItemJson();

                        // The cached-item fallback is only used when there is no current playlist
                        // item with zones.
                        if (currentPlaylistItemJson != null
                                && currentPlaylistItemJson.zoneList != null
                                && currentPlaylistItemJson.zoneList.size() > 0) {

                            if (FmApplication.isDebugOn()) {
                                logger.debug("syncFBSocialDataInternal current playlistitem begin: " + currentPlaylistItemJson.id);
                            }

                            ZoneJson zoneJson = currentPlaylistItemJson.zoneList.get(0);

                            syncZone(configData, zoneJson, true);

                            if (FmApplication.isDebugOn()) {
                                logger.debug("syncFBSocialDataInternal current playlistitem end: " + currentPlaylistItemJson.id);
                            }
                        } else {
                            PlayListResultJson playListResultJson = Preferences.getInstance(context).getPlayListResultJson();

                            if (playListResultJson != null
                                    && playListResultJson.playList != null
                                    && playListResultJson.playList.size() > 0) {

                                // Only the single newest cache row is looked up; if its item is no
                                // longer in the stored playlist, nothing is synced from the
                                // playlist.
                                List<PlaylistItemCacheData> playlistItemCacheDataList = SQLite.select()
                                        .from(PlaylistItemCacheData.class)
                                        .orderBy(PlaylistItemCacheData_Table.createTime, false)
                                        .limit(1)
                                        .queryList();
                                if (playlistItemCacheDataList != null && playlistItemCacheDataList.size() > 0) {
                                    PlaylistItemCacheData playlistItemCacheData = playlistItemCacheDataList.get(0);
                                    if (playlistItemCacheData != null) {
                                        for (PlaylistItemJson playlistItemJson : playListResultJson.playList) {
                                            if (playlistItemJson != null) {
                                                if (TextUtils.equals(playlistItemCacheData.getPlaylistItemId(), playlistItemJson.id)) {

                                                    if (FmApplication.isDebugOn()) {
                                                        logger.debug("syncFBSocialDataInternal cache playlistitem begin: " + playlistItemJson.id);
                                                    }

                                                    if (playlistItemJson.zoneList != null
                                                            && playlistItemJson.zoneList.size() > 0) {
                                                        ZoneJson zoneJson = playlistItemJson.zoneList.get(0);
                                                        syncZone(configData, zoneJson, true);
                                                    }


                                                    if (FmApplication.isDebugOn()) {
                                                        logger.debug("syncFBSocialDataInternal cache playlistitem end: " + playlistItemJson.id);
                                                    }
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }


                        BrandJson currentBrandJson = Preferences.getInstance(context).getCurrentBrandJson();
                        String currentBrandId = "";
                        if (currentBrandJson != null && currentBrandJson.playlist != null) {
                            if (FmApplication.isDebugOn()) {
                                logger.debug("syncFBSocialDataInternal current brand begin: " + currentBrandId);
                            }
                            currentBrandId = currentBrandJson.id;
                            syncElement(configData, currentBrandJson.playlist, true);
                            if (FmApplication.isDebugOn()) {
                                logger.debug("syncFBSocialDataInternal current brand end: " + currentBrandId);
                            }
                        }

                        BrandListResultJson brandListResultJson = Preferences.getInstance(context).getBrandListResultJson();
                        if (brandListResultJson != null
                                && brandListResultJson.brandList != null
                                && brandListResultJson.brandList.size() > 0) {

                            boolean fmTabCacheEnabled = false;
                            if (configData != null) {
                                fmTabCacheEnabled = configData.fmTabCacheEnabled;
                            }
                            if (FmApplication.isDebugOn()) {
                                logger.debug("fmTabCacheEnabled : " + fmTabCacheEnabled);
                            }
                            if (fmTabCacheEnabled) {
                                // This call also moves the stored adaptive level one step. With a
                                // level of 4, up to 3 other brands are synced, plus the current
                                // one.
                                int maxBrandCount = getMaxCacheBrandCount(false);
                                int brandCount = 0;
                                for (BrandJson brandJson : brandListResultJson.brandList) {
                                    if (brandJson != null) {
                                        if (!TextUtils.equals(brandJson.id, currentBrandId)
                                                && brandCount < (maxBrandCount - 1)) {
                                            brandCount++;
                                            if (FmApplication.isDebugOn()) {
                                                logger.debug("syncFBSocialDataInternal brand begin: " + brandJson.id + " count: " + brandCount);
                                            }
                                            syncElement(configData, brandJson.playlist, true);
                                            if (FmApplication.isDebugOn()) {
                                                logger.debug("syncFBSocialDataInternal brand end " + brandJson.id);
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        // Cleared before rescheduling, so the next message finds the flag down and
                        // can start a round.
                        syncingSocialData = false;
                        if (FmApplication.isDebugOn()) {
                            logger.debug("syncFBSocialDataInternal end");
                        }
                        scheduleSocialSync();

                    }
                }).start();
            }
        }
    }

    /**
     * Posts the next data sync 5 minutes ahead, replacing any pending one.
     */
    private void scheduleDataSync() {
        handler.removeMessages(1000);
        Message msg = handler.obtainMessage(1000);
        //5 min
        int delay = 5 * 60 * 1000;
        handler.sendMessageDelayed(msg, delay);
    }

    /**
     * Runs the full sync pass, with onlyFacebook set to false. It walks the same sources as the
     * social pass but downloads zone background photos and every non-Facebook widget's data, and
     * it downloads cover and logo images for every brand in the list. Like the social pass, when
     * paused it only posts the next round.
     */
    private void syncDataInternal() {
        if (FmApplication.isDebugOn()) {
            logger.debug("syncDataInternal is Syncing: " + syncingData);
        }
        if (!syncingData) {
            if (paused) {
                scheduleDataSync();
            } else {
                syncingData = true;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (FmApplication.isDebugOn()) {
                            logger.debug("syncDataInternal begin");
                        }
                        GetConfigResultJson configData = Preferences.getInstance(context).getConfigData();
                        GetDataResultJson data = Preferences.getInstance(context).getData();
                        List<GetDataResultJson> mProgramJsonDataList = new ArrayList<GetDataResultJson>();
                        mProgramJsonDataList.add(data);
                        List<ProgramJson> mProgramJsonArrayList = new ArrayList<ProgramJson>();

                        for (GetDataResultJson json : mProgramJsonDataList) {
                            if (json != null && (json.programList != null && json.programList.size() > 0)) {
                                mProgramJsonArrayList.addAll(json.programList);
                            }

                            if (json != null && (json.intervalProgramList != null && json.intervalProgramList.size() > 0)) {
                                mProgramJsonArrayList.addAll(json.intervalProgramList);
                            }
                        }


                        if (FmApplication.isDebugOn()) {
                            logger.debug("syncDataInternal all ProgramList begin");
                        }

                        if (mProgramJsonArrayList != null && mProgramJsonArrayList.size() > 0) {
                            for (ProgramJson json : mProgramJsonArrayList) {
                                if (json != null && (json.zoneList != null && json.zoneList.size() > 0)) {
                                    for (ZoneJson zoneJson : json.zoneList) {
                                        syncZone(configData, zoneJson, false);
                                    }
                                }
                            }
                        }

                        if (FmApplication.isDebugOn()) {
                            logger.debug("syncDataInternal all ProgramList end");
                        }

                        PlaylistItemJson currentPlaylistItemJson = Preferences.getInstance(context).getCurrentPlaylistItemJson();

                        if (currentPlaylistItemJson != null
                                && currentPlaylistItemJson.zoneList != null
                                && currentPlaylistItemJson.zoneList.size() > 0) {
                            if (FmApplication.isDebugOn()) {
                                logger.debug("syncDataInternal current playlistitem begin: " + currentPlaylistItemJson.id);
                            }

                            ZoneJson zoneJson = currentPlaylistItemJson.zoneList.get(0);

                            syncZone(configData, zoneJson, false);

                            if (FmApplication.isDebugOn()) {
                                logger.debug("syncDataInternal current playlistitem end: " + currentPlaylistItemJson.id);
                            }
                        } else {
                            PlayListResultJson playListResultJson = Preferences.getInstance(context).getPlayListResultJson();

                            if (playListResultJson != null
                                    && playListResultJson.playList != null
                                    && playListResultJson.playList.size() > 0) {

                                List<PlaylistItemCacheData> playlistItemCacheDataList = SQLite.select()
                                        .from(PlaylistItemCacheData.class)
                                        .orderBy(PlaylistItemCacheData_Table.createTime, false)
                                        .limit(1)
                                        .queryList();
                                if (playlistItemCacheDataList != null && playlistItemCacheDataList.size() > 0) {
                                    PlaylistItemCacheData playlistItemCacheData = playlistItemCacheDataList.get(0);
                                    if (playlistItemCacheData != null) {
                                        for (PlaylistItemJson playlistItemJson : playListResultJson.playList) {
                                            if (playlistItemJson != null) {
                                                if (TextUtils.equals(playlistItemCacheData.getPlaylistItemId(), playlistItemJson.id)) {

                                                    if (FmApplication.isDebugOn()) {
                                                        logger.debug("syncDataInternal cache playlistitem begin: " + playlistItemJson.id);
                                                    }

                                                    if (playlistItemJson.zoneList != null
                                                            && playlistItemJson.zoneList.size() > 0) {
                                                        ZoneJson zoneJson = playlistItemJson.zoneList.get(0);
                                                        syncZone(configData, zoneJson, false);
                                                    }


                                                    if (FmApplication.isDebugOn()) {
                                                        logger.debug("syncDataInternal cache playlistitem end: " + playlistItemJson.id);
                                                    }
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        BrandJson currentBrandJson = Preferences.getInstance(context).getCurrentBrandJson();
                        String currentBrandId = "";
                        if (currentBrandJson != null && currentBrandJson.playlist != null) {
                            if (FmApplication.isDebugOn()) {
                                logger.debug("syncDataInternal current brand begin: " + currentBrandId);
                            }
                            currentBrandId = currentBrandJson.id;
                            syncElement(configData, currentBrandJson.playlist, false);
                            if (FmApplication.isDebugOn()) {
                                logger.debug("syncDataInternal current brand end: " + currentBrandId);
                            }
                        }

                        BrandListResultJson brandListResultJson = Preferences.getInstance(context).getBrandListResultJson();
                        if (brandListResultJson != null
                                && brandListResultJson.brandList != null
                                && brandListResultJson.brandList.size() > 0) {

                            for (BrandJson brandJson : brandListResultJson.brandList) {
                                if(brandJson != null) {
                                    // Every brand's images are fetched whatever the cache limit,
                                    // which matches cleanup keeping every brand's cover and logo.
                                    FrescoUtil.downloadImage(context, brandJson.coverPic);
                                    FrescoUtil.downloadImage(context, brandJson.logo);
                                }
                            }

                            boolean fmTabCacheEnabled = false;
                            if (configData != null) {
                                fmTabCacheEnabled = configData.fmTabCacheEnabled;
                            }
                            if (FmApplication.isDebugOn()) {
                                logger.debug("fmTabCacheEnabled : " + fmTabCacheEnabled);
                            }
                            if (fmTabCacheEnabled) {
                                // As in the social pass, this moves the stored adaptive level and
                                // allows up to that level minus one other brands.
                                int maxBrandCount = getMaxCacheBrandCount(false);
                                int brandCount = 0;
                                for (BrandJson brandJson : brandListResultJson.brandList) {
                                    if (brandJson != null) {
                                        if (!TextUtils.equals(brandJson.id, currentBrandId)
                                                && brandCount < (maxBrandCount - 1)) {
                                            brandCount++;
                                            if (FmApplication.isDebugOn()) {
                                                logger.debug("syncDataInternal brand begin: " + brandJson.id + " count: " + brandCount);
                                            }
                                            syncElement(configData, brandJson.playlist, false);
                                            if (FmApplication.isDebugOn()) {
                                                logger.debug("syncDataInternal brand end " + brandJson.id);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        syncingData = false;
                        if (FmApplication.isDebugOn()) {
                            logger.debug("syncDataInternal end");
                        }
                        scheduleDataSync();
                    }
                }).start();
            }
        }
    }

    /**
     * Syncs one zone's widget content. The background photo is only downloaded on the full pass,
     * and a zone without contents is skipped entirely, background photo included.
     */
    private void syncZone(GetConfigResultJson configData, ZoneJson zoneJson, boolean onlyFacebook) {
        if (zoneJson != null) {
            if (zoneJson.contents != null) {
                if (!onlyFacebook) {
                    if (!TextUtils.isEmpty(zoneJson.bgPhoto)) {
                        FrescoUtil.downloadImage(context, zoneJson.bgPhoto);
                    }
                }
                syncElement(configData, zoneJson.contents, onlyFacebook);
            }
        }
    }

    /**
     * Parses one content element into widgets and fetches each widget's data through SyncUtils.
     * Facebook widgets are only handled on the Facebook-only pass, and all other types only on the
     * full pass. Credentials stored with SimpleCrypto are decrypted just before each call.
     * YouTube, Vimeo and text widgets fetch nothing.
     */
    private void syncElement(GetConfigResultJson configData, JsonElement element, boolean onlyFacebook) {
        if (element != null) {
            if (FmApplication.isDebugOn()) {
                logger.debug("syncData onlyFb: " + onlyFacebook + " data: " + element.toString());
            }
            List<WidgetBaseJson> widgetList = new ArrayList<WidgetBaseJson>();
            GsonUtil.parseContentList(widgetList, element);
            if (widgetList != null && widgetList.size() > 0) {
                for (WidgetBaseJson widgetBaseJson : widgetList) {
                    if (widgetBaseJson instanceof WidgetFacebookJson) {
                        if (onlyFacebook) {
                            if (configData != null) {
                                // Facebook needs a config with a non-empty token; without it the
                                // widget is skipped.
                                if (!TextUtils.isEmpty(configData.facebookToken)) {
                                    SyncUtils.getFacebook(context, SimpleCrypto.decrypt(configData.facebookToken), ((WidgetFacebookJson) widgetBaseJson).value);
                                }
                            }
                        }
                    } else {
                        if (!onlyFacebook) {
                            if (widgetBaseJson instanceof WidgetTwitterJson) {
                                if (configData != null) {
                                    // Twitter needs all four credential values; if any is empty,
                                    // the widget is skipped.
                                    if (!(TextUtils.isEmpty(configData.twitterToken) ||
                                            TextUtils.isEmpty(configData.twitterTokenSecret) ||
                                            TextUtils.isEmpty(configData.twitterConsumerKey) ||
                                            TextUtils.isEmpty(configData.twitterConsumerSecret))) {
                                        SyncUtils.getTwitter(context, SimpleCrypto.decrypt(configData.twitterConsumerKey), SimpleCrypto.decrypt(configData.twitterConsumerSecret),
                                                SimpleCrypto.decrypt(configData.twitterToken), SimpleCrypto.decrypt(configData.twitterTokenSecret), ((WidgetTwitterJson) widgetBaseJson).value);
                                    }
                                }
                            } else if (widgetBaseJson instanceof WidgetInstagramJson) {
                                // Instagram uses the widget's own access token, and is skipped
                                // when that token is empty.
                                if (!TextUtils.isEmpty(((WidgetInstagramJson) widgetBaseJson).accessToken)) {
                                    SyncUtils.getSelfInstagram(context, SimpleCrypto.decrypt(((WidgetInstagramJson) widgetBaseJson).accessToken), ((WidgetInstagramJson) widgetBaseJson).value);
                                }
                            } else if (widgetBaseJson instanceof WidgetPinterestJson) {
                                SyncUtils.getPinterest(context, ((WidgetPinterestJson) widgetBaseJson).accessToken, ((WidgetPinterestJson) widgetBaseJson).value);
                            } else if (widgetBaseJson instanceof WidgetAlbumJson) {
                                SyncUtils.getAlbum(context, ((WidgetAlbumJson) widgetBaseJson).value);
                            } else if (widgetBaseJson instanceof WidgetVideoJson) {
                                SyncUtils.getVideo(context, ((WidgetVideoJson) widgetBaseJson).value);
                            } else if (widgetBaseJson instanceof WidgetYoutubeJson) {

                            } else if (widgetBaseJson instanceof WidgetVimeoJson) {

                            } else if (widgetBaseJson instanceof WidgetWebPageJson) {
                                if (!TextUtils.isEmpty(((WidgetWebPageJson) widgetBaseJson).exportedUrl)) {
                                    SyncUtils.getVideo(context, ((WidgetWebPageJson) widgetBaseJson).exportedUrl);
                                }
                            } else if (widgetBaseJson instanceof WidgetTextJson) {

                            } else if (widgetBaseJson instanceof WidgetWeatherJson) {
                                // Weather is fetched by widget id, the same id cleanup keeps in
                                // the weather table.
                                SyncUtils.getWeather(context, widgetBaseJson.id);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Fills the given sets with the picture and video URLs the stored content refers to, reading
     * the cache database but deleting nothing. Unlike the clean job, it reads every zone and every
     * non-current brand with no cache limit, keeps only the first link URL of a Facebook link
     * post, and takes at most one usable media item per tweet. A null set is replaced by a fresh
     * local one so the method still runs. Any exception ends the walk silently, leaving the sets
     * partly filled.
     */
    public static void getUrls(Context context, LinkedHashSet<String> videoUrls, LinkedHashSet<String> pictureUrls) {
        if (videoUrls == null) {
            videoUrls = new LinkedHashSet<String>();
        }
        if (pictureUrls == null) {
            pictureUrls = new LinkedHashSet<String>();
        }
        try {
            List<JsonElement> mContentList = new ArrayList<JsonElement>();
            GetDataResultJson data = Preferences.getInstance(context).getData();
            List<GetDataResultJson> mProgramJsonDataList = new ArrayList<GetDataResultJson>();
            mProgramJsonDataList.add(data);

            for (GetDataResultJson json : mProgramJsonDataList) {
                if (json != null) {
                    List<ProgramJson> programLists = new ArrayList<ProgramJson>();
                    if (json != null && (json.programList != null && json.programList.size() > 0)) {
                        programLists.addAll(json.programList);
                    }

                    if (json != null && (json.intervalProgramList != null && json.intervalProgramList.size() > 0)) {
                        programLists.addAll(json.intervalProgramList);
                    }
                    // Every zone of every program is read, not just the first.
                    for (ProgramJson programJson : programLists) {
                        if (programJson.zoneList != null
                                && programJson.zoneList.size() > 0) {
                            for (ZoneJson zoneJson : programJson.zoneList) {
                                if (zoneJson != null) {
                                    if (zoneJson.contents != null) {
                                        if (!TextUtils.isEmpty(zoneJson.bgPhoto)) {
                                            pictureUrls.add(zoneJson.bgPhoto);
                                        }
                                        mContentList.add(zoneJson.contents);
                                        if (zoneJson.hashtags != null && zoneJson.hashtags.size() > 0) {
                                            for (HashtagJson hashtagJson : zoneJson.hashtags) {
                                                if (hashtagJson != null) {
                                                    if (!TextUtils.isEmpty(hashtagJson.value)) {
                                                        // The same hashtag limit as in the clean job: the
                                                        // newest count times two rows, at least 30.
                                                        int limit = 15 * 2;
                                                        if ((hashtagJson.count > 15)) {
                                                            limit = (hashtagJson.count * 2);
                                                        }
                                                        List<TwitterHashData> twitterHashDatas = SQLite.select()
                                                                .from(TwitterHashData.class)
                                                                .where(TwitterHashData_Table.hashTags.like(hashtagJson.value))
                                                                .orderBy(TwitterHashData_Table.createdTime, false)
                                                                .limit(limit)
                                                                .queryList();
                                                        if (twitterHashDatas != null && twitterHashDatas.size() > 0) {
                                                            for (TwitterHashData twitterHashData : twitterHashDatas) {
                                                                pictureUrls.add(twitterHashData.getPicture());
                                                                pictureUrls.add(twitterHashData.getProfilePicture());
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            BrandJson currentBrandJson = Preferences.getInstance(context).getCurrentBrandJson();
            String currentBrandId = "";
            if (currentBrandJson != null && currentBrandJson.playlist != null) {
                mContentList.add(currentBrandJson.playlist);
                currentBrandId = currentBrandJson.id;
            }

            BrandListResultJson brandListResultJson = Preferences.getInstance(context).getBrandListResultJson();
            if (brandListResultJson != null) {
                if (brandListResultJson.brandList != null && brandListResultJson.brandList.size() > 0) {

                    for(BrandJson brandJson : brandListResultJson.brandList) {
                        pictureUrls.add(brandJson.coverPic);
                        pictureUrls.add(brandJson.logo);
                    }


                    if (FmApplication.isDebugOn()) {
                        logger.debug("brandListResultJson brand data size : " + brandListResultJson.brandList.size());
                    }
                    // Every brand except the current one adds its playlist, whatever the cache
                    // level.
                    for (BrandJson brandJson : brandListResultJson.brandList) {
                        if (brandJson != null) {
                            if (!TextUtils.equals(brandJson.id, currentBrandId)) {
                                mContentList.add(brandJson.playlist);
                            }
                        }
                    }
                }
            }
            if (mContentList.size() > 0) {
                String facebookPhotoType = "photo";
                String facebookLinkType = "link";
                String facebookVideoType = "video";

                for (JsonElement jsonElement : mContentList) {
                    List<WidgetBaseJson> widgetBaseJsons = new ArrayList<WidgetBaseJson>();
                    GsonUtil.parseContentList(widgetBaseJsons, jsonElement);
                    if (widgetBaseJsons != null) {
                        for (WidgetBaseJson baseJson : widgetBaseJsons) {
                            if (baseJson instanceof WidgetFacebookJson) {
                                List<FacebookData> facebookDatas = null;
                                int limit = 15 * 2;
                                if ((((WidgetFacebookJson) baseJson).count > 15)) {
                                    limit = (((WidgetFacebookJson) baseJson).count * 2);
                                }
                                facebookDatas = SQLite.select()
                                        .from(FacebookData.class)
                                        .where(FacebookData_Table.socialId.eq(((WidgetFacebookJson) baseJson).value))
                                        .and(FacebookData_Table.type.in(facebookPhotoType, facebookLinkType, facebookVideoType))
                                        .orderBy(FacebookData_Table.createdTime, false)
                                        .limit(limit)
                                        .queryList();
                                if (facebookDatas != null && facebookDatas.size() > 0) {
                                    for (FacebookData facebookData : facebookDatas) {
                                        if (facebookData != null) {
                                            if (!TextUtils.isEmpty(facebookData.getType())) {
                                                // Only photo posts add their picture here; link
                                                // posts add their first non-empty link URL and stop
                                                // there.
                                                if ((facebookData.getType()).compareToIgnoreCase(facebookPhotoType) == 0) {
                                                    if (!TextUtils.isEmpty(facebookData.getPicture())) {
                                                        pictureUrls.add(facebookData.getPicture());
                                                    }
                                                } else if ((facebookData.getType()).compareToIgnoreCase(facebookLinkType) == 0) {
                                                    List<FacebookLinkData> facebookLinkDataList = facebookData.getFacebookLinkDatas();
                                                    if (facebookLinkDataList != null && facebookLinkDataList.size() > 0) {
                                                        for (FacebookLinkData facebookLinkData : facebookLinkDataList) {
                                                            if (!TextUtils.isEmpty(facebookLinkData.getUrl())) {
                                                                pictureUrls.add(facebookLinkData.getUrl());
                                                                break;
                                                            }
                                                        }
                                                    }
                                                } else if ((facebookData.getType()).compareToIgnoreCase(facebookVideoType) == 0) {
                                                    if (DownloadUtils.isSupportDownloadFormat(facebookData.getSource())) {
                                                        //do not break;
                                                        videoUrls.add(facebookData.getSource());
                                                    }
                                                }
                                                pictureUrls.add(facebookData.getProfile_picture());
                                            }
                                        }
                                    }
                                }
                            } else if (baseJson instanceof WidgetTwitterJson) {
                                List<TwitterData> twitterDatas = null;
                                int limit = 15 * 2;
                                if ((((WidgetTwitterJson) baseJson).count > 15)) {
                                    limit = (((WidgetTwitterJson) baseJson).count * 2);
                                }
                                twitterDatas = SQLite.select()
                                        .from(TwitterData.class)
                                        .where(TwitterData_Table.socialId.eq(((WidgetTwitterJson) baseJson).value))
                                        .orderBy(TwitterData_Table.createdTime, false)
                                        .limit(limit)
                                        .queryList();
                                if (twitterDatas != null && twitterDatas.size() > 0) {
                                    for (TwitterData twitterData : twitterDatas) {
                                        if (twitterData != null) {
                                            List<TwitterMediaData> twitterMediaDatas = twitterData.getTwitterMediaDatas();
                                            if (twitterMediaDatas != null && twitterMediaDatas.size() > 0) {
                                                // The loop stops at the first photo, or at the first
                                                // supported GIF or video, so each tweet adds at most
                                                // one media URL; unsupported videos do not stop it.
                                                for (TwitterMediaData twitterMediaData : twitterMediaDatas) {
                                                    if (("photo").compareToIgnoreCase(twitterMediaData.getType()) == 0) {
                                                        pictureUrls.add(twitterMediaData.getUrl());
                                                        break;
                                                    } else if (("animated_gif").compareToIgnoreCase(twitterMediaData.getType()) == 0 ||
                                                            ("video").compareToIgnoreCase(twitterMediaData.getType()) == 0) {
                                                        if (DownloadUtils.isSupportDownloadFormat(twitterMediaData.getUrl())) {
                                                            videoUrls.add(twitterMediaData.getUrl());
                                                            break;
                                                        }
                                                    }
                                                }
                                            }
                                            pictureUrls.add(twitterData.getProfile_picture());
                                        }
                                    }
                                }
                            } else if (baseJson instanceof WidgetInstagramJson) {
                                List<InstagramData> instagramDatas = null;

                                String imageType = "image";
                                String videoType = "video";

                                int limit = 15 * 2;
                                if ((((WidgetInstagramJson) baseJson).count > 15)) {
                                    limit = (((WidgetInstagramJson) baseJson).count * 2);
                                }
                                instagramDatas = SQLite.select()
                                        .from(InstagramData.class)
                                        .where(InstagramData_Table.socialId.eq(((WidgetInstagramJson) baseJson).value))
                                        .orderBy(InstagramData_Table.createdTime, false)
                                        .limit(limit)
                                        .queryList();
                                if (instagramDatas != null && instagramDatas.size() > 0) {
                                    for (InstagramData instagramData : instagramDatas) {
                                        if (instagramData != null) {
                                            if (!TextUtils.isEmpty(instagramData.getType())) {
                                                if ((instagramData.getType()).compareToIgnoreCase(imageType) == 0) {
                                                    pictureUrls.add(instagramData.getStandardResolutionUrl());
                                                } else if ((instagramData.getType()).compareToIgnoreCase(videoType) == 0) {
                                                    if (DownloadUtils.isSupportDownloadFormat(instagramData.getStandardResolutionVideo())) {
                                                        //do not break;
                                                        videoUrls.add(instagramData.getStandardResolutionVideo());
                                                    }
                                                }
                                                pictureUrls.add(instagramData.getProfile_picture());
                                            }
                                        }
                                    }
                                }
                            } else if (baseJson instanceof WidgetPinterestJson) {
                                String imageType = "image";

                                List<PinterestData> pinterestDatas = SQLite.select()
                                        .from(PinterestData.class)
                                        .where(PinterestData_Table.socialId.eq(((WidgetPinterestJson) baseJson).value))
                                        .and(PinterestData_Table.type.eq(imageType))
                                        .orderBy(PinterestData_Table.createdTime, false)
                                        .queryList();
                                if (pinterestDatas != null && pinterestDatas.size() > 0) {
                                    for (PinterestData pinterestData : pinterestDatas) {
                                        if (pinterestData != null) {
                                            if (!TextUtils.isEmpty(pinterestData.getType())) {
                                                if ((pinterestData.getType()).compareToIgnoreCase(imageType) == 0) {
                                                    pictureUrls.add(pinterestData.getImage_original_url());
                                                }
                                                pictureUrls.add(pinterestData.getProfile_picture());
                                                pictureUrls.add(pinterestData.getMetadata_link_favicon());
                                                pictureUrls.add(pinterestData.getAttribution_provider_icon_url());
                                                pictureUrls.add(pinterestData.getAttribution_Provider_favicon_url());

                                            }
                                        }
                                    }
                                }
                            } else if (baseJson instanceof WidgetAlbumJson) {
                                if (((WidgetAlbumJson) baseJson).value != null && ((WidgetAlbumJson) baseJson).value.size() > 0) {
                                    for (WidgetAlbumJson.Photo photo : ((WidgetAlbumJson) baseJson).value) {
                                        pictureUrls.add(photo.url);
                                    }
                                }
                            } else if (baseJson instanceof WidgetVideoJson) {
                                if (DownloadUtils.isSupportDownloadFormat(((WidgetVideoJson) baseJson).value)) {
                                    videoUrls.add(((WidgetVideoJson) baseJson).value);
                                }
                                if (!TextUtils.isEmpty(((WidgetVideoJson) baseJson).videoId)) {

                                }
                            } else if (baseJson instanceof WidgetYoutubeJson) {

                            } else if (baseJson instanceof WidgetVimeoJson) {

                            } else if (baseJson instanceof WidgetWebPageJson) {
                                if (DownloadUtils.isSupportDownloadFormat(((WidgetWebPageJson) baseJson).exportedUrl)) {
                                    videoUrls.add(((WidgetWebPageJson) baseJson).exportedUrl);
                                }
                            } else if (baseJson instanceof WidgetTextJson) {

                            } else if (baseJson instanceof WidgetWeatherJson) {

                            }
                        }
                    }
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Uploads debug logs on a background thread, then posts the next attempt: 2 minutes after any
     * failure, 30 minutes after a full success. A call made while an upload is running is dropped.
     */
    private void scheduleUploadDebugLog() {
        if (!uploadingDebugLog) {
            handler.removeMessages(5000);
            uploadingDebugLog = true;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    boolean success = uploadDebugLog(context);
                    uploadingDebugLog = false;
                    handler.removeMessages(5000);
                    Message msg = handler.obtainMessage(5000);
                    //2 minutes later, we try again to upload debug log
                    int delay = 2 * 60 * 1000;
                    if (success) {
                        //30 minutes
                        delay = 30 * 60 * 1000;
                    }
                    handler.sendMessageDelayed(msg, delay);
                }
            }).start();
        }
    }

    /**
     * Walks each subfolder of the log folder, one level deep, so files sitting directly in the log
     * folder are ignored. Log files older than a day are deleted; finished ones are zipped,
     * uploaded and deleted once the server confirms. SyncHttpClient makes each post block, and its
     * callbacks run before the loop moves on, so uploaded holds the final result when the method
     * returns. uploaded is a one-element array so the anonymous handler can write to it, and it
     * starts true, so a run with nothing to upload counts as a success.
     */
    private boolean uploadDebugLog(final Context context) {
        if (FmApplication.isDebugOn()) {
            logger.debug("uploadDebugLog() begin");
        }
        final boolean[] uploaded = {true};
        try {
            File log_parent_path = new File(Common.log_parent_path);
            if (log_parent_path != null && log_parent_path.exists()) {
                if (log_parent_path.isDirectory()) {
                    File[] list = log_parent_path.listFiles();
                    if (list != null && list.length > 0) {
                        for (int i = 0; i < list.length; i++) {
                            File file = list[i];
                            if (file != null && file.exists()) {
                                if (file.isDirectory()) {
                                    if (FmApplication.isDebugOn()) {
                                        logger.debug("uploadDebugLog() dir: " + file.getAbsolutePath());
                                    }
                                    File[] filelist = file.listFiles();
                                    if (filelist != null && filelist.length > 0) {
                                        SyncHttpClient client = new SyncHttpClient();
                                        for (int j = 0; j < filelist.length; j++) {
                                            File logfile = filelist[j];
                                            String uploadFilePath = "";
                                            if (logfile.exists()) {
                                                if (logfile.isFile()) {
                                                    if (FmApplication.isDebugOn()) {
                                                        logger.debug("uploadDebugLog() list file: " + logfile.getAbsolutePath());
                                                    }
                                                    String filename = logfile.getName();
                                                    // A file whose name has no date-like part is deleted
                                                    // without upload.
                                                    if (isLogFileName(filename)) {
                                                        long now = System.currentTimeMillis();
                                                        long last = logfile.lastModified();
                                                        if (FmApplication.isDebugOn()) {
                                                            logger.debug("uploadDebugLog() now: " + now + " lastModified:" + last + " " + logfile.getAbsolutePath());
                                                        }
                                                        // Log files last modified more than 24 hours ago are
                                                        // deleted without upload.
                                                        if (now - last > (24 * 60 * 60 * 1000)) {
                                                            //log file expired, just delete
                                                            if (FmApplication.isDebugOn()) {
                                                                logger.debug("uploadDebugLog() log file expired, just delete" + logfile.getAbsolutePath());
                                                            }
                                                            try {
                                                                logfile.delete();
                                                            } catch (Exception e) {

                                                            }
                                                        } else {
                                                            if (!isZipFileName(filename)) {
                                                                DateTime nowDateTime = new DateTime();
                                                                // Rounds now up to the start of the next hour. At
                                                                // 10:20 this gives 11:00; a log last modified at
                                                                // 10:05 is 55 minutes before that and is skipped as
                                                                // still being written, while one modified at 09:50
                                                                // is 70 minutes before and gets zipped.
                                                                nowDateTime = nowDateTime.withMinuteOfHour(0)
                                                                        .withSecondOfMinute(0)
                                                                        .withMillisOfSecond(0)
                                                                        .plusHours(1);
                                                                long hourMillis = nowDateTime.getMillis();
                                                                if (FmApplication.isDebugOn()) {
                                                                    logger.debug("uploadDebugLog() hourMillis: " + hourMillis + " lastModified:" + last + " " + logfile.getAbsolutePath());
                                                                }
                                                                if (hourMillis - last < (60 * 60 * 1000)) {
                                                                    //we wait next one to do zip and upload, as this log is the latest not finished
                                                                    if (FmApplication.isDebugOn()) {
                                                                        logger.debug("uploadDebugLog() log file not done," + logfile.getAbsolutePath());
                                                                    }
                                                                    continue;
                                                                }
                                                                // The zip goes next to the log as its name plus
                                                                // .zip, and the log is deleted only after zipping
                                                                // succeeds. If zipping throws, uploadFilePath stays
                                                                // empty, the log stays, and the next round tries
                                                                // again.
                                                                File destFile = DirTraversal.getFilePath(file.getPath(), filename + ".zip");
                                                                try {
                                                                    //we zip it and upload it
                                                                    if (FmApplication.isDebugOn()) {
                                                                        logger.debug("uploadDebugLog() zip file to : " + destFile.getAbsolutePath());
                                                                    }
                                                                    ZipUtils.zip(logfile.getAbsolutePath(), destFile.getAbsolutePath());
                                                                    uploadFilePath = destFile.getAbsolutePath();
                                                                    try {
                                                                        logfile.delete();
                                                                    } catch (Exception e) {
                                                                        e.printStackTrace();
                                                                    }
                                                                } catch (Exception e) {
                                                                    e.printStackTrace();
                                                                }
                                                            } else if (isZipFileName(filename)) {
                                                                // A zip is only deleted after a confirmed upload, so
                                                                // a zip still present was not uploaded yet, and it
                                                                // is sent as it is.
                                                                uploadFilePath = logfile.getAbsolutePath();
                                                            }

                                                            if (!TextUtils.isEmpty(uploadFilePath)) {
                                                                if (FmApplication.isDebugOn()) {
                                                                    logger.debug("uploadDebugLog() ready to upload: " + uploadFilePath);
                                                                }
                                                                File debugLogfile = new File(uploadFilePath);
                                                                if (debugLogfile != null && debugLogfile.exists()) {
                                                                    String url = Api.uploadDebugLog(context);
                                                                    RequestParams params = new RequestParams();
                                                                    try {
                                                                        // RequestParams.put with a File throws if the file
                                                                        // cannot be found; the catch below then marks the
                                                                        // run as failed.
                                                                        params.put("file", debugLogfile);

                                                                        client.post(url, params, new BaseJsonHttpResponseHandler<CommonResultJson>() {
                                                                            @Override
                                                                            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, CommonResultJson response) {
                                                                                handleSuccess(statusCode, headers, rawJsonResponse, response);
                                                                            }

                                                                            public void handleSuccess(int statusCode, Header[] headers, String rawJsonResponse, CommonResultJson response) {
                                                                                if (response != null
                                                                                        && response.result != null) {
                                                                                    // Only status 0 deletes the uploaded zip; any other
                                                                                    // status, or no parsed result, keeps it for the next
                                                                                    // round and marks the run as failed, which brings
                                                                                    // the next attempt to 2 minutes.
                                                                                    if (response.result.status == 0) {
                                                                                        if (FmApplication.isDebugOn()) {
                                                                                            logger.debug("uploadDebugLog debugLogfile: " + debugLogfile.getName() + " successfully");
                                                                                        }
                                                                                        try {
                                                                                            debugLogfile.delete();
                                                                                            if (FmApplication.isDebugOn()) {
                                                                                                logger.debug("uploadDebugLog delete debugLogfile: " + debugLogfile.getName() + " successfully");
                                                                                            }
                                                                                        } catch (Exception e) {
                                                                                            uploaded[0] = false;
                                                                                        }
                                                                                    } else {
                                                                                        uploaded[0] = false;
                                                                                    }
                                                                                } else {
                                                                                    uploaded[0] = false;
                                                                                }
                                                                            }

                                                                            @Override
                                                                            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, CommonResultJson errorResponse) {
                                                                                handleFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
                                                                            }

                                                                            public void handleFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, CommonResultJson errorResponse) {
                                                                                if (FmApplication.isDebugOn()) {
                                                                                    logger.debug("uploadDebugLog: statusCode: " + statusCode + " " + (throwable != null ? throwable.toString() : ""));
                                                                                }
                                                                                uploaded[0] = false;
                                                                            }

                                                                            @Override
                                                                            protected CommonResultJson parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                                                                                return parseData(rawJsonData, isFailure);
                                                                            }

                                                                            protected CommonResultJson parseData(String rawJsonData, boolean isFailure) throws Throwable {
                                                                                if (FmApplication.isDebugOn()) {
                                                                                    logger.debug("uploadDebugLog: " + debugLogfile.getName() + " rawJsonData" + rawJsonData);
                                                                                }
                                                                                return GsonUtil.gson.fromJson(rawJsonData, CommonResultJson.class);
                                                                            }

                                                                            @Override
                                                                            public void onStart() {
                                                                                super.onStart();
                                                                                if (FmApplication.isDebugOn()) {
                                                                                    logger.debug("uploadDebugLog start to upload: " + debugLogfile.getName());
                                                                                }
                                                                            }
                                                                        });
                                                                    } catch (Exception e) {
                                                                        uploaded[0] = false;
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    } else {
                                                        //not a correct log file, just delete
                                                        if (FmApplication.isDebugOn()) {
                                                            logger.debug("uploadDebugLog: not a correct log file, just delete. " + logfile.getAbsolutePath());
                                                        }
                                                        try {
                                                            logfile.delete();
                                                        } catch (Exception e) {

                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            if (FmApplication.isDebugOn()) {
                logger.debug("uploadDebugLog() : " + (e != null ? e.toString() : ""));
            }
        }
        if (FmApplication.isDebugOn()) {
            logger.debug("uploadDebugLog() end success: " + uploaded[0]);
        }
        return uploaded[0];
    }

    /**
     * A name counts as a log when it holds four digits, a dash, two digits, a dash and two digits
     * anywhere, found with find().
     */
    private static boolean isLogFileName(String filename) {
        boolean isLogFile = false;
        if (!TextUtils.isEmpty(filename)) {
            Pattern pattern = Pattern.compile("(\\d){4}-(\\d){2}-(\\d){2}");
            Matcher matcher = pattern.matcher(filename);
            if (matcher.find()) {
                isLogFile = true;
            }
        }
        return isLogFile;
    }

    /**
     * find() searches anywhere in the name, and in this pattern the dot matches any single
     * character, so any name holding a character followed by "zip" counts.
     */
    private static boolean isZipFileName(String filename) {
        boolean isZipFile = false;
        if (!TextUtils.isEmpty(filename)) {
            Pattern pattern = Pattern.compile(".zip");
            Matcher matcher = pattern.matcher(filename);
            if (matcher.find()) {
                isZipFile = true;
            }
        }
        return isZipFile;
    }

    /**
     * Listens for REBOOT_MESSAGE and calls reboot(false), which only sends the reboot broadcast
     * near the armed time and otherwise re-arms the alarm.
     */
    private class RebootMessageReceiver extends BroadcastReceiver {
        boolean registered = false;

        @Override
        public void onReceive(Context context, Intent intent) {
            reboot(false);
        }

        /**
         * The flag records a successful registration, so unregister only calls into the Context
         * when there is something to remove.
         */
        public void register(Context context) {
            context.registerReceiver(this, new IntentFilter(REBOOT_MESSAGE));
            registered = true;
        }

        /**
         * Clears the flag after trying, so a second call does nothing and a later register starts
         * from a known state.
         */
        public void unregister(Context context) {
            if (registered) {
                try {
                    context.unregisterReceiver(this);
                } catch (Exception e) {

                }
                registered = false;
            }
        }
    }

    /**
     * Listens for CLEAN_CACHE_MESSAGE and starts a clean, forced when the FORCE_CLEAN extra is
     * true; without extras the clean is not forced.
     */
    private class CleanCacheReceiver extends BroadcastReceiver {
        boolean registered = false;

        @Override
        public void onReceive(Context context, Intent intent) {
            boolean force = false;
            if (intent != null) {
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    force = bundle.getBoolean(FORCE_CLEAN, false);
                }
            }

            // If a clean is already running, this request is dropped, even when forced.
            cleanCacheData(force);
        }

        public void register(Context context) {
            context.registerReceiver(this, new IntentFilter(CLEAN_CACHE_MESSAGE));
            registered = true;
        }

        public void unregister(Context context) {
            if (registered) {
                try {
                    context.unregisterReceiver(this);
                } catch (Exception e) {

                }
                registered = false;
            }
        }
    }

    /**
     * Callbacks for the APK download started by download. Start comes after the library's onStart,
     * success comes before the temp file is renamed, failure comes before the retry is posted, and
     * progress gives bytes written and total size.
     */
    public interface onDownloadProgress {
        public void onDownloadStart();

        public void onDownloadSuccess();

        public void onDownloadFailed();

        public void progress(long progress, long max);
    }
}
