/*
 * Drives the admin activity under Robolectric. It checks that the QA and custom server radio
 * buttons change the getConfig address Api builds, and that a prefix saved for the custom server
 * is where the player then sends its requests. A local content server is started with sample data
 * in a temporary folder and is stopped in finally.
 */
package com.raltania.fmplayer_tablet;

import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.raltania.fmplayer_tablet.gson.Api;

import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.ContentServer;

/** The server choice and prefix saved on the admin screen decide where the player's requests go. */
@RunWith(RobolectricTestRunner.class)
public class AdminActivityTest {
    @Test
    public void serverChoiceAndSavedPrefixTakeThePlayersRequestsThere() throws Exception {
        ContentServer server = ContentServer.start(ContentServer.sampleData(), Files.createTempDirectory("standin").toFile());
        try {
            AdminActivity admin = Robolectric.buildActivity(AdminActivity.class).setup().get();
            admin.findViewById(R.id.rbQaServer).performClick();
            // The assertion checks that the click alone changed the address Api builds.
            assertTrue(Api.getConfig(admin).startsWith("http://apiqa.player.example/v5/playerApi/getConfig?"));
            admin.findViewById(R.id.rbCustomServer).performClick(); // no prefix saved yet: the production server
            assertTrue(Api.getConfig(admin).startsWith("http://api.player.example/v5/playerApi/getConfig?"));
            ((EditText) admin.findViewById(R.id.etServerPrefix)).setText(server.prefix());
            // Saves the content server's prefix entered above, so the player's later requests go
            // there.
            admin.findViewById(R.id.btSaveServerPrefix).performClick();
            admin.findViewById(R.id.btExit).performClick();
            assertTrue(admin.isFinishing());

            PlayerRig.launch();
            // Passes once a checkActivation request reaches the content server within the 10000
            // given to until.
            assertTrue(PlayerRig.until(10000, () -> !server.requests("checkActivation").isEmpty()));
        } finally {
            server.stop();
        }
    }
}
