/*
 * Timer task that switches on real-time step notifications on the band, and does nothing on a run
 * where getMiBand returns null.
 */
package app.caltaro.listeners;

import com.milenor.caltaro.HeartrateService;

import java.util.TimerTask;

public class RealtimeStepsEnableTask extends TimerTask {
    public final HeartrateService service;

    public RealtimeStepsEnableTask(HeartrateService service) {
        this.service = service;
    }

    @Override
    public void run() {
        if (HeartrateService.getMiBand(service) != null) {
            HeartrateService.getMiBand(service).enableRealtimeStepsNotify();
        }
    }
}
