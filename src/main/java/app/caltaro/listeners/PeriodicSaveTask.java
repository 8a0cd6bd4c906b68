/*
 * Timer job whose only action is to have the service apply the user's info; the timer that
 * schedules it decides how often.
 */
package app.caltaro.listeners;

import com.milenor.caltaro.HeartrateService;

import java.util.TimerTask;

public class PeriodicSaveTask
extends TimerTask {
    public final HeartrateService service;

    public PeriodicSaveTask(HeartrateService heartrateService) {
        this.service = heartrateService;
    }

    @Override
    public void run() {
        HeartrateService.applyUserInfo(this.service);
    }
}
