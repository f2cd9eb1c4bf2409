/*
 * Drives a LimitZoneViewFlipper attached to a bare activity at 800×600 with native graphics,
 * handing it zone items directly with no zone JSON. advanceTo moves the main looper's clock to an
 * absolute uptime, so timing asserts can be written against the start time. await polls with real
 * sleeps because image loading runs off the main thread. One test checks that each item stays for
 * its duration and that a failed item gives way 2 s after its error. The other checks that an
 * ASPECT_ROLL picture goes to the marquee view instead of the normal image view.
 */
package com.raltania.fmplayer_tablet.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;

import com.raltania.fmplayer_tablet.R;
import com.raltania.fmplayer_tablet.gson.ZoneJson;
import com.raltania.fmplayer_tablet.obj.ZoneData;
import com.raltania.fmplayer_tablet.obj.ZoneGifData;
import com.raltania.fmplayer_tablet.obj.ZonePictureData;
import com.raltania.fmplayer_tablet.obj.ZoneTextData;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;
import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The zone flipper's timing and the ASPECT_ROLL picture, through the project's zone items. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ZonePlaybackTest {
    private Activity activity;
    private LimitZoneViewFlipper flipper;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        flipper = new LimitZoneViewFlipper(activity);
        activity.setContentView(flipper, new ViewGroup.LayoutParams(800, 600));
        shadowOf(Looper.getMainLooper()).idle(); // attached: the flip timer runs while attached
    }

    private void advanceTo(long uptime) {
        // The step is the gap from the current uptime, so successive calls name absolute targets
        // instead of adding up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(uptime - SystemClock.uptimeMillis()));
    }

    /** Fresco works on its own threads and posts results to the main looper. */
    private void await(BooleanSupplier done) throws InterruptedException {
        // Polls for up to ten seconds of wall-clock time. Each pass drains the looper so results
        // posted from other threads are delivered, and the assert after the loop fails the test on
        // timeout.
        for (long end = System.currentTimeMillis() + 10_000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void itemDurationThenTwoSecondsAfterAnError() throws Exception {
        ZoneData first = new ZoneTextData("first", "#000000", "#FFFFFF", "Arial", 3);
        ZoneData broken = new ZoneGifData(Uri.fromFile(new File(activity.getCacheDir(), "missing.gif")).toString(), 60);
        ZoneData last = new ZoneTextData("last", "#000000", "#FFFFFF", "Arial", 3);
        // The items are a 3 s text, a GIF whose file does not exist in the cache dir, and another
        // 3 s text.
        flipper.setZoneJson((ZoneJson) null, Arrays.asList(first, broken, last));
        long start = SystemClock.uptimeMillis(); // the first item is shown and its countdown runs
        // At 2999 ms the first item is still current and at 3000 ms the flip has happened.
        // Together they pin the switch to exactly the item's duration.
        advanceTo(start + 2999);
        assertSame(first, flipper.getCurrentZoneData());
        advanceTo(start + 3000);
        assertSame(broken, flipper.getCurrentZoneData());
        await(() -> flipper.running); // the failed load went through errorShow
        // The flip animation's frames move Robolectric's clock on, so errorShow ran somewhere
        // between the flip and now: the next item comes 2 s after it.
        long errorSeen = SystemClock.uptimeMillis();
        advanceTo(start + 3000 + 1999);
        // errorSeen is at least start + 3000, so its 2 s cannot have run out by start + 4999.
        assertSame(broken, flipper.getCurrentZoneData());
        advanceTo(errorSeen + 2000);
        // The last item arrives 2 s after errorSeen, long before the GIF's own 60 s duration would
        // end.
        assertSame(last, flipper.getCurrentZoneData());
    }

    @Test
    public void aspectRollPictureIsShownInImageMarqueeView() throws Exception {
        File png = new File(activity.getCacheDir(), "wide.png");
        // Writes a 160×40 PNG, wider than it is high, into the cache dir for the picture item to
        // load by file URI.
        assertTrue(ImageIO.write(new BufferedImage(160, 40, BufferedImage.TYPE_INT_RGB), "png", png));
        flipper.setZoneJson((ZoneJson) null, Arrays.asList(new ZonePictureData(Uri.fromFile(png).toString(), "ASPECT_ROLL", null, 10)));
        ImageMarqueeView marquee = flipper.findViewById(R.id.imageMarquee);
        assertNotNull(marquee);
        await(() -> marquee.bitmap != null);
        // Width 160 shows the marquee holds the file's image at its own size, not scaled to the
        // 800 px zone.
        assertEquals(160, marquee.bitmap.getWidth());
        assertEquals(View.VISIBLE, marquee.getVisibility());
        // For ASPECT_ROLL the normal image view stays hidden, so only the marquee draws the
        // picture.
        assertEquals(View.GONE, flipper.findViewById(R.id.ivNormal).getVisibility());
    }
}
