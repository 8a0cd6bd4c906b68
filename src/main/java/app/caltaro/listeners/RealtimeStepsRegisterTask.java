/*
 * Timer task that registers a RealtimeStepsForwarder as the band's step listener when getMiBand is
 * non-null, linking the forwarder back to this task for the service.
 */
package app.caltaro.listeners;

import com.milenor.caltaro.HeartrateService;

import java.util.TimerTask;

public class RealtimeStepsRegisterTask extends TimerTask {
    public final HeartrateService service;

    public RealtimeStepsRegisterTask(HeartrateService service) {
        this.service = service;
    }

    @Override
    public void run() {
        if (HeartrateService.getMiBand(service) != null) {
            HeartrateService.getMiBand(service).setRealtimeStepsNotifyListenerMI3(new RealtimeStepsForwarder(this));
        }
    }
}
