/*
 * Broadcast receiver through which the UI and the system drive the heart-rate service. The action
 * is compared with each known string in turn, with no else between them, so each check stands
 * alone. The actions cover connect, disconnect, a snapshot of today's figures, shutdown, new
 * settings, scan requests and Bluetooth adapter state.
 */
package app.caltaro.listeners;

import android.bluetooth.BluetoothAdapter;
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
            // The device comes from the "device" parcelable extra and is stored on the service
            // before connecting, which lets AutoConnectTask reconnect to it later.
            HeartrateService.setDevice(this.service, intent.getExtras().getParcelable("device"));
            HeartrateService.connectDevice(this.service, HeartrateService.getDevice(this.service));
        }
        // Disconnect is ignored unless a band object exists and the service reports a connection.
        if (intent.getAction().equals("com.milenor.caltaro.heartrateservice.disconnect") && HeartrateService.getMiBand(this.service) != null && this.service.isConnected()) {
            HeartrateService.disconnectMiBand(this.service);
            Log.d(HeartrateService.getTag(this.service), "onReceive: disconnect - miband");
            // After the link is dropped, today's stats record gets today's day key as its time and
            // state 0, and is then saved back.
            DayKey today = new DayKey();
            DailyStats dailyStats = StatsDatabase.getInstance(context).findRecord(today.getDay());
            dailyStats.time = today.getDay();
            dailyStats.state = 0;
            StatsDatabase.getInstance(context).updateRecord(dailyStats);
        }
        if (intent.getAction().equals("com.milenor.caltaro.heartrateservice.update")) {
            StepRecord stepRecord = StepDatabase.getInstance(context).findRecord(new DayKey().getDay());
            DailyStats dailyStats = StatsDatabase.getInstance(context).findRecord(new DayKey().getDay());
            // The average is integer division of the stored sum by the sample count. For example,
            // a sum of 1450 over 20 readings gives 72. With no readings it stays 0, so there is no
            // division by zero.
            int avg = 0;
            if (stepRecord.hrCount > 0) {
                avg = stepRecord.hrSum / stepRecord.hrCount;
            }
            String lastScan = HeartrateService.getPrefs(this.service).getString("string_lastscan", "");
            // The current heart rate and zone come from the service, average and max from today's
            // step record, and steps, distance and calories from today's daily stats.
            Intent update = new Intent("com.milenor.caltaro.main.update");
            update.putExtra("hr", HeartrateService.getHeartRate(this.service));
            update.putExtra("avg", avg);
            update.putExtra("max", stepRecord.hrMax);
            update.putExtra("steps", dailyStats.steps);
            update.putExtra("distance", dailyStats.distance);
            update.putExtra("calories", dailyStats.calories);
            update.putExtra("connected", this.service.isConnected());
            update.putExtra("zone", HeartrateService.getZoneText(this.service, HeartrateService.getHeartRate(this.service)));
            // The last scan time is sent as an empty string when preferences hold none.
            update.putExtra("time", lastScan);
            this.service.sendBroadcast(update);
        }
        if (intent.getAction().equals("com.milenor.caltaro.heartrateservice.exit")) {
            HeartrateService.requestShutdown(this.service);
        }
        if (intent.getAction().equals("com.milenor.caltaro.heartrateservice.refreshdata")) {
            HeartrateService.applySettings(this.service, intent);
        }
        // Scheduled and manual scan requests are handled alike, and both are dropped while a scan
        // is already running.
        if (intent.getAction().equals("com.milenor.caltaro.heartrateservice.startscan") && !HeartrateService.isScanning(this.service)) {
            HeartrateService.startScanIfConnected(this.service);
        }
        if (intent.getAction().equals("com.milenor.caltaro.heartrateservice.scanmanual") && !HeartrateService.isScanning(this.service)) {
            HeartrateService.startScanIfConnected(this.service);
        }
        if (intent.getAction().equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
            // A missing state extra yields Integer.MIN_VALUE, which falls to the default branch
            // and returns without action.
            switch (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, Integer.MIN_VALUE)) {
                default: {
                    return;
                }
                case BluetoothAdapter.STATE_TURNING_OFF: {
                    HeartrateService.disconnectMiBand(this.service);
                    Log.d(HeartrateService.getTag(this.service), "BluetoothAdapter.ACTION_STATE_CHANGED :Turning Bluetooth off...");
                    return;
                }
                case BluetoothAdapter.STATE_ON: {
                    Log.d(HeartrateService.getTag(this.service), "BluetoothAdapter.ACTION_STATE_CHANGED :Bluetooth on");
                    return;
                }
                case BluetoothAdapter.STATE_TURNING_ON: {
                    Log.d(HeartrateService.getTag(this.service), "BluetoothAdapter.ACTION_STATE_CHANGED :Turning Bluetooth on...");
                    return;
                }
                // STATE_OFF is the only case that falls out of the switch, reaching the log line
                // below.
                case BluetoothAdapter.STATE_OFF: 
            }
            Log.d(HeartrateService.getTag(this.service), "BluetoothAdapter.ACTION_STATE_CHANGED :Bluetooth off");
        }
    }
}
