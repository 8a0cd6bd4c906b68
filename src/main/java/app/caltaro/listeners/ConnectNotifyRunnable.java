/*
 * Deferred task that hands the device name and the "adress" extra of a connect broadcast to
 * Main.onDeviceConnected.
 */
package app.caltaro.listeners;

import android.content.Intent;

import com.milenor.caltaro.Main;

public class ConnectNotifyRunnable implements Runnable {
	public final MainBroadcastReceiver receiver;
    public final Intent intent;

	public ConnectNotifyRunnable(MainBroadcastReceiver receiver, Intent intent) {
		this.receiver = receiver;
        this.intent = intent;
	}

	@Override
	public void run() {
		// getStringExtra yields null for an absent extra, and null is passed on as is.
		Main.onDeviceConnected(receiver.main, intent.getStringExtra("name"), intent.getStringExtra("adress"));
	}
}
