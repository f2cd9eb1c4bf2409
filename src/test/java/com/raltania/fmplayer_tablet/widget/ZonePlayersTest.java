/*
 * Places a LimitZoneViewFlipper and a label side by side in one screen, registers the label as the
 * flipper's action view, and feeds the flipper video, text and PDF items. advanceUntil moves the
 * main looper's clock in 100 ms steps until a condition holds and returns the time taken, so each
 * timing assert allows one step of slack. The video test uses a clip from the ContentServer's
 * sample media folder and a path that does not exist. The PDF test copies a sample PDF into the
 * download folder and builds its zone from JSON.
 */
package com.raltania.fmplayer_tablet.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltania.fmplayer_tablet.download.Constants;
import com.raltania.fmplayer_tablet.gson.GsonUtil;
import com.raltania.fmplayer_tablet.gson.ZoneJson;
import com.raltania.fmplayer_tablet.obj.ZoneData;
import com.raltania.fmplayer_tablet.obj.ZonePdfData;
import com.raltania.fmplayer_tablet.obj.ZoneTextData;
import com.raltania.fmplayer_tablet.obj.ZoneVideoData;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.ContentServer;

/** Players in a zone: video (ExoPlayer stand-in) and exported PDF (PDF viewer stand-in), through the zone flipper. */
@RunWith(RobolectricTestRunner.class)
public class ZonePlayersTest {
    private LimitZoneViewFlipper flipper;
    private TextView label;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout screen = new FrameLayout(activity);
        flipper = new LimitZoneViewFlipper(activity);
        label = new TextView(activity);
        screen.addView(flipper, new ViewGroup.LayoutParams(800, 600));
        screen.addView(label);
        // The label becomes the flipper's action view, where an item's label text is shown. The
        // image view passed alongside it is not checked here.
        flipper.setActionView(label, new ImageView(activity));
        activity.setContentView(screen);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Advances the clock in small steps until the condition holds (at most a minute); returns the time taken. */
    private long advanceUntil(BooleanSupplier condition) {
        long start = SystemClock.uptimeMillis();
        // Gives up after a minute of looper time, and the assert after the loop fails the test if
        // the condition never held.
        while (!condition.getAsBoolean() && SystemClock.uptimeMillis() - start < 60000) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(condition.getAsBoolean());
        // Elapsed time moves in 100 ms steps, so the callers' bounds, such as at least 5000 and
        // under 6000, allow for the last step.
        return SystemClock.uptimeMillis() - start;
    }

    private static File sample(String name) {
        return new File(ContentServer.sampleData(), "media/" + name);
    }

    @Test
    public void videoPlaysToItsEndAndAMissingFileIsSkipped() {
        ZoneData video = new ZoneVideoData("clip", sample("clip1.mp4").getAbsolutePath(), "ASPECT_FIT");
        // The path is in the same folder as the clip, so only the file name makes it missing.
        ZoneData missing = new ZoneVideoData("gone", new File(sample("clip1.mp4").getParentFile(), "gone.mp4").getAbsolutePath(), "ASPECT_FIT");
        ZoneData last = new ZoneTextData("last", "#000000", "#FFFFFF", "Arial", 30);
        flipper.setZoneJson((ZoneJson) null, Arrays.asList(video, missing, last));
        long played = advanceUntil(() -> flipper.getCurrentZoneData() == missing);
        // played runs from setZoneJson until the second item. ZoneVideoData takes no duration, so
        // the video's end must come from the player.
        assertTrue("played " + played, played >= 5000 && played < 6000); // the stand-in's default length: 5 s
        long skipped = advanceUntil(() -> flipper.getCurrentZoneData() == last);
        assertTrue("skipped " + skipped, skipped >= 2000 && skipped < 2500); // errorShow: next after 2 s
    }

    @Test
    public void exportedPdfCarriesItsWidgetPagesThroughAndHoldsWhilePaused() throws Exception {
        // mkdirs comes first because Files.copy fails when the target folder does not exist.
        // REPLACE_EXISTING lets a rerun overwrite a file left by an earlier run.
        new File(Constants.download_path).mkdirs();
        Files.copy(sample("specials.pdf").toPath(), new File(Constants.download_path, "specials.pdf").toPath(), StandardCopyOption.REPLACE_EXISTING);
        // A webpage item with an exportedUrl must come out of the flipper as a ZonePdfData, and
        // its label must appear in the action view, as the asserts below check.
        flipper.setZoneJson(GsonUtil.gson.fromJson("{\"id\": \"1\", \"contents\": ["
                + "{\"id\": \"w-specials\", \"type\": \"webpage\", \"name\": \"Specials\", \"value\": \"http://127.0.0.1:9/specials.html\","
                + " \"exportedUrl\": \"http://127.0.0.1:9/media/specials.pdf\", \"duration\": 10, \"label\": \"See specials\", \"link\": \"http://127.0.0.1:9/s\"},"
                + "{\"id\": \"w-after\", \"type\": \"text\", \"name\": \"After\", \"value\": \"After\", \"foreColor\": \"#FFFFFF\","
                + " \"backColor\": \"#000000\", \"fontFamily\": \"Arial\", \"duration\": 30}]}", ZoneJson.class));
        ZoneData pdf = flipper.getCurrentZoneData();
        assertTrue(pdf instanceof ZonePdfData);
        assertEquals("w-specials", pdf.contentId);
        assertEquals("See specials", label.getText().toString());
        assertTrue(label.isShown());
        shadowOf(Looper.getMainLooper()).idle(); // the viewer opens the file: page 1 of 2
        // The pause lasts 15 s, longer than one 10 s page, yet the same item must still be
        // current, so the pause stops the page timer.
        flipper.onPause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertSame(pdf, flipper.getCurrentZoneData());
        flipper.onResume();
        // the pause held the pages: after it, two pages of 10 s each, then the next item
        long shown = advanceUntil(() -> !(flipper.getCurrentZoneData() instanceof ZonePdfData));
        // shown counts from the resume. Between 20 and 21 s means the 15 s pause added nothing to
        // the two 10 s pages.
        assertTrue("shown " + shown, shown >= 20000 && shown < 21000);
        // The text item from the JSON follows once the PDF's pages are done.
        assertEquals("w-after", flipper.getCurrentZoneData().contentId);
    }
}
