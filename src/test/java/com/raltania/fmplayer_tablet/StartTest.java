/*
 * Drives the launcher activity against a ContentServer that is started fresh for each test and
 * stopped after it. One test activates through PlayerRig.activated and checks two things: that the
 * activation request carried PlayerRig.CODE, and that the player then asks for its data. The other
 * test presses activate first with an empty code and then with an unknown one, checks the toast
 * each time, and checks that the code field stays on screen.
 */
package com.raltania.fmplayer_tablet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.ContentServer;

/** Start and activation, through the launcher activity against the content-server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private ContentServer server;

    @Before
    public void setUp() throws Exception {
        server = PlayerRig.server(null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void listedCodeActivatesAndThePlayerStarts() throws Exception {
        MainActivity activity = PlayerRig.activated();
        assertEquals(View.GONE, activity.findViewById(R.id.fl_config).getVisibility());
        assertTrue(server.requests("activateDevice").get(0).contains("code=" + PlayerRig.CODE));
        // getData follows activation on the player's own timing, so the test polls for up to ten
        // seconds instead of checking once.
        assertTrue(PlayerRig.until(10000, () -> !server.requests("getData").isEmpty()));
    }

    @Test
    public void wrongAndEmptyCodesGiveTheirToasts() throws Exception {
        MainActivity activity = PlayerRig.launch().get();
        EditText code = activity.findViewById(R.id.et_code);
        // The test waits until the code field is on screen before pressing activate, so the click
        // lands on the activation form.
        assertTrue(PlayerRig.until(10000, code::isShown));
        activity.findViewById(R.id.bt_activate).performClick();
        // The empty-code toast is checked at once, with no wait, so the click itself raises it.
        // The wrong-code toast below depends on the server's answer and is polled.
        assertEquals(activity.getString(R.string.activate_code_is_null), ShadowToast.getTextOfLatestToast());
        code.setText("000000");
        activity.findViewById(R.id.bt_activate).performClick();
        assertTrue(PlayerRig.until(10000, () -> activity.getString(R.string.activate_code_is_wrong)
                .equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(code.isShown());
    }
}
