/*
 * Delayed task that makes the Main activity rebuild its options menu through
 * invalidateOptionsMenu.
 */
package app.caltaro.listeners;

public class OptionsMenuRefreshRunnable implements Runnable {
	public final MainBroadcastReceiver receiver;

	public OptionsMenuRefreshRunnable(MainBroadcastReceiver receiver) {
		this.receiver = receiver;
	}

	@Override
	public void run() {
		receiver.main.invalidateOptionsMenu();
	}
}
