/*
 * Timer task that calls HeartrateService.applyUserInfoAlt on each run without any check, the same
 * call HeartbeatTask makes.
 */
package app.caltaro.listeners;

import com.milenor.caltaro.HeartrateService;

import java.util.TimerTask;

public class KeepAliveTask extends TimerTask {
    public final HeartrateService service;

    public KeepAliveTask(HeartrateService service) {
        this.service = service;
    }

    @Override
    public void run() {
        HeartrateService.applyUserInfoAlt(service);
    }
}
