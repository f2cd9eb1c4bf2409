/*
 * Drives a tablet player screen that first walks an unactivated device through getting online and
 * entering an activation code, then polls a server for configuration, channel data, playlists and
 * brands, and decides which program plays in the zone container. View changes happen on the
 * main-thread handler, while a DataSyncThread polls and chooses what to show and a
 * HashtagStreamThread keeps a Twitter filter in step with the displayed program. Both threads
 * report back by posting pick-up messages to the main handler, whose show methods update the
 * shared play state (current program ids, interval flag) that the worker reads on its next pick.
 * Preferences hold the persistent state both sides share: play mode, current brand or playlist
 * item, cached data and config, and crash counters. An inactivity timer and an interval-program
 * timer slot short interval programs between regular ones, and the crash, reset and factory-reset
 * paths wipe local data and may reboot the device.
 */
package com.raltania.fmplayer_tablet;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.raltania.fmplayer_tablet.adapter.CarouselZoom2PostLayoutListener;
import com.raltania.fmplayer_tablet.adapter.CoverFlowRecylerViewAdapter;
import com.raltania.fmplayer_tablet.adapter.PlaylistRecyclerViewAdapter;
import com.raltania.fmplayer_tablet.dbflow.ChannelCacheData;
import com.raltania.fmplayer_tablet.download.DownloadService;
import com.raltania.fmplayer_tablet.gson.Api;
import com.raltania.fmplayer_tablet.gson.BrandJson;
import com.raltania.fmplayer_tablet.gson.BrandListResultJson;
import com.raltania.fmplayer_tablet.gson.CommonResultJson;
import com.raltania.fmplayer_tablet.gson.GetConfigResultJson;
import com.raltania.fmplayer_tablet.gson.GetDataResultJson;
import com.raltania.fmplayer_tablet.gson.GsonUtil;
import com.raltania.fmplayer_tablet.gson.HashtagJson;
import com.raltania.fmplayer_tablet.gson.PeriodJson;
import com.raltania.fmplayer_tablet.gson.PlayListResultJson;
import com.raltania.fmplayer_tablet.gson.PlaylistItemJson;
import com.raltania.fmplayer_tablet.gson.ProgramJson;
import com.raltania.fmplayer_tablet.gson.VersionResultJson;
import com.raltania.fmplayer_tablet.gson.ZoneJson;
import com.raltania.fmplayer_tablet.helper.FmPlayerHelper;
import com.raltania.fmplayer_tablet.obj.BrandProgramPickUpMessage;
import com.raltania.fmplayer_tablet.obj.GetDataProgramPickUpMessage;
import com.raltania.fmplayer_tablet.obj.IntervalProgramPickUpMessage;
import com.raltania.fmplayer_tablet.obj.PlayListProgramPickUpMessage;
import com.raltania.fmplayer_tablet.obj.ProgramZoneData;
import com.raltania.fmplayer_tablet.obj.ZoneData;
import com.raltania.fmplayer_tablet.obj.ZoneDataUtil;
import com.raltania.fmplayer_tablet.obj.ZonePlayHistory;
import com.raltania.fmplayer_tablet.simplecrypto.SimpleCrypto;
import com.raltania.fmplayer_tablet.util.Common;
import com.raltania.fmplayer_tablet.util.DateUtil;
import com.raltania.fmplayer_tablet.util.DeviceUtility;
import com.raltania.fmplayer_tablet.util.FlurryUtils;
import com.raltania.fmplayer_tablet.util.FrescoUtil;
import com.raltania.fmplayer_tablet.util.NetworkConnectivityListener;
import com.raltania.fmplayer_tablet.util.Preferences;
import com.raltania.fmplayer_tablet.util.SyncUtils;
import com.raltania.fmplayer_tablet.util.slf4j.Logs;
import com.raltania.fmplayer_tablet.widget.AboutDialog;
import com.raltania.fmplayer_tablet.widget.BatteryView;
import com.raltania.fmplayer_tablet.widget.EmailDialog;
import com.raltania.fmplayer_tablet.widget.MessageDialog;
import com.raltania.fmplayer_tablet.widget.SettingsDialog;
import com.raltania.fmplayer_tablet.widget.ZoneContainLayout;
import com.azoft.carousellayoutmanager.CarouselLayoutManager;
import com.azoft.carousellayoutmanager.CenterScrollListener;
import com.azoft.carousellayoutmanager.DefaultChildSelectionListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.JsonElement;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.ResponseHandlerInterface;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.FileFilter;
import java.io.FilenameFilter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Random;

import net.dongliu.apk.parser.ApkParser;
import net.dongliu.apk.parser.bean.ApkMeta;

import org.slf4j.Logger;

import twitter4j.StallWarning;
import twitter4j.Status;
import twitter4j.StatusDeletionNotice;
import twitter4j.StatusListener;
import twitter4j.TwitterStream;

