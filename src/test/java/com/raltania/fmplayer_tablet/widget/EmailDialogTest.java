/*
 * Shows an EmailDialog on a bare activity and registers a listener that records each callback. The
 * test then drives the dialog as a user would: it types an address, fires the keyboard's Go action
 * and taps the close icon. The listener is set after show(), so the dialog must look it up when
 * each event happens. The expected list fixes both the order of the callbacks and that each fires
 * exactly once.
 */
package com.raltania.fmplayer_tablet.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.raltania.fmplayer_tablet.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The e-mail dialog hands the typed address to its listener. */
@RunWith(RobolectricTestRunner.class)
public class EmailDialogTest {

    @Test
    public void reportsTheTypedAddress() {
        EmailDialog dialog = new EmailDialog(Robolectric.buildActivity(Activity.class).setup().get());
        dialog.show();
        final List<String> reported = new ArrayList<>();
        dialog.setOnEmailInputListener(new EmailDialog.onEmailInput() {
            @Override
            public void onEmailInput(String email) {
                reported.add(email);
            }

            @Override
            public void onClose() {
                reported.add("closed");
            }
        });
        EditText input = dialog.findViewById(R.id.et_email);
        input.setText("viewer@example.com");
        input.onEditorAction(EditorInfo.IME_ACTION_GO);
        dialog.findViewById(R.id.iv_close).performClick();
        // Runs everything posted to the main looper, so callbacks the dialog posts instead of
        // calling directly are in the list before the comparison.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("viewer@example.com", "closed"), reported);
    }
}
