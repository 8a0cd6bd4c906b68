/*
 * Result callback for a band connect attempt. On failure it broadcasts an error, tears down the
 * link and schedules a delayed restart. On success it reads and then writes the random key on the
 * device, and the device name picks the path. A Band 2 name, or a Band 3, Band 4 or Amazfit name,
 * installs the matching init listener and calls initOperation0, and setup completes in that
 * listener. Any other name completes here.
 */
package app.caltaro.listeners;

import android.bluetooth.BluetoothDevice;
import android.util.Log;

import com.milenor.caltaro.HeartrateService;
import com.zhaoxiaodan.miband.ActionCallback;
import app.storage.DailyStats;
import app.storage.StatsDatabase;

public class MiBandConnectCallback
implements ActionCallback {
    public final HeartrateService service;
    public final BluetoothDevice device;

    public MiBandConnectCallback(HeartrateService heartrateService, BluetoothDevice bluetoothDevice) {
        this.service = heartrateService;
        this.device = bluetoothDevice;
    }

    @Override
    public void onFail(int errorCode, String msg) {
        HeartrateService.sendErrorBroadcast(this.service);
        HeartrateService.disconnectMiBand(this.service);
        HeartrateService.cancelScanAlarm(this.service);
        HeartrateService.scheduleDelayedStartFor(this.service);
        HeartrateService.setScanning(this.service, false);
        Log.d(HeartrateService.getTag(this.service), "miband connect fail, code:" + errorCode + ",mgs:" + msg);
    }

    @Override
    public void onSuccess(Object data) {
        Log.d(HeartrateService.getTag(this.service), "miband connect onSuccess");
        // Without a device nothing further runs, including the stats cleanup at the end.
        if (this.device == null) {
            return;
        }
        // A null name becomes empty so the contains checks can run; an empty name falls to the
        // last branch.
        String name = this.device.getName() == null ? "" : this.device.getName();
        String address = this.device.getAddress();
        // The key read result decides whether the dialog state is raised, which happens only when
        // it returns false.
        boolean hasKey = HeartrateService.getMiBand(this.service).getRandomKeyFromDevice(this.device);
        HeartrateService.getMiBand(this.service).setRandomKeyToDevice(this.device);
        // Matching is by substring, so a name with both "2" and "3" takes this branch because it
        // is tested first.
        if (name.contains("Band") && name.contains("2")) {
            Log.d(HeartrateService.getTag(this.service), "miband setMiBand2Initlistener() miband2");
            HeartrateService.getMiBand(this.service).setMiBand2Initlistener(new MiBand2InitListener(this, name, address));
            if (!hasKey) {
                HeartrateService.notifyDialogState(this.service, true);
            }
            if (HeartrateService.getMiBand(this.service) != null) {
                HeartrateService.getMiBand(this.service).initOperation0(hasKey);
            }
        } else if (name.contains("Band") && name.contains("3") || name.contains("Band") && name.contains("4") || name.toLowerCase().contains("amazfit")) {
            Log.d(HeartrateService.getTag(this.service), "miband setMiBand2Initlistener() miband2/3/4/amazfit");
            HeartrateService.getMiBand(this.service).setMiBand2Initlistener(new MiBand3InitListener(this, name, address));
            if (!hasKey) {
                HeartrateService.notifyDialogState(this.service, true);
            }
            if (HeartrateService.getMiBand(this.service) != null) {
                HeartrateService.getMiBand(this.service).initOperation0(hasKey);
            }
        } else {
            Log.d(HeartrateService.getTag(this.service), "miband setMiBand2Initlistener() miband1");
            HeartrateService.notifyConnectionState(this.service, this.service.isConnected());
            HeartrateService.startInitSequence(this.service);
            HeartrateService.sendConnectBroadcastFor(this.service, name, address);
        }
        // stats entry kept under the fixed key 123456789
        DailyStats dailyStats = StatsDatabase.getInstance(HeartrateService.getContext(this.service)).findRecord(123456789L);
        // This deletion runs after every branch of a success that has a device.
        StatsDatabase.getInstance(HeartrateService.getContext(this.service)).deleteStats(dailyStats);
    }
}
