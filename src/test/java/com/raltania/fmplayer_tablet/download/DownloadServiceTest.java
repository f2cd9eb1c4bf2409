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
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

/** J7: video URLs broadcast to DownloadService end in download/, resuming a broken download. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DownloadServiceTest {
    private final byte[] video = new byte[300_000];
    private final List<String> ranges = new ArrayList<>();
    private int cutFirst; // bytes sent before the first answer is cut off (0: whole answers)
    private HttpServer server;
    private ServiceController<DownloadService> service;
    private Context context;

    @Before
    public void setUp() throws Exception {
        new Random(7).nextBytes(video);
        // a tiny stand-in for the content server: static bytes, Range honoured
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/media/", ex -> {
            String range = ex.getRequestHeaders().getFirst("Range");
            ranges.add(range);
            int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D+(\\d+)-.*", "$1"));
            if (range != null) ex.getResponseHeaders().add("Content-Range", "bytes " + from + "-" + (video.length - 1) + "/" + video.length);
            ex.sendResponseHeaders(range == null ? 200 : 206, video.length - from);
            boolean cut = cutFirst > 0 && ranges.size() == 1;
            OutputStream out = ex.getResponseBody();
            out.write(video, from, cut ? cutFirst : video.length - from);
            out.flush();
            if (cut) throw new IOException("connection cut"); // the server drops the connection
            out.close();
        });
        server.start();
        context = RuntimeEnvironment.getApplication();
        service = Robolectric.buildService(DownloadService.class).create();
    }

    @After
    public void tearDown() {
        service.destroy();
        server.stop(0);
        DownloadService.setDebugOn(false);
    }

    private Intent broadcast(int action, String url) {
        return new Intent(DownloadService.DOWNLOAD_SERVICE_MESSAGE_ACTION)
                .addCategory(DownloadService.DOWNLOAD_SERVICE_MESSAGE_CATEGORY)
                .putExtra(DownloadService.DOWNLOAD_ACTION, action).putExtra(DownloadService.DOWNLOAD_URL, url);
    }

    private void send(Intent intent) {
        context.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean await(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10_000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return done.getAsBoolean();
    }

    private static boolean failed(IDownloadManager manager) {
        try {
            return manager.getLoadingFiles().get(0).status == DownloadFile.STATUS_FAILED;
        } catch (Exception e) {
            return false;
        }
    }

    private String url(String name) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/media/" + name + "?v=1";
    }

    @Test
    public void broadcastVideoUrlEndsInDownloadFolderAndIsLogged() throws Exception {
        send(broadcast(4, null).putExtra(DownloadService.intent_extra_action_debug_log_key, true));
        send(broadcast(1, url("fresh.mp4")));
        File file = new File(Constants.download_path, "fresh.mp4");
        assertTrue(await(file::exists));
        assertArrayEquals(video, Files.readAllBytes(file.toPath()));
        assertFalse(new File(Constants.download_temp_path, "fresh.mp4").exists());
        assertEquals(Arrays.asList((String) null), ranges);

        // one log file an hour, its name holding the date as the upload job expects
        String name = "logdownload_" + new SimpleDateFormat("yyyy-MM-dd_HH").format(new Date()) + ".log";
        String log = new String(Files.readAllBytes(new File(Common.log_download_service_path, name).toPath()));
        assertTrue(log, log.contains("onDownloadSuccess, move from") && log.contains("fresh.mp4"));
    }

    @Test
    public void brokenDownloadResumesWithRange() throws Exception {
        cutFirst = 100_000;
        send(broadcast(1, url("cut.mp4")));
        File temp = new File(Constants.download_temp_path, "cut.mp4");
        IDownloadManager manager = IDownloadManager.Stub.asInterface(service.get().onBind(null));
        assertTrue(await(() -> failed(manager)));
        assertEquals(cutFirst, temp.length());
        send(broadcast(1, url("cut.mp4"))); // the next sync asks again
        File file = new File(Constants.download_path, "cut.mp4");
        assertTrue(await(file::exists));
        assertEquals(Arrays.asList(null, "bytes=100000-"), ranges);
        assertArrayEquals(video, Files.readAllBytes(file.toPath()));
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
        send(broadcast(3, null).putStringArrayListExtra(DownloadService.DOWNLOAD_FILE_NAMES, new ArrayList<>(Arrays.asList("keep.mp4"))));
        assertEquals(Arrays.asList("keep.mp4"), Arrays.asList(dir.list()));
    }
}
