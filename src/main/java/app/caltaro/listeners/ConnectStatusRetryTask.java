/*
 * Timer task that asks the heart-rate service to start a scan if connected, but only when no scan
 * is already running.
 */
package app.caltaro.listeners;

import com.milenor.caltaro.HeartrateService;

import java.util.TimerTask;

public class ConnectStatusRetryTask extends TimerTask {
    public final HeartrateService service;

    public ConnectStatusRetryTask(HeartrateService service) {
        this.service = service;
    }

    @Override
    public void run() {
        if (!HeartrateService.isScanning(service)) {
            HeartrateService.startScanIfConnected(service);
        }
    }
}
