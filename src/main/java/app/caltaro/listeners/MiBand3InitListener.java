/*
 * Completion listener for the Mi Band 3, Mi Band 4 and Amazfit setup step, created by
 * MiBandConnectCallback with the device's name and address. A null payload counts as failure: the
 * band link is dropped, an error is broadcast, scanning and its alarm are stopped, and a delayed
 * restart is scheduled. Any other payload counts as success. In that case the connection state is
 * reported, the version-3 init sequence starts, and the dialog state raised when no key was stored
 * is cleared. Finally a connect broadcast carries the name and address.
 */
package app.caltaro.listeners;

import android.util.Log;

import com.milenor.caltaro.HeartrateService;
import com.zhaoxiaodan.miband.listeners.NotifyListener1;

public class MiBand3InitListener
implements NotifyListener1 {
    public final MiBandConnectCallback owner;
    public final String name;
    public final String address;

    public MiBand3InitListener(MiBandConnectCallback miBandConnectCallback, String name, String address) {
        this.owner = miBandConnectCallback;
        this.name = name;
        this.address = address;
    }

    @Override
    public void onNotify(byte[] data) {
        if (data == null) {
            Log.d(HeartrateService.getTag(this.owner.service), "miband setMiBand2Initlistener() error");
            HeartrateService.disconnectMiBand(this.owner.service);
            HeartrateService.sendErrorBroadcast(this.owner.service);
            HeartrateService.setScanning(this.owner.service, false);
            HeartrateService.cancelScanAlarm(this.owner.service);
            HeartrateService.scheduleDelayedStartFor(this.owner.service);
        } else {
            Log.d(HeartrateService.getTag(this.owner.service), "miband setMiBand2Initlistener() success");
            HeartrateService.notifyConnectionState(this.owner.service, this.owner.service.isConnected());
            HeartrateService.startInitSequenceV3(this.owner.service);
            HeartrateService.notifyDialogState(this.owner.service, false);
            HeartrateService.sendConnectBroadcastFor(this.owner.service, this.name, this.address);
        }
    }
}
