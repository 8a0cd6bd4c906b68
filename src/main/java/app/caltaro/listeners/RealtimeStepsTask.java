/*
 * Timer job that turns on real-time step notifications from the band, skipping the call while the
 * service has no band object.
 */
package app.caltaro.listeners;

import com.milenor.caltaro.HeartrateService;

import java.util.TimerTask;

public class RealtimeStepsTask
extends TimerTask {
    public final HeartrateService service;

    public RealtimeStepsTask(HeartrateService heartrateService) {
        this.service = heartrateService;
    }

    @Override
    public void run() {
        if (HeartrateService.getMiBand(this.service) != null) {
            HeartrateService.getMiBand(this.service).enableRealtimeStepsNotify();
        }
    }
}
