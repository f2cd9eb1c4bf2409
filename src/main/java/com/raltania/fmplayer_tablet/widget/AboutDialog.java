/*
 * Shows the version and SN from DeviceUtility and chains three dialogs: About, then a
 * PasswordDialog, then either SettingsDialog or AdminActivity. OPTION_CLOSE is sent only from the
 * dismiss listener, which fires on every dismissal. That includes the dismissal made just before
 * the settings or admin screen opens. A listener therefore sees OPTION_CLOSE first, and any
 * settings options afterwards through the forwarding listener in showSettingsDialog.
 */
package com.raltania.fmplayer_tablet.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltania.fmplayer_tablet.AdminActivity;
import com.raltania.fmplayer_tablet.R;
import com.raltania.fmplayer_tablet.util.Common;
import com.raltania.fmplayer_tablet.util.DeviceUtility;

/**
 * About dialog: app version and SN, and the way on to the settings. bt_settings asks for a
 * password: the settings password opens SettingsDialog, whose options are handed on to this
 * dialog's listener; the super password opens AdminActivity; any other leaves the password dialog
 * open. The listener gets SettingsDialog.OPTION_CLOSE whenever this dialog closes.
 */
public class AboutDialog extends BaseDialog {

    /**
     * which carries one of SettingsDialog's option codes, OPTION_CLOSE included.
     */
    public interface onSettingsOption {
        void onSettingsOption(int which);
    }

    /**
     * Read when each event happens rather than when the dialog is built, so it may be set after
     * show(); while it is null, events are dropped.
     */
    private onSettingsOption optionListener;

    public AboutDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An empty ColorDrawable replaces the theme's window background, so only the layout's own
        // background shows.
        getWindow().setBackgroundDrawable(new ColorDrawable());
        // Content is set after super.onCreate, as BaseDialog requires for its no-title request.
        setContentView(R.layout.dialog_about);
        initViews();
    }

    private void initViews() {
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (optionListener != null) {
                    optionListener.onSettingsOption(SettingsDialog.OPTION_CLOSE);
                }
            }
        });
        TextView versionText = (TextView) findViewById(R.id.tv_version);
        versionText.setText(getContext().getString(R.string.version_dot) + DeviceUtility.getAppVersionName(getContext()));
        TextView serialNumberText = (TextView) findViewById(R.id.tv_sn);
        // The first call on a device may generate and store the fallback id.
        serialNumberText.setText(getContext().getString(R.string.sn_dot) + DeviceUtility.getUniqueId(getContext()));
        ImageView closeButton = (ImageView) findViewById(R.id.iv_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        Button settingsButton = (Button) findViewById(R.id.bt_settings);
        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPasswordDialog();
            }
        });
    }

    private void showPasswordDialog() {
        final PasswordDialog passwordDialog = new PasswordDialog(getContext());
        passwordDialog.setOnPasswordInputListener(new PasswordDialog.onPasswordInput() {
            @Override
            public void onPasswordInput(String pass) {
                // The settings password is checked first, so a string accepted by both checks
                // opens the settings.
                if (Common.isCorrectPassword(pass)) {
                    // The password dialog closes first, then this one; this dialog's dismissal
                    // sends OPTION_CLOSE before the next screen appears.
                    passwordDialog.dismiss();
                    dismiss();
                    showSettingsDialog();
                } else if (Common.isCorrectSuperPassword(pass)) {
                    passwordDialog.dismiss();
                    dismiss();
                    // AdminActivity opens without reporting any option to the listener beyond the
                    // OPTION_CLOSE from the dismissal above.
                    getContext().startActivity(new Intent(getContext(), AdminActivity.class));
                }
            }

            @Override
            public void onClose() {
            }
        });
        passwordDialog.show();
    }

    private void showSettingsDialog() {
        SettingsDialog settingsDialog = new SettingsDialog(getContext());
        settingsDialog.setOnSettingsOptionListener(new SettingsDialog.onSettingsOption() {
            @Override
            public void onSettingsOption(int option) {
                // Options are forwarded unchanged even though this dialog is already dismissed,
                // because the listener field is read at call time.
                if (optionListener != null) {
                    optionListener.onSettingsOption(option);
                }
            }
        });
        settingsDialog.show();
    }

    public void setOnSettingsOptionListener(onSettingsOption listener) {
        optionListener = listener;
    }
}
