package app.caltaro.listeners;

import com.milenor.caltaro.HeartrateService;

import java.util.Timer;
import java.util.TimerTask;

public class AutoConnectTask
extends TimerTask {
    public final HeartrateService service;

    public AutoConnectTask(HeartrateService heartrateService) {
        this.service = heartrateService;
    }

    @Override
    public void run() {
        if (HeartrateService.getPrefs(this.service).getInt("flag_should_connect", 0) == 1 && !this.service.isConnected()) {
            if (HeartrateService.getDevice(this.service) != null) {
                HeartrateService.connectDevice(this.service, HeartrateService.getDevice(this.service));
            }
            new Timer().schedule(new ConnectRetryTask(this), 3000L);
        }
    }
}
