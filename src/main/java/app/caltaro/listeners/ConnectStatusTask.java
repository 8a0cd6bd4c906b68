/*
 * Timer task that calls startScanIfConnected on the service whenever isScanning reports no scan in
 * progress.
 */
package app.caltaro.listeners;

import com.milenor.caltaro.HeartrateService;

import java.util.TimerTask;

public class ConnectStatusTask extends TimerTask {
	public final HeartrateService service;

	public ConnectStatusTask(HeartrateService service) {
		this.service = service;
	}

	@Override
	public void run() {
		if (!HeartrateService.isScanning(service)) {
			HeartrateService.startScanIfConnected(service);
		}
	}
}
