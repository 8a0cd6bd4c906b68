package app.caltaro.listeners;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.milenor.caltaro.HeartrateService;
import app.storage.DailyStats;
import app.storage.DayKey;
import app.storage.StatsDatabase;
import app.storage.StepDatabase;
import app.storage.StepRecord;

public class HeartrateReceiver
extends BroadcastReceiver {
    public final HeartrateService service;

    public HeartrateReceiver(HeartrateService heartrateService) {
        this.service = heartrateService;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(HeartrateService.getTag(this.service), "onReceive: " + intent.getAction());
        if (intent.getAction().equals("com.milenor.caltaro.heartrateservice.connect")) {
            HeartrateService.setDevice(this.service, (BluetoothDevice)intent.getExtras().getParcelable("device"));
            HeartrateService.connectDevice(this.service, HeartrateService.getDevice(this.service));
        }
        if (intent.getAction().equals("com.milenor.caltaro.heartrateservice.disconnect") && HeartrateService.getMiBand(this.service) != null && this.service.isConnected()) {
            HeartrateService.disconnectMiBand(this.service);
            Log.d(HeartrateService.getTag(this.service), "onReceive: disconnect - miband");
            DayKey object = new DayKey();
            DailyStats dailyStats = StatsDatabase.getInstance(context).findRecord(object.getDay());
            dailyStats.time = object.getDay();
            dailyStats.state = 0;
            StatsDatabase.getInstance(context).updateRecord(dailyStats);
        }
        if (intent.getAction().equals("com.milenor.caltaro.heartrateservice.update")) {
            StepRecord stepRecord = StepDatabase.getInstance(context).findRecord(new DayKey().getDay());
            DailyStats dailyStats = StatsDatabase.getInstance(context).findRecord(new DayKey().getDay());
            int n2 = 0;
            if (stepRecord.hrCount > 0) {
                n2 = stepRecord.hrSum / stepRecord.hrCount;
            }
            int n3 = stepRecord.hrMax;
            int n4 = dailyStats.steps;
            int n5 = dailyStats.distance;
            int n6 = dailyStats.calories;
            String string = HeartrateService.getPrefs(this.service).getString("string_lastscan", "");
            Intent intent2 = new Intent("com.milenor.caltaro.main.update");
            intent2.putExtra("hr", HeartrateService.getHeartRate(this.service));
            intent2.putExtra("avg", n2);
            intent2.putExtra("max", n3);
            intent2.putExtra("steps", n4);
            intent2.putExtra("distance", n5);
            intent2.putExtra("calories", n6);
            intent2.putExtra("connected", this.service.isConnected());
            intent2.putExtra("zone", HeartrateService.getZoneText(this.service, HeartrateService.getHeartRate(this.service)));
            intent2.putExtra("time", string);
            this.service.sendBroadcast(intent2);
        }
        if (intent.getAction().equals("com.milenor.caltaro.heartrateservice.exit")) {
            HeartrateService.requestShutdown(this.service);
        }
        if (intent.getAction().equals("com.milenor.caltaro.heartrateservice.refreshdata")) {
            HeartrateService.applySettings(this.service, intent);
        }
        if (intent.getAction().equals("com.milenor.caltaro.heartrateservice.startscan") && !HeartrateService.isScanning(this.service)) {
            HeartrateService.startScanIfConnected(this.service);
        }
        if (intent.getAction().equals("com.milenor.caltaro.heartrateservice.scanmanual") && !HeartrateService.isScanning(this.service)) {
            HeartrateService.startScanIfConnected(this.service);
        }
        if (intent.getAction().equals("android.bluetooth.adapter.action.STATE_CHANGED")) {
            switch (intent.getIntExtra("android.bluetooth.adapter.extra.STATE", Integer.MIN_VALUE)) {
                default: {
                    return;
                }
                case 13: {
                    HeartrateService.disconnectMiBand(this.service);
                    Log.d(HeartrateService.getTag(this.service), "BluetoothAdapter.ACTION_STATE_CHANGED :Turning Bluetooth off...");
                    return;
                }
                case 12: {
                    Log.d(HeartrateService.getTag(this.service), "BluetoothAdapter.ACTION_STATE_CHANGED :Bluetooth on");
                    return;
                }
                case 11: {
                    Log.d(HeartrateService.getTag(this.service), "BluetoothAdapter.ACTION_STATE_CHANGED :Turning Bluetooth on...");
                    return;
                }
                case 10: 
            }
            Log.d(HeartrateService.getTag(this.service), "BluetoothAdapter.ACTION_STATE_CHANGED :Bluetooth off");
        }
    }
}
