package app.caltaro.listeners;

import com.milenor.caltaro.HeartrateService;

import java.util.Timer;
import java.util.TimerTask;

/**
 * on its timer, reconnects when the flag asks for it and the service is disconnected, then
 * schedules one ConnectRetryTask 3 s later; otherwise ends the timer
 */
public class AutoConnectTask
extends TimerTask {
    public final HeartrateService service;
    // the timer that runs this check; the retry runs on it too, and the last one cancels it
    public final Timer timer;

    public AutoConnectTask(HeartrateService heartrateService, Timer timer) {
        this.service = heartrateService;
        this.timer = timer;
    }

    @Override
    public void run() {
        // only flag value 1 asks for a connect; a missing pref reads as 0 and cancels
        if (HeartrateService.getPrefs(this.service).getInt("flag_should_connect", 0) == 1 && !this.service.isConnected()) {
            if (HeartrateService.getDevice(this.service) != null) {
                HeartrateService.connectDevice(this.service, HeartrateService.getDevice(this.service));
            }
            // scheduled even when no device is stored, so ConnectRetryTask still runs
            this.timer.schedule(new ConnectRetryTask(this), 3000L);
        } else {
            this.timer.cancel();
        }
    }
}
