/*
 * Shows a dialog with one e-mail field and a close icon and forwards two events to the registered
 * listener. The trimmed text is sent when the keyboard's Go action is pressed, and onClose is sent
 * whenever the dialog is dismissed, by any route. The views are looked up in onCreate, so they
 * exist only once the dialog has been created. The listener may be set before or after showing,
 * because both callbacks read the field when they fire.
 */
package com.raltania.fmplayer_tablet.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltania.fmplayer_tablet.R;

/**
 * E-mail address entry dialog that reports the entered text and close events to one listener, in
 * PasswordDialog's pattern. The listener checks the address and dismisses the dialog.
 */
public class EmailDialog extends BaseDialog {

    public interface onEmailInput {
        void onEmailInput(String email);

        void onClose();
    }

    private EditText emailInput;
    private ImageView closeButton;
    private onEmailInput inputListener;

    public EmailDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A ColorDrawable with no color is transparent, so only the layout's own background shows.
        getWindow().setBackgroundDrawable(new ColorDrawable());
        setContentView(R.layout.dialog_email);
        initViews();
    }

    private void initViews() {
        // Fires on every dismissal, including one the listener makes after accepting an address,
        // in which case onClose follows onEmailInput.
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (inputListener != null) {
                    inputListener.onClose();
                }
            }
        });
        emailInput = (EditText) findViewById(R.id.et_email);
        closeButton = (ImageView) findViewById(R.id.iv_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener hears about this close through the dismiss listener above, not
                // directly.
                dismiss();
                hideKeyboard();
            }
        });
        emailInput.setImeActionLabel(emailInput.getContext().getString(R.string.button_ok), EditorInfo.IME_ACTION_GO);
        emailInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    hideKeyboard();
                    if (inputListener != null) {
                        // The text may be empty after trimming; the dialog stays open unless the
                        // listener dismisses it.
                        inputListener.onEmailInput(emailInput.getText().toString().trim());
                    }
                }
                // Returning false leaves the action unconsumed, so the editor's default handling
                // still runs.
                return false;
            }
        });
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) emailInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(emailInput.getWindowToken(), 0);
    }

    public void setOnEmailInputListener(onEmailInput listener) {
        inputListener = listener;
    }
}
