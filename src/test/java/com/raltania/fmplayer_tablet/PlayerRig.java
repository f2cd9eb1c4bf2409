package com.raltania.fmplayer_tablet;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;

import com.raltania.fmplayer_tablet.util.Preferences;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import standin.ContentServer;

/** What the tests share: the content-server stand-in set as the player's server, and the main looper run in real time. */
public final class PlayerRig {
    /**
     * Typed into the activation screen by activated.
     */
    public static final String CODE = "482913";
    /**
     * Controllers from launch, kept until closeLaunched closes them; static, so it spans one whole
     * test rather than one instance.
     */
    private static final List<ActivityController<MainActivity>> launched = new ArrayList<>();

    private PlayerRig() {
    }

    /** Starts the stand-in on the given data (sample data when null) and sets it in Preferences (choice 2 + prefix). */
    public static ContentServer server(File data) throws Exception {
        ContentServer server = ContentServer.start(data != null ? data : ContentServer.sampleData(),
                Files.createTempDirectory("standin").toFile());
        Context app = RuntimeEnvironment.getApplication();
        Preferences.getInstance(app).setServerChoice(Preferences.SERVER_CUSTOM);
        Preferences.getInstance(app).setServerPrefix(server.prefix());
        return server;
    }

    /** Runs the main looper in real time until the condition holds or the time is up; returns the condition. */
    public static boolean until(long millis, BooleanSupplier condition) throws InterruptedException {
        // The deadline is in wall time; each pass sleeps about 10 ms, then idles the main looper
        // by exactly the real time that passed, so delayed messages run when they would on a
        // device, e.g. a 12 ms sleep runs 12 ms of posted work.
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            long start = System.currentTimeMillis();
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(System.currentTimeMillis() - start));
        }
        // Checked once more after the loop so a change made by the last idle still counts.
        return condition.getAsBoolean();
    }

    /**
     * Moves the clock on in quarter-second steps until the condition holds or the time is up; returns the condition.
     * In each step the player's data-sync thread does its due work before the main looper does its own: both send on
     * the app's one HTTP client (Api.mHttpClient), which throws ConcurrentModificationException when two threads send
     * at once, and under a paused clock the minute polls of both fall on the same instant.
     */
    public static boolean advance(long millis, BooleanSupplier condition) throws InterruptedException {
        // The deadline is on the shadow uptime clock, not wall time: 90_000 means 90 s of player
        // time, covered in 360 steps of 250 ms however long they take in real time.
        for (long end = SystemClock.uptimeMillis() + millis; !condition.getAsBoolean() && SystemClock.uptimeMillis() < end; ) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(250));
            for (Looper looper : ShadowLooper.getAllLoopers()) {
                // The thread is found by its class's simple name, with no reference to it, and
                // every matching looper is idled before the main one.
                if (looper.getThread().getClass().getSimpleName().equals("DataSyncThread")) {
                    shadowOf(looper).idle();
                }
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(2); // HTTP, Fresco and the stand-ins work in real time
        }
        return condition.getAsBoolean();
    }

    /**
     * The condition never holds, so until returns only at the deadline: the main looper simply
     * runs in real time for the whole span.
     */
    public static void run(long millis) throws InterruptedException {
        until(millis, () -> false);
    }

    /** The launcher activity, started as Android starts it. */
    public static ActivityController<MainActivity> launch() {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup() takes the activity through create, start, resume and visible before it is
        // returned.
        ActivityController<MainActivity> player = Robolectric.buildActivity(MainActivity.class, intent).setup();
        // Recorded so closeLaunched can close it at the test's end even when the test fails
        // midway.
        launched.add(player);
        return player;
    }

    /**
     * Destroys the players that this test launched; TestFmApplication calls it at the test's end. A device ends the
     * process there, but Robolectric keeps threads alive: a player left running syncs on into the next test, with
     * that test's server and settings, and tears down views whose receivers that test never registered.
     */
    static void closeLaunched() {
        // close runs each controller's remaining lifecycle steps; clearing the list leaves the
        // next test with none.
        launched.forEach(ActivityController::close);
        launched.clear();
    }

    /** Launches the player, types the activation code as a user would, and waits for zone 0 to show. */
    public static MainActivity activated() throws InterruptedException {
        MainActivity activity = launch().get();
        EditText code = activity.findViewById(R.id.et_code);
        // The code field may appear only after start-up work on the main looper, hence the wait of
        // up to 10 s before typing.
        if (!until(10000, code::isShown)) {
            throw new AssertionError("no activation screen");
        }
        code.setText(CODE);
        activity.findViewById(R.id.bt_activate).performClick();
        View zones = activity.findViewById(R.id.zoneFl);
        // Zone 0 counts as shown once the zone frame is visible and holds at least one child; the
        // wait is up to 20 s of real time.
        if (!until(20000, () -> zones.isShown() && ((android.view.ViewGroup) zones).getChildCount() > 0)) {
            throw new AssertionError("the player did not start");
        }
        return activity;
    }

    /** A copy of the sample data in a temp folder, with the named files written over: name, content, name, content... */
    public static File data(String... files) throws Exception {
        return copy(ContentServer.sampleData(), files);
    }

    /** A copy of a data folder in a temp folder, with the named files written over: name, content, name, content... */
    public static File copy(File source, String... files) throws Exception {
        // The temp folder is named after the source folder, and every regular file is copied to
        // the same relative path, creating its parent directories first.
        Path sample = source.toPath(), data = Files.createTempDirectory(source.getName());
        for (Path p : Files.walk(sample).filter(Files::isRegularFile).toList()) {
            Files.createDirectories(data.resolve(sample.relativize(p)).getParent());
            Files.copy(p, data.resolve(sample.relativize(p)));
        }
        // files is read in pairs, name then content, so an odd count throws
        // ArrayIndexOutOfBoundsException; a name given twice ends with the later content, and a
        // new name needs a parent folder that already exists.
        for (int i = 0; i < files.length; i += 2) {
            Files.writeString(data.resolve(files[i]), files[i + 1]);
        }
        return data.toFile();
    }

    /** channel.json with one all-day program whose zone plays the given widgets (a JSON array's items). */
    public static String channel(String contents) {
        // contents is spliced in as is, so callers pass JSON objects separated by commas; the
        // single zone has id 1 and zIndex 0, and the program has no periods.
        return "{\"id\": \"ch-t\", \"name\": \"T\", \"isAlert\": false, \"programList\": [{\"id\": \"p-t\", \"type\": \"PRESET_LAYOUT\","
                + " \"name\": \"T\", \"periods\": [], \"zoneList\": [{\"id\": \"1\", \"zIndex\": 0, \"bgColor\": \"#000000\", \"contents\": ["
                + contents + "]}]}], \"intervalProgramList\": []}";
    }
}
