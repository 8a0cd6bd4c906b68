/*
 * Starts SettingsSyncRunnable on a new thread, which keeps the preference writes and the broadcast
 * off the calling thread.
 */
package app.caltaro.listeners;

import com.milenor.caltaro.Main;

public class SettingsSaveRunnable implements Runnable {
	public final Main main;

	public SettingsSaveRunnable(Main main) {
		this.main = main;
	}

	@Override
	public void run() {
		new Thread(new SettingsSyncRunnable(this)).start();
	}
}
