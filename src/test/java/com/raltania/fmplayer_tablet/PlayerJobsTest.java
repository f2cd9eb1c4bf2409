/*
 * Plays channels served by a ContentServer and follows what the player shows through
 * ZoneContainLayout's current item, touches sent as MotionEvents and views found by id. Data comes
 * either from the sample channel, trimmed by allDay, or from PlayerRig.channel with one text
 * widget, and tests wait on conditions with PlayerRig.until or advance. note is called inside
 * those conditions and always returns false, so it records each change of the current item without
 * ending the wait, while the real condition follows its ||. touch and pick act as a finger would,
 * then idle the main looper so their effects are in place before the next check.
 */
package com.raltania.fmplayer_tablet;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.raltania.fmplayer_tablet.obj.ZoneData;
import com.raltania.fmplayer_tablet.util.Preferences;
import com.raltania.fmplayer_tablet.widget.ZoneContainLayout;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.ContentServer;

/** Zone playback, idle programs, playlists, brand carousel and control overlay, through the player. */
@RunWith(RobolectricTestRunner.class)
public class PlayerJobsTest {
    /** The sample's all-day zone as the host shows it, in order (its social widgets have no posts without the social stand-ins). */
    private static final List<String> ALL_DAY = List.of("w-album", "w-gif", "w-video", "w-welcome", "w-specials", "w-youtube",
            "w-vimeo", "w-weather", "w-cake", "w-cake-photo");
    /**
     * A five-second text widget, w-home, which the playlist and carousel tests use as the
     * channel's own content.
     */
    private static final String HOME = "{\"id\": \"w-home\", \"type\": \"text\", \"name\": \"Home\", \"value\": \"Home\","
            + " \"foreColor\": \"#FFFFFF\", \"backColor\": \"#000000\", \"fontFamily\": \"Arial\", \"duration\": 5}";
    private ContentServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    /** The sample data with its channel's dated program left out (the all-day program plays at any hour), and its idle programs if asked. */
    private static File allDay(boolean idlePrograms) throws Exception {
        // The sample channel is parsed as JSON so that whole entries can be removed rather than
        // edited as text.
        JsonObject channel = JsonParser.parseString(Files.readString(ContentServer.sampleData().toPath().resolve("channel.json"))).getAsJsonObject();
        // remove(0) takes out the first entry of programList.
        channel.getAsJsonArray("programList").remove(0);
        if (!idlePrograms) {
            // Replacing intervalProgramList with an empty array leaves no idle program that could
            // cut into the zone.
            channel.add("intervalProgramList", new JsonArray());
        }
        return PlayerRig.data("channel.json", channel.toString());
    }

