/*
 * Timer task that installs a RealtimeStepsRelay as the band's step listener, giving it this task
 * so the relay can reach the service. Runs with no band are skipped.
 */
package app.caltaro.listeners;

import com.milenor.caltaro.HeartrateService;

import java.util.TimerTask;

public class RealtimeStepsRegisterRetryTask extends TimerTask {
    public final HeartrateService service;

    public RealtimeStepsRegisterRetryTask(HeartrateService service) {
        this.service = service;
    }

    @Override
    public void run() {
        if (HeartrateService.getMiBand(service) != null) {
            HeartrateService.getMiBand(service).setRealtimeStepsNotifyListenerMI3(new RealtimeStepsRelay(this));
        }
    }
}
