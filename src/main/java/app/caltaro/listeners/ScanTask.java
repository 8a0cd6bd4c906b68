/*
 * Timer job for periodic scans that starts one through the service unless the scanning flag shows
 * a scan already running.
 */
package app.caltaro.listeners;

import com.milenor.caltaro.HeartrateService;

import java.util.TimerTask;

public class ScanTask
extends TimerTask {
    public final HeartrateService service;

    public ScanTask(HeartrateService heartrateService) {
        this.service = heartrateService;
    }

    @Override
    public void run() {
        if (!HeartrateService.isScanning(this.service)) {
            HeartrateService.startScanIfConnected(this.service);
        }
    }
}
