/*
 * Walks the settings chain through real dialogs on a bare activity. The about dialog's settings
 * button opens a password dialog, and the password typed there decides what comes next. Each test
 * starts with the password dialog on top and a list that collects every option code the chain
 * reports. enter() types a password, fires Go, drains the main looper and returns the newest
 * dialog. That dialog is the password dialog itself when nothing new opened.
 */
package com.raltania.fmplayer_tablet.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.raltania.fmplayer_tablet.AdminActivity;
import com.raltania.fmplayer_tablet.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Settings icon → AboutDialog → PasswordDialog → SettingsDialog or AdminActivity. */
@RunWith(RobolectricTestRunner.class)
public class SettingsChainTest {
    private Activity activity;
    private PasswordDialog passwordDialog;
    private final List<Integer> options = new ArrayList<>();

    @Before
    public void openAboutThenPassword() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        AboutDialog about = new AboutDialog(activity);
        about.show();
        // options::add records every option code the about dialog reports, in the order they
        // arrive.
        about.setOnSettingsOptionListener(options::add);
        about.findViewById(R.id.bt_settings).performClick();
        // getLatestDialog is the most recently shown dialog. The cast fails the setup if the
        // settings button opened anything other than a PasswordDialog.
        passwordDialog = (PasswordDialog) ShadowDialog.getLatestDialog();
    }

    private Dialog enter(String password) {
        EditText input = passwordDialog.findViewById(R.id.et_password);
        input.setText(password);
        input.onEditorAction(EditorInfo.IME_ACTION_GO);
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void settingsPasswordOpensSettingsDialogWhoseOptionsReachTheListener() {
        Dialog settings = enter("PASSWORD_1");
        assertTrue(settings instanceof SettingsDialog);
        assertTrue(settings.isShowing());
        assertFalse(passwordDialog.isShowing());
        settings.findViewById(R.id.bt_check_update).performClick();
        // Dismissing the settings dialog should report OPTION_CLOSE again. The idle lets a posted
        // dismiss callback run before the list is compared.
        settings.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(SettingsDialog.OPTION_CLOSE, SettingsDialog.OPTION_CHECK_UPDATE, SettingsDialog.OPTION_CLOSE), options); // about closed, check update, settings closed
    }

    @Test
    public void superPasswordOpensAdminActivity() {
        enter("SUPER_PASSWORD_1");
        // This password starts an activity from the host instead of opening a dialog.
        // getNextStartedActivity returns the intent Robolectric recorded for it.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(AdminActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void wrongPasswordOpensNothing() {
        // The wrong password leaves the same dialog on top and showing. options stays empty, so
        // the about dialog's close is reported only once a password is accepted, as the first
        // test's list shows.
        assertSame(passwordDialog, enter("guess"));
        assertTrue(passwordDialog.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(options.isEmpty());
    }
}
