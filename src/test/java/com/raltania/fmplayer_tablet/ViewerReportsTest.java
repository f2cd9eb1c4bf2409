/*
 * Builds a one-program channel from CONTENTS and serves it together with a config.json whose
 * reportContentPlay flag each test chooses, then activates the player against it. The tests wait
 * on the zone's current content id and read the query strings the server recorded for emailMe,
 * reportClickMe and reportContentPlay. The timings rest on the content durations: four seconds for
 * the welcome text and one each for the two playlist items. The link's ${BASE} reaches the player
 * as server.base(), as the link assertion shows.
 */
package com.raltania.fmplayer_tablet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.raltania.fmplayer_tablet.widget.ZoneContainLayout;

import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.ContentServer;

/** E-mail me, click-through and proof of play, through the player against the content-server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ViewerReportsTest {
    /**
     * Fields shared by every text widget. Each content object in CONTENTS splices them in ahead of
     * its own id, name and value.
     */
    private static final String TEXT = "\"type\": \"text\", \"foreColor\": \"#FFFFFF\", \"backColor\": \"#000000\", \"fontFamily\": \"Arial\"";
    /** A labelled text with a link, then a playlist of two texts. */
    private static final String CONTENTS = "{\"id\": \"w-welcome\", " + TEXT + ", \"name\": \"Welcome\", \"value\": \"Welcome\", \"duration\": 4,"
            + " \"label\": \"Order online\", \"link\": \"${BASE}media/specials.html\"},"
            + "{\"id\": \"w-playlist\", \"type\": \"playlist\", \"name\": \"Desserts\", \"value\": ["
            + "{\"id\": \"w-cake\", " + TEXT + ", \"name\": \"Cake\", \"value\": \"Cake\", \"duration\": 1},"
            + "{\"id\": \"w-pie\", " + TEXT + ", \"name\": \"Pie\", \"value\": \"Pie\", \"duration\": 1}]}";
    private ContentServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    /** The player on one all-day program of CONTENTS, with the config's reportContentPlay set as given. */
    private MainActivity player(boolean reportContentPlay) throws Exception {
        // The sample config has reportContentPlay set to true, so the replace changes something
        // only when false is asked for, and it matches only that exact spacing.
        String config = Files.readString(ContentServer.sampleData().toPath().resolve("config.json"))
                .replace("\"reportContentPlay\": true", "\"reportContentPlay\": " + reportContentPlay);
        // server is null until player runs, so every test must call player before tearDown stops
        // it.
        server = PlayerRig.server(PlayerRig.data("channel.json", PlayerRig.channel(CONTENTS), "config.json", config));
        return PlayerRig.activated();
    }

    private static String contentId(MainActivity activity) {
        // The content id of the zone playing now. It changes as the schedule moves through
        // CONTENTS, which is what the tests poll on.
        return ((ZoneContainLayout) activity.findViewById(R.id.zoneFl)).getCurrentZoneData().contentId;
    }

    @Test
    public void emailMeSendsTheShownContentAndRefusesABadAddress() throws Exception {
        MainActivity activity = player(true);
        // Twenty seconds covers activation, the data download and the first content appearing.
        assertTrue(PlayerRig.until(20000, () -> "w-welcome".equals(contentId(activity))));
        activity.findViewById(R.id.iv_email).performClick();
        // The e-mail dialog is the latest one, opened by the iv_email click just above.
        EditText email = ShadowDialog.getLatestDialog().findViewById(R.id.et_email);
        email.setText("viewer@example");
        // IME_ACTION_GO submits the way the keyboard's Go key would. The address without a domain
        // suffix is refused with a toast, and the assertion below on the first emailMe request
        // shows it was never sent.
        email.onEditorAction(EditorInfo.IME_ACTION_GO);
        assertEquals(activity.getString(R.string.email_not_valid), ShadowToast.getTextOfLatestToast());
        email.setText("viewer@example.com");
        email.onEditorAction(EditorInfo.IME_ACTION_GO);
        assertTrue(PlayerRig.until(10000, () -> !server.requests("emailMe").isEmpty()));
        // The request names the content shown when the dialog opened. The fields after the address
        // are not checked.
        assertTrue(server.requests("emailMe").get(0), server.requests("emailMe").get(0).startsWith("id=w-welcome&email=viewer@example.com&"));
    }

    @Test
    public void labelTapOpensTheLinkAndReportsTheClick() throws Exception {
        // With proof of play turned off here, the end of this test can assert that no play report
        // is sent.
        MainActivity activity = player(false);
        TextView label = activity.findViewById(R.id.tvAction);
        assertTrue(PlayerRig.until(20000, label::isShown));
        assertEquals("Order online", label.getText().toString());
        label.performClick();
        // The label tap starts WebViewActivity with the link in its url extra; the test reads the
        // intent instead of letting a page load.
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(server.base() + "media/specials.html", web.getStringExtra("url"));
        assertTrue(PlayerRig.until(10000, () -> !server.requests("reportClickMe").isEmpty()));
        assertTrue(server.requests("reportClickMe").get(0).startsWith("id=w-welcome&title=Order online&url=" + server.base() + "media/specials.html&"));
        // this config does not ask for proof of play: the whole round goes by unreported
        assertTrue(PlayerRig.until(15000, () -> "w-pie".equals(contentId(activity))));
        // Reaching w-pie and then w-welcome again shows a full round has played: 4 + 1 + 1
        // seconds, well inside the 15- and 5-second waits.
        assertTrue(PlayerRig.until(5000, () -> "w-welcome".equals(contentId(activity))));
        // Checked only after the round, so any play report would already have reached the server.
        assertEquals(List.of(), server.requests("reportContentPlay"));
    }

    @Test
    public void proofOfPlayReportsEachContentAndThePlaylist() throws Exception {
        player(true);
        // The first four reports make up one round: w-welcome, w-cake, w-pie and w-playlist.
        assertTrue(PlayerRig.until(30000, () -> server.requests("reportContentPlay").size() >= 4));
        // each content as it ends, and the playlist once its last item has played, for its items' time together
        List<String> reports = server.requests("reportContentPlay").subList(0, 4);
        // Each report is split at &. The first field is id=…, and substring(3) drops the id= part;
        // the second is playedTime=…. toMap throws on a repeated id, so the four ids must be
        // distinct.
        Map<String, Long> played = reports.stream().map(r -> r.split("&")).collect(Collectors.toMap(
                r -> r[0].substring(3), r -> Long.parseLong(r[1].substring("playedTime=".length()))));
        // Only the first two are pinned in order; w-pie and w-playlist may arrive in either order.
        assertEquals(List.of("id=w-welcome&", "id=w-cake&"), reports.subList(0, 2).stream().map(r -> r.substring(0, r.indexOf('&') + 1)).toList());
        assertEquals(Set.of("w-welcome", "w-cake", "w-pie", "w-playlist"), played.keySet());
        // For example, items played for 1003 and 998 must give the playlist 2001.
        assertEquals(played.get("w-cake") + played.get("w-pie"), (long) played.get("w-playlist"));
    }
}
