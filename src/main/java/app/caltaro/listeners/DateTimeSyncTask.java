/*
 * Timer task that writes the date and time to the band, and skips any run where getMiBand returns
 * null.
 */
package app.caltaro.listeners;

import com.milenor.caltaro.HeartrateService;

import java.util.TimerTask;

public class DateTimeSyncTask extends TimerTask {
    public final HeartrateService service;

    public DateTimeSyncTask(HeartrateService service) {
        this.service = service;
    }

    @Override
    public void run() {
        if (HeartrateService.getMiBand(service) != null) {
            HeartrateService.getMiBand(service).setDateTime();
        }
    }
}
