/*
 * Registers a receiver for CONNECTIVITY_ACTION between startListening and stopListening, and
 * stores the NetworkInfo from each broadcast. It then posts a bare message, so the handler's
 * thread reads the state through getNetworkInfo. registerHandler may be called at any time;
 * changes that arrive while no handler is set are stored but not announced.
 */
package com.raltania.fmplayer_tablet.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;

/**
 * Watches connectivity changes, keeps the latest NetworkInfo and sends the registered message to
 * the registered handler on each change.
 */
@SuppressWarnings("deprecation")
public class NetworkConnectivityListener {
	/**
	 * Held from startListening until stopListening, so the same context that registered the
	 * receiver also unregisters it.
	 */
	private Context context;
	private Handler handler;
	private int what;
	private NetworkInfo networkInfo;
	private boolean listening;

	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The flag drops a broadcast that was already queued when stopListening ran.
			if (!listening || !ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
				return;
			}
			// The network the broadcast is about, with its state; the active one if it names none.
			NetworkInfo info = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
			if (info == null) {
				ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
				info = cm == null ? null : cm.getActiveNetworkInfo();
			}
			// The value is stored even when null, so getNetworkInfo reports no network after such
			// a broadcast.
			networkInfo = info;
			if (handler != null) {
				// The message carries only what, so the state must be read from getNetworkInfo,
				// which may already reflect a later broadcast.
				handler.sendMessage(handler.obtainMessage(what));
			}
		}
	};

	public void registerHandler(Handler handler, int what) {
		this.handler = handler;
		this.what = what;
	}

	public synchronized void startListening(Context context) {
		// The guard prevents registering the receiver twice, which would double every message.
		if (!listening) {
			this.context = context;
			listening = true;
			context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		}
	}

	public synchronized void stopListening() {
		if (listening) {
			listening = false;
			// Unregistering a receiver the context no longer holds throws; that exception is
			// ignored so the fields below still reset.
			try {
				context.unregisterReceiver(receiver);
			} catch (Exception e) {
			}
			context = null;
			networkInfo = null;
		}
	}

	public NetworkInfo getNetworkInfo() {
		return networkInfo;
	}
}
