/*
 * Deferred task that passes the average and maximum heart rate from a disconnect broadcast to
 * Main.onDeviceDisconnected.
 */
package app.caltaro.listeners;

import android.content.Intent;

import com.milenor.caltaro.Main;

public class DisconnectNotifyRunnable implements Runnable {
    public final MainBroadcastReceiver receiver;
    public final Intent intent;

    public DisconnectNotifyRunnable(MainBroadcastReceiver receiver, Intent intent) {
        this.receiver = receiver;
        this.intent = intent;
    }

    @Override
    public void run() {
        // A missing "avg" or "max" extra arrives as 0.
        Main.onDeviceDisconnected(receiver.main, intent.getIntExtra("avg", 0), intent.getIntExtra("max", 0));
    }
}
