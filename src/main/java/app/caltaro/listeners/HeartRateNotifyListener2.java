/*
 * Receives each heart-rate reading from the band's scan, logs it and hands it to the service. It
 * then clears the scanning flag, since ScanTask and HeartrateReceiver start no new scan while that
 * flag is set.
 */
package app.caltaro.listeners;

import android.util.Log;

import com.milenor.caltaro.HeartrateService;
import com.zhaoxiaodan.miband.listeners.HeartRateNotifyListener;

public class HeartRateNotifyListener2
implements HeartRateNotifyListener {
    public final HeartRateListenerTask task;

    public HeartRateNotifyListener2(HeartRateListenerTask heartRateListenerTask) {
        this.task = heartRateListenerTask;
    }

    @Override
    public void onNotify(int heartRate) {
        Log.d(HeartrateService.getTag(this.task.service), "heart rate: " + heartRate);
        HeartrateService.onHeartRateReceived(this.task.service, heartRate);
        HeartrateService.setScanning(this.task.service, false);
    }
}
