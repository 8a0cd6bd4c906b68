/*
 * Timer task that installs a fresh HeartRateListener on the band. It passes itself so the listener
 * can reach the service through registerTask.service, and it skips runs with no band.
 */
package app.caltaro.listeners;

import com.milenor.caltaro.HeartrateService;

import java.util.TimerTask;

public class HeartRateRegisterTask extends TimerTask {
    public final HeartrateService service;

    public HeartRateRegisterTask(HeartrateService service) {
        this.service = service;
    }

    @Override
    public void run() {
        if (HeartrateService.getMiBand(service) != null) {
            HeartrateService.getMiBand(service).setHeartRateScanListener(new HeartRateListener(this));
        }
    }
}
