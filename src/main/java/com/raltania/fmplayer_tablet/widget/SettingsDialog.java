/*
 * Builds the settings dialog: device and account details, Wi-Fi and internet state, a screen
 * brightness slider, progress of a pending app update download, and a cached-content sync
 * percentage. onCreate loads the layout and binds views once; onStart registers the Wi-Fi
 * receiver, the preferences observer and the download listener and starts the sync count, and
 * onStop removes each again, so live updates run only while the dialog is started. Button presses
 * and dismissal go to an onSettingsOption listener as OPTION_* codes; only the close icon and the
 * troubleshoot icon act here directly.
 */
package com.raltania.fmplayer_tablet.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.raltania.fmplayer_tablet.FmApplication;
import com.raltania.fmplayer_tablet.R;
import com.raltania.fmplayer_tablet.WebViewActivity;
import com.raltania.fmplayer_tablet.download.Constants;
import com.raltania.fmplayer_tablet.gson.GetConfigResultJson;
import com.raltania.fmplayer_tablet.gson.VersionResultJson;
import com.raltania.fmplayer_tablet.helper.FmPlayerHelper;
import com.raltania.fmplayer_tablet.util.Common;
import com.raltania.fmplayer_tablet.util.DeviceUtility;
import com.raltania.fmplayer_tablet.util.FrescoUtil;
import com.raltania.fmplayer_tablet.util.Preferences;
import com.raltania.fmplayer_tablet.util.slf4j.Logs;

import java.io.File;
import java.util.LinkedHashSet;

import org.slf4j.Logger;

public class SettingsDialog extends BaseDialog implements FmPlayerHelper.onDownloadProgress {
    private static final Logger logger = Logs.of(SettingsDialog.class);

    /**
     * Codes passed to onSettingsOption; OPTION_CLOSE is sent on every dismissal, the close icon
     * included, because it comes from the dismiss listener.
     */
    public static final int OPTION_CHECK_UPDATE = 100;    // Check update
    public static final int OPTION_CHOOSE_WIFI = 200;   // Choose Wifi
    public static final int OPTION_CLOSE = 300;         // Close Settings

    private TextView screenNameText;
    private TextView orgNameText;
    private TextView versionText;
    private TextView serialNumberText;
    private ImageView closeButton;
    private Button checkUpdateButton;
    private Button chooseWifiButton;

    private TextView wifiEnableText;
    private TextView wifiNameText;
    private TextView wifiStatusText;
    private TextView dataSyncStatusText;

    private TextView newVersionText;
    private TextView newVersionProgressText;
    private TextView newVersionStatusText;

    private TextView internetStatusText;
    private LinearLayout internetTroubleshootLayout;
    private ImageView troubleshootIcon;
    private SeekBar brightnessSeekBar;
    private ProgressBar versionDownloadBar; // New version download progress bar

    private LinearLayout versionDownloadLayout;
    private LinearLayout cacheProcessLayout;
    /**
     * Read from the config in bindViews; onStart runs after onCreate, so the sync count starts
     * only when the config turned caching on.
     */
    private boolean cacheEnabled = false;

    private Context context;

    public interface onSettingsOption {
        void onSettingsOption(int option);
    }

    private onSettingsOption optionListener;

    public SettingsDialog(Context context) {
        super(context);
        this.context = context;
    }

