/*
 * Relays any broadcast it receives as a fresh broadcast carrying FmPlayerHelper.REBOOT_MESSAGE.
 * Nothing from the incoming intent is passed on, so whoever listens for that message decides what
 * happens.
 */
package com.raltania.fmplayer_tablet.helper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the daily reboot alarm that FmPlayerHelper arms, and hands it on as the helper's reboot
 * message, which checks that the reboot time is still the one armed before rebooting.
 */
public class RebootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        context.sendBroadcast(new Intent(FmPlayerHelper.REBOOT_MESSAGE));
    }
}
