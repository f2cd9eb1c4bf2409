/*
 * Runs the app in Robolectric for a set time against a local ContentServer and SocialServer, then
 * records what the screen shows. Preferences are pointed at the server's prefix before the
 * launcher activity is built, so the player's first start already uses it. The loop sleeps 20 ms
 * at a time and idles the main looper by the wall time that really passed, so posted work and
 * timers fire at about real speed. Once the activation code field is on screen, the code is typed
 * and the activate button clicked, once only. When time is up, the decor view is drawn twice into
 * a bitmap saved as screen.png, and dumpViews writes the visible view tree to views.txt; both
 * servers are stopped in finally even when a step throws.
 */
package com.raltania.fmplayer_tablet;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.raltania.fmplayer_tablet.util.Preferences;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import standin.ContentServer;
import standin.SocialServer;

/**
 * The start runner (README, "Start"): does the device's part and no more. It starts the content-server
 * stand-in and the social-services stand-in (the JVM's proxy, pom.xml) with their sample data, points the
 * player's own setting at the content server (server choice 2 + prefix), launches the launcher activity as
 * Android would, runs the main looper in real time, types the activation code when one is given, then writes
 * a PNG of the screen and a dump of the visible views.
 * mvn -B test -Dtest=AppHost [-Dhost.seconds=60] [-Dhost.code=CODE] [-Dhost.out=target/host]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class AppHost {
    @Test
    public void run() throws Exception {
        // Integer.getInteger falls back to 60 when the property is absent or not a number; it is
        // the run length in seconds.
        int seconds = Integer.getInteger("host.seconds", 60);
        // The default empty code means nothing is typed, because typed then starts out true below.
        String code = System.getProperty("host.code", "");
        File out = new File(System.getProperty("host.out", "target/host"));
        // The result of mkdirs is ignored, so an existing folder from an earlier run is simply
        // reused.
        out.mkdirs();
        // The server's state folder sits under the same output folder, so its requests end up next
        // to the screenshot and dump, as the closing message reports.
        ContentServer server = ContentServer.start(ContentServer.sampleData(), new File(out, "server-state"));
        SocialServer social = SocialServer.start(SocialServer.sampleData());
        try {
            android.content.Context app = RuntimeEnvironment.getApplication();
            // Both settings are written before the activity is built, so they are already in place
            // when setup() runs the activity's creation.
            Preferences.getInstance(app).setServerChoice(Preferences.SERVER_CUSTOM);
            Preferences.getInstance(app).setServerPrefix(server.prefix());
            // The package manager's launch intent carries the same action and category a home
            // screen would send.
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            // setup() drives create, start, post-create, resume and visible, so the activity is
            // fully on screen before the loop begins.
            Activity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
            // 1000L keeps the product a long; with the default 60 the loop ends 60 000 ms from
            // here.
            long end = System.currentTimeMillis() + seconds * 1000L;
            boolean typed = code.isEmpty();
            while (System.currentTimeMillis() < end) {
                long t = System.currentTimeMillis();
                Thread.sleep(20);
                // Advancing by the measured time rather than a fixed 20 ms also counts any sleep
                // overshoot: a 23 ms sleep moves the looper clock 23 ms.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(System.currentTimeMillis() - t));
                EditText input = activity.findViewById(R.id.et_code);
                // isShown also needs every parent visible, so the code is typed only once the
                // activation screen is really displayed, and typed stops a second attempt.
                if (!typed && input != null && input.isShown()) {
                    input.setText(code);
                    ((Button) activity.findViewById(R.id.bt_activate)).performClick();
                    typed = true;
                }
            }
            // The decor view covers the whole window; with the mdpi qualifier one dp is one pixel,
            // so the bitmap is 1280 by 800 pixels.
            View root = activity.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            // a screen draws frames all the time; here the first one starts the pictures' fade-in, the second shows them
            root.draw(new Canvas(bitmap));
            // Half a second of looper time between the two draws lets the fade-in started by the
            // first draw run to its end before the bitmap is overwritten.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            root.draw(new Canvas(bitmap));
            File png = new File(out, "screen.png");
            try (FileOutputStream stream = new FileOutputStream(png)) {
                // PNG is lossless, so the quality value of 100 has no effect on the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            }
            File dump = new File(out, "views.txt");
            // UTF-8 keeps the quoted view texts readable whatever the JVM's default charset is.
            try (PrintWriter writer = new PrintWriter(dump, "UTF-8")) {
                dumpViews(root, "", writer);
            }
            System.out.println("AppHost: screen " + png.getAbsolutePath() + "\nAppHost: views " + dump.getAbsolutePath()
                    + "\nAppHost: server requests under " + server.stateDir().getAbsolutePath());
        } finally {
            // Stopping both servers in finally frees them even when the launch or the file writing
            // throws.
            server.stop();
            social.stop();
        }
    }

    /**
     * Writes one line per visible view, depth first, indenting each level by two more spaces:
     * simple class name, then #entry name when the id has one, then the quoted text for any
     * TextView, which includes Buttons and EditTexts.
     */
    private static void dumpViews(View view, String indent, PrintWriter writer) {
        // An INVISIBLE or GONE view is skipped together with its whole subtree, so a child of a
        // hidden parent never appears, even when that child is itself set visible.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Ids of zero or below, View.NO_ID (-1) among them, get no name; a positive id is shown by
        // its resource entry name, such as et_code.
        String name = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        writer.println(indent + view.getClass().getSimpleName() + (name.isEmpty() ? "" : " #" + name) + text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                dumpViews(((ViewGroup) view).getChildAt(i), indent + "  ", writer);
            }
        }
    }
}