/**
 * Implements View.OnClickListener so the activate, connect, back, settings, email, playlist and
 * carousel buttons all go to the single onClick below, which tells them apart by comparing the
 * view reference.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Category and action that AppResetReceiver filters on; any broadcast carrying this action
     * makes the activity wipe its data and ask for a reboot.
     */
    public static final String APP_RESET_CATEGORY = "com.raltania.fmplayer_tablet.RESET_CATEGORY";
    public static final String APP_RESET_ACTION = "com.raltania.fmplayer_tablet.RESET_ACTION";
    private static final Logger logger = Logs.of(MainActivity.class);

    //network modes
    private static final int BLUETOOTH_SETTING_MODE = 100;
    /**
     * The three screen states kept in networkStatus and applied by initStatus: connect-to-internet
     * prompt (the default), activation-code entry, and normal playback. The values only need to
     * differ from one another.
     */
    private static final int INPUT_ACTIVATION_CODE_MODE = 200;
    private static final int NORMALVIEW_MODE = 300;

    //main thread message types
    private static final int MESSAGE_GET_CONFIG = 10;
    /**
     * Message ids read only by mainHandler. They share number space with the worker ids below (20
     * and 60 appear in both groups), which is harmless because each group is dispatched by a
     * different handler.
     */
    private static final int SHOW_CHANNEL_PROGRAM_PICKUP = 20;
    private static final int MESSAGE_API_ERROR = 30;
    private static final int MESSAGE_NETWORK_INFO_CHANGED = 50;
    private static final int MESSAGE_HEARTBEAT = 60;
    private static final int SHOW_BRAND_PROGRAM_PICKUP = 120;
    private static final int SHOW_PLAYLIST_PROGRAM_PICKUP = 140;
    private static final int SHOW_INTERVAL_PROGRAM_PICKUP = 160;
    private static final int MESSAGE_NEW_VERSION_FROM_SD = 180;
    private static final int MESSAGE_INTERVAL_PROGRAM_CHANGED = 200;
    private static final int MESSAGE_END_INTERVAL_PROGRAM = 220;

    //data sync thread message types
    private static final int MESSAGE_GET_CHANNEL_DATA = 20;
    /**
     * Message ids read only by the DataSyncThread worker handler; they never reach mainHandler's
     * switch.
     */
    private static final int MESSAGE_ON_ROUND_COMPLETE = 40;
    private static final int MESSAGE_INIT_SCREEN = 60;
    private static final int MESSAGE_RESUME_APP = 100;
    private static final int MESSAGE_GET_BRANDS = 140;
    private static final int MESSAGE_GET_PLAYLIST = 160;
    private static final int MESSAGE_PICK_INTERVAL_PROGRAM = 180;

    //api status codes
    private static final int API_STATUS_OK = 0;
    /**
     * Values compared against result.status in server replies; zero means success, and the
     * negative codes pick the text shown by showErrorDialog.
     */
    private static final int API_STATUS_CONFIG_NOT_FOUND = -103;
    private static final int API_STATUS_PLAYLIST_IS_EMPTY = -106;
    private static final int API_STATUS_PLAYLIST_NOT_FOUND = -107;
    private static final int API_STATUS_CHANNEL_NOT_FOUND = -108;

    /**
     * 24 * 60 * 60 * 1000 = 86,400,000 ms, the minimum gap handleConfig keeps between two factory
     * resets requested by the server.
     */
    private static final long ONE_DAY_MILLS = 24 * 60 * 60 * 1000L;
    /**
     * Id given to the synthetic first entry that fillPlaylist puts in front of the real playlists
     * to stand for the channel's own program list.
     */
    private static final String DEFAULT_ID_FOR_GETDATA_LIST = "default_get_data_list";

    /**
     * Kept so showErrorDialog can dismiss the previous error dialog before showing a new one,
     * which keeps at most one on screen.
     */
    MessageDialog messageDialog;
    /**
     * True from showIntervalProgram until any of the other show methods runs; while it is set,
     * clicks, data refreshes and picks behave differently so the interval program is not cut short
     * or counted as the regular program.
     */
    private boolean intervalPlaying;
    /**
     * Set on every touch-up while no interval program plays and cleared when an interval round
     * ends; restartInactivityCountdown uses it to choose between a full ten-minute wait and
     * starting the interval timer straight away.
     */
    private boolean userClicked;
    private ZoneContainLayout zoneContainer;
    private EditText activationCodeInput;
    private Button connectButton, activateButton;
    /**
     * True once the inactivity timer has expired (or was skipped because nobody touched the
     * screen); interval programs are only scheduled while it holds.
     */
    private boolean inactiveTimeUp;
    /**
     * Mirrors the stored launch-config flag: true once the device is activated. Every pick-up
     * message is dropped while it is false.
     */
    private boolean launchedWithConfig;
    /**
     * Set by resetApp and checkCrashException; nothing in this class sets it back to false, so
     * once a reset starts, the polling loops stop rescheduling and incoming responses are ignored.
     */
    private boolean appResetting;
    private RecyclerView carouselRecycler;
    CarouselLayoutManager carouselLayoutManager;

    private RecyclerView playlistRecycler;
    RecyclerView.LayoutManager gridLayoutManager;

    private CardView playlistCard;

    /**
     * Main-thread handler, created as a field initializer so it binds to the main looper. All view
     * changes requested by timers, network callbacks and the worker thread pass through here.
     */
    private Handler mainHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Pick-up messages from the worker are shown only on an activated device that is
                // not resetting, so a message still queued from before a reset cannot redraw the
                // screen.
                case SHOW_CHANNEL_PROGRAM_PICKUP:
                    if (launchedWithConfig && !appResetting) {
                        showProgram((GetDataProgramPickUpMessage) msg.obj);
                    }

                    break;

                // Config polling: while paused the fetch is skipped and simply re-armed for
                // another minute, so the loop survives until the activity resumes.
                case MESSAGE_GET_CONFIG:
                    if (resumed)
                        fetchConfig();
                    else
                        scheduleConfigFetch();
                    break;

                case MESSAGE_API_ERROR:
                    showErrorDialog(msg.arg1);
                    break;

                // Reacts to connectivity broadcasts only before activation: coming online from the
                // connect prompt triggers an activation check after 2 s, and going offline while
                // waiting for a code cancels any pending check and falls back to the connect
                // prompt.
                case MESSAGE_NETWORK_INFO_CHANGED: {
                    NetworkInfo networkInfo = networkListener.getNetworkInfo();
                    if (networkInfo != null) {
                        if (networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                            if (!launchedWithConfig && networkStatus == BLUETOOTH_SETTING_MODE) {
                                wifiTroubleshootLayout.setVisibility(View.INVISIBLE);
                                scheduleActivationCheck(2 * 1000L);
                            }
                        } else if (networkInfo.getState() == NetworkInfo.State.DISCONNECTED) {
                            if (!launchedWithConfig) {
                                if (networkStatus == INPUT_ACTIVATION_CODE_MODE) {
                                    mainHandler.removeCallbacks(checkActivationRunnable);
                                    if (checkActivationRequest != null && !checkActivationRequest.isFinished()) {
                                        checkActivationRequest.cancel(true);
                                    }
                                    initStatus(BLUETOOTH_SETTING_MODE);
                                }
                            }
                        }
                    }
                    break;
                }

                case MESSAGE_HEARTBEAT:
                    sendHeartbeat();
                    break;

                // Sent by scanApkFilesForUpdate with the "versionName" and "file_path" bundle
                // keys; asks the user whether to install the newer APK found on removable storage.
                case MESSAGE_NEW_VERSION_FROM_SD: {
                    Bundle bundle = msg.getData();
                    if (bundle != null) {
                        String apk_version = bundle.getString("versionName");
                        final String apk_file_path = bundle.getString("file_path");

                        if (!TextUtils.isEmpty(apk_version) && !TextUtils.isEmpty(apk_file_path)) {
                            if (FmApplication.isDebugOn())
                                logger.debug("MESSAGE_NEW_VERSION_FROM_SD: " + apk_version + " " + apk_file_path);
                            MessageDialog.Builder builder = new MessageDialog.Builder(MainActivity.this);
                            builder.setMessage(String.format(getString(R.string.new_version_found_from_sd), apk_version));
                            builder.setNegativeButton(R.string.button_no, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            builder.setPositiveButton(R.string.button_yes, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    FmPlayerHelper.getHelper(MainActivity.this).startApkInstall(new File(apk_file_path), true, false);
                                }
                            });
                            Dialog dialog = builder.create();
                            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    // Every dialog in this class calls hideNavigationBar again
                                    // when it closes, so the player returns to its full-screen
                                    // layout afterwards.
                                    hideNavigationBar();
                                }
                            });
                            dialog.show();
                        }
                    }
                    break;
                }

                // Sent by the worker when the server's interval list changed; the timer is
                // restarted only when idle time has already run out and nothing interval is
                // playing, otherwise the next countdown will read the new list anyway.
                case MESSAGE_INTERVAL_PROGRAM_CHANGED:
                    if (launchedWithConfig && !appResetting && resumed && inactiveTimeUp && !intervalPlaying) {
                        startIntervalProgramTimer();
                    }
                    break;
                // The interval program vanished from the server while it was playing.
                // intervalPlaying is still true here, so passing true (last widget reached) makes
                // pickOneDataToDisplay advance to the next regular program, while false re-picks
                // the regular program the interval interrupted.
                case MESSAGE_END_INTERVAL_PROGRAM: {
                    if (launchedWithConfig && !appResetting && resumed && intervalPlaying) {
                        userClicked = false;
                        if (dataSyncThread != null) {
                            ZonePlayHistory zonePlayHistory = zoneContainer.getZonePlayHistory();
                            if (zonePlayHistory != null && zonePlayHistory.isLastWidget) {
                                dataSyncThread.onRoundComplete(true);
                            } else {
                                dataSyncThread.onRoundComplete(false);
                            }
                        }
                    }
                }
                break;

                // Brand, playlist and interval pick-ups use the same activation and reset guard as
                // the channel case above.
                case SHOW_BRAND_PROGRAM_PICKUP:
                    if (launchedWithConfig && !appResetting) {
                        showBrandProgram((BrandProgramPickUpMessage) msg.obj);
                    }
                    break;
                case SHOW_PLAYLIST_PROGRAM_PICKUP: {
                    if (launchedWithConfig && !appResetting) {
                        showPlaylistProgram((PlayListProgramPickUpMessage) msg.obj);
                    }
                    break;
                }
                case SHOW_INTERVAL_PROGRAM_PICKUP: {
                    if (launchedWithConfig && !appResetting) {
                        showIntervalProgram((IntervalProgramPickUpMessage) msg.obj);
                    }
                    break;
                }

                default:
                    super.handleMessage(msg);
            }
        }
    };
    /**
     * Wrapped in a field so scheduleActivationCheck and the disconnect branch can remove a pending
     * check with removeCallbacks.
     */
    private Runnable checkActivationRunnable = new Runnable() {
        @Override
        public void run() {
            checkActivation();
        }
    };
    /**
     * Registered in onResume and unregistered in onPause, so time changes are only acted on while
     * the screen is in front.
     */
    TimeChangeReceiver timeChangeReceiver;

    AppResetReceiver resetReceiver;
    /**
     * Registered only while the status bar is visible, so battery broadcasts are not processed
     * when nobody can see the level.
     */
    private BatteryReceiver batteryReceiver;
    private boolean batteryReceiverRegistered;
    /**
     * True between onResume and onPause. Both the main handler and the worker check it so polls
     * and picks only touch the screen while it is in front.
     */
    private boolean resumed = false;

    CoverFlowRecylerViewAdapter coverFlowAdapter;

    PlaylistRecyclerViewAdapter playlistAdapter;
    /**
     * Handle of the last activation check, kept so a new check is not started while one is in
     * flight and so it can be cancelled.
     */
    private RequestHandle checkActivationRequest;
    /**
     * Activation check loop: a reply with status 0 moves to normal playback, any other reply shows
     * code entry, and a network failure shows the Wi-Fi troubleshoot link and retries after 5 s,
     * so checks repeat until the server answers.
     */
    private ResponseHandlerInterface checkActivationHandler = new BaseJsonHttpResponseHandler<CommonResultJson>() {

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, CommonResultJson obj) {
            handleFailure(statusCode, headers, throwable, rawJsonData, obj);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, CommonResultJson response) {
            handleSuccess(statusCode, headers, rawJsonResponse, response);
        }

        @Override
        protected CommonResultJson parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
            return parseBody(rawJsonData, isFailure);
        }

        public void handleSuccess(int statusCode, Header[] headers, String raw, CommonResultJson response) {
            // A reply counts as activated only when the body parsed and its result status is 0; a
            // missing body or result also leads to code entry.
            if (response != null && response.result != null && response.result.status == 0) {
                initStatus(NORMALVIEW_MODE);
            } else {
                initStatus(INPUT_ACTIVATION_CODE_MODE);
            }
        }

        public void handleFailure(int statusCode, Header[] headers, Throwable error, String raw, CommonResultJson response) {
            wifiTroubleshootLayout.setVisibility(View.VISIBLE);
            scheduleActivationCheck(5 * 1000L);
        }

        protected CommonResultJson parseBody(String rawJsonData, boolean isFailure) throws Throwable {
            if (FmApplication.isDebugOn())
                logger.debug("mCheckActivationResponse: " + rawJsonData);
            return GsonUtil.gson.fromJson(rawJsonData, CommonResultJson.class);
        }
    };

    /**
     * Posts MESSAGE_NETWORK_INFO_CHANGED to mainHandler on every connectivity change once
     * registered in onCreate.
     */
    NetworkConnectivityListener networkListener = new NetworkConnectivityListener();
    private ImageView settingsButton, emailButton;
    private ImageView troubleshootButton;

    /**
     * Count of consecutive config fetch failures; reset to 0 on any success and used to show the
     * cannot-reach-server icon.
     */
    int failedConfigCount = 0;


    private FrameLayout statusBarLayout;
    private BatteryView batteryView;
    private TextView batteryText;
    private TextView versionText;


    /**
     * Config poll handler. onFinish runs after both success and failure and re-arms the fetch for
     * 60 s, which turns fetchConfig into a once-a-minute loop until a reset starts.
     */
    AsyncHttpResponseHandler getConfigHandler = new BaseJsonHttpResponseHandler<GetConfigResultJson>() {

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, GetConfigResultJson obj) {
            handleFailure(statusCode, headers, throwable, rawJsonData, obj);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, GetConfigResultJson response) {
            handleSuccess(statusCode, headers, rawJsonResponse, response);
        }

        @Override
        protected GetConfigResultJson parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
            return parseBody(rawJsonData, isFailure);
        }

        @Override
        public void onFinish() {
            super.onFinish();
            if (!appResetting) {
                scheduleConfigFetch();
            }
        }

        public void handleSuccess(int statusCode, Header[] headers, String raw, GetConfigResultJson response) {
            // Records connectivity in preferences; the preferences observer reacts to the
            // "p_network_connected" key.
            Preferences.getInstance(MainActivity.this).setNetworkConnected(true);
            if (!appResetting) {
                failedConfigCount = 0;
                cannotAccessServerIcon.setVisibility(View.GONE);
                if (response != null) {
                    handleConfig(false, response);
                }
            }
        }

        public void handleFailure(int statusCode, Header[] headers, Throwable error, String raw, GetConfigResultJson response) {
            Preferences.getInstance(MainActivity.this).setNetworkConnected(false);
            if (FmApplication.isDebugOn())
                logger.debug("mGetConfig: statusCode: " + statusCode + " " + (error != null ? error.toString() : ""));
            if (!appResetting) {
                failedConfigCount++;
                // The icon appears from the third failure in a row: after two failures 2 + 1 = 3
                // is not greater than 3, after three failures 3 + 1 = 4 is.
                if (failedConfigCount + 1 > 3) {
                    cannotAccessServerIcon.setVisibility(View.VISIBLE);
                }
            }
        }

        protected GetConfigResultJson parseBody(String rawJsonData, boolean isFailure) throws Throwable {
            if (FmApplication.isDebugOn())
                logger.debug("getConfig:" + rawJsonData);
            return GsonUtil.gson.fromJson(rawJsonData, GetConfigResultJson.class);
        }
    };

    /**
     * Heartbeat handler. Each finished request schedules the next MESSAGE_HEARTBEAT one minute
     * later, so a single call to sendHeartbeat starts a loop that runs until removeAllMessages
     * clears it.
     */
    AsyncHttpResponseHandler heartbeatHandler = new BaseJsonHttpResponseHandler<CommonResultJson>() {

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, CommonResultJson obj) {
            handleFailure(statusCode, headers, throwable, rawJsonData, obj);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, CommonResultJson response) {
            handleSuccess(statusCode, headers, rawJsonResponse, response);
        }

        @Override
        protected CommonResultJson parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
            return parseBody(rawJsonData, isFailure);
        }

        @Override
        public void onFinish() {
            super.onFinish();
            Message msg = mainHandler.obtainMessage(MESSAGE_HEARTBEAT);
            mainHandler.sendMessageDelayed(msg, 60 * 1000);
        }

        public void handleSuccess(int statusCode, Header[] headers, String raw, CommonResultJson response) {
        }

        public void handleFailure(int statusCode, Header[] headers, Throwable error, String raw, CommonResultJson response) {
            if (FmApplication.isDebugOn())
                logger.debug("mHeartbeat: statusCode: " + statusCode + " " + (error != null ? error.toString() : ""));
        }

        protected CommonResultJson parseBody(String rawJsonData, boolean isFailure) throws Throwable {
            if (FmApplication.isDebugOn())
                logger.debug("mHeartbeat: " + rawJsonData);
            // Returns null without parsing, so the reply body is only logged; only transport
            // failures are reported.
            return null;
        }
    };



    /**
     * Observes preference writes made anywhere in the app: new channel data is copied into the
     * database cache, and a connectivity change refreshes the settings icon.
     */
    Preferences.PreferencesObserver preferencesObserver = new Preferences.PreferencesObserver() {
        @Override
        public void onPreferencesChanged(Preferences preferences, String key) {
            // server choice and config changes need no handling here
            if (!key.equals("p_server_choice") && !key.equals("p_config_data")) {
                if (key.equals("p_channel_data")) {
                    onDataChannelChanged();
                } else if (key.equals("p_network_connected")) {
                    refreshNetworkIcon();
                }
            }
        }
    };


    /**
     * While false, startInitScreen returns without showing anything, which keeps the carousel in
     * front until the user picks a brand. It is set in onCreate and on the first carousel
     * selection.
     */
    private boolean defaultDisplayConfigured = false;
    /**
     * Which home the two control buttons lead to: when true playlistButton opens the playlist grid
     * and carouselButton the brands; when false they swap roles and icons.
     */
    private boolean defaultDisplayPlaylist = true;


    private FrameLayout controlLayout;
    private TextView timeText;


    private TextView screenNameText;
    private ImageView playlistButton;
    private ImageView carouselButton;

    private FrameLayout carouselBgLayout;

    /**
     * Handles taps and swipes that no child view consumed, since it is fed from onTouchEvent.
     */
    GestureDetector.OnGestureListener gestureListener = new GestureDetector.OnGestureListener() {

        @Override
        public boolean onDown(MotionEvent e) {
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {

        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // A tap while the controls are visible hides the controls, status bar, swipe hint,
            // screen name and content name at once, cancelling the auto-hide timer first.
            if (controlLayout.getVisibility() == View.VISIBLE) {
                controlHideTimer.cancel();
                hideControlLayout();
                hideStatusBar();
                swipeHintIcon.setVisibility(View.GONE);
                screenNameText.setVisibility(View.GONE);
                zoneContainer.hideCurrentContentName();
            } else {
                boolean isShowing = false;
                // When activated, a tap toggles the content name: if it was showing, the tap hides
                // it and the buttons and shows no controls; otherwise it shows the name, buttons
                // and the configured screen name.
                if (launchedWithConfig) {
                    isShowing = zoneContainer.isContentShown();
                    if (isShowing) {
                        zoneContainer.hideCurrentContentName();
                        swipeHintIcon.setVisibility(View.INVISIBLE);
                        screenNameText.setVisibility(View.GONE);
                        emailButton.setVisibility(View.INVISIBLE);
                        playlistButton.setVisibility(View.INVISIBLE);
                        carouselButton.setVisibility(View.INVISIBLE);
                        settingsButton.setVisibility(View.INVISIBLE);
                    } else {
                        zoneContainer.showCurrentContentName();
                        swipeHintIcon.setVisibility(View.VISIBLE);
                        emailButton.setVisibility(View.VISIBLE);
                        playlistButton.setVisibility(View.VISIBLE);
                        carouselButton.setVisibility(View.VISIBLE);
                        settingsButton.setVisibility(View.VISIBLE);
                        GetConfigResultJson configResultJson = Preferences.getInstance(MainActivity.this).getConfigData();
                        String name = "";
                        if (configResultJson != null)
                            name = configResultJson.name;
                        if (!TextUtils.isEmpty(name)) {
                            screenNameText.setVisibility(View.VISIBLE);
                            screenNameText.setText(name);
                        } else {
                            screenNameText.setVisibility(View.GONE);
                        }
                    }
                } else {
                    // Before activation the content buttons stay hidden, but the control layout
                    // and status bar still appear below.
                    swipeHintIcon.setVisibility(View.INVISIBLE);
                    screenNameText.setVisibility(View.GONE);
                    emailButton.setVisibility(View.INVISIBLE);
                    playlistButton.setVisibility(View.INVISIBLE);
                    carouselButton.setVisibility(View.INVISIBLE);
                    settingsButton.setVisibility(View.INVISIBLE);
                }
                // Only the showing branch comes with the control layout: status bar, battery
                // updates and a fresh 10-second auto-hide timer.
                if (!isShowing) {
                    statusBarLayout.setVisibility(View.VISIBLE);
                    registerBatteryReceiver();
                    controlLayout.setVisibility(View.VISIBLE);
                    controlHideTimer.cancel();
                    controlHideTimer.start();
                }
            }


            // Returning false leaves the event unconsumed for GestureDetector's caller.
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {

        }

        // A horizontal swipe of more than 40 px with speed above 100 px/s changes zones: from
        // x=500 to x=420 (80 px leftwards) shows the next item, the opposite direction the
        // previous one.
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if (launchedWithConfig) {
                if (e1.getX() - e2.getX() > 40 && Math.abs(velocityX) > 100) {
                    zoneContainer.showNext();
                } else if (e2.getX() - e1.getX() > 40 && Math.abs(velocityX) > 100) {
                    zoneContainer.showPrevious();
                }
            }
            return false;
        }
    };
    /**
     * Ten minutes (600,000 ms) after the last restart it marks the screen idle and schedules an
     * interval program; ticks every 100 ms are ignored.
     */
    CountDownTimer inactivityTimer = new CountDownTimer(10 * 60 * 1000, 100) {
        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            inactiveTimeUp = true;
            startIntervalProgramTimer();
        }
    };

    /**
     * Keeps a single pending check: removes any queued runnable and cancels an unfinished request
     * before posting a new one after delayMills.
     */
    private void scheduleActivationCheck(long delayMills) {
        mainHandler.removeCallbacks(checkActivationRunnable);
        if (checkActivationRequest != null && !checkActivationRequest.isFinished()) {
            checkActivationRequest.cancel(true);
        }
        mainHandler.postDelayed(checkActivationRunnable, delayMills);
    }

    /**
     * Skips the call when the previous request is still running, so repeated triggers never stack
     * requests.
     */
    private void checkActivation() {
        if (checkActivationRequest != null && !checkActivationRequest.isFinished()) {
            if (FmApplication.isDebugOn())
                logger.debug("checkActivation: not finish, just return");
        } else {
            String url = Api.checkActivation(this);
            if (FmApplication.isDebugOn())
                logger.debug("checkActivation: " + url);
            checkActivationRequest = Api.mHttpClient.get(this, url, checkActivationHandler);
        }
    }

    /**
     * Registration is tracked by a flag because unregisterReceiver on a receiver that is not
     * registered throws; ACTION_BATTERY_CHANGED is a sticky broadcast, so the current level
     * arrives right after registering.
     */
    private void registerBatteryReceiver() {
        if (!batteryReceiverRegistered) {
            registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            batteryReceiverRegistered = true;
        }
    }

    /**
     * Clears the flag before unregistering and swallows any exception, so calling it twice or
     * before registration is harmless.
     */
    private void unregisterBatteryReceiver() {
        if (batteryReceiverRegistered) {
            batteryReceiverRegistered = false;
            try {
                unregisterReceiver(batteryReceiver);
            } catch (Exception e) {

            }
        }
    }

    /**
     * Stops all work and wipes local data. appResetting is set first so response handlers and
     * schedulers running during the shutdown stop re-arming themselves.
     */
    private void resetApp() {
        if (FmApplication.isDebugOn()) {
            logger.debug("appReset Begin");
        }
        appResetting = true;
        stopDownloadService();
        stopAppRunning();

        try {
            // Blocks the calling thread for 3 s between stopping the download service and deleting
            // files.
            Thread.sleep(3000);
        } catch (Exception e) {
        }
        clearApplicationData();

        if (FmApplication.isDebugOn()) {
            logger.debug("appReset End");
        }
    }


    /**
     * Removes any queued config message before adding one, so at most one delayed fetch is
     * pending.
     */
    private void scheduleConfigFetch() {
        mainHandler.removeMessages(MESSAGE_GET_CONFIG);
        Message msg = mainHandler.obtainMessage(MESSAGE_GET_CONFIG);
        mainHandler.sendMessageDelayed(msg, 60 * 1000);
    }

    private void refreshNetworkIcon() {
        Preferences.getInstance(this).isNetworkConnected();
        settingsButton.setImageResource(R.mipmap.bt_about);
    }

    /**
     * Reads the just-stored channel data back from preferences and writes a copy to the database
     * cache.
     */
    private void onDataChannelChanged() {
        GetDataResultJson json = Preferences.getInstance(this).getData();
        cacheChannelData(json);
    }

    /**
     * Applies a config reply. firstRun is true only for the stored config replayed from
     * firstRunnable, which keeps a stored factory-reset flag from resetting the device at every
     * start.
     */
    private void handleConfig(boolean firstRun, GetConfigResultJson obj) {
        if (obj != null && obj.result != null) {
            if (obj.result.status == 0) {
                if (FmApplication.isDebugOn())
                    logger.debug("factoryReset: " + obj.factoryReset + " local: " + firstRun);

                // A server-requested factory reset runs at most once a day: with the last reset at
                // time T, a config seen at T + 23 h is ignored and one seen at T + 25 h resets and
                // reboots.
                if (obj.factoryReset) {
                    if (!firstRun) {
                        long lastFactoryResetTime = Preferences.getInstance(this).getLastFactoryResetMillsTime();
                        if (FmApplication.isDebugOn())
                            logger.debug("factoryReset: lastFactoryResetMilliTime: " + lastFactoryResetTime);
                        long currentTime = System.currentTimeMillis();
                        if (currentTime - lastFactoryResetTime > ONE_DAY_MILLS) {
                            boolean config = Preferences.getInstance(this).isLaunchConfig();
                            resetApp();
                            // The launch-config flag is read before resetApp clears preferences
                            // and written back afterwards, so the device stays activated after a
                            // factory reset.
                            Preferences.getInstance(this).setLaunchConfig(config);
                            Preferences.getInstance(this).setLastFactoryResetMilliTime(currentTime);
                            if (FmApplication.isDebugOn())
                                logger.debug("factoryReset: config: " + config + " factoryResetMilliTime: " + currentTime);
                            //after clear application data, reboot system
                            try {
                                Thread.sleep(1000);
                            } catch (Exception e) {

                            }
                            try {
                                if (FmApplication.isDebugOn())
                                    logger.debug("reboot now ...");
                                FmPlayerHelper.rebootSystem(MainActivity.this);
                            } catch (Exception e) {

                            }
                        }
                    }
                } else {
                    // Zero is stored when the server no longer asks for a reset, so the next
                    // request is honoured immediately instead of waiting a day.
                    Preferences.getInstance(this).setLastFactoryResetMilliTime(0L);
                }


                // The rest of the config is applied and stored only while the screen is resumed
                // and not resetting; a reply that arrives while paused is not stored, and the next
                // poll a minute later tries again.
                if (resumed && !appResetting) {
                    boolean isDebugOnBefore = FmApplication.isDebugOn();

                    if (FmApplication.isDebugOn())
                        logger.debug("isDebugOnBefore : " + isDebugOnBefore + " response.debugOn: " + obj.debugOn);
                    FmApplication.setDebugOn(obj.debugOn);
                    boolean isDebugOnAfter = FmApplication.isDebugOn();
                    if (FmApplication.isDebugOn())
                        logger.debug("isDebugOnBefore : " + isDebugOnBefore + " isDebugOnAfter: " + isDebugOnAfter);
                    // Only a change of the debug flag is broadcast, telling the download service
                    // to switch its logging to match.
                    if (isDebugOnBefore != isDebugOnAfter) {
                        Intent intent = new Intent();
                        intent.setAction("com.raltania.fmplayer_tablet.download.DOWNLOAD_ON_MESSAGE");
                        intent.addCategory("com.raltania.fmplayer_tablet.download.DOWNLOAD_MSG_CATEGORY");
                        intent.putExtra("download_action", DownloadService.action_debug_change);
                        intent.putExtra("intent_extra_action_debug_log_key", obj.debugOn);
                        sendBroadcast(intent);
                    }


                    boolean isDefaultDisplayPlaylist;
                    // The home is the playlist unless the device is activated and the config names
                    // another default display; defaultDisplayConfigured is not touched here, so a
                    // mode change does not hide or show the carousel.
                    if (!launchedWithConfig || GetConfigResultJson.isDefaultHomePlaylist(obj.defaultDisplay)) {
                        isDefaultDisplayPlaylist = true;
                    } else {
                        isDefaultDisplayPlaylist = false;
                    }

                    if (defaultDisplayPlaylist != isDefaultDisplayPlaylist) {
                        defaultDisplayPlaylist = isDefaultDisplayPlaylist;

                        // The two buttons always carry opposite icons, so whichever role the home
                        // takes, the other button offers the alternative.
                        carouselButton.setImageResource(defaultDisplayPlaylist ? R.mipmap.bt_carousel : R.mipmap.bt_playlist);
                        playlistButton.setImageResource(!defaultDisplayPlaylist ? R.mipmap.bt_carousel : R.mipmap.bt_playlist);
                    }

                    // The observer ignores this key, so storing config does not trigger any
                    // handling of its own.
                    Preferences.getInstance(this).storeConfigData(obj);

                }


            } else if (obj.result.status == API_STATUS_CONFIG_NOT_FOUND) {
                // Config-not-found is reported through mainHandler so showErrorDialog can drop the
                // device back to code entry.
                Message msg = mainHandler.obtainMessage(MESSAGE_API_ERROR);
                msg.arg1 = obj.result.status;
                mainHandler.sendMessage(msg);
            }

        }
    }

    /**
     * Maps an API status to a message and, for config-not-found, de-activates the device. Unknown
     * status codes leave errorMessage null, so no dialog appears.
     */
    private void showErrorDialog(int status) {
        String errorMessage = null;
        // Captured before the switch: the config-not-found branch clears launchedWithConfig, yet
        // the dialog still appears because this copy was taken first.
        boolean showDialog = launchedWithConfig;
        switch (status) {
            case API_STATUS_CONFIG_NOT_FOUND:
                // The contact-admin text includes the device unique id so an administrator can
                // find the device.
                errorMessage = String.format(getString(R.string.contact_admin), DeviceUtility.getUniqueId(this));
                // De-activates: clears the stored flag, returns to channel mode, removes every
                // zone view and the remembered play state, and shows code entry.
                if (launchedWithConfig) {
                    Preferences.getInstance(MainActivity.this).setLaunchConfig(false);
                    launchedWithConfig = false;
                    Preferences.getInstance(this).setCurrentPlayMode(MODE_CHANNEL);
                    zoneContainer.removeAllZoneViews();
                    clearCurrentPlayState();
                    initStatus(INPUT_ACTIVATION_CODE_MODE);
                }
                break;
            case API_STATUS_CHANNEL_NOT_FOUND:
                errorMessage = getString(R.string.no_channel);
                break;
            case API_STATUS_PLAYLIST_NOT_FOUND:
            case API_STATUS_PLAYLIST_IS_EMPTY:
                errorMessage = getString(R.string.no_playlist);
                break;
        }
        // Any open error dialog is dismissed first, so only the newest error stays on screen.
        if (showDialog && !appResetting && !TextUtils.isEmpty(errorMessage)) {
            if (messageDialog != null && messageDialog.isShowing()) {
                messageDialog.dismiss();
            }
            final MessageDialog.Builder builder = new MessageDialog.Builder(this);
            builder.setMessage(errorMessage);
            builder.setPositiveButton(getString(R.string.button_ok), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    hideNavigationBar();
                }
            });
            messageDialog = builder.create();
            messageDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    hideNavigationBar();
                }
            });
            messageDialog.setCanceledOnTouchOutside(false);
            messageDialog.showWithCountDownFiveSeconds();
        }
    }

    /**
     * Startup order: read stored flags, bind views and listeners, choose the first screen, then
     * start network listening, the first-run work after 5 s and the helper work after 10 s.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (FmApplication.isDebugOn())
            logger.debug("onCreate MainActivity");
        // Works out the startup display. defaultDisplayConfigured starts equal to
        // defaultDisplayPlaylist, so a carousel home waits for a brand pick unless the app
        // restarted from a reboot while it was playing.
        launchedWithConfig = Preferences.getInstance(MainActivity.this).isLaunchConfig();
        GetConfigResultJson configResultJson = Preferences.getInstance(MainActivity.this).getConfigData();
        boolean startUpFromReboot = Preferences.getInstance(MainActivity.this).isStartFromReboot();
        // The reboot and playing-before-reboot flags are consumed once: read, then cleared, so
        // only the first start after a reboot sees them.
        Preferences.getInstance(MainActivity.this).setStartFromReboot(false);
        defaultDisplayPlaylist = !launchedWithConfig || configResultJson == null || GetConfigResultJson.isDefaultHomePlaylist(configResultJson.defaultDisplay);
        defaultDisplayConfigured = defaultDisplayPlaylist;
        boolean isPlayingBeforeReboot = Preferences.getInstance(MainActivity.this).isPlayingBeforeReboot();
        Preferences.getInstance(MainActivity.this).setPlayingBeforeReboot(false);
        // Example: activated, config names a non-playlist home, restarted after a crash while a
        // program played; both flags are true, so playback resumes without asking for a brand.
        if (!defaultDisplayPlaylist && startUpFromReboot && isPlayingBeforeReboot) {
            defaultDisplayConfigured = true;
        }

        if (FmApplication.isDebugOn()) {
            logger.debug("isLaunchCongfig : " + launchedWithConfig + " defaultDisplayPlaylist : " + defaultDisplayPlaylist + " startFromReboot : " + startUpFromReboot + " isDefaultDisplayConfiged : " + defaultDisplayConfigured);
        }

        setContentView(R.layout.activity_main);

        normalViewLayout = (FrameLayout) findViewById(R.id.fl_normal_view);
        zoneContainer = (ZoneContainLayout) findViewById(R.id.zoneFl);
        cannotAccessServerIcon = (ImageView) findViewById(R.id.ivCannotAccessServer);
        waitingGif = (SimpleDraweeView) findViewById(R.id.gifWaiting);
        FrescoUtil.loadGifPicInApp(waitingGif, R.mipmap.downloading);

        appLogo = (ImageView) findViewById(R.id.iv_app_logo);
        if (DeviceUtility.isMedShift()) {
            appLogo.setImageResource(R.mipmap.ic_medshift_logo);
        }
        carouselBgLayout = (FrameLayout) findViewById(R.id.fl_carroulsel_bg);
        timeText = (TextView) findViewById(R.id.tvTime);

        configLayout = (FrameLayout) findViewById(R.id.fl_config);
        hintText = (TextView) findViewById(R.id.tv_hint);
        activationCodeInput = (EditText) findViewById(R.id.et_code);
        wifiTroubleshootLayout = (LinearLayout) findViewById(R.id.ll_wifi_troubleshoot);
        troubleshootButton = (ImageView) findViewById(R.id.iv_troubleshoot);
        troubleshootButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainActivity.this, WebViewActivity.class);
                intent.putExtra("url", Common.getHomePageUrl());
                startActivity(intent);
            }
        });
        // The IME action id is set to KEYCODE_ENTER, which is why the listener below compares
        // actionId against that constant.
        activationCodeInput.setImeActionLabel(activationCodeInput.getContext().getString(
                R.string.activate), KeyEvent.KEYCODE_ENTER);
        activationCodeInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == KeyEvent.KEYCODE_ENTER) {
                    InputMethodManager inputMethodManager = (InputMethodManager) activationCodeInput.getContext()
                            .getSystemService(INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(activationCodeInput.getWindowToken(), 0);
                    // The submit is posted so it runs after the keyboard-hide request has been
                    // handed off.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            submitActivationCode();
                        }
                    });
                }
                // Returning false lets the editor run its default handling as well.
                return false;
            }
        });


        activateButton = (Button) findViewById(R.id.bt_activate);
        activateButton.setOnClickListener(this);

        connectButton = (Button) findViewById(R.id.bt_connect);
        connectButton.setOnClickListener(this);

        controlLayout = (FrameLayout) findViewById(R.id.fl_control);
        screenNameText = (TextView) findViewById(R.id.tvScreenName);

        settingsButton = (ImageView) findViewById(R.id.iv_settings);
        swipeHintIcon = (ImageView) findViewById(R.id.iv_swipe_hint);
        playlistButton = (ImageView) findViewById(R.id.iv_playlist);
        carouselButton = (ImageView) findViewById(R.id.iv_carousel);
        emailButton = (ImageView) findViewById(R.id.iv_email);

        playlistButton.setOnClickListener(this);
        carouselButton.setOnClickListener(this);
        settingsButton.setOnClickListener(this);
        emailButton.setOnClickListener(this);
        statusBarLayout = (FrameLayout) findViewById(R.id.fl_status_bar);
        batteryView = (BatteryView) findViewById(R.id.batteryView);
        batteryText = (TextView) findViewById(R.id.tvBattery);
        versionText = (TextView) findViewById(R.id.tv_version);
        versionText.setText(getString(R.string.version_dot) + DeviceUtility.getAppVersionName(MainActivity.this));
        coverFlowLayout = (FrameLayout) findViewById(R.id.fl_cover_flow);
        // An empty click listener makes the overlay clickable, so taps on it are consumed there
        // and never reach the activity's gesture detector or the views underneath.
        coverFlowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        playlistCard = (CardView) findViewById(R.id.cv_list_vertical);
        coverFlowAdapter = new CoverFlowRecylerViewAdapter(this, null);
        playlistAdapter = new PlaylistRecyclerViewAdapter(this, null);

        playlistRecycler = (RecyclerView) findViewById(R.id.list_vertical);
        // The playlist overlay shows items in a two-column grid.
        gridLayoutManager = new GridLayoutManager(this, 2);
        playlistRecycler.setLayoutManager(gridLayoutManager);
        playlistRecycler.setAdapter(playlistAdapter);
        // Selecting a playlist entry switches play mode. The default entry at position 0 returns
        // to channel mode; any other entry selects that playlist. Both store the choice first and
        // re-pick only when something actually changes.
        playlistAdapter.setOnItemClickListener(new PlaylistRecyclerViewAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                PlaylistItemJson item = playlistAdapter.getItem(position);
                if (item != null) {
                    int playMode = Preferences.getInstance(MainActivity.this).getCurrentPlayMode();
                    if (position == 0 && item.isDefault) {
                        if (FmApplication.isDebugOn())
                            logger.debug("mPlaylistRecyclerView: click default playlist");
                        Preferences.getInstance(MainActivity.this).setCurrentPlayMode(MODE_CHANNEL);
                        Preferences.getInstance(MainActivity.this).storeCurrentBrandJson(null);
                        Preferences.getInstance(MainActivity.this).storeCurrentPlaylistItemJson(null);

                        // Already in channel mode with nothing interval playing means the channel
                        // is on screen, so no new pick is requested.
                        if (intervalPlaying || playMode != MODE_CHANNEL) {
                            userClicked = true;
                            if (dataSyncThread != null) {
                                dataSyncThread.scheduleDisplayPick(true);
                                dataSyncThread.requestData();
                            }
                        }

                    } else {
                        // The previously selected item is read before it is overwritten, so the
                        // comparison below can tell a new selection from a repeat tap.
                        PlaylistItemJson playlistItemJson = Preferences.getInstance(MainActivity.this).getCurrentPlaylistItemJson();
                        Preferences.getInstance(MainActivity.this).setCurrentPlayMode(MODE_PLAYLIST);
                        Preferences.getInstance(MainActivity.this).storeCurrentPlaylistItemJson(item);
                        Preferences.getInstance(MainActivity.this).storeCurrentBrandJson(null);
                        String currentPlaylistItemId = "";
                        if (playlistItemJson != null) {
                            currentPlaylistItemId = playlistItemJson.id;
                        }
                        // A re-pick happens when an interval program is on screen, when switching
                        // from another mode, or when a different playlist was chosen; tapping the
                        // playing playlist again changes nothing.
                        if (intervalPlaying || playMode != MODE_PLAYLIST || !TextUtils.equals(currentPlaylistItemId, item.id)) {
                            if (FmApplication.isDebugOn())
                                logger.debug("mPlaylistRecyclerView: click playlistItem: " + item.id);
                            userClicked = true;
                            if (dataSyncThread != null) {
                                dataSyncThread.scheduleDisplayPick(true);
                                dataSyncThread.requestData();
                            }
                        }

                    }
                }
                // The overlay closes after every selection, including ones that change nothing.
                hideCoverFlow();
            }
        });
        carouselRecycler = (RecyclerView) findViewById(R.id.list_horizontal);
        // Horizontal carousel; the true flag turns on the library's looping layout, and at most
        // two neighbours are drawn beside the centre item.
        carouselLayoutManager = new CarouselLayoutManager(CarouselLayoutManager.HORIZONTAL, true);

        carouselLayoutManager.setPostLayoutListener(new CarouselZoom2PostLayoutListener());
        carouselLayoutManager.setMaxVisibleItems(2);
        carouselRecycler.setLayoutManager(carouselLayoutManager);
        carouselRecycler.setHasFixedSize(true);
        carouselRecycler.addOnScrollListener(new CenterScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }
        });
        carouselRecycler.setAdapter(coverFlowAdapter);

        // Runs only for clicks on the centred carousel item. The brand is looked up by layout
        // position in the adapter's list, which fillBrandList has rotated.
        DefaultChildSelectionListener.initCenterItemListener(new DefaultChildSelectionListener.OnCenterItemClickListener() {
            @Override
            public void onCenterItemClicked(@NonNull final RecyclerView recyclerView, @NonNull final CarouselLayoutManager carouselLayoutManager, @NonNull final View v) {
                final int position = recyclerView.getChildLayoutPosition(v);

                BrandJson item = coverFlowAdapter.getList().get(position);
                if (item != null) {
                    BrandJson brandJson = Preferences.getInstance(MainActivity.this).getCurrentBrandJson();
                    String currentBrandId = "";
                    if (brandJson != null) {
                        currentBrandId = brandJson.id;
                    }

                    // Tapping the brand already playing, after a brand was chosen, only refreshes
                    // the stored copy; anything else makes it the current brand.
                    if (!intervalPlaying && TextUtils.equals(item.id, currentBrandId) && defaultDisplayConfigured) {
                        Preferences.getInstance(MainActivity.this).storeCurrentBrandJson(item);
                    } else {
                        // The first brand choice unlocks startInitScreen and hides the carousel
                        // background that covered the screen while nothing was chosen.
                        defaultDisplayConfigured = true;
                        carouselBgLayout.setVisibility(View.GONE);
                        if (FmApplication.isDebugOn())
                            logger.debug("mCoverFlowRecyclerView: click item: " + item.id);
                        Preferences.getInstance(MainActivity.this).setCurrentPlayMode(MODE_BRAND);
                        Preferences.getInstance(MainActivity.this).storeCurrentBrandJson(item);
                        Preferences.getInstance(MainActivity.this).storeCurrentPlaylistItemJson(null);
                        userClicked = true;
                        if (dataSyncThread != null) {
                            // Only a display pick is scheduled; brand content comes from the
                            // stored brand list, so no data request is needed.
                            dataSyncThread.scheduleDisplayPick(true);
                        }
                    }
                }
                hideCoverFlow();
            }
        }, carouselRecycler, carouselLayoutManager);


        backButton = (ImageView) findViewById(R.id.iv_back);
        backButton.setOnClickListener(this);

        // Not activated: show the connect prompt and, if already online, check activation after 2
        // s instead of waiting for a connectivity broadcast.
        if (!launchedWithConfig) {
            initStatus(BLUETOOTH_SETTING_MODE);
            if (DeviceUtility.isOnline(MainActivity.this)) {
                scheduleActivationCheck(2 * 1000);
            }
        } else {
            zoneContainer.setVisibility(View.VISIBLE);
            configLayout.setVisibility(View.GONE);
            // A non-playlist home that no brand has been chosen for yet opens the carousel without
            // a back button, so the user has to pick a brand before anything plays; with no stored
            // brands the overlay stays closed.
            if (!defaultDisplayPlaylist) {
                carouselButton.setImageResource(R.mipmap.bt_playlist);
                playlistButton.setImageResource(R.mipmap.bt_carousel);
                if (!defaultDisplayConfigured) {
                    carouselBgLayout.setVisibility(View.VISIBLE);
                    if (fillBrandList(false)) {
                        playlistCard.setVisibility(View.GONE);
                        playlistRecycler.setVisibility(View.GONE);
                        carouselRecycler.setVisibility(View.VISIBLE);
                        backButton.setVisibility(View.GONE);

                        coverFlowLayout.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                carouselButton.setImageResource(R.mipmap.bt_carousel);
                playlistButton.setImageResource(R.mipmap.bt_playlist);
                carouselBgLayout.setVisibility(View.GONE);
            }
        }

        // Registers before any activation check runs, so the disconnect handling can cancel a
        // check that is in flight.
        networkListener.registerHandler(mainHandler, MESSAGE_NETWORK_INFO_CHANGED);
        networkListener.startListening(MainActivity.this);

        zoneContainer.setCallbackListener(new ZoneContainLayout.Callback() {

            @Override
            public boolean onRoundCompleted(boolean finished) {
                // When an interval round ends, userClicked is cleared so the next countdown starts
                // the interval timer at once unless someone touches the screen.
                if (intervalPlaying) {
                    userClicked = false;
                }
                if (dataSyncThread != null) {
                    dataSyncThread.onRoundComplete(finished);
                }
                return false;
            }

            @Override
            public void showLoadingGif(boolean show) {
                if (waitingGif != null)
                    waitingGif.setVisibility(show ? View.VISIBLE : View.GONE);
            }
        });

        refreshNetworkIcon();
        Preferences.getInstance(this).registerObserver(preferencesObserver);
        // First-run work starts 5 s after creation only for an activated device whose crash check
        // did not start a reset; an unactivated device gets it from initStatus after activation.
        if (launchedWithConfig && !checkCrashException()) {
            mainHandler.postDelayed(firstRunnable, 5000);
        }
        FmPlayerHelper.getHelper(this).onCreate();
        mainHandler.postDelayed(helperWorkRunnable, 10000);
        timeChangeReceiver = new TimeChangeReceiver();
        resetReceiver = new AppResetReceiver();
        resetReceiver.register(this);


        gestureDetector = new GestureDetector(this, gestureListener);
        batteryReceiver = new BatteryReceiver();
        scanApkFilesForUpdate();

        // Cancelling the progress dialog also cancels an unfinished email request.
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (emailRequest != null && !emailRequest.isFinished()) {
                    emailRequest.cancel(true);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    GestureDetector gestureDetector;

    /**
     * Receives only touches no child view consumed and passes them to the gesture detector for
     * taps and flings.
     */
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        return gestureDetector.onTouchEvent(e);
    }

    /**
     * Sees every touch before the children do. Each finger lift counts as user activity (unless an
     * interval program plays) and restarts the inactivity countdown.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (!intervalPlaying) {
                userClicked = true;
            }
            restartInactivityCountdown();
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Restarts idle tracking. Without a click since the last interval round, the screen counts as
     * idle at once and the interval timer starts; after a click the full ten-minute countdown runs
     * first. Either way, nothing starts while an interval program plays.
     */
    private void restartInactivityCountdown() {
        if (FmApplication.isDebugOn())
            logger.debug("restartResetToDefaultPlayListCountDown() isUserClicked: " + userClicked);
        stopInactivityCountdown();
        if (!userClicked) {
            inactiveTimeUp = true;
            if (!intervalPlaying)
                startIntervalProgramTimer();
        } else if (!intervalPlaying) {
            inactivityTimer.start();
        }
    }

    /**
     * Clears the idle flag and cancels both the countdown and any queued interval runnable, so no
     * interval program fires while paused or after a touch.
     */
    private void stopInactivityCountdown() {
        if (FmApplication.isDebugOn())
            logger.debug("stopInactiveCountDownTimer");
        inactiveTimeUp = false;
        inactivityTimer.cancel();
        mainHandler.removeCallbacks(intervalProgramRunnable);
    }

    /**
     * Interval program chosen by startIntervalProgramTimer; handleDataResponse compares new server
     * lists against it to see whether it still exists.
     */
    ProgramJson intervalProgramJson;
    /**
     * Fires after the chosen program's interval and asks the worker to build and show it.
     */
    Runnable intervalProgramRunnable = new Runnable() {
        @Override
        public void run() {
            if (FmApplication.isDebugOn())
                logger.debug("intervalProgramRunnable()");
            if (dataSyncThread != null && intervalProgramJson != null) {
                dataSyncThread.scheduleIntervalProgram(intervalProgramJson);
            }
        }
    };

    /**
     * Picks the next interval program and arms its timer. Any previous choice and runnable are
     * cleared first, so nothing fires if no candidate remains.
     */
    private void startIntervalProgramTimer() {
        intervalProgramJson = null;
        mainHandler.removeCallbacks(intervalProgramRunnable);
        // Only an activated device whose display is configured runs interval programs; otherwise
        // the method returns after clearing the previous choice.
        if (launchedWithConfig && defaultDisplayConfigured) {
            // time is up, start timer to show next interval program
            if (FmApplication.isDebugOn())
                logger.debug("time is up, startIntervalProgramTimer");

            GetDataResultJson getDataResultJson = Preferences.getInstance(MainActivity.this).getData();
            if (getDataResultJson != null && getDataResultJson.intervalProgramList != null
                    && getDataResultJson.intervalProgramList.size() > 0) {
                // Null entries and programs without zones are dropped, since pickIntervalProgram
                // needs a first zone to build content from.
                List<ProgramJson> filteredIntervalProgramList = new ArrayList<ProgramJson>();
                for (ProgramJson json : getDataResultJson.intervalProgramList) {
                    if (json == null) {
                        continue;
                    }
                    if (json.zoneList != null && json.zoneList.size() > 0) {
                        filteredIntervalProgramList.add(json);
                    }
                }
                if (filteredIntervalProgramList.size() > 0) {
                    int intervalCount = filteredIntervalProgramList.size();
                    // One candidate is chosen uniformly: with three candidates nextInt(3) gives 0,
                    // 1 or 2.
                    Random random = new Random();
                    try {
                        intervalProgramJson = filteredIntervalProgramList.get(random.nextInt(intervalCount));
                    } catch (Exception e) {
                        // ignore
                    }
                }
            }


            if (FmApplication.isDebugOn())
                logger.debug("mNextIntervalProgramJson: " + GsonUtil.gson.toJson(intervalProgramJson));

            if (intervalProgramJson != null) {
                // The delay is the chosen program's own interval from getIntervalMills.
                mainHandler.postDelayed(intervalProgramRunnable, intervalProgramJson.getIntervalMills());
            } else {
                mainHandler.removeCallbacks(intervalProgramRunnable);
            }
        }
    }

    /**
     * Ten-second auto-hide for the controls, ticking every 100 ms. Once fewer than 7,000 ms remain
     * (about 3 s in) the swipe hint, screen name and status bar go; at 10 s the control layout
     * follows.
     */
    CountDownTimer controlHideTimer = new CountDownTimer(10000, 100) {
        @Override
        public void onTick(long millisUntilFinished) {
            if (millisUntilFinished < 7000) {
                swipeHintIcon.setVisibility(View.GONE);
                screenNameText.setVisibility(View.GONE);
                hideStatusBar();
            }
        }

        @Override
        public void onFinish() {
            hideControlLayout();
        }
    };

    private void hideControlLayout() {
        controlLayout.setVisibility(View.GONE);
    }

    /**
     * The battery receiver is unregistered together with the status bar, since nothing shows the
     * level any more.
     */
    private void hideStatusBar() {
        unregisterBatteryReceiver();
        statusBarLayout.setVisibility(View.GONE);
    }

    /**
     * Shows the about dialog and reacts to its options: an update check through the version
     * client, opening Wi-Fi settings, or restoring full screen on close.
     */
    private void showAboutDialog() {
        FlurryUtils.flurryPageViewEvent("About");
        AboutDialog aboutDialog = new AboutDialog(MainActivity.this);
        aboutDialog.show();
        aboutDialog.setOnSettingsOptionListener(new AboutDialog.onSettingsOption() {

            @Override
            public void onSettingsOption(int which) {
                switch (which) {
                    case SettingsDialog.OPTION_CHECK_UPDATE:
                        Api.mCheckVersionHttpClient.get(MainActivity.this, Api.getLatestVersion(MainActivity.this), versionHandler);
                        break;
                    case SettingsDialog.OPTION_CHOOSE_WIFI:
                        openWifiSettings();
                        break;
                    case SettingsDialog.OPTION_CLOSE:
                        hideNavigationBar();
                        break;
                }

            }
        });
    }



    private void hideCoverFlow() {
        coverFlowLayout.setVisibility(View.GONE);
    }



    /**
     * Current screen state; starts at the connect prompt and is changed only by initStatus.
     */
    private int networkStatus = BLUETOOTH_SETTING_MODE;

    /**
     * Applies a screen state. The first two states show the config layout with either the connect
     * hint or the code field; the normal state hides it, stores activation in preferences and arms
     * firstRunnable after 1 s unless it already ran.
     */
    private void initStatus(int status) {
        networkStatus = status;
        if (FmApplication.isDebugOn())
            logger.debug("initStatus: " + networkStatus);
        if (networkStatus == BLUETOOTH_SETTING_MODE) {
            configLayout.setVisibility(View.VISIBLE);
            hintText.setText(getString(R.string.connect_your_tablet_to_the_internet));
            activationCodeInput.setVisibility(View.GONE);
            activateButton.setVisibility(View.INVISIBLE);
            zoneContainer.setVisibility(View.GONE);
            wifiTroubleshootLayout.setVisibility(View.INVISIBLE);
        } else if (networkStatus == INPUT_ACTIVATION_CODE_MODE) {
            configLayout.setVisibility(View.VISIBLE);
            // A device-variant check picks the activation hint text; the input itself is the same.
            if (DeviceUtility.isMedShift()) {
                hintText.setText(getString(R.string.enter_activation_code_medshift));
            } else {
                hintText.setText(getString(R.string.enter_activation_code));
            }

            activationCodeInput.setText("");
            activationCodeInput.setVisibility(View.VISIBLE);
            activateButton.setVisibility(View.VISIBLE);
            wifiTroubleshootLayout.setVisibility(View.INVISIBLE);
            zoneContainer.setVisibility(View.GONE);
        } else {
            activationCodeInput.setText("");
            zoneContainer.setVisibility(View.VISIBLE);
            Preferences.getInstance(this).setLaunchConfig(true);
            launchedWithConfig = true;

            configLayout.setVisibility(View.GONE);
            wifiTroubleshootLayout.setVisibility(View.INVISIBLE);
            // firstRunStarted keeps firstRunnable from being armed a second time; stopAppRunning
            // clears the flag again.
            if (!firstRunStarted) {
                mainHandler.removeCallbacks(firstRunnable);
                mainHandler.postDelayed(firstRunnable, 1 * 1000);
            }
        }
    }

    private ImageView cannotAccessServerIcon;
    private ImageView appLogo;
    private ImageView backButton;
    private ImageView swipeHintIcon;
    private SimpleDraweeView waitingGif;
    private FrameLayout coverFlowLayout;
    private LinearLayout wifiTroubleshootLayout;

    private FrameLayout configLayout, normalViewLayout;
    private TextView hintText;

    /**
     * Dispatches the control-bar buttons. The playlist and carousel buttons swap roles depending
     * on defaultDisplayPlaylist, so each branch below handles both cases.
     */
    @Override
    public void onClick(View v) {
        if (v == settingsButton) {
            FlurryUtils.flurryButtonClickEvent("ButtonAbout");
            controlHideTimer.cancel();
            hideControlLayout();
            showAboutDialog();

        } else if (v == playlistButton) {
            // Playlist home: the button opens the playlist grid (if it has entries) and also
            // requests a config fetch, which fetchConfig skips while one is in flight.
            if (defaultDisplayPlaylist) {
                if (coverFlowLayout.getVisibility() != View.VISIBLE) {
                    // The overlay only opens when fillPlaylist found something to list.
                    if (fillPlaylist(false)) {
                        carouselRecycler.setVisibility(View.GONE);
                        playlistCard.setVisibility(View.VISIBLE);
                        playlistRecycler.setVisibility(View.VISIBLE);

                        controlHideTimer.cancel();
                        hideControlLayout();
                        backButton.setVisibility(View.VISIBLE);
                        coverFlowLayout.setVisibility(View.VISIBLE);
                    }
                }
                FlurryUtils.flurryButtonClickEvent("ButtonHome");
                controlHideTimer.cancel();
                hideControlLayout();
                carouselBgLayout.setVisibility(View.GONE);
                fetchConfig();
            } else {
                // Non-playlist home: the button asks the worker to refresh brands in the
                // background while the carousel opens with the stored list.
                if (dataSyncThread != null) {
                    dataSyncThread.requestBrandList();
                }
                FlurryUtils.flurryButtonClickEvent("ButtonBrand");
                if (coverFlowLayout.getVisibility() != View.VISIBLE) {
                    if (fillBrandList(true)) {
                        playlistCard.setVisibility(View.GONE);
                        playlistRecycler.setVisibility(View.GONE);
                        carouselRecycler.setVisibility(View.VISIBLE);
                        controlHideTimer.cancel();
                        hideControlLayout();
                        backButton.setVisibility(View.VISIBLE);
                        coverFlowLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        } else if (v == backButton) {
            hideCoverFlow();
        } else if (v == carouselButton) {
            // The carousel button mirrors the playlist button with the roles reversed.
            if (defaultDisplayPlaylist) {
                if (dataSyncThread != null) {
                    dataSyncThread.requestBrandList();
                }
                FlurryUtils.flurryButtonClickEvent("ButtonBrand");
                if (coverFlowLayout.getVisibility() != View.VISIBLE) {
                    if (fillBrandList(true)) {
                        playlistCard.setVisibility(View.GONE);
                        playlistRecycler.setVisibility(View.GONE);
                        carouselRecycler.setVisibility(View.VISIBLE);
                        controlHideTimer.cancel();
                        hideControlLayout();
                        backButton.setVisibility(View.VISIBLE);
                        coverFlowLayout.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                if (coverFlowLayout.getVisibility() != View.VISIBLE) {
                    if (fillPlaylist(false)) {
                        carouselRecycler.setVisibility(View.GONE);
                        playlistCard.setVisibility(View.VISIBLE);
                        playlistRecycler.setVisibility(View.VISIBLE);

                        controlHideTimer.cancel();
                        hideControlLayout();
                        backButton.setVisibility(View.VISIBLE);
                        coverFlowLayout.setVisibility(View.VISIBLE);
                    }
                }
                FlurryUtils.flurryButtonClickEvent("ButtonHome");
                controlHideTimer.cancel();
                hideControlLayout();
                carouselBgLayout.setVisibility(View.GONE);
                fetchConfig();
            }

        } else if (v == connectButton) {
            openWifiSettings();
        } else if (v == activateButton) {
            submitActivationCode();
        } else if (v == emailButton) {
            FlurryUtils.flurryButtonClickEvent("ButtonEmailMe");
            controlHideTimer.cancel();
            hideControlLayout();
            final EmailDialog emailDialog = new EmailDialog(MainActivity.this);
            emailDialog.show();
            emailDialog.setOnEmailInputListener(new EmailDialog.onEmailInput() {
                @Override
                public void onEmailInput(String email) {
                    // The address is checked with the platform email pattern before the dialog
                    // closes; an invalid one keeps the dialog open with a toast.
                    if (TextUtils.isEmpty(email) || !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                        Toast.makeText(MainActivity.this, R.string.email_not_valid, Toast.LENGTH_SHORT).show();
                    } else {

                        // Emails the content shown in the current zone; when there is none, or it
                        // has no content id, the dialog just closes and nothing is sent.
                        ZoneData data = zoneContainer.getCurrentZoneData();
                        emailDialog.dismiss();
                        if (data != null && !TextUtils.isEmpty(data.contentId)) {
                            String url = Api.emailMe(MainActivity.this, data.contentId, email);
                            emailRequest = Api.mHttpClient.get(MainActivity.this, url, emailHandler);
                            FlurryUtils.flurryEmailMeEvent(data.contentId, data.name);
                        }

                    }
                }

                @Override
                public void onClose() {
                    hideNavigationBar();
                }
            });
        }


        // Every button click also hides the current content name.
        zoneContainer.hideCurrentContentName();
    }

    /**
     * Sends the typed code with the device unique id; an empty field only shows a toast.
     */
    private void submitActivationCode() {
        String activationCode = activationCodeInput.getEditableText().toString();
        if (!TextUtils.isEmpty(activationCode)) {
            String url = Api.activateDevice(this, activationCode, DeviceUtility.getUniqueId(this));
            if (FmApplication.isDebugOn())
                logger.debug("mActivateDevice: " + url);
            Api.mHttpClient.get(this, url, activateHandler);

        } else {
            Toast.makeText(this, R.string.activate_code_is_null, Toast.LENGTH_SHORT).show();
        }


    }

    private void openWifiSettings() {
        startActivity(new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS));
    }

    /**
     * Activation request handler: shows the progress dialog while it runs, switches to normal
     * playback on status 0, and reports a wrong code or a network failure with a toast.
     */
    private ResponseHandlerInterface activateHandler = new BaseJsonHttpResponseHandler<CommonResultJson>() {

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, CommonResultJson obj) {
            handleFailure(statusCode, headers, throwable, rawJsonData, obj);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, CommonResultJson response) {
            handleSuccess(statusCode, headers, rawJsonResponse, response);
        }

        @Override
        protected CommonResultJson parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
            return parseBody(rawJsonData, isFailure);
        }

        @Override
        public void onStart() {
            showDialog();
            super.onStart();
        }

        @Override
        public void onFinish() {
            super.onFinish();
            dismissDialog();
            hideNavigationBar();
        }

        public void handleSuccess(int statusCode, Header[] headers, String raw, CommonResultJson response) {
            if (response != null && response.result != null && response.result.status == 0) {
                Toast.makeText(MainActivity.this, R.string.device_is_activated, Toast.LENGTH_SHORT).show();
                initStatus(NORMALVIEW_MODE);
            } else {
                Toast.makeText(MainActivity.this, R.string.activate_code_is_wrong, Toast.LENGTH_SHORT).show();
            }
        }

        public void handleFailure(int statusCode, Header[] headers, Throwable error, String raw, CommonResultJson response) {
            if (FmApplication.isDebugOn())
                logger.debug("mActivateDevice: statusCode: " + statusCode + " " + (error != null ? error.toString() : ""));
            Toast.makeText(MainActivity.this, R.string.something_is_wrong, Toast.LENGTH_SHORT).show();
        }

        protected CommonResultJson parseBody(String rawJsonData, boolean isFailure) throws Throwable {
            if (FmApplication.isDebugOn())
                logger.debug("mActivateDevice: " + rawJsonData);
            return GsonUtil.gson.fromJson(rawJsonData, CommonResultJson.class);
        }
    };

    /**
     * Kept so cancelling the progress dialog can cancel the request.
     */
    private RequestHandle emailRequest;
    /**
     * Email request handler; success is silent and only failures show a toast.
     */
    private ResponseHandlerInterface emailHandler = new BaseJsonHttpResponseHandler<CommonResultJson>() {

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, CommonResultJson obj) {
            handleFailure(statusCode, headers, throwable, rawJsonData, obj);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, CommonResultJson response) {
            handleSuccess(statusCode, headers, rawJsonResponse, response);
        }

        @Override
        protected CommonResultJson parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
            return parseBody(rawJsonData, isFailure);
        }

        @Override
        public void onStart() {
            showDialog();
            super.onStart();
        }

        @Override
        public void onFinish() {
            super.onFinish();
            dismissDialog();
            hideNavigationBar();
        }

        public void handleSuccess(int statusCode, Header[] headers, String raw, CommonResultJson response) {
        }

        public void handleFailure(int statusCode, Header[] headers, Throwable error, String raw, CommonResultJson response) {
            if (FmApplication.isDebugOn())
                logger.debug("mEmailMe statusCode: " + statusCode + " " + (error != null ? error.toString() : ""));
            Toast.makeText(MainActivity.this, R.string.something_is_wrong, Toast.LENGTH_SHORT).show();
        }

        protected CommonResultJson parseBody(String rawJsonData, boolean isFailure) throws Throwable {
            if (FmApplication.isDebugOn())
                logger.debug("mEmailMe: " + rawJsonData);
            return GsonUtil.gson.fromJson(rawJsonData, CommonResultJson.class);
        }
    };
    /**
     * True after firstRunnable ran, until stopAppRunning clears it.
     */
    private boolean firstRunStarted = false;
    /**
     * First-run work after activation: start the download service with the current debug flag,
     * begin the config and heartbeat loops, create each worker thread only if it does not exist
     * yet, and replay the stored config with firstRun true.
     */
    private Runnable firstRunnable = new Runnable() {
        @Override
        public void run() {
            if (FmApplication.isDebugOn())
                logger.debug("firstRunnable start");
            firstRunStarted = true;
            final Intent serviceIntent = new Intent(MainActivity.this, DownloadService.class);
            serviceIntent.putExtra("intent_extra_action_debug_log_key", FmApplication.isDebugOn());
            startService(serviceIntent);
            fetchConfig();
            sendHeartbeat();
            if (hashtagThread == null) {
                hashtagThread = new HashtagStreamThread(MainActivity.this);
                hashtagThread.start();
            }
            if (dataSyncThread == null) {
                dataSyncThread = new DataSyncThread(MainActivity.this);
                dataSyncThread.start();
            }
            handleConfig(true, Preferences.getInstance(MainActivity.this).getConfigData());
        }
    };
    /**
     * Delayed helper work, posted 10 s after onCreate and removed again in stopAppRunning.
     */
    private Runnable helperWorkRunnable = new Runnable() {

        @Override
        public void run() {
            if (FmApplication.isDebugOn())
                logger.debug("helperWorkRunnable start");
            FmPlayerHelper.getHelper(MainActivity.this).doWork();
        }
    };

    /**
     * Offers an update when the server version has a URL and either a higher version code (server
     * 42 against local 41) or the same code with a newer build stamp; otherwise it says the
     * software is up to date.
     */
    private void showUpdateDialog(final VersionResultJson.Version version) {
        if (version != null && !TextUtils.isEmpty(version.url)
                && (version.code > DeviceUtility.getAppVersionCode(this) ||
                (version.code == DeviceUtility.getAppVersionCode(this)
                        && FmPlayerHelper.isNewBuildVersion(this, version.number)))) {
            final MessageDialog.Builder builder = new MessageDialog.Builder(this);

            builder.setMessage(String.format(getString(R.string.new_version_found), version.number));
            builder.setNegativeButton(R.string.button_no, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.setPositiveButton(R.string.button_yes, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    FmPlayerHelper.getHelper(MainActivity.this).download(version.url, true);
                }
            });
            Dialog dialog = builder.create();
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    hideNavigationBar();
                }
            });
            dialog.show();
        } else {
            showUpToDateDialog();
        }
    }

    private void showUpToDateDialog() {
        final MessageDialog.Builder builder = new MessageDialog.Builder(this);

        builder.setMessage(getString(R.string.software_is_up_to_date));
        builder.setNegativeButton(R.string.button_ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        Dialog dialog = builder.create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                hideNavigationBar();
            }
        });
        dialog.show();
    }

    /**
     * Update-check handler: stores the version in preferences and shows the update or up-to-date
     * dialog; a non-zero status or a failure shows a toast.
     */
    private ResponseHandlerInterface versionHandler = new BaseJsonHttpResponseHandler<VersionResultJson>() {

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, VersionResultJson obj) {
            handleFailure(statusCode, headers, throwable, rawJsonData, obj);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, VersionResultJson response) {
            handleSuccess(statusCode, headers, rawJsonResponse, response);
        }

        @Override
        protected VersionResultJson parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
            return parseBody(rawJsonData, isFailure);
        }

        @Override
        public void onStart() {
            showDialog();
            super.onStart();
        }

        @Override
        public void onFinish() {
            super.onFinish();
            dismissDialog();
        }

        public void handleSuccess(int statusCode, Header[] headers, String raw, VersionResultJson response) {
            if (response != null && response.result != null && response.result.status == 0) {
                Preferences.getInstance(MainActivity.this).storeUpdateVersion(response.version);
                showUpdateDialog(response.version);
            } else {
                Toast.makeText(MainActivity.this, R.string.something_is_wrong, Toast.LENGTH_SHORT).show();
            }
        }

        public void handleFailure(int statusCode, Header[] headers, Throwable error, String raw, VersionResultJson response) {
            if (FmApplication.isDebugOn())
                logger.debug("mGetVersion: statusCode: " + statusCode + " " + (error != null ? error.toString() : ""));
            Toast.makeText(MainActivity.this, R.string.something_is_wrong, Toast.LENGTH_SHORT).show();
        }

        protected VersionResultJson parseBody(String rawJsonData, boolean isFailure) throws Throwable {
            if (FmApplication.isDebugOn())
                logger.debug("mGetVersion: " + rawJsonData);
            return GsonUtil.gson.fromJson(rawJsonData, VersionResultJson.class);
        }
    };

    /**
     * Worker thread that polls channel data, playlists and brands and decides what to play. Its
     * handler is created in onLooperPrepared, so nothing may post to it before the thread has
     * started.
     */
    class DataSyncThread extends HandlerThread {

        private Context context;

        private Handler workerHandler;

        /**
         * Channel data requests use this client, while playlist and brand requests go through the
         * shared Api client.
         */
        private AsyncHttpClient httpClient = new AsyncHttpClient(false, 80, 443);


        private RequestHandle dataRequest;
        private RequestHandle playlistRequest;
        private RequestHandle brandRequest;
        private boolean syncing = false;


        /**
         * Playlist poll handler. onFinish re-arms the next fetch one minute later, whether the
         * request succeeded or failed.
         */
        AsyncHttpResponseHandler playlistHandler = new BaseJsonHttpResponseHandler<PlayListResultJson>() {

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, PlayListResultJson obj) {
                handleFailure(statusCode, headers, throwable, rawJsonData, obj);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, PlayListResultJson response) {
                handleSuccess(statusCode, headers, rawJsonResponse, response);
            }

            @Override
            protected PlayListResultJson parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                return parseBody(rawJsonData, isFailure);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                schedulePlaylistFetch();
            }

            public void handleSuccess(int statusCode, Header[] headers, String raw, PlayListResultJson response) {
                if (appResetting)
                    return;
                // Successful replies are stored first; then, while resumed and in playlist mode,
                // the current item is matched by id so a deleted playlist can be detected.
                if (response != null && response.ret != null && response.ret.status == 0) {
                    Preferences.getInstance(MainActivity.this).storePlayListResultGson(response);
                    if (!resumed || response.playList == null) {
                        return;
                    }
                    final boolean currentlyPlayingPlayList = Preferences.getInstance(MainActivity.this).getCurrentPlayMode() == MODE_PLAYLIST;
                    boolean found = false;
                    if (currentlyPlayingPlayList) {
                        PlaylistItemJson currentPlaylistItemJson = Preferences.getInstance(MainActivity.this).getCurrentPlaylistItemJson();
                        if (currentPlaylistItemJson != null) {
                            if (response.playList != null && response.playList.size() > 0) {
                                for (PlaylistItemJson item : response.playList) {
                                    if (item == null) {
                                        continue;
                                    }
                                    if (TextUtils.equals(item.id, currentPlaylistItemJson.id)) {
                                        found = true;
                                        // The stored current item is replaced with the server's
                                        // copy, so later picks use its latest zones.
                                        Preferences.getInstance(MainActivity.this).storeCurrentPlaylistItemJson(item);
                                    }
                                }
                            }

                        }
                        if (FmApplication.isDebugOn())
                            logger.debug("mGetPlayList found currentId:   " + found);

                        // The playing playlist no longer exists on the server, so play falls back
                        // to channel mode and a new pick runs at once; an interval program keeps
                        // playing until it ends.
                        if (!found && !intervalPlaying) {
                            Preferences.getInstance(MainActivity.this).setCurrentPlayMode(MODE_CHANNEL);
                            Preferences.getInstance(MainActivity.this).storeCurrentBrandJson(null);
                            Preferences.getInstance(MainActivity.this).storeCurrentPlaylistItemJson(null);
                            scheduleDisplayPick(true);
                        }
                    } else {
                        if (FmApplication.isDebugOn())
                            logger.debug("mGetPlayList brand not used");
                    }

                }
            }

            public void handleFailure(int statusCode, Header[] headers, Throwable error, String raw, PlayListResultJson response) {
                if (FmApplication.isDebugOn())
                    logger.debug("mGetPlayList: statusCode: " + statusCode + " " + (error != null ? error.toString() : ""));
            }

            protected PlayListResultJson parseBody(String rawJsonData, boolean isFailure) throws Throwable {
                if (FmApplication.isDebugOn())
                    logger.debug("mGetPlayList: " + rawJsonData);
                return GsonUtil.gson.fromJson(rawJsonData, PlayListResultJson.class);
            }
        };

        /**
         * Brand poll handler; it mirrors the playlist handler and also prefetches each brand's
         * cover and logo images.
         */
        AsyncHttpResponseHandler brandHandler = new BaseJsonHttpResponseHandler<BrandListResultJson>() {

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, BrandListResultJson obj) {
                handleFailure(statusCode, headers, throwable, rawJsonData, obj);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, BrandListResultJson response) {
                handleSuccess(statusCode, headers, rawJsonResponse, response);
            }

            @Override
            protected BrandListResultJson parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                return parseBody(rawJsonData, isFailure);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                scheduleBrandFetch();
            }

            public void handleSuccess(int statusCode, Header[] headers, String raw, BrandListResultJson response) {
                if (appResetting)
                    return;
                if (response != null && response.ret != null && response.ret.status == 0) {
                    Preferences.getInstance(MainActivity.this).storeBrandListResultGson(response);
                    if (response.brandList != null && response.brandList.size() > 0) {
                        for (BrandJson brandJson : response.brandList) {
                            FrescoUtil.downloadImage(MainActivity.this, brandJson.coverPic);
                            FrescoUtil.downloadImage(MainActivity.this, brandJson.logo);

                        }
                    }

                    if (!resumed || response.brandList == null) {
                        return;
                    }

                    final boolean currentlyPlayingBrand = Preferences.getInstance(MainActivity.this).getCurrentPlayMode() == MODE_BRAND;
                    boolean found = false;

                    if (currentlyPlayingBrand) {
                        BrandJson currentBrandJson = Preferences.getInstance(MainActivity.this).getCurrentBrandJson();
                        if (currentBrandJson != null) {
                            if (response.brandList != null && response.brandList.size() > 0) {
                                for (BrandJson item : response.brandList) {

                                    if (item == null) {
                                        continue;
                                    }

                                    if (TextUtils.equals(item.id, currentBrandJson.id)) {
                                        found = true;
                                        Preferences.getInstance(MainActivity.this).storeCurrentBrandJson(item);
                                    }
                                }
                            }
                        }

                        if (FmApplication.isDebugOn())
                            logger.debug("mGetBrandList found currentId:   " + found);

                        // A deleted current brand drops play back to channel mode, as for
                        // playlists.
                        if (!found && !intervalPlaying) {
                            Preferences.getInstance(MainActivity.this).setCurrentPlayMode(MODE_CHANNEL);
                            Preferences.getInstance(MainActivity.this).storeCurrentBrandJson(null);
                            Preferences.getInstance(MainActivity.this).storeCurrentPlaylistItemJson(null);
                            scheduleDisplayPick(true);

                        }
                    } else {
                        if (FmApplication.isDebugOn())
                            logger.debug("mGetBrandList brand not used");
                    }
                }
            }

            public void handleFailure(int statusCode, Header[] headers, Throwable error, String raw, BrandListResultJson response) {
                if (FmApplication.isDebugOn())
                    logger.debug("mGetBrandList: statusCode: " + statusCode + " " + (error != null ? error.toString() : ""));
            }

            protected BrandListResultJson parseBody(String rawJsonData, boolean isFailure) throws Throwable {
                if (FmApplication.isDebugOn())
                    logger.debug("mGetBrandList: " + rawJsonData);
                return GsonUtil.gson.fromJson(rawJsonData, BrandListResultJson.class);
            }
        };

        /**
         * Channel data poll handler; onFinish re-arms the next request for 60 s whatever the
         * outcome.
         */
        AsyncHttpResponseHandler dataHandler = new BaseJsonHttpResponseHandler<GetDataResultJson>() {

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, GetDataResultJson obj) {
                handleFailure(statusCode, headers, throwable, rawJsonData, obj);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, GetDataResultJson response) {
                handleSuccess(statusCode, headers, rawJsonResponse, response);
            }

            @Override
            protected GetDataResultJson parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                return parseBody(rawJsonData, isFailure);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                scheduleDataRequest();
            }

            public void handleSuccess(int statusCode, Header[] headers, String raw, GetDataResultJson response) {
                if (appResetting)
                    return;
                handleDataResponse(response);

            }

            public void handleFailure(int statusCode, Header[] headers, Throwable error, String raw, GetDataResultJson response) {
                if (FmApplication.isDebugOn())
                    logger.debug("mGetData: statusCode: " + statusCode + " " + (error != null ? error.toString() : ""));
            }

            protected GetDataResultJson parseBody(String rawJsonData, boolean isFailure) throws Throwable {
                if (FmApplication.isDebugOn())
                    logger.debug("mGetData: " + rawJsonData);
                return GsonUtil.gson.fromJson(rawJsonData, GetDataResultJson.class);
            }
        };

        public DataSyncThread(Context context) {
            super("");
            this.context = context;
        }

        @Override
        public synchronized void start() {
            super.start();
        }

        /**
         * Working copies of the activity's last-display state; saveLastDisplayState fills them
         * before each channel pick, and pickOneDataToDisplay advances them.
         */
        private String lastAroundClockId = "";
        private String lastPeriodId = "";
        private ProgramJson currentProgram = null;
        private int lastMode = 0;

        /**
         * Creates the worker handler and then does the first pass: show the current mode, then
         * request data, brands and playlists.
         */
        @Override
        protected void onLooperPrepared() {
            super.onLooperPrepared();
            if (FmApplication.isDebugOn())
                logger.debug("loopThread onLooperPrepared");

            workerHandler = new Handler(getLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        // Data, brand and playlist polls are skipped while paused and just
                        // re-armed, like the config loop on the main thread.
                        case MESSAGE_GET_CHANNEL_DATA:
                            if (resumed)
                                requestData();
                            else
                                scheduleDataRequest();
                            break;

                        case MESSAGE_ON_ROUND_COMPLETE:
                            // arg1 carries the first-round flag from onRoundComplete as 1 or 0.
                            pickOneToDisplay(msg.arg1 > 0);
                            break;

                        case MESSAGE_INIT_SCREEN:
                            initCurrentPlayMode();
                            break;

                        case MESSAGE_RESUME_APP:
                            if (resumed) {
                                refreshCurrentMode();
                            } else {
                                scheduleScreenRefresh();
                            }
                            break;

                        case MESSAGE_GET_BRANDS:
                            if (resumed)
                                requestBrandList();
                            else
                                scheduleBrandFetch();
                            break;

                        case MESSAGE_GET_PLAYLIST:
                            if (resumed)
                                requestPlaylist();
                            else
                                schedulePlaylistFetch();
                            break;

                        case MESSAGE_PICK_INTERVAL_PROGRAM:
                            pickIntervalProgram((ProgramJson) msg.obj);
                            break;
                        default:
                            break;
                    }
                }
            };

            initCurrentPlayMode();
            requestData();
            requestBrandList();
            requestPlaylist();
        }

        /**
         * Removes every queued worker message before quitting so no delayed poll runs after the
         * thread stops.
         */
        @Override
        public boolean quit() {
            workerHandler.removeMessages(MESSAGE_GET_CHANNEL_DATA);
            workerHandler.removeMessages(MESSAGE_RESUME_APP);
            workerHandler.removeMessages(MESSAGE_ON_ROUND_COMPLETE);
            workerHandler.removeMessages(MESSAGE_INIT_SCREEN);
            workerHandler.removeMessages(MESSAGE_GET_BRANDS);
            workerHandler.removeMessages(MESSAGE_GET_PLAYLIST);
            workerHandler.removeMessages(MESSAGE_PICK_INTERVAL_PROGRAM);
            return super.quit();
        }

        /**
         * Keeps one pending data request a minute ahead; once a reset has started nothing is
         * re-armed.
         */
        private void scheduleDataRequest() {
            if (!appResetting) {
                workerHandler.removeMessages(MESSAGE_GET_CHANNEL_DATA);
                final Message msg = workerHandler.obtainMessage(MESSAGE_GET_CHANNEL_DATA);
                workerHandler.sendMessageDelayed(msg, 60 * 1000);
            }
        }

        /**
         * Skips while a playlist request is still running; otherwise drops any queued fetch since
         * a request is starting now.
         */
        private void requestPlaylist() {
            if (playlistRequest != null && !playlistRequest.isFinished()) {
                return;
            }
            workerHandler.removeMessages(MESSAGE_GET_PLAYLIST);
            String url = Api.getPlaylist(MainActivity.this);
            if (FmApplication.isDebugOn())
                logger.debug("getPlaylist: " + url);
            playlistRequest = Api.mHttpClient.get(MainActivity.this, url, playlistHandler);
        }

        private void schedulePlaylistFetch() {
            if (!appResetting) {
                workerHandler.removeMessages(MESSAGE_GET_PLAYLIST);
                final Message msg = mainHandler.obtainMessage(MESSAGE_GET_PLAYLIST);
                workerHandler.sendMessageDelayed(msg, 60 * 1000);
            }
        }

        private void requestBrandList() {
            if (brandRequest != null && !brandRequest.isFinished()) {
                return;
            }
            workerHandler.removeMessages(MESSAGE_GET_BRANDS);
            String url = Api.getBrandlist(MainActivity.this);
            if (FmApplication.isDebugOn())
                logger.debug("getBrandlist: " + url);
            brandRequest = Api.mHttpClient.get(MainActivity.this, url, brandHandler);
        }

        private void scheduleBrandFetch() {
            if (!appResetting) {
                workerHandler.removeMessages(MESSAGE_GET_BRANDS);
                final Message msg = mainHandler.obtainMessage(MESSAGE_GET_BRANDS);
                workerHandler.sendMessageDelayed(msg, 60 * 1000);
            }

        }

        /**
         * Reconciles a channel data reply with what is playing. In channel mode with nothing
         * interval playing it either redraws from the new data or just stores it; the second half
         * checks whether the interval program list changed.
         */
        private void handleDataResponse(GetDataResultJson response) {
            if (response != null && response.result != null) {
                int currentPlayMode = Preferences.getInstance(MainActivity.this).getCurrentPlayMode();
                if (FmApplication.isDebugOn())
                    logger.debug("handleGetChannelData() currentPlayMode: " + currentPlayMode);
                if (!intervalPlaying && currentPlayMode == MODE_CHANNEL) {
                    boolean needRefreshUI = false;
                    GetDataResultJson dataResultJson = Preferences.getInstance(context).getData();
                    if (response.result.status == API_STATUS_OK) {
                        if (dataResultJson != null) {
                            // A different data id means a different channel set, so the screen is
                            // redrawn.
                            if (!TextUtils.equals(response.id, dataResultJson.id)) {
                                needRefreshUI = true;
                                if (FmApplication.isDebugOn())
                                    logger.debug("handleGetChannelData id not equal");
                            }

                            if (!needRefreshUI) {
                                boolean hasProgram = false;
                                // Same data id: the program currently on screen is looked up by
                                // id; if it is missing, or its lastUpdated time changed, the
                                // screen is redrawn. Example: the same program id with a new
                                // lastUpdated forces a redraw.
                                if (response.programList != null) {
                                    ProgramJson oldProgramJson = MainActivity.this.currentProgram;
                                    for (ProgramJson item : response.programList) {
                                        if (oldProgramJson != null && TextUtils.equals(item.id, oldProgramJson.id)) {
                                            hasProgram = true;
                                            if (item.lastUpdated != null && oldProgramJson.lastUpdated != null) {
                                                if (item.lastUpdated.getTime() != oldProgramJson.lastUpdated.getTime()) {
                                                    needRefreshUI = true;
                                                    if (FmApplication.isDebugOn())
                                                        logger.debug("handleGetChannelData time not equal");
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                }

                                if (!hasProgram) {
                                    needRefreshUI = true;
                                    if (FmApplication.isDebugOn())
                                        logger.debug("handleGetChannelData program not found");
                                }
                            }
                        } else {
                            needRefreshUI = true;
                            if (FmApplication.isDebugOn())
                                logger.debug("handleGetChannelData old is null");
                        }

                    } else {
                        // A non-zero status also redraws and reports the error on the main thread.
                        needRefreshUI = true;
                        if (FmApplication.isDebugOn())
                            logger.debug("handleGetChannelData error");
                        Message msg = mainHandler.obtainMessage(MESSAGE_API_ERROR);
                        msg.arg1 = response.result.status;
                        mainHandler.sendMessage(msg);
                    }
                    if (FmApplication.isDebugOn())
                        logger.debug("handleGetChannelData need update: " + needRefreshUI);

                    if (needRefreshUI) {
                        // The new response is passed as data with the first-round flag, so
                        // pickOneDataToDisplay starts again from the first program in the new
                        // data.
                        startInitScreen(currentPlayMode, null, true, response, null);
                    } else {
                        if (FmApplication.isDebugOn())
                            logger.debug("handleGetChannelData storeData");
                        Preferences.getInstance(context).storeData(response);
                    }

                } else {
                    // In other modes, or while an interval program plays, successful data is only
                    // stored so channel mode will use it later.
                    if (response.result.status == API_STATUS_OK) {
                        if (FmApplication.isDebugOn())
                            logger.debug("handleGetChannelData storeData");
                        Preferences.getInstance(context).storeData(response);
                    }
                }


                // Interval bookkeeping runs in every play mode.
                ProgramJson oldProgramJson = intervalProgramJson;

                if (inactiveTimeUp) {
                    if (!intervalPlaying) {
                        boolean refreshIntervalProgram = true;
                        // Idle with no interval program chosen yet: a change is signalled only if
                        // the reply offers interval programs. With one chosen: a change is
                        // signalled unless the same id with the same interval is still listed.
                        if (oldProgramJson == null) {
                            refreshIntervalProgram = response.result.status == API_STATUS_OK
                                    && response.intervalProgramList != null
                                    && response.intervalProgramList.size() > 0;
                        } else if (response.result.status == API_STATUS_OK
                                && response.intervalProgramList != null
                                && response.intervalProgramList.size() > 0) {
                            for (ProgramJson item : response.intervalProgramList) {
                                if (item == null) {
                                    continue;
                                }
                                if (TextUtils.equals(item.id, oldProgramJson.id)
                                        && item.getIntervalMills() == oldProgramJson.getIntervalMills()) {
                                    refreshIntervalProgram = false;
                                    break;
                                }
                            }
                        }
                        if (refreshIntervalProgram) {
                            if (FmApplication.isDebugOn())
                                logger.debug("handleGetChannelData MESSAGE_INTERVAL_PROGRAM_CHANGED");
                            mainHandler.removeMessages(MESSAGE_INTERVAL_PROGRAM_CHANGED);
                            Message msg = mainHandler.obtainMessage(MESSAGE_INTERVAL_PROGRAM_CHANGED);
                            mainHandler.sendMessage(msg);
                        }
                    } else {
                        // While an interval program plays it is ended if its id is missing from
                        // the new list, or the reply failed or has no interval list.
                        boolean endIntervalProgram = true;
                        if (oldProgramJson != null && response.result.status == API_STATUS_OK
                                && response.intervalProgramList != null
                                && response.intervalProgramList.size() > 0) {
                            for (ProgramJson item : response.intervalProgramList) {
                                if (item == null) {
                                    continue;
                                }
                                if (TextUtils.equals(item.id, oldProgramJson.id)) {
                                    endIntervalProgram = false;
                                    break;
                                }
                            }
                        }
                        if (endIntervalProgram) {
                            if (FmApplication.isDebugOn())
                                logger.debug("handleGetChannelData intervalProgramJson not found while playing");
                            mainHandler.removeMessages(MESSAGE_END_INTERVAL_PROGRAM);
                            Message msg = mainHandler.obtainMessage(MESSAGE_END_INTERVAL_PROGRAM);
                            mainHandler.sendMessage(msg);

                        }
                    }
                } else {
                    if (intervalPlaying) {
                        boolean endIntervalProgram = true;
                        if (oldProgramJson != null && response.result.status == API_STATUS_OK
                                && response.intervalProgramList != null
                                && response.intervalProgramList.size() > 0) {
                            for (ProgramJson item : response.intervalProgramList) {
                                if (item == null) {
                                    continue;
                                }
                                if (TextUtils.equals(item.id, oldProgramJson.id)) {
                                    endIntervalProgram = false;
                                    break;
                                }
                            }
                        }
                        if (endIntervalProgram) {
                            if (FmApplication.isDebugOn())
                                logger.debug("handleGetChannelData intervalProgramJson not found while playing");
                            mainHandler.removeMessages(MESSAGE_END_INTERVAL_PROGRAM);
                            Message msg = mainHandler.obtainMessage(MESSAGE_END_INTERVAL_PROGRAM);
                            mainHandler.sendMessage(msg);

                        }
                    }
                }


            }
        }

        /**
         * Skips while a data request is in flight; otherwise clears the queued timer, since
         * onFinish will re-arm it.
         */
        private void requestData() {
            if (dataRequest != null && !dataRequest.isFinished()) {
                return;
            }
            workerHandler.removeMessages(MESSAGE_GET_CHANNEL_DATA);
            String url = Api.getData(context);
            if (FmApplication.isDebugOn())
                logger.debug("getData: " + url);
            dataRequest = httpClient.get(context, url, dataHandler);
        }


        /**
         * Hands the chosen interval program to the worker, replacing any pick not yet processed.
         */
        private void scheduleIntervalProgram(ProgramJson programJson) {
            workerHandler.removeMessages(MESSAGE_PICK_INTERVAL_PROGRAM);
            Message msg = workerHandler.obtainMessage(MESSAGE_PICK_INTERVAL_PROGRAM);
            msg.obj = programJson;
            workerHandler.sendMessage(msg);
        }

        /**
         * Builds zone content for an interval program from its first zone and posts it for display
         * only when that zone produced content.
         */
        private void pickIntervalProgram(ProgramJson programJson) {

            if (FmApplication.isDebugOn())
                logger.debug("pickIntervalProgramToShow");
            if (programJson != null) {
                ProgramZoneData programZoneData = new ProgramZoneData();
                boolean hasPlayAbleProgramData = false;
                if (programJson.zoneList != null && programJson.zoneList.size() > 0) {
                    ZoneJson zoneJson = programJson.zoneList.get(0);
                    programZoneData.id = zoneJson.id;
                    programZoneData.zoneDataList = ZoneDataUtil.createZoneData(context, zoneJson);
                    if (programZoneData.zoneDataList != null && programZoneData.zoneDataList.size() > 0) {
                        hasPlayAbleProgramData = true;
                    }
                }

                if (FmApplication.isDebugOn())
                    logger.debug("pickIntervalProgramToShow : hasData: " + hasPlayAbleProgramData);
                if (FmApplication.isDebugOn())
                    logger.debug("pickIntervalProgramToShow : programJson: " + GsonUtil.gson.toJson(programJson));
                if (FmApplication.isDebugOn())
                    logger.debug(" programZoneDataList: " + GsonUtil.gsonExclude.toJson(programZoneData));

                if (hasPlayAbleProgramData) {
                    Message msg = mainHandler.obtainMessage(SHOW_INTERVAL_PROGRAM_PICKUP);
                    msg.obj = new IntervalProgramPickUpMessage(programJson, programZoneData.zoneDataList, true);
                    mainHandler.sendMessage(msg);
                }

            }
        }

        /**
         * Queues a fresh pick of the current mode, now or after 5 s; any pick already queued is
         * replaced, so quick successive calls result in one pick.
         */
        private void scheduleDisplayPick(boolean immediate) {
            workerHandler.removeMessages(MESSAGE_INIT_SCREEN);
            Message m = workerHandler.obtainMessage(MESSAGE_INIT_SCREEN);

            if (immediate)
                workerHandler.sendMessage(m);
            else
                workerHandler.sendMessageDelayed(m, 5 * 1000);
        }

        private void initCurrentPlayMode() {
            startInitScreen(Preferences.getInstance(context).getCurrentPlayMode(), null, false, null, null);
        }

        /**
         * Shows the current mode from scratch. It does nothing until a display has been
         * configured; otherwise it drops queued round and refresh messages, picks by mode, and
         * restarts the one-minute refresh.
         */
        private void startInitScreen(int currentMode, BrandJson currentBrandJson, boolean firstRound, GetDataResultJson data, PlaylistItemJson playlistItemJson) {
            if (!defaultDisplayConfigured) {
                return;
            }
            workerHandler.removeMessages(MESSAGE_ON_ROUND_COMPLETE);
            workerHandler.removeMessages(MESSAGE_RESUME_APP);
            synchronized (this) {
                syncing = true;
                if (FmApplication.isDebugOn())
                    logger.debug("startInitScreen current play mode is : " + currentMode);
                if (currentMode == MODE_BRAND) {
                    pickOneBrandToDisplay(currentBrandJson, true);
                } else if (currentMode == MODE_PLAYLIST) {
                    pickOnePlayListToDisplay(playlistItemJson, true);
                } else {
                    pickOneDataToDisplay(firstRound, data, true, false);
                }
                syncing = false;

            }
            scheduleScreenRefresh();
        }

        /**
         * Schedules refreshCurrentMode one minute ahead, replacing any pending one.
         */
        public void scheduleScreenRefresh() {
            if (!appResetting) {
                workerHandler.removeMessages(MESSAGE_RESUME_APP);
                Message msg = workerHandler.obtainMessage(MESSAGE_RESUME_APP);
                workerHandler.sendMessageDelayed(msg, 60 * 1000);
            }
        }

        /**
         * One-minute check: in channel mode it verifies that the playing program is still within
         * its time window; brand and playlist modes do nothing here. The next check is always
         * re-armed.
         */
        private void refreshCurrentMode() {
            if (!intervalPlaying) {
                int currentMode = Preferences.getInstance(MainActivity.this).getCurrentPlayMode();
                switch (currentMode) {
                    case MODE_BRAND:
                        refreshBrandMode();
                        break;
                    case MODE_PLAYLIST:
                        refreshPlaylistMode();
                        break;
                    default:
                        checkDefaultProgramInPlaylist();
                        break;
                }
            }
            scheduleScreenRefresh();
        }

        private void refreshBrandMode() {
        }

        private void refreshPlaylistMode() {
        }

        /**
         * Decides whether the playing channel program should give way. Example: program X has no
         * periods and plays all day; once a program Y with a period that covers now becomes
         * playable, hasPeriod turns true and a new pick runs, and pickOneDataToDisplay prefers
         * period programs.
         */
        private void checkDefaultProgramInPlaylist() {
            synchronized (this) {
                if (FmApplication.isDebugOn())
                    logger.debug("checkCurrentDefaultProgramIdInPlayList");
                boolean found = true;
                ProgramJson programJson = MainActivity.this.currentProgram;
                if (programJson != null) {
                    List<ProgramJson> programListsPeriod = new ArrayList<ProgramJson>();
                    GetDataResultJson dataResultJson = Preferences.getInstance(context).getData();
                    GetConfigResultJson configResultJson = Preferences.getInstance(context).getConfigData();
                    String timeZone = null;
                    if (configResultJson != null) {
                        timeZone = configResultJson.timeZone;
                    }

                    if (dataResultJson != null && dataResultJson.programList != null
                            && dataResultJson.programList.size() > 0) {
                        for (ProgramJson json : dataResultJson.programList) {
                            // A program without fromDate is playable at any time; one with dates
                            // counts only when the date range matches and one of its periods
                            // covers the current time and weekday in the configured time zone.
                            if (TextUtils.isEmpty(json.fromDate)) {
                                if (isProgramPlayable(json)) {
                                    programListsPeriod.add(json);
                                }
                            } else {
                                boolean programIsInValidTime = false;
                                if (DateUtil.isInValidDate(json.fromDate, json.toDate, timeZone) && json.periods != null
                                        && json.periods.size() > 0) {
                                    for (PeriodJson periodJson : json.periods) {
                                        if (DateUtil.isInValidTime(periodJson.fromTime, periodJson.toTime, timeZone)
                                                && DateUtil.isInValidWeekday(periodJson.weekdays, timeZone)) {
                                            programIsInValidTime = true;
                                            break;
                                        }
                                    }
                                }
                                if (programIsInValidTime) {
                                    if (isProgramPlayable(json)) {
                                        programListsPeriod.add(json);
                                    }
                                }
                            }
                        }
                    }

                    if (programListsPeriod != null && programListsPeriod.size() > 0) {
                        for (ProgramJson json : programListsPeriod) {
                            if (FmApplication.isDebugOn())
                                logger.debug("checkCurrentDefaultProgramIdInPlayList can play : " + json.id + " " + json.name);
                        }
                        // A program with periods stays only while it is still in the playable
                        // list.
                        if (programJson.periods != null) {
                            found = false;
                            for (ProgramJson json : programListsPeriod) {
                                if (TextUtils.equals(programJson.id, json.id)) {
                                    found = true;
                                    break;
                                }
                            }
                        } else {
                            // A program without periods stays unless some other playable program
                            // has periods.
                            boolean hasPeriod = false;
                            for (ProgramJson json : programListsPeriod) {
                                if (TextUtils.equals(programJson.id, json.id)) {
                                    continue;
                                }
                                if (json.periods != null) {
                                    hasPeriod = true;
                                }
                            }
                            if (hasPeriod) {
                                found = false;
                            }
                        }
                    } else {
                        found = false;
                        if (FmApplication.isDebugOn())
                            logger.debug("checkCurrentDefaultProgramIdInPlayList : nothing to Show");
                    }

                    if (FmApplication.isDebugOn())
                        logger.debug("checkCurrentDefaultProgramIdInPlayList found : " + found);
                    if (!found) {
                        pickOneToDisplay(false);
                    }
                } else {
                    // Nothing recorded as playing also leads to a new pick.
                    pickOneToDisplay(false);
                }
            }
        }

        /**
         * Called when the zone container finished a round; replaces any queued round message and
         * carries the flag as arg1.
         */
        public void onRoundComplete(boolean firstRound) {
            if (FmApplication.isDebugOn())
                logger.debug("onRoundComplete(): " + firstRound);
            workerHandler.removeMessages(MESSAGE_ON_ROUND_COMPLETE);
            Message m = workerHandler.obtainMessage(MESSAGE_ON_ROUND_COMPLETE);
            m.arg1 = firstRound ? 1 : 0;
            workerHandler.sendMessage(m);
        }

        /**
         * Copies the activity's last-display state into the worker's copies, or blanks them when a
         * fresh start is wanted, so the next channel pick begins at index 0.
         */
        private void saveLastDisplayState(boolean useFirstElement) {
            lastAroundClockId = useFirstElement ? "" : lastDisplayAroundClockId;
            lastPeriodId = useFirstElement ? "" : lastDisplayPeriodId;
            currentProgram = useFirstElement ? null : MainActivity.this.currentProgram;
            lastMode = useFirstElement ? 0 : lastDisplayMode;
        }

        /**
         * Picks the next thing to show for the current mode without forcing a reset.
         */
        private void pickOneToDisplay(boolean firstRound) {
            synchronized (this) {
                syncing = true;
                int currentPlayMode = Preferences.getInstance(MainActivity.this).getCurrentPlayMode();
                if (FmApplication.isDebugOn())
                    logger.debug("pickOneToDisplay, currentPlayMode: " + currentPlayMode);
                if (currentPlayMode == MODE_BRAND) {
                    pickOneBrandToDisplay(null, false);
                } else if (currentPlayMode == MODE_PLAYLIST) {
                    pickOnePlayListToDisplay(null, false);
                } else {
                    pickOneDataToDisplay(false, null, false, firstRound);
                }
                syncing = false;
            }
        }

        /**
         * Shows a playlist item (the given one or the stored current one). Items without zones
         * produce an empty pick-up message; the item already on screen is only logged as an
         * analytics event, without being rebuilt.
         */
        private void pickOnePlayListToDisplay(PlaylistItemJson currentPlaylistItemJson, boolean startingApp) {
            if (FmApplication.isDebugOn())
                logger.debug("pickOnePlayListToDisplay");
            workerHandler.removeMessages(MESSAGE_ON_ROUND_COMPLETE);
            PlaylistItemJson item = currentPlaylistItemJson;
            if (item == null) {
                item = Preferences.getInstance(context).getCurrentPlaylistItemJson();
            }

            Message msg = mainHandler.obtainMessage(SHOW_PLAYLIST_PROGRAM_PICKUP);

            if (item == null || item.zoneList == null || item.zoneList.size() <= 0) {
                msg.obj = new PlayListProgramPickUpMessage(null, null, false, false, startingApp);
                mainHandler.sendMessage(msg);
            } else {
                if (!intervalPlaying && TextUtils.equals(item.id, currentPlaylistItemId)) {
                    FlurryUtils.flurryPlaylistShowEvent(item.id, item.name);
                } else {
                    ZoneJson zoneJson = item.zoneList.get(0);
                    List<ZoneData> zoneDataList = ZoneDataUtil.createZoneData(context, zoneJson);
                    boolean hasPlayAbleData = ZoneDataUtil.zoneHasData(context, zoneJson);
                    msg.obj = new PlayListProgramPickUpMessage(item, zoneDataList, hasPlayAbleData, false, startingApp);
                    mainHandler.sendMessage(msg);

                }
            }

        }

        /**
         * Shows a brand the same way as a playlist item, building its content from the brand's
         * playlist JSON.
         */
        private void pickOneBrandToDisplay(BrandJson currentBrandJson, boolean startingApp) {
            if (FmApplication.isDebugOn())
                logger.debug("pickOneBrandToDisplay");
            workerHandler.removeMessages(MESSAGE_ON_ROUND_COMPLETE);
            BrandJson item = currentBrandJson;
            if (item == null) {
                item = Preferences.getInstance(context).getCurrentBrandJson();
            }
            Message msg = mainHandler.obtainMessage(SHOW_BRAND_PROGRAM_PICKUP);
            if (item == null) {
                msg.obj = new BrandProgramPickUpMessage(null, null, false, false, startingApp);
                mainHandler.sendMessage(msg);

            } else {
                if (!intervalPlaying && TextUtils.equals(item.id, currentBrandId)) {
                    FlurryUtils.flurryBrandShowEvent(item.id, item.name);
                } else {
                    JsonElement jsonElement = item.playlist;
                    List<ZoneData> zoneDataList = ZoneDataUtil.createZoneData(context, null, jsonElement, true, null);
                    boolean hasPlayAbleData = hasPlayableData(jsonElement);
                    msg.obj = new BrandProgramPickUpMessage(item, zoneDataList, hasPlayAbleData, false, startingApp);
                    mainHandler.sendMessage(msg);
                }
            }
        }

        /**
         * Chooses the next channel program. Programs within a dated period take priority over
         * all-day ones; within the chosen list the program after the last one shown plays next,
         * wrapping to the start.
         */
        private void pickOneDataToDisplay(boolean needReset, GetDataResultJson resultJson, boolean resetScreen, boolean firstRound) {
            workerHandler.removeMessages(MESSAGE_ON_ROUND_COMPLETE);
            if (FmApplication.isDebugOn())
                logger.debug("pickOneDataToDisplay needReset: " + (resultJson != null));
            if (FmApplication.isDebugOn())
                logger.debug("pickOneDataToDisplay resetScreen: " + resetScreen);
            if (FmApplication.isDebugOn())
                logger.debug("pickOneDataToDisplay showNextProgram: " + firstRound);
            // Passing in new data, or asking for a reset, blanks the remembered ids, so the pick
            // starts from the first program.
            saveLastDisplayState(needReset || resultJson != null);

            GetConfigResultJson configResultJson = Preferences.getInstance(context).getConfigData();
            String timeZone = null;
            if (configResultJson != null)
                timeZone = configResultJson.timeZone;
            boolean hasPlayAbleData = false;
            List<ProgramJson> programListsPeriod = new ArrayList<ProgramJson>();
            List<ProgramJson> programListsAroundClock = new ArrayList<ProgramJson>();
            GetDataResultJson dataResultJson;
            if (resultJson != null)
                dataResultJson = resultJson;
            else
                dataResultJson = Preferences.getInstance(context).getData();

            if (dataResultJson != null && dataResultJson.programList != null && dataResultJson.programList.size() > 0) {
                for (ProgramJson json : dataResultJson.programList) {

                    // hasPlayAbleData turns true as soon as a program is within its window, even
                    // if its first zone has no content, which lets the empty pick-up message tell
                    // "no content" from "nothing scheduled".
                    if (TextUtils.isEmpty(json.fromDate)) {
                        hasPlayAbleData = true;
                        if (isProgramPlayable(json)) {
                            programListsAroundClock.add(json);
                        }
                    } else {
                        boolean programIsInValidTime = false;
                        if (DateUtil.isInValidDate(json.fromDate, json.toDate, timeZone) && json.periods != null
                                && json.periods.size() > 0) {
                            for (PeriodJson periodJson : json.periods) {
                                if (DateUtil.isInValidTime(periodJson.fromTime, periodJson.toTime, timeZone)
                                        && DateUtil.isInValidWeekday(periodJson.weekdays, timeZone)) {
                                    hasPlayAbleData = true;
                                    programIsInValidTime = true;
                                    break;
                                }
                            }
                        }

                        if (programIsInValidTime) {
                            if (isProgramPlayable(json)) {
                                programListsPeriod.add(json);
                            }
                        }
                    }
                }
            }


            // Nothing playable: an empty pick-up message is sent so the screen can show that
            // state.
            if (programListsPeriod.size() <= 0 && programListsAroundClock.size() <= 0) {
                if (FmApplication.isDebugOn())
                    logger.debug("pickOneToDisplay programListsPeriod & programListsAroundClock: null");
                Message msg = mainHandler.obtainMessage(SHOW_CHANNEL_PROGRAM_PICKUP);
                msg.obj = new GetDataProgramPickUpMessage(dataResultJson, null, hasPlayAbleData, needReset, resetScreen);
                mainHandler.sendMessage(msg);
            } else {
                if (programListsPeriod.size() > 0) {
                    int index = -1;
                    // Example with period list [A, B, C]: lastPeriodId B gives index 1, plus one
                    // is 2, so C plays; after C, 3 wraps to 0; an unknown id gives -1 + 1 = 0.
                    for (int i = 0; i < programListsPeriod.size(); i++) {
                        ProgramJson json = programListsPeriod.get(i);
                        if (TextUtils.equals(json.id, lastPeriodId)) {
                            index = i;
                            break;
                        }
                    }

                    // While an interval program plays, the index is not advanced (except on a
                    // first round), so the interrupted program comes back.
                    if (!intervalPlaying || firstRound) {
                        index += 1;
                    }

                    if (index < 0) {
                        index = 0;
                    }

                    if (index >= programListsPeriod.size()) {
                        index = 0;
                    }

                    if (FmApplication.isDebugOn())
                        logger.debug("pickOneToDisplay programListsPeriod: " + programListsPeriod.get(index).id
                                + " tempLastDisplayPeriodId: " + lastPeriodId + " tempLastDisplayMode: " + lastMode + " tempCurrentDisplayJson: " + GsonUtil.gson.toJson(currentProgram));
                    // When the pick equals what is already on screen in the same mode, only an
                    // analytics event is logged and the screen is left alone.
                    if (TextUtils.equals(programListsPeriod.get(index).id, lastPeriodId) && lastMode == SHOW_PROGRAM_PERIOD && currentProgram != null && !intervalPlaying) {
                        FlurryUtils.flurryProgramShowEvent(programListsPeriod.get(index).id, programListsPeriod.get(index).name);
                    } else {
                        lastMode = SHOW_PROGRAM_PERIOD;
                        currentProgram = programListsPeriod.get(index);
                        ProgramZoneData programZoneData = new ProgramZoneData();
                        if (currentProgram != null) {
                            lastPeriodId = currentProgram.id;
                            if (currentProgram.zoneList != null && currentProgram.zoneList.size() > 0) {
                                ZoneJson zoneJson = currentProgram.zoneList.get(0);
                                programZoneData.id = zoneJson.id;
                                programZoneData.zoneDataList = ZoneDataUtil.createZoneData(context, zoneJson);
                            }
                        }
                        Message msg = mainHandler.obtainMessage(SHOW_CHANNEL_PROGRAM_PICKUP);
                        msg.obj = new GetDataProgramPickUpMessage(dataResultJson, currentProgram, programZoneData.zoneDataList, lastAroundClockId, lastPeriodId, lastMode, needReset, resetScreen);
                        mainHandler.sendMessage(msg);
                    }

                } else {

                    int index = -1;
                    // In alert data the all-day list is not rotated: the stored alert program is
                    // shown again, or a random one when none is stored or it is gone.
                    if (!dataResultJson.isAlert) {
                        for (int i = 0; i < programListsAroundClock.size(); i++) {
                            ProgramJson json = programListsAroundClock.get(i);
                            if (TextUtils.equals(json.id, lastAroundClockId)) {
                                index = i;
                                break;
                            }
                        }

                        if (!intervalPlaying || firstRound) {
                            index += 1;
                        }
                    } else {
                        String alertProgramId = Preferences.getInstance(context).getAlertProgramId();
                        if (!TextUtils.isEmpty(alertProgramId)) {
                            for (int i = 0; i < programListsAroundClock.size(); i++) {
                                ProgramJson json = programListsAroundClock.get(i);
                                if (TextUtils.equals(json.id, alertProgramId)) {
                                    index = i;
                                    break;
                                }
                            }

                            if (index < 0) {
                                Random random = new Random();
                                index = random.nextInt(programListsAroundClock.size());
                            }
                        } else {

                            Random random = new Random();
                            index = random.nextInt(programListsAroundClock.size());
                        }
                    }

                    // The bounds checks keep the index valid for every path above, including -1
                    // from a failed lookup.
                    if (index < 0)
                        index = 0;
                    if (index >= programListsAroundClock.size()) {
                        index = 0;
                    }
                    if (FmApplication.isDebugOn())
                        logger.debug("pickOneToDisplay programListsAroundClock: " + programListsAroundClock.get(index).id
                                + " tempLastDisplayAroundClockId: " + lastAroundClockId + " tempLastDisplayMode: " + lastMode + " tempCurrentDisplayJson: " + GsonUtil.gson.toJson(currentProgram));

                    if (TextUtils.equals(programListsAroundClock.get(index).id, lastAroundClockId) && lastMode == SHOW_PROGRAM_AROUND_CLOCK && currentProgram != null && !intervalPlaying) {
                        FlurryUtils.flurryProgramShowEvent(programListsAroundClock.get(index).id, programListsAroundClock.get(index).name);
                    } else {
                        lastMode = SHOW_PROGRAM_AROUND_CLOCK;
                        currentProgram = programListsAroundClock.get(index);
                        ProgramZoneData programZoneData = new ProgramZoneData();
                        if (currentProgram != null) {
                            lastAroundClockId = currentProgram.id;
                            if (currentProgram.zoneList != null && currentProgram.zoneList.size() > 0) {
                                ZoneJson zoneJson = currentProgram.zoneList.get(0);
                                programZoneData.id = zoneJson.id;
                                programZoneData.zoneDataList = ZoneDataUtil.createZoneData(context, zoneJson);
                            }
                        }
                        Message msg = mainHandler.obtainMessage(SHOW_CHANNEL_PROGRAM_PICKUP);
                        msg.obj = new GetDataProgramPickUpMessage(dataResultJson, currentProgram, programZoneData.zoneDataList, lastAroundClockId, lastPeriodId, lastMode, needReset, resetScreen);
                        mainHandler.sendMessage(msg);
                    }
                }
            }

        }

        /**
         * A program is playable when its first zone has content according to ZoneDataUtil.
         */
        private boolean isProgramPlayable(ProgramJson json) {
            if (json != null && json.zoneList != null && json.zoneList.size() > 0) {
                ZoneJson zoneJson = json.zoneList.get(0);
                boolean hasPlayAbleData = ZoneDataUtil.zoneHasData(context, zoneJson);
                if (hasPlayAbleData) {
                    return true;
                }
            }
            return false;
        }

        private boolean hasPlayableData(JsonElement jsonElement) {
            return jsonElement != null ? ZoneDataUtil.JsonElementHasData(context, jsonElement) : false;
        }


    }

    /**
     * Only successful replies are cached, as a JSON copy tagged with the channel id and the insert
     * time.
     */
    private void cacheChannelData(GetDataResultJson json) {
        if (json != null && json.result != null && json.result.status == API_STATUS_OK) {
            ChannelCacheData channelCacheData = new ChannelCacheData();
            channelCacheData.setData(GsonUtil.gson.toJson(json));
            channelCacheData.setCreateTime(System.currentTimeMillis());
            channelCacheData.setChannelId(json.id);
            channelCacheData.insert();
        }
    }

    /**
     * Marks the screen as not in front, so polls and picks stop touching it, and stops time
     * broadcasts and the idle countdown.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (FmApplication.isDebugOn())
            logger.debug("onPause");
        resumed = false;
        if (timeChangeReceiver != null) {
            timeChangeReceiver.unregister(this);
        }
        FmPlayerHelper.getHelper(this).onPause();
        stopInactivityCountdown();
        zoneContainer.onPause();

    }

    /**
     * Restarts the idle countdown on resume; the usual click rule decides whether it waits ten
     * minutes.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (FmApplication.isDebugOn())
            logger.debug("onResume");
        resumed = true;

        FmPlayerHelper.getHelper(this).onResume();
        if (timeChangeReceiver != null) {
            timeChangeReceiver.register(this);
        }

        restartInactivityCountdown();
        zoneContainer.onResume();

    }

    /**
     * Tears everything down in order: listeners and queued messages first, then both worker
     * threads, then the observer, battery receiver, play state and zone views. resetApp and
     * onDestroy both use it.
     */
    private void stopAppRunning() {
        if (FmApplication.isDebugOn())
            logger.debug("stopAppRunning");
        firstRunStarted = false;
        networkListener.stopListening();
        removeAllMessages();
        FmPlayerHelper.getHelper(this).onDestroy();
        mainHandler.removeCallbacks(firstRunnable);
        mainHandler.removeCallbacks(helperWorkRunnable);

        if (timeChangeReceiver != null) {
            timeChangeReceiver.unregister(this);
            timeChangeReceiver = null;
        }
        if (dataSyncThread != null) {
            dataSyncThread.quit();
            dataSyncThread = null;
        }

        if (hashtagThread != null) {
            hashtagThread.quit();
            hashtagThread = null;
        }

        Preferences.getInstance(this).unregisterObserver(preferencesObserver);
        unregisterBatteryReceiver();
        clearCurrentPlayState();
        zoneContainer.removeAllZoneViews();

    }

    /**
     * Forgets what is playing, so the next pick is not mistaken for a repeat of the current
     * program, brand or playlist.
     */
    private void clearCurrentPlayState() {
        lastDisplayAroundClockId = "";
        lastDisplayPeriodId = "";
        currentProgram = null;
        lastDisplayMode = 0;
        currentBrandId = "";
        displayPriority = -1;
        currentPlaylistItemId = "";
    }

    /**
     * Starts an interval program only when resumed and none is already playing; the flag is saved
     * so a restart after a reboot can resume playback.
     */
    public void showIntervalProgram(IntervalProgramPickUpMessage message) {
        if (FmApplication.isDebugOn())
            logger.debug("showIntervalProgram show");
        if (resumed && !intervalPlaying) {
            hideCoverFlow();
            if (message != null) {
                userClicked = false;
                intervalPlaying = true;
                Preferences.getInstance(this).setPlayingBeforeReboot(true);
                zoneContainer.setIntervalProgramJson(message);
                if (message.mProgramJson != null) {
                    FlurryUtils.flurryPlaylistShowEvent(message.mProgramJson.id, message.mProgramJson.name);
                }
                if (hashtagThread != null) {
                    hashtagThread.requestHashtagUpdate(null);
                }
            }
        }
    }

    /**
     * Shows a playlist pick. Any interval program ends here, which restarts the idle countdown,
     * and the current playlist id is recorded so the next pick of the same item is recognised as a
     * repeat.
     */
    public void showPlaylistProgram(PlayListProgramPickUpMessage message) {
        if (FmApplication.isDebugOn())
            logger.debug("showPlaylistProgram show");
        if (resumed) {
            hideCoverFlow();
            if (intervalPlaying) {
                intervalPlaying = false;
                restartInactivityCountdown();
            }
            if (message != null) {
                Preferences.getInstance(this).setPlayingBeforeReboot(true);
                clearCurrentPlayState();
                displayPriority = 3000;
                if (message.mPlaylistItemJson != null) {
                    currentPlaylistItemId = message.mPlaylistItemJson.id;
                    FmPlayerHelper.getHelper(this).syncData();
                    if (message.newData) {
                        if (FmApplication.isDebugOn())
                            logger.debug("showPlaylistProgram new Data");
                        Preferences.getInstance(this).storeCurrentPlaylistItemJson(message.mPlaylistItemJson);
                    }
                } else {
                    clearCurrentPlayState();
                }
            } else {
                clearCurrentPlayState();
                Preferences.getInstance(this).setAlertProgramId("");
            }
            zoneContainer.setPlaylistProgramJson(message);
            if (message != null && message.mPlaylistItemJson != null) {
                FlurryUtils.flurryPlaylistShowEvent(message.mPlaylistItemJson.id, message.mPlaylistItemJson.name);
                if (hashtagThread != null) {
                    // The hashtag stream follows the playlist's zones; other content stops it with
                    // a null request.
                    hashtagThread.requestHashtagUpdate(message.mPlaylistItemJson.zoneList);
                }
            } else if (hashtagThread != null) {
                hashtagThread.requestHashtagUpdate(null);
            }
        }
    }

    /**
     * Shows a brand pick, following the same pattern as playlists; brands always stop the hashtag
     * stream.
     */
    public void showBrandProgram(BrandProgramPickUpMessage message) {
        if (FmApplication.isDebugOn())
            logger.debug("showBrandProgram show");
        if (resumed) {
            hideCoverFlow();
            if (intervalPlaying) {
                intervalPlaying = false;
                restartInactivityCountdown();
            }
            if (message != null) {
                Preferences.getInstance(this).setPlayingBeforeReboot(true);
                clearCurrentPlayState();
                displayPriority = 2000;
                if (message.mBrandJson != null) {
                    currentBrandId = message.mBrandJson.id;
                    FmPlayerHelper.getHelper(this).syncData();
                    if (message.newData) {
                        if (FmApplication.isDebugOn())
                            logger.debug("showBrandProgram new Data");
                        Preferences.getInstance(this).storeCurrentBrandJson(message.mBrandJson);
                    }
                } else {
                    clearCurrentPlayState();
                }
            } else {
                clearCurrentPlayState();
                Preferences.getInstance(this).setAlertProgramId("");
            }
            zoneContainer.setBrandProgramJson(message);
            if (message != null && message.mBrandJson != null) {
                FlurryUtils.flurryBrandShowEvent(message.mBrandJson.id, message.mBrandJson.name);
            }
            if (hashtagThread != null) {
                hashtagThread.requestHashtagUpdate(null);
            }
        }
    }

    /**
     * Shows a channel pick and copies the worker's last-display ids back into the activity, so the
     * next pick advances from here.
     */
    public void showProgram(GetDataProgramPickUpMessage message) {
        if (FmApplication.isDebugOn())
            logger.debug("showProgram show");
        if (resumed) {
            hideCoverFlow();
            if (intervalPlaying) {
                intervalPlaying = false;
                restartInactivityCountdown();
            }
            Preferences.getInstance(this).setPlayingBeforeReboot(true);
            if (message != null) {
                clearCurrentPlayState();
                displayPriority = 1000;
                lastDisplayAroundClockId = message.lastDisplayAroundClockId;
                lastDisplayPeriodId = message.lastDisplayPeriodId;
                lastDisplayMode = message.lastDisplayMode;
                currentProgram = message.programJson;
                GetDataResultJson dataResultJson = message.dataResultJson;
                if (dataResultJson != null) {
                    FmPlayerHelper.getHelper(this).syncData();
                    if (message.newData) {
                        if (FmApplication.isDebugOn())
                            logger.debug("showProgram new Data");
                        Preferences.getInstance(this).storeData(dataResultJson);
                    }
                } else {
                    clearCurrentPlayState();
                }
                GetDataResultJson data = Preferences.getInstance(this).getData();
                // In alert data the program just shown is stored, so after a restart
                // pickOneDataToDisplay shows the same alert program instead of rotating.
                if (data != null && data.isAlert) {
                    Preferences.getInstance(this).setAlertProgramId(lastDisplayAroundClockId);
                } else {
                    Preferences.getInstance(this).setAlertProgramId("");
                }
            } else {
                clearCurrentPlayState();
                Preferences.getInstance(this).setAlertProgramId("");
            }
            zoneContainer.setGetDataProgramJson(message);
            if (message != null && message.programJson != null) {
                FlurryUtils.flurryProgramShowEvent(message.programJson.id, message.programJson.name);
                if (hashtagThread != null) {
                    hashtagThread.requestHashtagUpdate(message.programJson.zoneList);
                }
            } else if (hashtagThread != null) {
                hashtagThread.requestHashtagUpdate(null);
            }
        }
    }

    /**
     * Unregisters the reset receiver first, then stops everything else through stopAppRunning.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (FmApplication.isDebugOn())
            logger.debug("onDestroy");
        if (resetReceiver != null)
            resetReceiver.unregister(this);

        stopAppRunning();
    }

    /**
     * Clears every queued main-handler message so no poll or pick-up fires after shutdown.
     */
    private void removeAllMessages() {
        mainHandler.removeMessages(MESSAGE_GET_CONFIG);
        mainHandler.removeMessages(MESSAGE_HEARTBEAT);
        mainHandler.removeMessages(SHOW_BRAND_PROGRAM_PICKUP);
        mainHandler.removeMessages(MESSAGE_NETWORK_INFO_CHANGED);
        mainHandler.removeMessages(MESSAGE_NEW_VERSION_FROM_SD);
        mainHandler.removeMessages(SHOW_INTERVAL_PROGRAM_PICKUP);
        mainHandler.removeMessages(SHOW_PLAYLIST_PROGRAM_PICKUP);
        mainHandler.removeMessages(SHOW_CHANNEL_PROGRAM_PICKUP);
        mainHandler.removeMessages(MESSAGE_API_ERROR);
        mainHandler.removeMessages(MESSAGE_INTERVAL_PROGRAM_CHANGED);

    }

    private RequestHandle getConfigRequest;

    /**
     * Skips while a config request is in flight; otherwise drops the queued poll, since the
     * handler's onFinish re-arms it.
     */
    private void fetchConfig() {
        if (getConfigRequest != null && !getConfigRequest.isFinished()) {
            return;
        }
        mainHandler.removeMessages(MESSAGE_GET_CONFIG);
        String url = Api.getConfig(MainActivity.this);
        if (FmApplication.isDebugOn())
            logger.debug("mGetConfig: " + url);
        getConfigRequest = Api.mHttpClient.get(this, url, getConfigHandler);
    }

    private void sendHeartbeat() {
        String url = Api.heartbeat(MainActivity.this);
        if (FmApplication.isDebugOn())
            logger.debug("heartbeat: " + url);
        Api.mHttpClient.get(this, url, heartbeatHandler);

    }

    /**
     * Builds the playlist grid: a synthetic default entry for the channel when channel data is
     * stored, followed by the server's playlists in sorted order. Returns false when there is
     * nothing to list.
     */
    private boolean fillPlaylist(boolean highlight) {
        boolean result = true;
        playlistAdapter.setData(null);
        List<PlaylistItemJson> items = new ArrayList<PlaylistItemJson>();
        boolean hasDefaultPlaylistItem = false;
        int currentIndex = 0;
        GetDataResultJson dataResultJson = Preferences.getInstance(MainActivity.this).getData();
        if (dataResultJson != null && dataResultJson.result != null && dataResultJson.result.status == API_STATUS_OK) {
            PlaylistItemJson playlistItemJson = new PlaylistItemJson();
            playlistItemJson.id = DEFAULT_ID_FOR_GETDATA_LIST;
            playlistItemJson.isDefault = true;
            GetConfigResultJson configResultJson = Preferences.getInstance(MainActivity.this).getConfigData();
            if (configResultJson != null && !TextUtils.isEmpty(configResultJson.name)) {
                playlistItemJson.name = configResultJson.name;
            } else {
                playlistItemJson.name = getString(R.string.default_playlist_item);
            }
            items.add(playlistItemJson);
            hasDefaultPlaylistItem = true;
        }

        PlayListResultJson playListResultJson = Preferences.getInstance(MainActivity.this).getPlayListResultJson();
        if (playListResultJson != null && playListResultJson.ret != null && playListResultJson.ret.status == 0 && playListResultJson.playList != null && playListResultJson.playList.size() > 0) {
            // Sorts the stored list in place with the items' natural order.
            Collections.sort(playListResultJson.playList);
            for (PlaylistItemJson item : playListResultJson.playList) {
                items.add(item);
            }
        }

        if (items.size() > 0) {

            int currentPlayMode = Preferences.getInstance(MainActivity.this).getCurrentPlayMode();
            boolean foundPlayingItem = false;
            // The playing entry is highlighted only outside interval play and brand mode: in
            // channel mode the default entry at index 0, in playlist mode the real item with the
            // stored id.
            if (!intervalPlaying && currentPlayMode != MODE_BRAND) {
                if (hasDefaultPlaylistItem && currentPlayMode != MODE_PLAYLIST) {
                    foundPlayingItem = true;
                } else {
                    PlaylistItemJson currentItem = Preferences.getInstance(MainActivity.this).getCurrentPlaylistItemJson();
                    if (currentItem != null) {
                        for (int i = 0; i < items.size(); i++) {
                            PlaylistItemJson item = items.get(i);
                            if (TextUtils.equals(item.id, currentItem.id) && !currentItem.isDefault) {
                                currentIndex = i;
                                foundPlayingItem = true;
                            }
                        }
                    }
                }
            }

            // The grid scrolls to the highlighted entry, or to the top when none was found.
            playlistAdapter.setData(items, foundPlayingItem, currentIndex);
            playlistRecycler.scrollToPosition(currentIndex);

        } else {
            result = false;
        }
        return result;
    }

    /**
     * Fills the carousel from the stored brand list with the current brand first. Returns false
     * when nothing is stored.
     */
    private boolean fillBrandList(boolean highlight) {
        boolean result = true;
        BrandListResultJson brandListResultJson = Preferences.getInstance(MainActivity.this).getBrandListResultJson();
        if (brandListResultJson != null && brandListResultJson.ret != null && brandListResultJson.ret.status == 0 && brandListResultJson.brandList != null && brandListResultJson.brandList.size() > 0) {
            boolean foundPlayingBrand = false;
            String currentBrandId = "";
            BrandJson currentBrand = Preferences.getInstance(MainActivity.this).getCurrentBrandJson();
            if (currentBrand != null) {
                currentBrandId = currentBrand.id;
            }
            int currentIndex = 0;

            for (int i = 0; i < brandListResultJson.brandList.size(); i++) {
                BrandJson brandJson = brandListResultJson.brandList.get(i);
                if (TextUtils.equals(currentBrandId, brandJson.id)) {
                    foundPlayingBrand = true;
                    currentIndex = i;
                    break;
                }
            }

            // rotate the list so the current brand comes first
            List<BrandJson> brandJsons = new ArrayList<BrandJson>();
            // Example: brands [A, B, C, D] with C playing (index 2) become [C, D, A, B], so the
            // carousel opens centred on C.
            for (int j = currentIndex; j < brandListResultJson.brandList.size(); j++) {
                brandJsons.add(brandListResultJson.brandList.get(j));
            }

            for (int k = 0; k < currentIndex; k++) {
                brandJsons.add(brandListResultJson.brandList.get(k));
            }
            if (intervalPlaying) {
                foundPlayingBrand = false;
            }

            // The highlight needs the brand to be found, the caller to request it and no interval
            // program to be playing.
            coverFlowAdapter.setData(brandJsons, foundPlayingBrand && highlight);
            carouselRecycler.scrollToPosition(0);

        } else {
            result = false;
        }
        return result;
    }


    /**
     * Resets local data at startup after six or more recent crashes, or when launched with the
     * "reset" extra. The launch flag survives, and a dialog shows the last five characters of the
     * device id. Returning true keeps firstRunnable from starting.
     */
    private boolean checkCrashException() {
        boolean shouldReset = false;
        if (FmApplication.isDebugOn())
            logger.debug("checkException");
        int crashTimes = Preferences.getInstance(MainActivity.this).getCrashTimes();
        if (FmApplication.isDebugOn())
            logger.debug("crashTimes : " + crashTimes);
        if (crashTimes + 1 > 6) {
            if (FmApplication.isDebugOn())
                logger.debug("crashTimes is more than 6: " + crashTimes);
            shouldReset = true;
        } else {
            Intent intent = getIntent();
            if (intent != null && intent.getBooleanExtra("reset", false)) {
                shouldReset = true;
            }
        }
        if (FmApplication.isDebugOn())
            logger.debug("checkException reset : " + shouldReset);
        if (shouldReset) {
            appResetting = true;
            boolean config = Preferences.getInstance(MainActivity.this).isLaunchConfig();
            clearApplicationData();
            if (FmApplication.isDebugOn())
                logger.debug("checkException config : " + config);
            Preferences.getInstance(MainActivity.this).setLaunchConfig(config);

            String uniqueId = DeviceUtility.getUniqueId(this);
            String lastFiveDigits = "";
            // For an id of 12 characters, substring(7) takes the last five; ids of five characters
            // or fewer leave the suffix blank.
            if (!TextUtils.isEmpty(uniqueId) && uniqueId.length() > 5) {
                lastFiveDigits = uniqueId.substring(uniqueId.length() - 5);
            }


            String message = String.format(DeviceUtility.isMedShift() ? getString(R.string.system_reset_info_medshift)
                    : getString(R.string.system_reset_info), lastFiveDigits);

            Dialog dialog = new MessageDialog.Builder(this)
                    .setMessage(message)
                    .setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .create();
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    hideNavigationBar();
                }
            });
            dialog.show();
        }
        return shouldReset;
    }


    /**
     * Crash hook. Crashes less than 5 minutes after the previous one add to the count; a later
     * crash starts the count again. The time and a restart flag are stored, then the process kills
     * itself.
     */
    @Override
    protected boolean handleException() {
        if (FmApplication.isDebugOn())
            logger.debug("handleException");
        long lastCrashMillsTime = Preferences.getInstance(MainActivity.this).getLastCrashMillsTime();
        long currentTime = System.currentTimeMillis();
        // Example: previous crash at time T; a crash at T + 3 min increments the count, while one
        // at T + 6 min clears it and counts from one.
        if (lastCrashMillsTime != 0) {
            long crashDiffTime = lastCrashMillsTime + 5 * 60 * 1000;
            if (crashDiffTime > currentTime) {
                Preferences.getInstance(MainActivity.this).plusCrashTimes();
            } else {
                Preferences.getInstance(MainActivity.this).removeKey("p_crash_times");
                Preferences.getInstance(MainActivity.this).plusCrashTimes();
            }
        } else {
            Preferences.getInstance(MainActivity.this).plusCrashTimes();
        }
        Preferences.getInstance(MainActivity.this).setLastCrashMilliTime(currentTime);
        Preferences.getInstance(MainActivity.this).setStartFromReboot(true);
        finish();
        // Killing the process right after finish means no further lifecycle code runs; the stored
        // flags are all that carries over.
        android.os.Process.killProcess(android.os.Process.myPid());
        return true;
    }

    /**
     * Clears preferences and the on-disk project and app directories, then hides the normal view.
     */
    private void clearApplicationData() {
        if (FmApplication.isDebugOn())
            logger.debug("clearApplicationData");
        Preferences.getInstance(MainActivity.this).removeKeys();
        cleanProjectDir();
        cleanCacheDir();
        normalViewLayout.setVisibility(View.GONE);
    }

    /**
     * The cache dir's parent is the app's data directory; everything there except "lib" and
     * "shared_prefs" is deleted.
     */
    private void cleanCacheDir() {
        if (FmApplication.isDebugOn())
            logger.debug("cleanCacheDir");
        // only delete some directories
        File appCache = getCacheDir();
        File parent = new File(appCache.getParent());
        if (parent.exists()) {
            for (String s : parent.list()) {
                if (!s.equals("lib") && !s.equals("shared_prefs")) {
                    if (FmApplication.isDebugOn())
                        logger.info("**************** File /data/data/" + getPackageName() + "/" + s + " DELETED *******************");
                    deleteRecursively(new File(parent, s));
                }
            }
        }
    }

    /**
     * Deletes everything in the project directory except the "log" entry.
     */
    private void cleanProjectDir() {
        if (FmApplication.isDebugOn())
            logger.debug("cleanProjectDir: " + Common.project_dir);
        File projectDir = new File(Common.project_dir);
        if (projectDir.exists()) {
            String[] list = projectDir.list();
            if (list != null && list.length > 0) {
                for (String s : list) {
                    if (!TextUtils.isEmpty(s) && !TextUtils.equals(s, "log")) {
                        if (FmApplication.isDebugOn())
                            logger.info("**************** File" + Common.project_dir + "/" + s + " DELETED *******************");
                        deleteRecursively(new File(projectDir, s));
                    }

                }

            }

        }

    }

    /**
     * Deletes depth first and stops at the first child that cannot be deleted, returning false and
     * leaving the remaining entries in place.
     */
    private boolean deleteRecursively(File f) {
        boolean result = false;
        if (f != null && f.isDirectory()) {
            String[] children = f.list();
            if (children != null && children.length > 0) {
                for (int i = 0; i < children.length; i++) {
                    boolean success = deleteRecursively(new File(f, children[i]));
                    if (!success) {
                        return result;
                    }
                }
            }

        }
        result = f.delete();
        return result;

    }

    /**
     * Tells the download service by broadcast to stop itself.
     */
    private void stopDownloadService() {
        if (FmApplication.isDebugOn())
            logger.debug("stopDownloadService");
        Intent intent = new Intent();
        intent.setAction("com.raltania.fmplayer_tablet.download.DOWNLOAD_ON_MESSAGE");
        intent.addCategory("com.raltania.fmplayer_tablet.download.DOWNLOAD_MSG_CATEGORY");
        intent.putExtra("download_action", DownloadService.action_stop_self);
        sendBroadcast(intent);
    }

    @Override
    protected String getPageName() {
        return "MainActivity";
    }

    /**
     * Compares the timestamps after the last "-build_" marker in both version names and is true
     * only when the given one is later. Both are parsed with the same formatter, and any parse
     * failure gives false.
     */
    public static boolean isNewBuildVersion(Context context, String versionName) {
        if (!TextUtils.isEmpty(versionName) && versionName.contains("-build_")) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
            String appVersionName = DeviceUtility.getAppVersionName(context);
            if (!TextUtils.isEmpty(appVersionName) && appVersionName.contains("-build_")) {
                String buildDateStr = appVersionName.substring(appVersionName.lastIndexOf("-build_") + "-build_".length());
                try {
                    long localTime = sdf.parse(buildDateStr).getTime();
                    int buildIndex = versionName.lastIndexOf("-build_");
                    if (sdf.parse(versionName.substring("-build_".length() + buildIndex)).getTime() > localTime) {
                        return true;
                    }
                } catch (Exception e) {
                }
            }
        }
        return false;
    }

    /**
     * Looks for a newer APK of this app on mounted storage in a background thread. Every directory
     * under /storage except "self" and "emulated" is searched for .apk files; the first match
     * found is posted to mainHandler and the scan ends.
     */
    private void scanApkFilesForUpdate() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    File sdFile = new File("/storage");
                    if (sdFile == null || !sdFile.exists()) {
                        return;
                    }
                    File[] subFiles = sdFile.listFiles(new FileFilter() {
                        @Override
                        public boolean accept(File pathname) {
                            if (pathname != null && pathname.isDirectory()) {
                                // "self" and "emulated" are skipped.
                                if (TextUtils.equals(pathname.getName(), "self") || TextUtils.equals(pathname.getName(), "emulated")) {
                                    return false;
                                }
                                return true;
                            }
                            return false;
                        }
                    });

                    if (subFiles == null || subFiles.length <= 0) {
                        return;
                    }


                    for (File mountFile : subFiles) {
                        if (mountFile == null || !mountFile.isDirectory()) {
                            continue;
                        }
                        File[] fs = mountFile.listFiles(new FilenameFilter() {
                            public boolean accept(File dir, String name) {
                                return name.toLowerCase().endsWith(".apk");
                            }

                        });

                        // newest files first
                        if (fs != null && fs.length > 0) {
                            // Compares lastModified values with explicit branches instead of
                            // subtracting them, which keeps long differences from overflowing the
                            // int result.
                            Arrays.sort(fs, new Comparator() {
                                @Override
                                public int compare(Object lhs, Object rhs) {
                                    long diff = -1;
                                    if (((File) lhs).lastModified() > ((File) rhs).lastModified()) {
                                        diff = -1;
                                    } else if (((File) lhs).lastModified() < ((File) rhs).lastModified()) {
                                        diff = 1;
                                    } else {
                                        diff = 0;
                                    }
                                    return (int) diff;
                                }
                            });
                        }

                        if (fs == null || fs.length <= 0) {
                            continue;
                        }

                        boolean found = false;
                        for (File file : fs) {
                            if (file == null || !file.isFile()) {
                                continue;
                            }
                            // ApkParser is closed by try-with-resources; files that fail to parse,
                            // or belong to another package, are skipped.
                            try (ApkParser parser = new ApkParser(file)) {
                                ApkMeta apkMeta = parser.getApkMeta();
                                String packageName = apkMeta.getPackageName();
                                if (TextUtils.isEmpty(packageName) || !TextUtils.equals(packageName, DeviceUtility.getAppPkgName(MainActivity.this))) {
                                    continue;
                                }
                                long versionCode = apkMeta.getVersionCode();
                                String versionName = apkMeta.getVersionName();

                                // First pass: any APK with a higher version code wins, newest file
                                // first.
                                if (versionCode > DeviceUtility.getAppVersionCode(MainActivity.this)) {
                                    found = true;
                                    Bundle bundle = new Bundle();
                                    bundle.putString("versionName", versionName);
                                    bundle.putString("file_path", file.getAbsolutePath());
                                    Message msg = mainHandler.obtainMessage(MESSAGE_NEW_VERSION_FROM_SD);
                                    msg.setData(bundle);
                                    mainHandler.sendMessage(msg);
                                    return;
                                }
                            } catch (Exception e) {
                                // skip files that cannot be parsed
                            }
                        }

                        // Second pass, only when the app's own version name carries a parseable
                        // build stamp: an APK with the same version code qualifies when its name
                        // has no build stamp or a later one.
                        if (!found) {
                            String appVersionName = DeviceUtility.getAppVersionName(MainActivity.this);
                            if (TextUtils.isEmpty(appVersionName) || !appVersionName.contains("-build_")) {
                                continue;
                            }
                            String buildDateStr = appVersionName.substring(appVersionName.lastIndexOf("-build_") + "-build_".length());
                            SimpleDateFormat sdf;
                            long localTime;
                            try {
                                sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
                                Date localDate = sdf.parse(buildDateStr);
                                localTime = localDate.getTime();
                            } catch (Exception e) {
                                continue;
                            }
                            // same version code: accept an apk with a newer build date
                            for (File file : fs) {
                                if (file == null || !file.isFile()) {
                                    continue;
                                }
                                try (ApkParser parser = new ApkParser(file)) {
                                    ApkMeta apkMeta = parser.getApkMeta();
                                    String packageName = apkMeta.getPackageName();
                                    if (TextUtils.isEmpty(packageName) || !TextUtils.equals(packageName, DeviceUtility.getAppPkgName(MainActivity.this))) {
                                        continue;
                                    }
                                    long versionCode = apkMeta.getVersionCode();
                                    String versionName = apkMeta.getVersionName();
                                    if (versionCode != DeviceUtility.getAppVersionCode(MainActivity.this)) {
                                        continue;
                                    }
                                    if (!TextUtils.isEmpty(versionName)) {
                                        if (!versionName.contains("-build_")) {
                                            found = true;
                                        } else {
                                            String subDateStr = versionName.substring(versionName.lastIndexOf("-build_") + "-build_".length());
                                            try {
                                                Date apkDate = sdf.parse(subDateStr);
                                                long apkDateTime = apkDate.getTime();
                                                if (apkDateTime > localTime) {
                                                    found = true;
                                                }
                                            } catch (Exception e) {
                                            }
                                        }
                                    }

                                    if (found) {
                                        Bundle bundle = new Bundle();
                                        bundle.putString("versionName", versionName);
                                        bundle.putString("file_path", file.getAbsolutePath());
                                        Message msg = mainHandler.obtainMessage(MESSAGE_NEW_VERSION_FROM_SD);
                                        msg.setData(bundle);
                                        mainHandler.sendMessage(msg);
                                        return;
                                    }
                                } catch (Exception e) {
                                    // skip files that cannot be parsed
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }
        }).start();

    }

    /**
     * Re-picks the display after the clock, date or time zone changes, since program periods
     * depend on the current time.
     */
    private class TimeChangeReceiver extends BroadcastReceiver {
        boolean registered = false;
        IntentFilter filter = new IntentFilter();

        public TimeChangeReceiver() {
            filter.addAction(Intent.ACTION_TIME_CHANGED);
            filter.addAction(Intent.ACTION_DATE_CHANGED);
            filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_TIME_CHANGED) || action.equals(Intent.ACTION_DATE_CHANGED)
                    || action.equals(Intent.ACTION_TIMEZONE_CHANGED)) {
                // Waits 1 s, then asks for a display pick that itself waits another 5 s, so a
                // burst of time broadcasts results in a single pick.
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (dataSyncThread != null) {
                            dataSyncThread.scheduleDisplayPick(false);
                            if (FmApplication.isDebugOn()) {
                                logger.debug("TimeZone, Date or Time changed, re init screen");
                            }
                        }
                    }
                }, 1 * 1000);
            }
        }

        public void register(Context c) {
            // Registers with a copy of the filter and tracks registration, so unregister is a
            // no-op when not registered.
            c.registerReceiver(this, new IntentFilter(filter));
            registered = true;
        }

        public void unregister(Context c) {
            if (registered) {
                try {
                    c.unregisterReceiver(this);
                } catch (Exception e) {
                }
                registered = false;
            }
        }
    }


    /**
     * Play modes kept in preferences; channel (0) is the default and the fallback whenever a brand
     * or playlist disappears.
     */
    private static final int MODE_BRAND = 1;
    private static final int MODE_CHANNEL = 0;
    private static final int MODE_PLAYLIST = 2;


    private HashtagStreamThread hashtagThread;
    private DataSyncThread dataSyncThread;


    /**
     * Worker thread that keeps a Twitter filter stream matching the hashtags of the program on
     * screen, inserting each received status through SyncUtils.
     */
    class HashtagStreamThread extends HandlerThread {
        private Context context;
        private Handler handler;
        private String currentHashtags;

        private TwitterStream twitterStream;

        private StatusListener statusListener = new StatusListener() {

            @Override
            public void onStatus(Status status) {
                SyncUtils.insertTwitterHashTag(context, status);
            }

            @Override
            public void onDeletionNotice(StatusDeletionNotice statusDeletionNotice) {
            }

            @Override
            public void onTrackLimitationNotice(int numberOfLimitedStatuses) {
            }

            @Override
            public void onScrubGeo(long userId, long upToStatusId) {
            }

            @Override
            public void onStallWarning(StallWarning warning) {
            }

            @Override
            public void onException(Exception ex) {
            }

        };

        public HashtagStreamThread(Context context) {
            super("");
            this.context = context;
        }

        @Override
        public synchronized void start() {
            super.start();
        }

        /**
         * Shuts the stream down before the looper stops.
         */
        @Override
        public boolean quit() {
            stopHashtagStream();
            return super.quit();
        }

        @Override
        protected void onLooperPrepared() {
            super.onLooperPrepared();
            handler = new Handler(getLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case MESSAGE_HASHTAG_CHANGED:
                            handleHashtags((List<ZoneJson>) msg.obj);
                            break;
                        default:
                            break;
                    }
                }
            };
        }

        /**
         * Queues a hashtag update, replacing one not yet processed; null means no hashtags and
         * stops the stream.
         */
        public void requestHashtagUpdate(List<ZoneJson> item) {
            if (!appResetting) {
                handler.removeMessages(MESSAGE_HASHTAG_CHANGED);
                Message msg = handler.obtainMessage(MESSAGE_HASHTAG_CHANGED);
                msg.obj = item;
                handler.sendMessage(msg);
            }
        }

        /**
         * Reads hashtags from the first zone only. Without hashtags or without all four
         * credentials it stops the stream; otherwise it opens one for the joined list, or reopens
         * it when the list changed.
         */
        private void handleHashtags(List<ZoneJson> itemList) {
            if (FmApplication.isDebugOn())
                logger.debug("handleHashtag ");
            List<HashtagJson> hashTags = new ArrayList<HashtagJson>();
            if (itemList != null && itemList.size() > 0) {
                ZoneJson zoneJson = itemList.get(0);
                if (zoneJson != null) {
                    if (zoneJson.hashtags != null && zoneJson.hashtags.size() > 0) {
                        for (HashtagJson hashTagJson : zoneJson.hashtags) {
                            hashTags.add(hashTagJson);
                        }
                    }
                }
            }
            if (hashTags == null || hashTags.size() == 0) {
                stopHashtagStream();
                return;
            }

            // Joins the non-empty values with commas and removes the trailing comma: values "a"
            // and "b" give "a,b".
            String hashtags = "";
            for (HashtagJson json : hashTags) {
                if (!TextUtils.isEmpty(json.value)) {
                    hashtags = hashtags + json.value + ",";
                }

            }

            if (!TextUtils.isEmpty(hashtags))
                hashtags = hashtags.substring(0, hashtags.length() - 1);
            if (FmApplication.isDebugOn())
                logger.debug("handleHashtag: " + hashtags);

            GetConfigResultJson configResultJson = Preferences.getInstance(context).getConfigData();

            if (configResultJson == null
                    || TextUtils.isEmpty(configResultJson.twitterToken)
                    || TextUtils.isEmpty(configResultJson.twitterTokenSecret)
                    || TextUtils.isEmpty(configResultJson.twitterConsumerKey)
                    || TextUtils.isEmpty(configResultJson.twitterConsumerSecret)) {
                stopHashtagStream();
                return;
            } else {
                if (TextUtils.isEmpty(currentHashtags)) {
                    currentHashtags = hashtags;
                    twitterStream = SyncUtils.setTwitterFilter(context, SimpleCrypto.decrypt(configResultJson.twitterConsumerKey), SimpleCrypto.decrypt(configResultJson.twitterConsumerSecret),
                            SimpleCrypto.decrypt(configResultJson.twitterToken), SimpleCrypto.decrypt(configResultJson.twitterTokenSecret), currentHashtags,
                            statusListener);
                } else {
                    // The list is compared ignoring case, so a change in letter case alone does
                    // not restart the stream.
                    if (currentHashtags.compareToIgnoreCase(hashtags) != 0) {
                        stopHashtagStream();
                        currentHashtags = hashtags;
                        twitterStream = SyncUtils.setTwitterFilter(context, SimpleCrypto.decrypt(configResultJson.twitterConsumerKey), SimpleCrypto.decrypt(configResultJson.twitterConsumerSecret),
                                SimpleCrypto.decrypt(configResultJson.twitterToken), SimpleCrypto.decrypt(configResultJson.twitterTokenSecret), currentHashtags,
                                statusListener);
                    }
                }
            }
        }


        /**
         * Shuts down the current stream and forgets its hashtags, so the next update opens a new
         * one.
         */
        private void stopHashtagStream() {
            if (FmApplication.isDebugOn())
                logger.debug("cleanHashTagCache: ");
            if (twitterStream != null) {
                twitterStream.clearListeners();
                twitterStream.cleanUp();
                twitterStream.shutdown();
                twitterStream = null;
            }
            currentHashtags = null;
        }

    }


    /**
     * Message id read only by the hashtag thread's handler.
     */
    private static final int MESSAGE_HASHTAG_CHANGED = 100;


    /**
     * Set by each show method to a different value per mode and reset to -1 by
     * clearCurrentPlayState.
     */
    private int displayPriority = -1;
    private String currentPlaylistItemId = "";

    /**
     * Activity-side copies of the last channel pick, written by showProgram and copied into the
     * worker's fields before its next pick.
     */
    private String lastDisplayAroundClockId = "";
    private String lastDisplayPeriodId = "";
    private ProgramJson currentProgram = null;
    private int lastDisplayMode = 0;

    private String currentBrandId = "";

    /**
     * Receives the reset broadcast: wipes data, returns to the connect prompt and shows a dialog
     * that cannot be cancelled and reboots the device after a 1 s pause when confirmed.
     */
    private class AppResetReceiver extends BroadcastReceiver {
        boolean registered = false;
        IntentFilter filter = new IntentFilter();

        public AppResetReceiver() {
            filter.addCategory(APP_RESET_CATEGORY);
            filter.addAction(APP_RESET_ACTION);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(APP_RESET_ACTION)) {
                if (FmApplication.isDebugOn())
                    logger.debug("AppResetReceiver");
                resetApp();
                initStatus(BLUETOOTH_SETTING_MODE);

                Dialog dialog = new MessageDialog.Builder(MainActivity.this)
                        .setMessage(R.string.reboot_your_device)
                        .setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                try {
                                    Thread.sleep(1000);
                                } catch (Exception e) {

                                }

                                try {
                                    if (FmApplication.isDebugOn())
                                        logger.debug("reboot now ...");
                                    FmPlayerHelper.rebootSystem(MainActivity.this);
                                } catch (Exception e) {

                                }
                            }
                        })
                        .create();
                dialog.setCancelable(false);
                dialog.show();
            }
        }

        public void register(Context c) {
            c.registerReceiver(this, new IntentFilter(filter));
            registered = true;
        }

        public void unregister(Context c) {
            if (registered) {
                try {
                    c.unregisterReceiver(this);
                } catch (Exception e) {
                }
                registered = false;
            }
        }
    }

    /**
     * Converts battery level to a percentage: level 45 on a scale of 50 gives 45 * 100 / 50 = 90%.
     * A scale of 0 or less leaves the display unchanged; charging or full status shows the
     * charging state.
     */
    private class BatteryReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            int total = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
            int percent = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
            boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;
            if (total > 0) {
                int result = (percent * 100) / total;
                batteryView.setPower(isCharging, result);
                batteryText.setText(result + "%");
                if (FmApplication.isDebugOn())
                    logger.debug("BatteryBroadcastReceiver: " + result + "%");
            }
        }
    }


    /**
     * Mode values recorded as lastMode, telling whether the last channel pick came from the
     * all-day list or the period list.
     */
    private final static int SHOW_PROGRAM_AROUND_CLOCK = 100;
    private final static int SHOW_PROGRAM_PERIOD = 200;


}
