/*
 * Replaces the application's start-up for Robolectric runs in a fixed order: singleton reset,
 * compatibility delegate, SoLoader test mode, the app's own onCreate, then a second Fresco set-up
 * that takes the first one's place. onTerminate hands the launched players to PlayerRig before the
 * app's own teardown runs.
 */
package com.raltania.fmplayer_tablet;

import android.compat.Compatibility;

import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imageformat.DefaultImageFormats;
import com.facebook.imagepipeline.backends.okhttp3.OkHttpImagePipelineConfigFactory;
import com.facebook.imagepipeline.decoder.ImageDecoderConfig;
import com.facebook.soloader.SoLoader;
import com.raltania.fmplayer_tablet.helper.FmPlayerHelper;
import com.raltania.fmplayer_tablet.util.Common;
import com.raltania.fmplayer_tablet.util.Preferences;

import java.io.File;

import okhttp3.OkHttpClient;

/**
 * Robolectric starts this instead of FmApplication (by name: "Test" + the manifest's class). It adapts only
 * the host: SoLoader in test mode (no .so files on the JVM) and Fresco re-initialised with native code
 * disabled, with FmApplication's own disk cache settings, GIFs decoded by HostGifDecoder; one platform change
 * the app's targetSdk does not get is turned off. Robolectric keeps static fields from test to test, where a
 * device starts each process afresh: the app's singletons are cleared first, and the players that a test
 * launched are destroyed at its end.
 */
public class TestFmApplication extends FmApplication {
    @Override
    public void onCreate() {
        // Each of these classes keeps its singleton in a static field named instance. Nulling it
        // before super.onCreate keeps this test from reusing the object an earlier test built
        // against its own application.
        for (Class<?> type : new Class<?>[]{Preferences.class, FmPlayerHelper.class}) {
            try {
                java.lang.reflect.Field field = type.getDeclaredField("instance");
                field.setAccessible(true);
                field.set(null, null);
            } catch (ReflectiveOperationException e) {
                // A missing or inaccessible field stops the start-up with an unchecked exception,
                // so no test runs with singletons left over.
                throw new IllegalStateException(e);
            }
        }
        // A device gives the app the platform changes of its targetSdk (22); Robolectric enables them all. This one
        // (from 30) tells SharedPreferences listeners of clear() with a null key, which a 22 app never gets.
        Compatibility.setBehaviorChangeDelegate(new Compatibility.BehaviorChangeDelegate() {
            @Override
            public boolean isChangeEnabled(long changeId) {
                // Every other change id stays enabled, as Robolectric has them by default, so only
                // this one behaves as on a device.
                return changeId != 119147584L;
            }
        });
        // Set before super.onCreate, so that the app's own Fresco set-up inside it does not try to
        // load native libraries.
        SoLoader.setInTestMode();
        super.onCreate();
        // The pipeline that super.onCreate built is shut down so the one below, with native code
        // off, replaces it.
        Fresco.shutDown();
        // The disk cache goes to Common.project_dir/image as in the app, downsampling stays on,
        // and GIFs are decoded by HostGifDecoder instead of the native animated decoder.
        Fresco.initialize(this, OkHttpImagePipelineConfigFactory.newBuilder(this, new OkHttpClient())
                .setMainDiskCacheConfig(DiskCacheConfig.newBuilder(this)
                        .setBaseDirectoryPath(new File(Common.project_dir)).setBaseDirectoryName("image").build())
                .setDownsampleEnabled(true)
                .setImageDecoderConfig(ImageDecoderConfig.newBuilder().overrideDecoder(DefaultImageFormats.GIF, new HostGifDecoder()).build())
                .experiment().setNativeCodeDisabled(true)
                .build());
    }

    @Override
    public void onTerminate() {
        // Players are closed before the app's own teardown, so none of them keeps running into the
        // next test on the same static state.
        PlayerRig.closeLaunched();
        super.onTerminate();
    }
}
