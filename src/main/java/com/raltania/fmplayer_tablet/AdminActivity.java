/*
 * Builds a settings screen whose controls start from the values stored in Preferences and write
 * every change straight back. The stored values are a server prefix, a choice among three servers,
 * a custom address and whether to use that address. Text fields save through their Save button or
 * the keyboard action key, and radio groups save on each change. Other buttons close the screen,
 * open system Settings, start a launcher activity, or, after a confirmation dialog, broadcast a
 * cache clean or an app reset. A read-only view shows launcher and app versions, a hardware
 * address, a device ID and used versus total external storage.
 */
package com.raltania.fmplayer_tablet;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.raltania.fmplayer_tablet.download.DownloadUtils;
import com.raltania.fmplayer_tablet.util.DeviceUtility;
import com.raltania.fmplayer_tablet.util.Preferences;
import com.raltania.fmplayer_tablet.widget.MessageDialog;

public class AdminActivity extends BaseActivity {
    private RadioGroup serverGroup;
    private RadioGroup addressGroup;
    private EditText serverPrefixInput;
    private EditText customAddressInput;
    private Button saveServerPrefixButton;
    private Button saveCustomAddressButton;
    private Button exitButton;
    private Button launchSettingsButton;
    private Button cleanCacheButton;
    private Button factoryResetButton;
    private Button startLauncherButton;
    private TextView systemInfoView;

