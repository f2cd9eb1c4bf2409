/*
 * Starts a ContentServer on a temporary state folder and creates DownloadService through
 * Robolectric, then drives the service only with broadcasts built from its action and category.
 * send flushes the main looper so the receiver runs. awaitFile polls for up to ten seconds while
 * the download finishes off the test thread. The tests cover a full download and its debug log,
 * resuming from a partial file in the temp folder, and clean-temp. tearDown turns debug logging
 * off again because it is a static setting.
 */
package com.raltania.fmplayer_tablet.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.raltania.fmplayer_tablet.util.Common;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import standin.ContentServer;

/** Video URLs broadcast to DownloadService end in download/; a partial download resumes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DownloadServiceTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private ContentServer server;
    private ServiceController<DownloadService> service;
    private Context context;
    /**
     * The sample clip's bytes, which every finished download is compared against.
     */
    private byte[] clip;

    @Before
    public void setUp() throws Exception {
        server = ContentServer.start(ContentServer.sampleData(), tmp.newFolder());
        clip = Files.readAllBytes(new File(ContentServer.sampleData(), "media/clip1.mp4").toPath());
        context = RuntimeEnvironment.getApplication();
        // The service is created but never started; the broadcasts reach it because create has
        // already registered its receiver.
        service = Robolectric.buildService(DownloadService.class).create();
    }

    @After
    public void tearDown() {
        service.destroy();
        server.stop();
        // Resets the static debug setting so logging switched on by one test does not carry into
        // the next.
        DownloadService.setDebugOn(false);
    }

    private static Intent broadcast(int action, String url) {
        return new Intent(DownloadService.DOWNLOAD_SERVICE_MESSAGE_ACTION)
                .addCategory(DownloadService.DOWNLOAD_SERVICE_MESSAGE_CATEGORY)
                .putExtra(DownloadService.DOWNLOAD_ACTION, action).putExtra(DownloadService.DOWNLOAD_URL, url);
    }

    private void send(Intent intent) {
        context.sendBroadcast(intent);
        // Under Robolectric the broadcast is queued on the main looper, and idle delivers it
        // before send returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean awaitFile(File file) throws InterruptedException {
        // Each turn idles the main looper so callbacks posted by the download can run. After ten
        // seconds the loop stops, and the final exists check returns false.
        for (long end = System.currentTimeMillis() + 10_000; !file.exists() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return file.exists();
    }

    @Test
    public void broadcastVideoUrlEndsInDownloadFolderAndIsLogged() throws Exception {
        // Debug logging is switched on first, so the download writes the log file checked below.
        send(broadcast(DownloadService.action_debug_change, null).putExtra(DownloadService.intent_extra_action_debug_log_key, true));
        // The query string does not reach the file name: the download lands as clip1.mp4.
        send(broadcast(DownloadService.action_download, server.base() + "media/clip1.mp4?v=1"));
        File file = new File(Constants.download_path, "clip1.mp4");
        assertTrue(awaitFile(file));
        assertArrayEquals(clip, Files.readAllBytes(file.toPath()));
        // Once the download succeeds, the temp copy has been moved out rather than left behind.
        assertFalse(new File(Constants.download_temp_path, "clip1.mp4").exists());

        // one log file an hour, its name holding the date as the upload job expects
        String name = "logdownload_" + new SimpleDateFormat("yyyy-MM-dd_HH").format(new Date()) + ".log";
        // For example, a run in the 14:00 hour reads logdownload_YYYY-MM-DD_14.log for that day.
        String log = new String(Files.readAllBytes(new File(Common.log_download_service_path, name).toPath()));
        assertTrue(log, log.contains("onDownloadSuccess, move from") && log.contains("clip1.mp4"));
    }

    @Test
    public void partialDownloadResumesWithRange() throws Exception {
        File dir = new File(Constants.download_temp_path);
        dir.mkdirs();
        File download = new File(Constants.download_path, "clip1.mp4");
        // A finished file left by an earlier test is removed, so awaitFile waits for this download
        // and not the old one.
        download.delete();
        // a broken earlier download left 1000 bytes; zeros, so the result shows they were kept
        byte[] partial = new byte[1000];
        Files.write(new File(dir, "clip1.mp4").toPath(), partial);
        send(broadcast(DownloadService.action_download, server.base() + "media/clip1.mp4"));
        assertTrue(awaitFile(download));
        byte[] expected = clip.clone();
        // The expected bytes are the 1000 kept zeros followed by the clip from offset 1000 onward,
        // which only a download resumed from byte 1000 produces.
        System.arraycopy(partial, 0, expected, 0, partial.length);
        assertArrayEquals(expected, Files.readAllBytes(download.toPath()));
    }

    @Test
    public void cleanTempKeepsOnlyListedFiles() throws Exception {
        File dir = new File(Constants.download_temp_path);
        dir.mkdirs();
        for (String name : new String[] {"keep.mp4", "old.mp4", "gone.pdf"}) {
            try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
                out.write(1);
            }
        }
        // old.mp4 and gone.pdf are both deleted whatever their type; only the listed names
        // survive.
        send(broadcast(DownloadService.action_clean_temp, null).putStringArrayListExtra(DownloadService.DOWNLOAD_FILE_NAMES, new ArrayList<>(Arrays.asList("keep.mp4"))));
        assertEquals(Arrays.asList("keep.mp4"), Arrays.asList(dir.list()));
    }
}
