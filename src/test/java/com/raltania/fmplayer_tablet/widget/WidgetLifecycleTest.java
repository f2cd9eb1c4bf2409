/*
 * Exercises widgets on a bare activity configured as a 1280×800 landscape screen. Native graphics
 * are on, so text has real measured widths. Each test covers one reuse path: giving the Pinterest
 * layout the same list twice, restarting a scrolling text view with longer text, stopping and
 * resuming a YouTube web view mid-play, building an image layout through both URL constructors,
 * and loading a video path into the surface video layout. idle() moves the main looper's clock
 * forward so posted frames and timers run.
 */
package com.raltania.fmplayer_tablet.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.raltania.fmplayer_tablet.R;
import com.raltania.fmplayer_tablet.dbflow.PinterestData;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Widgets reused with new content, stopped and resumed, or built in code. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class WidgetLifecycleTest {
    /**
     * Sixty copies of a word, far wider than the 300 px view, so the scrolling views have to move
     * it.
     */
    private static final String LONG_TEXT = String.join(" ", Collections.nCopies(60, "signage"));
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static PinterestData pin(String note) {
        PinterestData data = new PinterestData();
        data.setNote(note);
        data.setImage_width(800);
        data.setImage_height(600);
        return data;
    }

    @Test
    public void pinterestSetDatasAgainReplacesTheItems() {
        PinterestWaterFallLayout layout = new PinterestWaterFallLayout(activity, 1280, 800);
        List<PinterestData> pins = Arrays.asList(pin("one"), pin("two"), pin("three"));
        layout.setDatas(pins);
        // The same list is set twice. The second call must replace the items rather than append
        // them, so the total across columns stays 3, not 6.
        layout.setDatas(pins);
        ViewGroup parent = layout.findViewById(R.id.ll_parent);
        int shown = 0;
        for (int i = 0; i < parent.getChildCount(); i++) {
            ListView column = (ListView) parent.getChildAt(i);
            // Pins are spread over several ListView columns, and a column left without an adapter
            // counts as holding none.
            shown += column.getAdapter() == null ? 0 : column.getAdapter().getCount();
        }
        assertEquals(3, shown);
    }

    /** A short text is measured and shown still; then the view gets a text wider than itself. */
    private void restartWithLongText(TextView view, Runnable startScroll, Runnable pauseScroll) {
        // Exact 300×100 measure specs give the view its size without a layout pass. Scrolling the
        // short text first means the restart only passes if the long text is measured anew.
        view.setText("hi");
        view.setLayoutParams(new ViewGroup.LayoutParams(300, 100));
        view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        startScroll.run();
        idle(200);
        pauseScroll.run();
        view.setText(LONG_TEXT);
        startScroll.run();
        idle(200);
        // Applies the view's current scroll position now, so getScrollX or getScrollY reflect the
        // restart when the test reads them.
        view.computeScroll();
    }

    @Test
    public void scrollTextMeasuresTheNewTextOnRestart() {
        ScrollTextView view = new ScrollTextView(activity);
        restartWithLongText(view, view::startScroll, view::pauseScroll);
        assertEquals(-300, view.getScrollX()); // enters from the right edge
    }

    @Test
    public void verticalMarqueeMeasuresTheNewTextOnRestart() {
        VerticalMarqueeTextView view = new VerticalMarqueeTextView(activity);
        restartWithLongText(view, view::startScroll, view::pauseScroll);
        assertTrue(view.getScrollY() < 0); // enters from the bottom edge
    }

    @Test
    public void verticalScrollMeasuresTheNewTextOnRestart() {
        VerticalScrollTextView view = new VerticalScrollTextView(activity);
        restartWithLongText(view, view::startScroll, view::pauseScroll);
        assertTrue(view.getScrollY() < 0);
    }

    @Test
    public void youtubeStoppedWhilePlayingLoadsTheVideoAgainOnResume() {
        YoutubeWebView web = new YoutubeWebView(activity);
        // playing() marks the video as running. Only then must onStop followed by onResume load it
        // again, which the check finds by the quoted id in the last HTML passed to
        // loadDataWithBaseURL.
        web.setYoutubeId(false, "vid42", false);
        web.startPlay(0);
        web.playing();
        idle(100);
        web.onStop();
        web.onResume();
        idle(100);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("'vid42'"));
    }

    @Test
    public void imageLayoutInflatesOnceThroughEachUrlConstructor() {
        // Each constructor must inflate its layout exactly once. One that chained to another and
        // inflated again would leave two children.
        assertEquals(1, new ZImageLayout(activity, "file:///none.png").getChildCount());
        assertEquals(1, new ZImageLayout(activity, "file:///none.png", "ASPECT_FIT", 100, 100).getChildCount());
    }

    @Test
    public void surfaceVideoReleasesTheDurationProbe() {
        List<MediaPlayer> made = new ArrayList<>();
        // Every MediaPlayer source reports a 30 s length with no preparation delay, and every
        // player created is recorded.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(30000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> made.add(player));
        new ZSurfaceVideoLayout(activity).setVideoPath("/sdcard/download/clip.mp4");
        assertEquals(1, made.size());
        // setVideoPath creates exactly one player to read the clip. State END means release() was
        // called on it afterwards.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(made.get(0)).getState());
    }
}
