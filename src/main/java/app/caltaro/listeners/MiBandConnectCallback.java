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
    public void onFail(int n2, String string) {
        HeartrateService.sendErrorBroadcast(this.service);
        HeartrateService.disconnectMiBand(this.service);
        HeartrateService.cancelScanAlarm(this.service);
        HeartrateService.scheduleDelayedStartFor(this.service);
        HeartrateService.setScanning(this.service, false);
        Log.d(HeartrateService.getTag(this.service), "miband connect fail, code:" + n2 + ",mgs:" + string);
    }

    @Override
    public void onSuccess(Object data) {
        Log.d(HeartrateService.getTag(this.service), "miband connect onSuccess");
        if (this.device == null) {
            return;
        }
        String string = this.device.getName() == null ? "" : this.device.getName();
        String string2 = this.device.getAddress();
        boolean bl2 = HeartrateService.getMiBand(this.service).getRandomKeyFromDevice(this.device);
        HeartrateService.getMiBand(this.service).setRandomKeyToDevice(this.device);
        if (string.contains("Band") && string.contains("2")) {
            Log.d(HeartrateService.getTag(this.service), "miband setMiBand2Initlistener() miband2");
            HeartrateService.getMiBand(this.service).setMiBand2Initlistener(new MiBand2InitListener(this, string, string2));
            if (!bl2) {
                HeartrateService.notifyDialogState(this.service, true);
            }
            if (HeartrateService.getMiBand(this.service) != null) {
                HeartrateService.getMiBand(this.service).initOperation0(bl2);
            }
        } else if (string.contains("Band") && string.contains("3") || string.contains("Band") && string.contains("4") || string.toLowerCase().contains("amazfit")) {
            Log.d(HeartrateService.getTag(this.service), "miband setMiBand2Initlistener() miband2/3/4/amazfit");
            HeartrateService.getMiBand(this.service).setMiBand2Initlistener(new MiBand3InitListener(this, string, string2));
            if (!bl2) {
                HeartrateService.notifyDialogState(this.service, true);
            }
            if (HeartrateService.getMiBand(this.service) != null) {
                HeartrateService.getMiBand(this.service).initOperation0(bl2);
            }
        } else {
            Log.d(HeartrateService.getTag(this.service), "miband setMiBand2Initlistener() miband1");
            HeartrateService heartrateService = this.service;
            HeartrateService.notifyConnectionState(heartrateService, heartrateService.isConnected());
            HeartrateService.startStepsRoutine(this.service);
            HeartrateService.sendConnectBroadcastFor(this.service, string, string2);
        }
        // stats entry kept under the fixed key 123456789
        DailyStats dailyStats = StatsDatabase.getInstance(HeartrateService.getContext(this.service)).findRecord(123456789L);
        StatsDatabase.getInstance(HeartrateService.getContext(this.service)).deleteStats(dailyStats);
    }
}
