/*
 * Runs the player against a ContentServer and checks its background jobs only through what can be
 * seen from outside: files under Common's download paths, broadcasts recorded by Robolectric,
 * shown dialogs, scheduled alarms, DBFlow rows and Preferences. Each test builds served data with
 * PlayerRig, keeps the server in a field so tearDown can stop it, and activates the player. It
 * then moves time with PlayerRig.until or PlayerRig.advance until a condition holds. broadcasts
 * filters everything the application has sent by action, and rounds counts the clean-temp messages
 * to DownloadService; that count serves as the sign that one housekeeping pass has run.
 */
package com.raltania.fmplayer_tablet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raltania.fmplayer_tablet.dbflow.DownloadImage;
import com.raltania.fmplayer_tablet.dbflow.DownloadImage_Table;
import com.raltania.fmplayer_tablet.dbflow.TwitterHashData;
import com.raltania.fmplayer_tablet.download.DownloadService;
import com.raltania.fmplayer_tablet.gson.BrandJson;
import com.raltania.fmplayer_tablet.gson.BrandListResultJson;
import com.raltania.fmplayer_tablet.gson.PlayListResultJson;
import com.raltania.fmplayer_tablet.gson.PlaylistItemJson;
import com.raltania.fmplayer_tablet.helper.FmPlayerHelper;
import com.raltania.fmplayer_tablet.obj.ZoneVideoData;
import com.raltania.fmplayer_tablet.util.Common;
import com.raltania.fmplayer_tablet.util.DeviceUtility;
import com.raltania.fmplayer_tablet.util.FrescoUtil;
import com.raltania.fmplayer_tablet.util.Preferences;
import com.raltania.fmplayer_tablet.widget.MessageDialog;
import com.raltania.fmplayer_tablet.widget.ZoneContainLayout;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Instant;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.joda.time.DateTimeUtils;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import standin.ContentServer;