    /**
     * Bound to the looper of the thread that constructs the activity, so the delayed reset
     * broadcast in factoryReset runs on that thread.
     */
    private Handler resetHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hide_settings);

        serverGroup = (RadioGroup) findViewById(R.id.rgServer);
        serverPrefixInput = (EditText) findViewById(R.id.etServerPrefix);
        // The field shows the stored prefix, but typing alone saves nothing until the action key
        // or the Save button is used.
        serverPrefixInput.setText(Preferences.getInstance(this).getServerPrefix());
        // The action id registered here is the value of KEYCODE_ENTER, which is why the listener
        // below compares actionId with KeyEvent.KEYCODE_ENTER and not with an EditorInfo constant.
        serverPrefixInput.setImeActionLabel(getString(R.string.button_save), KeyEvent.KEYCODE_ENTER);
        serverPrefixInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Hides the keyboard, then stores the text exactly as typed, an empty string
                // included, with no trimming or checking.
                if (actionId == KeyEvent.KEYCODE_ENTER) {
                    InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    mgr.hideSoftInputFromWindow(serverPrefixInput.getWindowToken(), 0);
                    Preferences.getInstance(AdminActivity.this).setServerPrefix(
                            serverPrefixInput.getEditableText().toString());
                }
                // Returning false leaves the action to the editor's default handling as well.
                return false;
            }
        });

        saveServerPrefixButton = (Button) findViewById(R.id.btSaveServerPrefix);
        saveServerPrefixButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Performs the same write as the keyboard path, so either route stores the same
                // value.
                Preferences.getInstance(AdminActivity.this).setServerPrefix(
                        serverPrefixInput.getEditableText().toString());
            }
        });

        // A stored 0 checks rbProServer, 1 checks rbQaServer and 2 checks rbCustomServer. Any
        // other value leaves no button checked.
        int serverIndex = Preferences.getInstance(AdminActivity.this).getServerChoice();
        if (serverIndex == 0) {
            serverGroup.check(R.id.rbProServer);
        } else if (serverIndex == 1) {
            serverGroup.check(R.id.rbQaServer);
        } else if (serverIndex == 2)
            serverGroup.check(R.id.rbCustomServer);

        // The listener is attached only after the initial check, so restoring the stored choice
        // does not trigger a write back.
        serverGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // A checked id outside the three known buttons falls through and stores index 0.
                int index = 0;
                if (checkedId == R.id.rbProServer)
                    index = 0;
                else if (checkedId == R.id.rbQaServer)
                    index = 1;
                else if (checkedId == R.id.rbCustomServer)
                    index = 2;

                Preferences.getInstance(AdminActivity.this).setServerChoice(index);
            }
        });

        addressGroup = (RadioGroup) findViewById(R.id.rgAddress);
        customAddressInput = (EditText) findViewById(R.id.etCustomAddress);
        // Works like the server prefix field: it shows the stored address and saves only on the
        // action key or the Save button.
        customAddressInput.setText(Preferences.getInstance(this).getCustomAddress());
        customAddressInput.setImeActionLabel(getString(R.string.button_save), KeyEvent.KEYCODE_ENTER);
        customAddressInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == KeyEvent.KEYCODE_ENTER) {
                    InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    mgr.hideSoftInputFromWindow(customAddressInput.getWindowToken(), 0);
                    Preferences.getInstance(AdminActivity.this).setCustomAddress(
                            customAddressInput.getEditableText().toString());
                }
                return false;
            }
        });

        saveCustomAddressButton = (Button) findViewById(R.id.btSaveCustomAddress);
        saveCustomAddressButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Preferences.getInstance(AdminActivity.this).setCustomAddress(
                        customAddressInput.getEditableText().toString());
            }
        });

        // Because the stored value is a boolean, exactly one of the two address buttons is checked
        // at start.
        boolean isUseCustom = Preferences.getInstance(AdminActivity.this).getCustomChoice();
        if (isUseCustom)
            addressGroup.check(R.id.rbUseCustom);
        else
            addressGroup.check(R.id.rbNotUseCustom);

        addressGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Stores true only for rbUseCustom, and any other checked id stores false.
                Preferences.getInstance(AdminActivity.this).setCustomChoice(checkedId == R.id.rbUseCustom);
            }
        });

        exitButton = (Button) findViewById(R.id.btExit);
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdminActivity.this.finish();
            }
        });

        launchSettingsButton = (Button) findViewById(R.id.btLaunchSettings);
        launchSettingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the system Settings screen through the generic settings action.
                Intent intent = new Intent(Settings.ACTION_SETTINGS);
                startActivity(intent);
            }
        });

        cleanCacheButton = (Button) findViewById(R.id.btCleanCache);
        cleanCacheButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is sent unless the user confirms. Cancel only dismisses the dialog.
                new MessageDialog.Builder(AdminActivity.this)
                        .setMessage(R.string.are_you_sure_to_clean_cache)
                        .setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();

                                Intent intent = new Intent();
                                // This screen does no cleaning itself. It only broadcasts this
                                // action, with force_clean set to true, to whatever receiver
                                // handles it.
                                intent.setAction("com.raltania.fmplayer_tablet.clean_cache");
                                intent.putExtra("force_clean", true);
                                sendBroadcast(intent);
                            }
                        })
                        .setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .create()
                        .show();
            }
        });

        factoryResetButton = (Button) findViewById(R.id.btFactoryReset);
        factoryResetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the same confirm-then-act pattern as the cache button, and OK calls
                // factoryReset after dismissing the dialog.
                new MessageDialog.Builder(AdminActivity.this)
                        .setMessage(R.string.are_you_sure_to_factory_reset_your_app)
                        .setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                factoryReset();
                            }
                        })
                        .setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .create()
                        .show();
            }
        });

        // Used space is derived as total minus available. For example, a total of 32,000,000,000
        // and a free value of 20,000,000,000 give 12,000,000,000 used, and each figure then goes
        // through formatSize.
        long total = DownloadUtils.getTotalExternalMemorySize();
        long free = DownloadUtils.getAvailableExternalMemorySize();
        long used = total - free;

        systemInfoView = (TextView) findViewById(R.id.tv_system_info);
        // The text is built once in onCreate, so storage and the other values stay as they were
        // when the screen opened.
        systemInfoView.setText(
                "Launcher version: " + DeviceUtility.getLauncherVersionName(AdminActivity.this) +
                        "; Launcher versionCode: " + DeviceUtility.getLauncherAppVersionCode(AdminActivity.this) +
                        "; Apk version: " + DeviceUtility.getAppVersionName(AdminActivity.this) +
                        "; Apk versionCode: " + DeviceUtility.getAppVersionCode(AdminActivity.this) +
                        "\nWlan Mac address: " + DeviceUtility.getFormatEth0Address(AdminActivity.this) +
                        "; Device UUId: " + DeviceUtility.getDeviceID(AdminActivity.this) +
                        "\nDevice storage size: " + DownloadUtils.formatSize(used) + " / " + DownloadUtils.formatSize(total)
        );

        startLauncherButton = (Button) findViewById(R.id.btStartLauncher);
        startLauncherButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchLauncher();
            }
        });
    }

    /**
     * Sends two broadcasts in a fixed order: the app reset action at once, then the categorized
     * reset action later. The second one is posted to resetHandler, so it is delivered from that
     * handler's looper and not within this call.
     */
    private void factoryReset() {
        sendResetAppBroadcast();

        // Send the reset action two seconds after the app reset broadcast
        resetHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                // An intent that carries a category matches only receivers whose filters list that
                // category as well as the action.
                intent.addCategory("com.raltania.fmplayer_tablet.RESET_CATEGORY");
                intent.setAction("com.raltania.fmplayer_tablet.RESET_ACTION");
                sendBroadcast(intent);
            }
        }, 2000);
    }

    private void sendResetAppBroadcast() {
        // An implicit broadcast identified by its action alone, with no category or extras.
        Intent intent = new Intent("com.raltania.fmplayer_tablet.RESET_APP_ACTION");
        sendBroadcast(intent);
    }

    @Override
    protected String getPageName() {
        // This name is reported to Flurry as the page view when the screen starts.
        return "AdminActivity";
    }

    /**
     * Opens an explicit launcher3 component. Where no such activity is installed, the tap does
     * nothing.
     */
    private void launchLauncher() {
        Intent intent = new Intent();
        intent.setClassName("com.android.launcher3", "com.android.launcher3.Launcher");
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
        }
    }
}
