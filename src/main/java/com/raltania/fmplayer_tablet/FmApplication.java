/*
 * Sets up process-wide services once at app start, in the order written. It records the instance,
 * reads the debug flag from the stored config and upgrades preferences. It then sets up Fresco
 * with an OkHttp-backed image pipeline and a disk cache under Common.project_dir, followed by
 * Crashlytics through Fabric, DBFlow, logging and Flurry. The debug flag is static and can be
 * changed later through setDebugOn.
 */
package com.raltania.fmplayer_tablet;

import android.support.multidex.MultiDexApplication;

import com.raltania.fmplayer_tablet.gson.GetConfigResultJson;
import com.raltania.fmplayer_tablet.util.Common;
import com.raltania.fmplayer_tablet.util.DeviceUtility;
import com.raltania.fmplayer_tablet.util.Preferences;
import com.raltania.fmplayer_tablet.util.slf4j.Logs;
import com.crashlytics.android.Crashlytics;
import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.backends.okhttp3.OkHttpImagePipelineConfigFactory;
import com.flurry.android.FlurryAgent;
import com.flurry.android.FlurryAgentListener;
import com.raizlabs.android.dbflow.config.FlowConfig;
import com.raizlabs.android.dbflow.config.FlowManager;

import io.fabric.sdk.android.Fabric;

import java.io.File;

import okhttp3.OkHttpClient;

public class FmApplication extends MultiDexApplication {

    private static FmApplication instance;

    // Debug flag, taken from the stored configuration when present
    private static boolean debugOn = false;

    /**
     * Returns null until onCreate has run.
     */
    public static synchronized FmApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Set first, so code reached from the steps below can already call getInstance.
        instance = this;

        // Read the stored configuration
        GetConfigResultJson config = Preferences.getInstance(this).getConfigData();
        if (config != null) {
            // With no stored config the flag stays false.
            debugOn = config.debugOn;
        }

        // Upgrade preference
        Preferences.getInstance(this).upgradePreference();

        OkHttpClient client = new OkHttpClient();

        // Sizes are int products in bytes: 1400 MiB is 1,468,006,400, which is under
        // Integer.MAX_VALUE, while any size above 2047 MiB would overflow. The limits drop to 600
        // MiB and then 100 MiB as disk space runs low.
        DiskCacheConfig diskCacheConfig = DiskCacheConfig.newBuilder(this)
                .setBaseDirectoryPath(new File(Common.project_dir))
                .setBaseDirectoryName("image")
                .setMaxCacheSize((1024 * 1024 * 1400))
                .setMaxCacheSizeOnLowDiskSpace((1024 * 1024 * 600))
                .setMaxCacheSizeOnVeryLowDiskSpace((1024 * 1024 * 100))
                .build();

        Fresco.initialize(this,
                OkHttpImagePipelineConfigFactory.newBuilder(this, client)
                        .setMainDiskCacheConfig(diskCacheConfig)
                        .setDownsampleEnabled(true)
                        .build()
        );

        // Fabric starts the Crashlytics kit here, before Crashlytics.getInstance is used below.
        Fabric.with(this, new Crashlytics());

        FlowManager.init(new FlowConfig.Builder(this).build());

        // The same unique ID is set as the Crashlytics user and the Flurry user, so reports from
        // both services can be matched per device.
        Crashlytics.getInstance().core.setUserIdentifier(DeviceUtility.getUniqueId(this));

        Logs.configure();

        // Config flurry
        FlurryAgent.setLogEvents(true);
        FlurryAgent.setUserId(DeviceUtility.getUniqueId(this));
        FlurryAgent.setVersionName(DeviceUtility.getAppVersionName(this));
        // The user ID, version name and event logging are set above, before the agent is built.
        new FlurryAgent.Builder()
                .withLogEnabled(false)
                .withPulseEnabled(true)
                .withListener(new FlurryAgentListener() {
                    @Override
                    public void onSessionStarted() {
                    }
                }).build(this, "YOUR_FLURRY_API_KEY");
    }

    public static void setDebugOn(boolean debugOn) {
        FmApplication.debugOn = debugOn;
    }

    public static boolean isDebugOn() {
        return debugOn;
    }
}
