package com.raltania.fmplayer_tablet;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.raltania.fmplayer_tablet.util.DeviceUtility;
import com.raltania.fmplayer_tablet.util.Preferences;
import com.raltania.fmplayer_tablet.widget.MessageDialog;
import com.raltania.fmplayer_tablet.widget.ZoneContainLayout;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.ContentServer;

/** Config sync, heartbeat and channel schedule: the player's 60 s requests against the content-server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ServerSyncTest {
    /**
     * Set by each test before activation and stopped in tearDown.
     */
    private ContentServer server;

    @After
    public void tearDown() {
        server.stop();
        FmApplication.setDebugOn(false); // a static: the next test's app starts without it, as a new process would
    }

    /** A copy of the sample data in a temp folder, with one text replaced in one of its files. */
    private static File data(String file, String from, String to) throws Exception {
        // Reads the sample's file, replaces every occurrence of from, and writes the result over
        // the copy's file; if from is absent, the copy holds the sample unchanged.
        return PlayerRig.data(file, Files.readString(new File(ContentServer.sampleData(), file).toPath()).replace(from, to));
    }

    private static String latestDialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // An empty string when the latest dialog is not a MessageDialog, so comparing it with an
        // expected message is simply false while waiting.
        return dialog instanceof MessageDialog ? ((TextView) dialog.findViewById(R.id.message)).getText().toString() : "";
    }

    @Test
    public void configIsStoredWithItsDebugFlagAndAScreenTheServerDisownsGoesBackToActivation() throws Exception {
        server = PlayerRig.server(data("config.json", "\"debugOn\": false", "\"debugOn\": true"));
        MainActivity activity = PlayerRig.activated();
        Preferences prefs = Preferences.getInstance(activity);
        // Both must hold, config stored and a heartbeat seen, so the start's requests are over
        // before the server's state is changed.
        assertTrue(PlayerRig.until(10000, () -> prefs.getConfigData() != null && !server.requests("heartbeat").isEmpty()));
        assertEquals("Lobby screen", prefs.getConfigData().name);
        assertTrue(FmApplication.isDebugOn());

        // The getConfig count before the change, so the check below shows a new request reached
        // the changed state.
        int asked = server.requests("getConfig").size();
        Files.write(new File(server.stateDir(), "state.json").toPath(), "{}".getBytes(UTF_8)); // the serial is no longer activated
        View code = activity.findViewById(R.id.et_code);
        // 90 s of player time spans at least one minute poll; advance lets the data-sync thread
        // and the main looper take turns on each step.
        assertTrue(PlayerRig.advance(90_000, code::isShown));
        assertTrue(server.requests("getConfig").size() > asked);
        // Back at activation, the zone frame is gone, the launch-config flag is cleared, and the
        // dialog names this device's unique id.
        assertEquals(View.GONE, activity.findViewById(R.id.zoneFl).getVisibility());
        assertFalse(prefs.isLaunchConfig());
        assertEquals(activity.getString(R.string.contact_admin, DeviceUtility.getUniqueId(activity)), latestDialogMessage());
    }

    @Test
    public void heartbeatIsSentAtStartAndEveryMinute() throws Exception {
        server = PlayerRig.server(null);
        PlayerRig.activated();
        // Exactly one heartbeat within 10 s of real time, before the clock has been moved on.
        assertTrue(PlayerRig.until(10000, () -> server.requests("heartbeat").size() == 1));
        // Size must be exactly 2 at some step: with 250 ms steps, the poll a minute later is seen
        // well before a third could come.
        assertTrue(PlayerRig.advance(70_000, () -> server.requests("heartbeat").size() == 2));
        assertTrue(server.requests("heartbeat").get(1).contains("serialNum="));
    }

    /** The sample's dated program (dates around today, every weekday) gets one period from..to hours from now; no idle programs. */
    private static void period(File data, int from, int to) throws IOException {
        File file = new File(data, "channel.json");
        JsonObject channel = JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), UTF_8)).getAsJsonObject();
        // The first item of programList is taken as the dated one; its range runs from yesterday
        // to tomorrow in MM/dd/yy, so today is always inside.
        JsonObject dated = channel.getAsJsonArray("programList").get(0).getAsJsonObject(), period = new JsonObject();
        ZonedDateTime now = ZonedDateTime.now();
        // Times are 12-hour with AM/PM in the US locale, e.g. two hours after 09:15 gives 11:15AM.
        DateTimeFormatter day = DateTimeFormatter.ofPattern("MM/dd/yy"), time = DateTimeFormatter.ofPattern("hh:mma", Locale.US);
        dated.addProperty("fromDate", day.format(now.minusDays(1)));
        dated.addProperty("toDate", day.format(now.plusDays(1)));
        period.addProperty("id", "pd-now");
        period.addProperty("weekdays", "Mon Tue Wed Thu Fri Sat Sun");
        period.addProperty("fromTime", time.format(now.plusHours(from)));
        period.addProperty("toTime", time.format(now.plusHours(to)));
        JsonArray periods = new JsonArray();
        periods.add(period);
        dated.add("periods", periods);
        // The whole key is removed, not emptied, leaving only programList to choose from.
        channel.remove("intervalProgramList");
        Files.write(file.toPath(), channel.toString().getBytes(UTF_8));
    }

    @Test
    public void datedProgramWinsOnlyInItsPeriodAndAMissingChannelShowsTheDialog() throws Exception {
        // The config's zone is the host's: the first pick may come before the config is stored (then the host's zone is used).
        File data = data("config.json", "America/New_York", TimeZone.getDefault().getID());
        // From -2 to 2 puts now in the middle of a four-hour period, so the dated program wins at
        // the first pick.
        period(data, -2, 2);
        server = PlayerRig.server(data);
        MainActivity activity = PlayerRig.activated();
        ZoneContainLayout zones = activity.findViewById(R.id.zoneFl);
        List<String> dated = Arrays.asList("w-breakfast", "w-hours");
        // The dated program's widgets; either one being current shows it is playing.
        assertTrue(PlayerRig.until(10000, () -> dated.contains(zones.getCurrentContentId())));

        period(data, 2, 3);
        // 150 s of player time spans at least two minute polls; a null content id while zones
        // switch does not count.
        assertTrue(PlayerRig.advance(150_000, () -> zones.getCurrentContentId() != null && !dated.contains(zones.getCurrentContentId())));

        Files.delete(new File(data, "channel.json").toPath()); // the stand-in answers -108
        assertTrue(PlayerRig.advance(90_000, () -> activity.getString(R.string.no_channel).equals(latestDialogMessage())));
    }
}
