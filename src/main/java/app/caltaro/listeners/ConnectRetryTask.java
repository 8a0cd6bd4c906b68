/*
 * Second stage of AutoConnectTask, run 3 seconds after a connect attempt. If the service is still
 * not connected it schedules a delayed restart, and it cancels the shared timer either way.
 */
package app.caltaro.listeners;

import com.milenor.caltaro.HeartrateService;

import java.util.TimerTask;

public class ConnectRetryTask
extends TimerTask {
    public final AutoConnectTask task;

    public ConnectRetryTask(AutoConnectTask autoConnectTask) {
        this.task = autoConnectTask;
    }

    @Override
    public void run() {
        if (!this.task.service.isConnected()) {
            HeartrateService.scheduleDelayedStartFor(this.task.service);
        }
        this.task.timer.cancel();
    }
}
