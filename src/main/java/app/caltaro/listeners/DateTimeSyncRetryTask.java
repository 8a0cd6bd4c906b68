/*
 * Timer task that sends the current date and time to the band through setDateTime.
 */
package app.caltaro.listeners;

import com.milenor.caltaro.HeartrateService;

import java.util.TimerTask;

public class DateTimeSyncRetryTask extends TimerTask {
    public final HeartrateService service;

    public DateTimeSyncRetryTask(HeartrateService service) {
        this.service = service;
    }

    @Override
    public void run() {
        // When getMiBand returns null, the run does nothing.
        if (HeartrateService.getMiBand(service) != null) {
            HeartrateService.getMiBand(service).setDateTime();
        }
    }
}
