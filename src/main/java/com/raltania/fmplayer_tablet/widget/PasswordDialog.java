/*
 * Shows a password prompt with a text field and a close icon, reporting to an onPasswordInput
 * listener. Pressing the keyboard's Go action hides the keyboard and passes the typed text to
 * onPasswordInput. Any dismissal, including the close icon, triggers onClose. The listener is read
 * when each event fires, so it can be set before or after the dialog is shown.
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

public class PasswordDialog extends BaseDialog {

    public interface onPasswordInput {
        void onPasswordInput(String pass);

        void onClose();
    }

    private EditText passwordInput;
    private ImageView closeButton;
    private onPasswordInput inputListener;


    public PasswordDialog(Context context, int theme) {
        super(context, theme);
    }

    public PasswordDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle revivedState) {
        super.onCreate(revivedState);
        // A ColorDrawable with no color set is transparent, so only the inflated layout's own
        // background shows.
        getWindow().setBackgroundDrawable(new ColorDrawable());
        setContentView(R.layout.dialog_password);
        initViews();
    }

    private void initViews() {
        // Set in onCreate, this replaces any dismiss listener a caller set earlier, so onClose is
        // the way to learn of dismissal.
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (inputListener != null) {
                    inputListener.onClose();
                }
            }
        });
        passwordInput = (EditText) findViewById(R.id.et_password);
        closeButton = (ImageView) findViewById(R.id.iv_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                InputMethodManager imm = (InputMethodManager) passwordInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(passwordInput.getWindowToken(), 0);
            }
        });
        // Labels the keyboard's Go key with the button_ok string; the editor listener below reacts
        // to that action id.
        passwordInput.setImeActionLabel(passwordInput.getContext().getString(R.string.button_ok), EditorInfo.IME_ACTION_GO);
        passwordInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    InputMethodManager imm = (InputMethodManager) passwordInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(passwordInput.getWindowToken(), 0);
                    // Submitting does not dismiss the dialog, so the listener decides whether to
                    // close it. Returning false leaves the action to default handling.
                    String password = passwordInput.getText().toString();
                    if (inputListener != null) {
                        inputListener.onPasswordInput(password);
                    }
                }
                return false;
            }
        });
    }

    public void setOnPasswordInputListener(onPasswordInput listener) {
        inputListener = listener;
    }
}
