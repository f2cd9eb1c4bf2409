/*
 * Points Preferences at a ContentServer and activates the screen there. It then writes one line
 * through Logs, ages that hour's log file by two hours, and calls FmPlayerHelper's private
 * uploadDebugLog through reflection. Afterwards it checks that the log folder is empty and that
 * the server's uploads folder holds a zip whose entry has exactly the log's bytes.
 */
package com.raltania.fmplayer_tablet.helper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.raltania.fmplayer_tablet.gson.Api;
import com.raltania.fmplayer_tablet.util.Common;
import com.raltania.fmplayer_tablet.util.DeviceUtility;
import com.raltania.fmplayer_tablet.util.Preferences;
import com.raltania.fmplayer_tablet.util.slf4j.Logs;

import java.io.File;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.file.Files;
import java.util.zip.ZipFile;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.ContentServer;

/** A finished hour's log file, written through Logs, is zipped, uploaded and deleted by the upload job. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DebugLogUploadTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void finishedHourLogIsZippedUploadedAndDeleted() throws Exception {
        ContentServer server = ContentServer.start(ContentServer.sampleData(), tmp.newFolder());
        try {
            Context context = RuntimeEnvironment.getApplication();
            // The custom-server choice together with this prefix sends the app's requests to this
            // server.
            Preferences.getInstance(context).setServerChoice(Preferences.SERVER_CUSTOM);
            Preferences.getInstance(context).setServerPrefix(server.prefix());
            // an activated screen (code from the stand-in's devices.json)
            new URL(Api.activateDevice(context, "482913", DeviceUtility.getUniqueId(context))).openStream().close();
            // configure runs before the first logger is taken, so the line goes to the hourly file
            // under Common.logfm_path.
            Logs.configure();
            Logs.of(DebugLogUploadTest.class).info("a line for the operator");
            File dir = new File(Common.logfm_path);
            // The folder is expected to hold this single file, which listFiles()[0] picks up.
            File log = dir.listFiles()[0];
            assertTrue(log.getName(), log.getName().matches("logfm_\\d{4}-\\d{2}-\\d{2}_\\d{2}\\.log"));
            byte[] written = Files.readAllBytes(log.toPath());
            // the job leaves the current hour's file alone: make this one an hour that is over
            assertTrue(log.setLastModified(System.currentTimeMillis() - 2 * 60 * 60 * 1000L));

            Method upload = FmPlayerHelper.class.getDeclaredMethod("uploadDebugLog", Context.class);
            upload.setAccessible(true);
            // The method is private, so it is reached by reflection, and its true return is
            // checked as the upload's success.
            assertEquals(true, upload.invoke(FmPlayerHelper.getHelper(context), context));

            assertEquals(0, dir.list().length); // the log and its zip are gone after the upload
            // The server keeps each upload in a folder under uploads, named as the log's file name
            // plus .zip.
            File uploaded = new File(new File(server.stateDir(), "uploads").listFiles()[0], log.getName() + ".zip");
            try (ZipFile zip = new ZipFile(uploaded)) {
                assertArrayEquals(written, zip.getInputStream(zip.getEntry(log.getName())).readAllBytes());
            }
            assertTrue(new String(written).contains("a line for the operator"));
        } finally {
            server.stop();
        }
    }
}
