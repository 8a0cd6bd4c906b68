/*
 * Receives each heart-rate reading from the band, logs it under the service's tag, stores it
 * through onHeartRateReceived and then marks scanning as finished.
 */
package app.caltaro.listeners;

import android.util.Log;

import com.milenor.caltaro.HeartrateService;
import com.zhaoxiaodan.miband.listeners.HeartRateNotifyListener;

public class HeartRateListener implements HeartRateNotifyListener {
	public final HeartRateRegisterTask registerTask;

	public HeartRateListener(HeartRateRegisterTask registerTask) {
		this.registerTask = registerTask;
	}
	
	@Override
	public void onNotify(int heartRate) {
		Log.d(HeartrateService.getTag(registerTask.service), "heart rate: " + heartRate);
		HeartrateService.onHeartRateReceived(registerTask.service, heartRate);
		// Cleared only after the reading is handed over, so the isScanning checks in the
		// connect-status tasks can start another scan.
		HeartrateService.setScanning(registerTask.service, false);		
	}
}
