/*
 * Reacts to the band's disconnect notification by resetting state and arranging a restart. It
 * zeroes the current heart rate, refreshes the notification with today's stored steps, reports the
 * connection state and broadcasts the disconnect. It then stops any scan and its alarm, drops the
 * band link, and finally schedules a delayed restart.
 */
package app.caltaro.listeners;

import android.util.Log;

import com.milenor.caltaro.HeartrateService;
import com.zhaoxiaodan.miband.listeners.NotifyListener;
import app.storage.DayKey;
import app.storage.StatsDatabase;

public class DisconnectNotifyListener
implements NotifyListener {
    public final HeartrateService service;

    public DisconnectNotifyListener(HeartrateService heartrateService) {
        this.service = heartrateService;
    }

    @Override
    public void onNotify(byte[] data) {
        Log.d(HeartrateService.getTag(this.service), "miband disconnect");
        HeartrateService.setHeartRate(this.service, 0);
        // The refreshed notification shows the heart rate that was just set to 0.
        HeartrateService.updateHeartRateNotification(this.service, HeartrateService.getHeartRate(this.service), HeartrateService.getAvgHeartRate(this.service), HeartrateService.getPeakHeartRate(this.service), StatsDatabase.getInstance(HeartrateService.getContext(this.service)).findRecord(new DayKey().getDay()).steps);
        HeartrateService.notifyConnectionState(this.service, this.service.isConnected());
        HeartrateService.sendDisconnectBroadcast(this.service);
        HeartrateService.setScanning(this.service, false);
        HeartrateService.cancelScanAlarm(this.service);
        HeartrateService.disconnectMiBand(this.service);
        HeartrateService.scheduleDelayedStartFor(this.service);
    }
}