/** Media download, software update, housekeeping, resets and reboot: the background jobs, through the player. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundJobsTest {
    /**
     * A text widget lasting 2 s, spliced into channels built by PlayerRig.channel so that the
     * channel always has a plain item to play.
     */
    private static final String TEXT = "{\"id\": \"w-a\", \"type\": \"text\", \"name\": \"A\", \"value\": \"A\", \"duration\": 2,"
            + " \"foreColor\": \"#FFFFFF\", \"backColor\": \"#000000\", \"fontFamily\": \"Arial\"}";
    /**
     * The value names media/clip1.mp4 under the ${BASE} placeholder; the file name clip1.mp4 is
     * what the tests look for under Common.download_path.
     */
    private static final String VIDEO = "{\"id\": \"w-video\", \"type\": \"video\", \"name\": \"Clip\", \"display\": \"ASPECT_FIT\","
            + " \"value\": \"${BASE}media/clip1.mp4\"}";
    /**
     * The tests count broadcasts with this action as the player's reboot requests, so a reboot can
     * be seen without anything actually rebooting.
     */
    private static final String REBOOT = "com.raltania.fmplayer_tablet.REBOOT_ACTION";
    /**
     * One day is 86 400 000 ms. It is a long so that 60 * DAY below, about 5.18 billion, does not
     * overflow int.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;
    /**
     * Each test assigns the server, and tearDown stops it after every test, whether the test
     * passed or failed.
     */
    private ContentServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Reads the whole broadcast history of the application in this test, so counts only grow as a
     * test goes on and never restart between its steps.
     */
    private static List<Intent> broadcasts(String action) {
        return shadowOf((Application) RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(i -> action.equals(i.getAction())).toList();
    }

    /** Housekeeping rounds: each tells the download service the files in use. */
    private static long rounds() {
        // Only broadcasts with the DOWNLOAD_SERVICE_MESSAGE_ACTION action whose DOWNLOAD_ACTION
        // extra equals action_clean_temp are counted; a missing extra reads as 0.
        return broadcasts(DownloadService.DOWNLOAD_SERVICE_MESSAGE_ACTION).stream()
                .filter(i -> i.getIntExtra(DownloadService.DOWNLOAD_ACTION, 0) == DownloadService.action_clean_temp).count();
    }

    /**
     * Any dialog other than a MessageDialog yields "", so it never matches an expected message,
     * and the wait goes on instead of failing on a missing view.
     */
    private static String message(Dialog dialog) {
        return dialog instanceof MessageDialog ? ((TextView) dialog.findViewById(R.id.message)).getText().toString() : "";
    }

    /**
     * The sample media the server sends, used as the expected bytes of downloaded copies.
     */
    private static File sample(String name) {
        return new File(ContentServer.sampleData(), "media/" + name);
    }

    @Test
    public void syncDownloadsAVideoIntoDownloadAndTheProgramThenPlaysTheLocalCopy() throws Exception {
        // The local copy is deleted first, so when it exists later it proves this test's sync
        // wrote it.
        File local = new File(Common.download_path, "clip1.mp4");
        local.delete();
        // the video is only in an idle program: nothing but the 5-minute sync fetches it
        String idle = "{\"id\": \"p-idle\", \"type\": \"PRESET_LAYOUT\", \"name\": \"Idle\", \"interval\": 30, \"periods\": [],"
                + " \"zoneList\": [{\"id\": \"1\", \"zIndex\": 0, \"contents\": [" + VIDEO + "]}]}";
        // The idle program goes in by replacing the literal empty intervalProgramList array in the
        // generated channel, so this only works while PlayerRig.channel writes that exact text.
        File data = PlayerRig.data("channel.json", PlayerRig.channel(TEXT).replace("\"intervalProgramList\": []", "\"intervalProgramList\": [" + idle + "]"));
        server = PlayerRig.server(data);
        MainActivity activity = PlayerRig.activated();
        // Robolectric records started services but runs none, so the activity's next
        // started-service intent is fed into a real DownloadService through create and
        // onStartCommand.
        Robolectric.buildService(DownloadService.class, shadowOf(activity).getNextStartedService()).create().startCommand(0, 1); // as Android would
        // 330 s covers the 5-minute sync with 30 s to spare; the condition needs only the file to
        // exist, and the byte comparison after it rules out a partial copy.
        assertTrue(PlayerRig.advance(330_000, local::exists));
        assertArrayEquals(Files.readAllBytes(sample("clip1.mp4").toPath()), Files.readAllBytes(local.toPath()));

        // The served channel is rewritten with the video first and every p-t replaced by p-v, so
        // the player gets a channel that differs from the one it holds.
        Files.writeString(new File(data, "channel.json").toPath(), PlayerRig.channel(VIDEO + "," + TEXT).replace("p-t", "p-v"));
        ZoneContainLayout zones = activity.findViewById(R.id.zoneFl);
        // The zone must reach a video item within 90 s, and that item's path must be the
        // downloaded copy rather than anything else.
        assertTrue(PlayerRig.advance(90_000, () -> zones.getCurrentZoneData() instanceof ZoneVideoData));
        assertEquals(local.getAbsolutePath(), ((ZoneVideoData) zones.getCurrentZoneData()).videoPath);
    }

    @Test
    public void checkedUpdateIsDownloadedWithResumeAndInstalledAndAStorageCardApkIsOffered() throws Exception {
        // apk is what the server delivers; marked is a copy with one bit flipped.
        byte[] apk = Files.readAllBytes(new File("target/standin/update.apk").toPath()), marked = apk.clone();
        marked[10] ^= 1; // the zip entry's time field: a mark the resumed file keeps
        // partial is where an unfinished download of the update lies, and done is where the
        // finished APK must end up.
        File partial = new File(Common.download_apk_temp_path, "update.apk"), done = new File(Common.download_apk_path, "update.apk");
        // done is removed so that the checks below see only this run's download.
        done.delete();
        partial.getParentFile().mkdirs();
        // Only the first 100 bytes of marked are placed as the partial file. A download that
        // resumes at byte 100 therefore ends equal to marked, while one that restarts from zero
        // ends equal to apk.
        Files.write(partial.toPath(), Arrays.copyOf(marked, 100));
        // a storage card where the device mounts one (MainActivity looks in /storage), holding the update
        File storage = new File("/storage"), card = new File(storage, "fmtest-" + System.nanoTime()), onCard = new File(card, "fm.apk");
        // Remembered so that finally removes /storage only when this test created it, leaving an
        // existing folder alone.
        boolean madeStorage = !storage.exists();
        assertTrue(card.mkdirs());
        Files.write(onCard.toPath(), apk);
        MainActivity activity;
        try {
            server = PlayerRig.server(PlayerRig.data("channel.json", PlayerRig.channel(TEXT)));
            activity = PlayerRig.activated();
            // The expected text comes from the app's own string resource with 1.1.0 filled in, so
            // the match follows the resource wording.
            String offer = activity.getString(R.string.new_version_found_from_sd, "1.1.0");
            // get() throws when no shown dialog carries that text, so the test fails if the card's
            // APK is not offered.
            ShadowDialog.getShownDialogs().stream().filter(d -> offer.equals(message(d))).findFirst().get()
                    .findViewById(R.id.positiveButton).performClick();
        } finally {
            onCard.delete();
            card.delete();
            if (madeStorage) storage.delete();
        }
        // the card's APK, and the periodic check's download (started with the player)
        assertTrue(PlayerRig.until(20000, () -> broadcasts("com.raltania.fmplayer_tablet.INSTALL_APK").size() == 2));
        // Keying by path makes the order of the two broadcasts irrelevant; toMap throws if the
        // same path is installed twice.
        Map<String, Boolean> installs = broadcasts("com.raltania.fmplayer_tablet.INSTALL_APK").stream().collect(Collectors.toMap(
                i -> i.getStringExtra("com.raltania.fmplayer_tablet.apkPath"), i -> i.getBooleanExtra("com.raltania.fmplayer_tablet.not_delete", false)));
        // not_delete must be true for the card's path and false for the downloaded file.
        assertEquals(Map.of(onCard.getAbsolutePath(), true, done.getAbsolutePath(), false), installs);
        // The finished file equals marked, not apk, which shows the download went on from the 100
        // bytes already in the temp file.
        assertArrayEquals(marked, Files.readAllBytes(done.toPath()));
        // The update check has stored a version with code 2 in Preferences.
        assertEquals(2, Preferences.getInstance(activity).getUpdateVersion().code);

        // check update by hand: settings icon, about, password, settings, check update, yes
        activity.findViewById(R.id.iv_settings).performClick();
        // Each click here opens a new dialog, so getLatestDialog is the one the previous click
        // opened.
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_settings).performClick();
        EditText password = ShadowDialog.getLatestDialog().findViewById(R.id.et_password);
        password.setText("PASSWORD_1");
        // IME_ACTION_GO submits the password the way the keyboard's Go key would, with no button
        // press.
        password.onEditorAction(EditorInfo.IME_ACTION_GO);
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_check_update).performClick();
        String found = activity.getString(R.string.new_version_found, "1.1.0");
        // The manual check uses a different string from the card offer, again with 1.1.0 filled
        // in.
        assertTrue(PlayerRig.until(10000, () -> found.equals(message(ShadowDialog.getLatestDialog()))));
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        // Answering yes sends the system installer an ACTION_VIEW intent whose data is the file
        // URI of the already downloaded done.
        Intent installer = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals(Uri.fromFile(done), installer.getData());
    }

    @Test
    public void cleanCacheBroadcastRemovesWhatNoProgramUsesAndKeepsTheRest() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Adds a background photo and one hashtag widget for raltaniacafe in front of the zone's
        // contents; that hashtag is what the kept TwitterHashData row matches.
        String zone = "\"bgPhoto\": \"${BASE}media/bg1.jpg\", \"hashtags\": [{\"id\": \"h-1\", \"type\": \"hashtag\", \"name\": \"Tag\","
                + " \"value\": \"raltaniacafe\", \"duration\": 10, \"count\": 5}], ";
        String config = Files.readString(new File(ContentServer.sampleData(), "config.json").toPath()).replace("1001-standin-access-token", "");
        // The served channel plays clip1.mp4, so inUse is in use; old.mp4 appears in no program.
        File inUse = new File(Common.download_path, "clip1.mp4"), unused = new File(Common.download_path, "old.mp4");
        inUse.getParentFile().mkdirs();
        Files.copy(sample("clip1.mp4").toPath(), inUse.toPath(), StandardCopyOption.REPLACE_EXISTING);
        server = PlayerRig.server(PlayerRig.data("channel.json", PlayerRig.channel(VIDEO + "," + TEXT).replace("\"contents\"", zone + "\"contents\""),
                "config.json", config)); // no Twitter keys: no hashtag stream
        PlayerRig.activated();
        // the start's own round tells the download service the files in use; the unused things come after it
        assertTrue(PlayerRig.until(20000, () -> rounds() == 1));
        PlayerRig.run(500);
        // Both files get the same time 60 days back, so age alone cannot explain why one is
        // removed and the other kept.
        long old = System.currentTimeMillis() - 60 * DAY;
        Files.write(unused.toPath(), new byte[] {1});
        // setLastModified returns false when it fails; both calls must succeed, or the ages are
        // not what the test assumes.
        assertTrue(inUse.setLastModified(old) && unused.setLastModified(old));
        // kept's tag matches the channel's hashtag widget, while other's matches nothing that
        // plays.
        TwitterHashData kept = new TwitterHashData(), other = new TwitterHashData();
        kept.setHashTags("raltaniacafe");
        other.setHashTags("elsewhere");
        kept.insert();
        other.insert();
        String gif = server.base() + "media/anim1.gif"; // an image no program or brand uses
        FrescoUtil.downloadImage(app, gif);
        // downloadImage finishes in the background; the wait ends once Fresco's disk cache holds
        // the file.
        assertTrue(PlayerRig.until(10000, () -> FrescoUtil.getCachedFile(app, gif) != null));
        DownloadImage lastAsked = new DownloadImage(); // the image's row: last asked for long ago
        lastAsked.setUrl(gif);
        lastAsked.setCreateTime(old);
        lastAsked.insert();

        app.sendBroadcast(new Intent(FmPlayerHelper.CLEAN_CACHE_MESSAGE));
        // Both are needed: a second clean-temp round, and exactly one hashtag row left.
        assertTrue(PlayerRig.until(10000, () -> rounds() == 2
                && SQLite.select().from(TwitterHashData.class).queryList().size() == 1));
        assertFalse(unused.exists());
        assertTrue(inUse.exists());
        assertEquals(kept.getId(), SQLite.select().from(TwitterHashData.class).queryList().get(0).getId());
        // No DownloadImage row for the GIF may remain, and Fresco's cache must no longer have its
        // file.
        assertEquals(List.of(), SQLite.select().from(DownloadImage.class).where(DownloadImage_Table.url.eq(gif)).queryList());
        assertNull(FrescoUtil.getCachedFile(app, gif));
    }

    @Test
    public void housekeepingOnShortStorageKeepsTheBrandCacheLevelAtZeroAndGetsPastAPlaylistItemWithNoZone() throws Exception {
        server = PlayerRig.server(PlayerRig.data("channel.json", PlayerRig.channel(VIDEO + "," + TEXT)));
        Preferences prefs = Preferences.getInstance(PlayerRig.activated());
        // The start's own round must be over before the stored data is replaced, so that the next
        // round works on the data set below.
        assertTrue(PlayerRig.until(20000, () -> rounds() == 1));
        // A single brand with default fields, so the stored brand list has size 1.
        BrandListResultJson brands = new BrandListResultJson();
        brands.brandList = List.of(new BrandJson());
        prefs.storeBrandListResultGson(brands);
        // A playlist item with an empty zone list, stored both as the whole playlist and as the
        // current item.
        PlaylistItemJson noZone = new PlaylistItemJson();
        noZone.id = "pl-none";
        noZone.zoneList = List.of();
        PlayListResultJson playlist = new PlayListResultJson();
        playlist.playList = List.of(noZone);
        prefs.storePlayListResultGson(playlist);
        prefs.storeCurrentPlaylistItemJson(noZone);
        // Starting the level at 0 means the assertion below shows that the pass left it at 0.
        prefs.setLastCleanBrandListSize(0);
        List<File> many = new ArrayList<>(); // more files than the player keeps: storage counts as short
        new File(Common.download_path).mkdirs();
        // i runs from 0 to 8000 inclusive, which makes 8001 empty files.
        for (int i = 0; i <= 8000; i++) {
            many.add(new File(Common.download_path, "short-" + i));
            many.get(i).createNewFile();
        }
        try {
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(FmPlayerHelper.CLEAN_CACHE_MESSAGE));
            assertTrue(PlayerRig.until(20000, () -> rounds() == 2));
            assertEquals(0, prefs.getLastCleanBrandListSize());
        } finally {
            // Deleted in finally so that later tests do not start with a full download folder.
            many.forEach(File::delete);
        }
    }

    @Test
    public void rebootAlarmIsArmedForTheConfigsHourAndAServerFactoryResetClearsAndReboots() throws Exception {
        File data = PlayerRig.data("channel.json", PlayerRig.channel(TEXT));
        server = PlayerRig.server(data);
        MainActivity activity = PlayerRig.activated();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        // The player must schedule an alarm within 15 s of activation.
        assertTrue(PlayerRig.until(15000, () -> alarms.peekNextScheduledAlarm() != null));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        long now = System.currentTimeMillis();
        // the sample config: rebootTime "3", timeZone America/New_York; at least half an hour ahead
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        // The trigger time, read in New York local time, must be exactly 03:00.
        assertEquals(LocalTime.of(3, 0), Instant.ofEpochMilli(alarm.triggerAtTime).atZone(ZoneId.of("America/New_York")).toLocalTime());
        // The trigger must fall strictly between now plus 30 min and now plus one day plus 30 min.
        // At 02:45 New York time, today's 03:00 is only 15 min away, so tomorrow's 03:00, 24 h 15
        // min ahead, is the one that fits.
        assertTrue(alarm.triggerAtTime > now + 30 * 60 * 1000L && alarm.triggerAtTime < now + DAY + 30 * 60 * 1000L);
        // Only Joda-Time reads this fixed clock, and System.currentTimeMillis is unaffected;
        // finally hands Joda the system clock again for the steps and tests that follow.
        DateTimeUtils.setCurrentMillisFixed(alarm.triggerAtTime); // the hour has come
        try {
            // fireAlarm sends the alarm's PendingIntent just as AlarmManager would at the trigger
            // time.
            alarms.fireAlarm(alarm);
            assertTrue(PlayerRig.until(5000, () -> broadcasts(REBOOT).size() == 1));
        } finally {
            DateTimeUtils.setCurrentMillisSystem();
        }

        File video = new File(Common.download_path, "clip1.mp4");
        video.getParentFile().mkdirs();
        // A one-byte file under the video's name that the reset must delete.
        Files.write(video.toPath(), new byte[] {1});
        File config = new File(data, "config.json");
        // The served config is switched from factoryReset false to true by text replacement, which
        // depends on that exact spacing in config.json.
        Files.writeString(config.toPath(), Files.readString(config.toPath()).replace("\"factoryReset\": false", "\"factoryReset\": true"));
        // Within 90 s the player must pick up the changed config and send a second reboot
        // broadcast.
        assertTrue(PlayerRig.advance(90_000, () -> broadcasts(REBOOT).size() == 2));
        Preferences prefs = Preferences.getInstance(activity);
        // After the reset, the config is cleared, the launch-config flag is set and the download
        // folder's file is gone.
        assertNull(prefs.getConfigData());
        assertTrue(prefs.isLaunchConfig());
        assertFalse(video.exists());
    }

    @Test
    public void sixCrashesInARowResetTheAppAtTheNextStart() throws Exception {
        server = PlayerRig.server(PlayerRig.data("channel.json", PlayerRig.channel(TEXT)));
        MainActivity activity = PlayerRig.activated();
        File video = new File(Common.download_path, "clip1.mp4");
        video.getParentFile().mkdirs();
        Files.write(video.toPath(), new byte[] {1});
        for (int i = 0; i < 6; i++) {
            // The installed default handler is called directly, as six uncaught crashes in a row
            // would call it.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("crash " + i));
        }
        // A fresh launch runs the start-up path that reacts to the crash count left behind.
        MainActivity next = PlayerRig.launch().get();
        String id = DeviceUtility.getUniqueId(next);
        // The message carries the last five characters of the device's unique id: an id abcdef1234
        // shows f1234.
        assertEquals(next.getString(R.string.system_reset_info, id.substring(id.length() - 5)), message(ShadowDialog.getLatestDialog()));
        Preferences prefs = Preferences.getInstance(activity);
        // The crash count is back at 0, and the config and downloads are cleared just as in the
        // server-ordered reset.
        assertEquals(0, prefs.getCrashTimes());
        assertTrue(prefs.isLaunchConfig());
        assertNull(prefs.getConfigData());
        assertFalse(video.exists());
    }
}