    /** A finger down at one point and up at another, 40 ms later (the same point: a tap), given as shares of the screen. */
    private static void touch(MainActivity activity, float fromX, float toX, float y) {
        // Shares become pixels of the decor view, so on a window 1000 px wide, 0.9 is 900 px.
        View screen = activity.getWindow().getDecorView();
        float w = screen.getWidth(), h = screen.getHeight();
        long t = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX * w, y * h, 0));
        // A move halfway along, placed between down and up, gives gesture detection the stream of
        // events a real swipe has.
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (fromX + toX) / 2 * w, y * h, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, toX * w, y * h, 0));
        // Runs whatever the gesture posted, so its effect is visible before the caller checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Adds the zone's current item to the list when it changed; false, to be used inside a wait's condition. */
    private static boolean note(ZoneContainLayout zones, List<ZoneData> shown) {
        ZoneData current = zones.getCurrentZoneData();
        // Compared by identity: the same item object shown twice in a row counts once, but a new
        // ZoneData for the same content counts again.
        if (current != null && (shown.isEmpty() || shown.get(shown.size() - 1) != current)) {
            shown.add(current);
        }
        return false;
    }

    private static boolean shows(ZoneContainLayout zones, String idStart) {
        // String.valueOf turns a null id into "null", so having no current item simply fails the
        // prefix check.
        return String.valueOf(zones.getCurrentContentId()).startsWith(idStart);
    }

    private static String kind(ZoneData data) {
        return data.contentId + " " + data.getClass().getSimpleName();
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void zoneShowsEachKindInTurnAndASwipeGoesToTheNextOrPrevious() throws Exception {
        server = PlayerRig.server(allDay(false));
        MainActivity activity = PlayerRig.activated();
        ZoneContainLayout zones = activity.findViewById(R.id.zoneFl);
        List<ZoneData> shown = new ArrayList<>();
        // the first round shows what is downloaded and stored by then; the next one the whole zone (the exported PDF
        // plays as its web page: Robolectric starts no service, so DownloadService does not fetch it here)
        assertTrue(PlayerRig.advance(400_000, () -> note(zones, shown) || shown.size() > 11
                && kind(shown.get(shown.size() - 1)).equals("w-cake-photo ZonePictureData")
                && kind(shown.get(shown.size() - 3)).equals("w-weather ZoneWeatherData")));
        // The last 11 noted items are one full round of ALL_DAY's ten widgets; w-album appears
        // twice, one entry per picture it shows.
        assertEquals(List.of("w-album ZonePictureData", "w-album ZonePictureData", "w-gif ZoneGifData", "w-video ZoneVideoData",
                "w-welcome ZoneTextData", "w-specials ZoneWebPageData", "w-youtube ZoneYoutubeData", "w-vimeo ZoneVimeoData",
                "w-weather ZoneWeatherData", "w-cake ZoneTextData", "w-cake-photo ZonePictureData"),
                shown.subList(shown.size() - 11, shown.size()).stream().map(PlayerJobsTest::kind).toList());

        touch(activity, 0.9f, 0.1f, 0.5f); // right to left: the next item, the zone's first again
        // Index 0 is the album's first picture, so the swipe past w-cake-photo wrapped around to
        // the zone's start.
        assertEquals("w-album ZonePictureData 0", kind(zones.getCurrentZoneData()) + " " + zones.getCurrentZoneData().index);
        touch(activity, 0.1f, 0.9f, 0.5f); // left to right: the previous one
        // Going back from the first item wraps around to the zone's last one.
        assertEquals("w-cake-photo ZonePictureData", kind(zones.getCurrentZoneData()));
    }

    @Test
    public void tenMinutesWithoutATouchPlayOneRoundOfAnIdleProgramThenTheScheduleGoesOn() throws Exception {
        server = PlayerRig.server(allDay(true));
        MainActivity activity = PlayerRig.activated();
        ZoneContainLayout zones = activity.findViewById(R.id.zoneFl);
        touch(activity, 0.5f, 0.5f, 0.5f); // the last touch
        // Idle time is measured on uptimeMillis from just after this tap.
        long touched = SystemClock.uptimeMillis();
        List<ZoneData> shown = new ArrayList<>();
        // 660 s leaves room past the expected 630 s; w-touch is the first item of the idle
        // program.
        assertTrue(PlayerRig.advance(660_000, () -> note(zones, shown) || shows(zones, "w-touch")));
        long idle = SystemClock.uptimeMillis() - touched;
        // The window of 630 000 to 632 000 ms allows 2 s of slack on top of the expected time.
        assertTrue("idle program after " + idle, idle >= 630_000 && idle < 632_000); // 10 min, then the program's interval (30 s)
        // The item noted just before w-touch is the one the idle program interrupted; the channel
        // must carry on after it.
        String interrupted = shown.get(shown.size() - 2).contentId;
        int start = shown.size() - 1;
        // Keeps noting for up to 30 s until an all-day item is current again.
        assertTrue(PlayerRig.advance(30_000, () -> note(zones, shown) || ALL_DAY.contains(zones.getCurrentContentId())));
        // Notes once more in case the item changed after the last check; note adds nothing if it
        // is already last.
        note(zones, shown);
        List<String> ids = shown.subList(start, shown.size()).stream().map(d -> d.contentId).toList();
        // one round of its two items (its first may show again for the moment the channel takes to come back),
        // then the channel's zone goes on after the item it left
        assertEquals(List.of("w-touch", "w-idle-gif"), ids.subList(0, 2));
        assertEquals(1, Collections.frequency(ids, "w-idle-gif"));
        // If w-video was interrupted, the last id must be w-welcome; after w-cake-photo the modulo
        // wraps to w-album.
        assertEquals(ALL_DAY.get((ALL_DAY.indexOf(interrupted) + 1) % ALL_DAY.size()), ids.get(ids.size() - 1));
    }

    /** Shows the control bar with a tap, opens the playlist grid with its button and taps the named tile. */
    private static void pick(MainActivity activity, String tile) {
        // A centre tap brings up the control bar that holds the playlist button.
        touch(activity, 0.5f, 0.5f, 0.5f);
        activity.findViewById(R.id.iv_playlist).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The grid is looked up as list_vertical inside fl_cover_flow.
        RecyclerView grid = activity.findViewById(R.id.fl_cover_flow).findViewById(R.id.list_vertical);
        assertTrue(grid.isShown());
        // Only tiles that currently have a child view can be matched; every child whose label
        // equals the name is clicked.
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (((TextView) grid.getChildAt(i).findViewById(R.id.tv_playlist_item)).getText().toString().equals(tile)) {
                grid.getChildAt(i).performClick();
            }
        }
        // The tap must close the grid; if no tile matched, the grid stays shown and this check
        // fails.
        assertFalse(grid.isShown());
    }

    @Test
    public void tappedPlaylistPlaysTheDefaultTileAndAnItemGoneFromTheServerGoBackToTheChannel() throws Exception {
        File data = PlayerRig.data("channel.json", PlayerRig.channel(HOME));
        server = PlayerRig.server(data);
        MainActivity activity = PlayerRig.activated();
        ZoneContainLayout zones = activity.findViewById(R.id.zoneFl);
        // The playlist result must be stored before the grid has tiles to offer.
        assertTrue(PlayerRig.until(10000, () -> Preferences.getInstance(activity).getPlayListResultJson() != null));
        pick(activity, "Drinks");
        assertTrue(PlayerRig.until(10000, () -> shows(zones, "w-drinks")));
        pick(activity, "Lobby screen"); // the default tile, named after the screen
        assertTrue(PlayerRig.until(10000, () -> shows(zones, "w-home")));
        pick(activity, "Events");
        assertTrue(PlayerRig.until(10000, () -> shows(zones, "w-events")));

        Path playlists = new File(data, "playlists.json").toPath();
        JsonArray left = JsonParser.parseString(Files.readString(playlists)).getAsJsonArray();
        // Removes entry 1 of the served playlists; within 70 s the player must then fall back to
        // the channel's w-home.
        left.remove(1);
        Files.write(playlists, left.toString().getBytes(UTF_8));
        assertTrue(PlayerRig.advance(70_000, () -> shows(zones, "w-home")));
    }

    @Test
    public void carouselCentreTapPlaysTheBrandsPlaylist() throws Exception {
        server = PlayerRig.server(PlayerRig.data("channel.json", PlayerRig.channel(HOME)));
        MainActivity activity = PlayerRig.activated();
        ZoneContainLayout zones = activity.findViewById(R.id.zoneFl);
        // The brand list must be stored before the carousel has cards.
        assertTrue(PlayerRig.until(10000, () -> Preferences.getInstance(activity).getBrandListResultJson() != null));
        touch(activity, 0.5f, 0.5f, 0.5f);
        activity.findViewById(R.id.iv_carousel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.findViewById(R.id.list_horizontal).isShown());
        touch(activity, 0.5f, 0.5f, 0.5f); // on the centre card
        assertTrue(PlayerRig.until(10000, () -> shows(zones, "w-north")));
        // Picking a brand also closes the carousel.
        assertFalse(activity.findViewById(R.id.list_horizontal).isShown());
    }

    @Test
    public void singleTapShowsTheControlBarWithBatteryVersionAndScreenNameThenItHides() throws Exception {
        server = PlayerRig.server(PlayerRig.data("channel.json", PlayerRig.channel(HOME)));
        MainActivity activity = PlayerRig.activated();
        activity.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED) // as the system keeps it
                .putExtra(BatteryManager.EXTRA_LEVEL, 40).putExtra(BatteryManager.EXTRA_SCALE, 50));
        // Waits until the config is stored before the control bar's contents are checked.
        assertTrue(PlayerRig.until(10000, () -> Preferences.getInstance(activity).getConfigData() != null));
        touch(activity, 0.5f, 0.5f, 0.5f);
        // Right after the tap, each of these views and all its parents must be visible.
        for (int id : new int[]{R.id.fl_control, R.id.iv_playlist, R.id.iv_carousel, R.id.iv_email, R.id.iv_settings, R.id.fl_status_bar}) {
            assertTrue(activity.findViewById(id).isShown());
        }
        // A level of 40 on a scale of 50 shows as 80%, that is 40 * 100 / 50.
        assertEquals("80%", text(activity, R.id.tvBattery));
        assertEquals("Version: " + activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName,
                text(activity, R.id.tv_version));
        assertEquals("Lobby screen", text(activity, R.id.tvScreenName));
        assertTrue(activity.findViewById(R.id.tvScreenName).isShown());
        // the status bar and the name go after 3 s, the bar after 10 s
        View status = activity.findViewById(R.id.fl_status_bar), bar = activity.findViewById(R.id.fl_control);
        // advance can stop as soon as its condition holds, so the bar is checked well before its
        // 10 s are up, and the second span ends at most 11 s after the tap.
        assertTrue(PlayerRig.advance(4000, () -> !status.isShown()));
        assertFalse(activity.findViewById(R.id.tvScreenName).isShown());
        assertTrue(bar.isShown());
        assertTrue(PlayerRig.advance(7000, () -> !bar.isShown()));
    }
}
