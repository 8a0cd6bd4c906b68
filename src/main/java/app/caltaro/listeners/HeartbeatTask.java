/*
 * Timer task whose every run calls HeartrateService.applyUserInfoAlt on the held service, checking
 * no condition first.
 */
package app.caltaro.listeners;

import com.milenor.caltaro.HeartrateService;

import java.util.TimerTask;

public class HeartbeatTask extends TimerTask {
    public final HeartrateService service;

    public HeartbeatTask(HeartrateService service) {
        this.service = service;
    }

    @Override
    public void run() {
        HeartrateService.applyUserInfoAlt(service);
    }
}