    public SettingsDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    /**
     * Assigned in onCreate before bindViews, which reads Wi-Fi state through it.
     */
    WifiManager wifiManager;
    private BroadcastReceiver wifiReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Scan results are received but ignored; the other Wi-Fi actions refresh the on/off
            // label and status. When Wi-Fi is off, the name and status are cleared after
            // updateWifiStatus, overriding what it set.
            if (!action.equals(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)) {
                if (action.equals(WifiManager.WIFI_STATE_CHANGED_ACTION)
                        || action.equals(WifiManager.NETWORK_IDS_CHANGED_ACTION)
                        || action.equals(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION)
                        || action.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)
                        || action.equals(WifiManager.RSSI_CHANGED_ACTION)) {
                    boolean wifiEnabled = wifiManager.isWifiEnabled();

                    wifiEnableText.setText(wifiEnabled ? R.string.on : R.string.off);
                    updateWifiStatus();

                    if (! wifiManager.isWifiEnabled()) {
                        // --- Already disable Wi-Fi
                        wifiNameText.setText("");
                        wifiStatusText.setText("");
                    }
                }
            }
        }
    };

    Preferences.PreferencesObserver preferencesObserver = new Preferences.PreferencesObserver() {
        @Override
        public void onPreferencesChanged(Preferences prefs, String key) {
            // Only these two keys are handled; the observer is registered only between onStart and
            // onStop.
            if (key.equals("p_new_version")) {     // Update UI for new version downloading
                updateVersionUi();
            } else if (key.equals("p_network_connected")) {
                updateWifiStatus();
            }
        }
    };

    private void updateVersionUi() {
        Preferences prefs = Preferences.getInstance(context);
        VersionResultJson.Version version = prefs.getUpdateVersion();
        // The panel is hidden with no stored version, with a lower version code, or with an equal
        // code whose number isNewBuildVersion rejects. Example: installed code 12 and stored 13
        // shows it; stored 12 shows it only if isNewBuildVersion accepts the number; stored 11
        // hides it.
        if (version == null ||
                (version.code <= DeviceUtility.getAppVersionCode(context) &&
                        (version.code != DeviceUtility.getAppVersionCode(context) ||
                                !FmPlayerHelper.isNewBuildVersion(context, version.number)))) {

            versionDownloadLayout.setVisibility(View.GONE);
        } else {
            versionDownloadLayout.setVisibility(View.VISIBLE);
            newVersionText.setText(version.number);
            if (!TextUtils.isEmpty(version.url)) {
                Uri apkUri = Uri.parse(version.url);
                String apkFileName = apkUri.getLastPathSegment();
                // The partial download is found by the URL's last path segment in the temporary
                // APK folder.
                File apkDownloadFile = new File(Common.download_apk_temp_path, apkFileName);

                long newVersionSize = prefs.getNewVersionSize();
                // Without a known size no percentage can be computed, so the bar keeps its current
                // value.
                if (newVersionSize > 0) {
                    if (apkDownloadFile != null && apkDownloadFile.exists()) {
                        // Computed in long before the cast. Example: 30,000,000 of 60,000,000
                        // bytes gives 50. The status reads downloading only while the helper
                        // reports an active download, otherwise failed.
                        versionDownloadBar.setProgress((int) (apkDownloadFile.length() * 100 / newVersionSize));
                        newVersionProgressText.setText((int) (apkDownloadFile.length() * 100 / newVersionSize) + "%");
                        boolean isNewVersionDownloading = FmPlayerHelper.getHelper(context).isNewVersionDownloading();
                        newVersionStatusText.setText(isNewVersionDownloading ?
                                R.string.new_version_downloading : R.string.new_version_failed);
                    } else {
                        versionDownloadBar.setProgress(0);
                        newVersionProgressText.setText("0%");
                    }
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A ColorDrawable built without a color has color 0, so the window background is
        // transparent and only the layout draws.
        getWindow().setBackgroundDrawable(new ColorDrawable());
        setContentView(R.layout.dialog_settings);
        wifiManager = (WifiManager) getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        bindViews();
    }

    @Override
    protected void onStart() {
        super.onStart();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        intentFilter.addAction(WifiManager.NETWORK_IDS_CHANGED_ACTION);
        intentFilter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        intentFilter.addAction(WifiManager.RSSI_CHANGED_ACTION);
        getContext().registerReceiver(wifiReceiver, intentFilter);
        wifiManager.startScan();

        // Start counting to show data sync progress
        if(cacheEnabled){
            // countSyncedFiles reschedules itself every 30 seconds through messageHandler.
            countSyncedFiles();
        }

        // Register preferences observer
        Preferences prefs = Preferences.getInstance(context);
        prefs.registerObserver(preferencesObserver);

        FmPlayerHelper helper = FmPlayerHelper.getHelper(context);
        // While started, the dialog receives progress, onDownloadStart, onDownloadSuccess and
        // onDownloadFailed.
        helper.setOnDownloadListener(this);
    }

    @Override
    protected void onStop() {
        super.onStop();

        Preferences prefs = Preferences.getInstance(context);
        prefs.unregisterObserver(preferencesObserver);

        FmPlayerHelper helper = FmPlayerHelper.getHelper(context);
        helper.setOnDownloadListener(null);

        getContext().unregisterReceiver(wifiReceiver);
        // Removing both messages ends the 30-second recount loop.
        messageHandler.removeMessages(MSG_COUNT_SYNCED_FILES);
        messageHandler.removeMessages(MSG_COUNT_SYNC_PROGRESS);
    }

    private void bindViews() {
        closeButton = (ImageView) findViewById(R.id.iv_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        checkUpdateButton = (Button) findViewById(R.id.bt_check_update);
        checkUpdateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (optionListener != null) {
                    optionListener.onSettingsOption(OPTION_CHECK_UPDATE);
                }
            }
        });

        chooseWifiButton = (Button) findViewById(R.id.bt_choose_wifi);
        chooseWifiButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (optionListener != null) {
                    optionListener.onSettingsOption(OPTION_CHOOSE_WIFI);
                }
            }
        });

        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (optionListener != null) {
                    optionListener.onSettingsOption(OPTION_CLOSE);
                }
            }
        });

        screenNameText = (TextView) findViewById(R.id.tv_screenname);
        orgNameText = (TextView) findViewById(R.id.tv_orgname);
        versionText = (TextView) findViewById(R.id.tv_version);
        versionText.setText(getContext().getString(R.string.version_dot) + DeviceUtility.getAppVersionName(getContext()));

        serialNumberText = (TextView) findViewById(R.id.tv_sn);
        serialNumberText.setText(getContext().getString(R.string.sn_dot) + DeviceUtility.getUniqueId(getContext()));

        wifiEnableText = (TextView) findViewById(R.id.tv_wifi_enable);
        wifiEnableText.setText(wifiManager.isWifiEnabled() ? R.string.on : R.string.off);
        wifiNameText = (TextView) findViewById(R.id.tv_wifi_name);
        wifiStatusText = (TextView) findViewById(R.id.tv_wifi_status);

        internetTroubleshootLayout = (LinearLayout) findViewById(R.id.ll_internet_troubleshoot);
        internetStatusText = (TextView) findViewById(R.id.tv_internet_status);
        troubleshootIcon = (ImageView) findViewById(R.id.iv_troubleshoot);
        troubleshootIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(context, WebViewActivity.class);
                i.putExtra("url", Common.getHomePageUrl());
                context.startActivity(i);
            }
        });

        brightnessSeekBar = (SeekBar) findViewById(R.id.sb_brightness);
        // System brightness runs 0 to 255 and the bar 0 to 100; larger stored values are clamped.
        // Example: 128 shows as 50. The listener is attached after setProgress, so this first
        // position is not written back.
        int current = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 0);
        if (current > 255) current = 255;
        brightnessSeekBar.setMax(100);
        brightnessSeekBar.setProgress(current * 100 / 255);
        brightnessSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                Uri brightnessUri = Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS);
                // Maps back to 0–255 on every change. Example: 50 becomes 127, one below the 128
                // it came from, because both divisions round down. notifyChange tells observers of
                // the brightness URI about the new value.
                int written = progress * 255 / 100;
                if (written > 255) written = 255;

                Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, written);
                context.getContentResolver().notifyChange(brightnessUri, null);
            }
        });

        dataSyncStatusText = (TextView) findViewById(R.id.tv_data_sync_status);
        cacheProcessLayout = (LinearLayout)findViewById(R.id.ll_cache_process);
        GetConfigResultJson configResult = Preferences.getInstance(context).getConfigData();
        // Without a config, caching stays off and the name fields keep their layout text.
        if(null != configResult) {
            cacheEnabled = configResult.fmTabCacheEnabled;

            screenNameText.setText(getContext().getString(R.string.screen_name_dot) + configResult.name);
            orgNameText.setText(getContext().getString(R.string.account_name_dot) + configResult.orgName);
        }
        cacheProcessLayout.setVisibility(cacheEnabled ? View.VISIBLE : View.GONE);

        versionDownloadLayout = (LinearLayout)findViewById(R.id.ll_version_download);
        newVersionText = ( TextView)findViewById(R.id.tv_new_version);
        versionDownloadBar = (ProgressBar)findViewById(R.id.sb_version_download);
        newVersionProgressText = (TextView)findViewById(R.id.tv_new_version_progress);
        newVersionStatusText = (TextView)findViewById(R.id.tv_new_version_status);
        // The maximum must be 100 before updateVersionUi writes percentages.
        versionDownloadBar.setMax(100);
        updateVersionUi();

        // Update Wi-Fi and internet status
        updateWifiStatus();
    }

    private void updateWifiStatus() {
        int stringId = 0;

        boolean wifiEnabled = wifiManager.isWifiEnabled();
        boolean online = DeviceUtility.isOnline(context);
        boolean networkConnected = Preferences.getInstance(context).isNetworkConnected();

        // Internet status comes from the stored network flag. It shows only when Wi-Fi is on and
        // the device is online, and the troubleshoot link only when the flag also says not
        // connected.
        internetStatusText.setText(networkConnected ? R.string.internet_validated_yes : R.string.internet_validated_not);
        internetStatusText.setTextColor(
                networkConnected ? context.getResources().getColor(android.R.color.black) : context.getResources().getColor(R.color.internet_not_connected_color));
        internetStatusText.setVisibility(wifiEnabled && online ? View.VISIBLE : View.GONE);

        internetTroubleshootLayout.setVisibility(wifiEnabled && online && !networkConnected ? View.VISIBLE : View.GONE);

        WifiInfo info = wifiManager.getConnectionInfo();
        // An empty BSSID means no access point is associated, so the name and status are cleared.
        if( null != info && !TextUtils.isEmpty(info.getBSSID()) ) {
            NetworkInfo.DetailedState detailState = WifiInfo.getDetailedStateOf(info.getSupplicantState());

            // OBTAINING_IPADDR with a nonzero address already counts as connected, so the later
            // OBTAINING_IPADDR branch catches only address 0. States outside these four leave
            // stringId 0, which clears the labels.
            if (detailState == NetworkInfo.DetailedState.CONNECTED
                    || (detailState == NetworkInfo.DetailedState.OBTAINING_IPADDR && info.getIpAddress() != 0)) {
                stringId = R.string.status_connected;
            } else if (detailState == NetworkInfo.DetailedState.CONNECTING) {
                stringId = R.string.status_connecting;
            } else if (detailState == NetworkInfo.DetailedState.AUTHENTICATING) {
                stringId = R.string.status_authenticating;
            } else if (detailState == NetworkInfo.DetailedState.OBTAINING_IPADDR) {
                stringId = R.string.status_obtaining_ip_address;
            }

            if(stringId > 0){
                wifiNameText.setText(info.getSSID());
                wifiStatusText.setText(stringId);
            } else {
                wifiNameText.setText("");
                wifiStatusText.setText("");
            }
        } else {
            wifiNameText.setText("");
            wifiStatusText.setText("");
        }
    }

    @Override
    public void progress(long now, long total) {
        // The total > 0 check avoids dividing by zero. Example: 512 of 2048 bytes gives 25%.
        if (total > 0) {
            versionDownloadBar.setProgress((int) (now * 100 / total));
            newVersionProgressText.setText((int) (now * 100 / total) + "%");
        }
    }

    @Override
    public void onDownloadSuccess() {
        newVersionStatusText.setText(R.string.new_version_installing);
    }

    @Override
    public void onDownloadFailed() {
        newVersionStatusText.setText(R.string.new_version_failed);
    }

    @Override
    public void onDownloadStart() {
        newVersionStatusText.setText(R.string.new_version_downloading);
    }

    public void setOnSettingsOptionListener(onSettingsOption listener) {
        this.optionListener = listener;
    }

    /**
     * Message codes for messageHandler; the progress message carries the synced count in arg1 and
     * the total in arg2.
     */
    private static final int MSG_COUNT_SYNCED_FILES = 200000;
    private static final int MSG_COUNT_SYNC_PROGRESS = 201000;
    private Runnable emptyRunnable = new Runnable() {
        @Override
        public void run() {
        }
    };

    /**
     * Built without a Looper argument, so it binds to the thread that creates the dialog and
     * changes the views there, while countSyncedFiles counts on its own thread.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch ( msg.what ) {
                case MSG_COUNT_SYNCED_FILES:    // Count synced files and count again 30 seconds later if not stop show the dialog
                    if ( isShowing() ) {
                        countSyncedFiles();
                    }
                    break;
                case MSG_COUNT_SYNC_PROGRESS:
                    // Updates stop once the dialog is hidden, and arg2 > 0 avoids dividing by
                    // zero. Example: 3 synced of 12 gives 25%.
                    if ( isShowing() && msg.arg2 > 0) {
                        try {
                            int percentage = ( msg.arg1 * 100 ) / msg.arg2;
                            dataSyncStatusText.setText(percentage + "%");
                        } catch (Exception e) {
                            return;
                        }
                    }
                    break;
                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    };

    private void countSyncedFiles() {
        // File checks run off the UI thread, and the counts go back through messageHandler because
        // the views may be changed only on their own thread.
        new Thread(
                new Runnable() {
                    @Override
                    public void run() {
                        int syncedPicturesCount = 0;
                        int syncedVideoesCount = 0;

                        LinkedHashSet<String> videoUrls = new LinkedHashSet<>();
                        LinkedHashSet<String> pictureUrls = new LinkedHashSet<>();
                        // Each LinkedHashSet holds a URL once, so duplicates are counted once.
                        FmPlayerHelper.getUrls(context, videoUrls, pictureUrls);

                        // Count synced video files
                        if(null != videoUrls && videoUrls.size() > 0) {
                            for (String data : videoUrls) {
                                Uri videoUri = Uri.parse(data);
                                String fileName = videoUri.getLastPathSegment();
                                if (!TextUtils.isEmpty(fileName)) {
                                    // A video counts as synced when a file named by its URL's last
                                    // path segment exists in the download folder; URLs without a
                                    // segment are skipped but still count toward the total.
                                    File downloadFile = new File(Constants.download_path, fileName);
                                    if (null != downloadFile && downloadFile.exists()) {
                                        syncedVideoesCount++;
                                    }
                                }
                            }
                        }
                        if(FmApplication.isDebugOn()) {
                            logger.debug("VideoUrls count: " + videoUrls.size() + " and synced count: " + syncedVideoesCount);
                        }

                        // Count synced picture files
                        if(null != pictureUrls && pictureUrls.size() > 0) {
                            for (String data : pictureUrls) {
                                // A picture counts as synced when the image cache holds its URL.
                                boolean isCached = FrescoUtil.isCached(context, data);
                                if (isCached) {
                                    syncedPicturesCount++;
                                }
                            }
                        }
                        if(FmApplication.isDebugOn()) {
                            logger.debug("PictureUrls count: " + pictureUrls.size() + " and synced count: " + syncedPicturesCount);
                        }

                        // Update sync progress
                        Message msg = messageHandler.obtainMessage(MSG_COUNT_SYNC_PROGRESS);
                        msg.arg1 = syncedVideoesCount + syncedPicturesCount;
                        msg.arg2 = pictureUrls.size() + videoUrls.size();
                        messageHandler.sendMessage(msg);

                        // Schedule updating sync progress again
                        msg = messageHandler.obtainMessage(MSG_COUNT_SYNCED_FILES);
                        // Next recount in 30 seconds; messageHandler runs it only while the dialog
                        // is showing, which ends the loop once it closes.
                        messageHandler.sendMessageDelayed(msg, 30000);
                    }
                }
        ).start();
    }
}
