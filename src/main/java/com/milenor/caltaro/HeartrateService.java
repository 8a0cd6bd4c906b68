/*
 * Runs a foreground service that connects to a Mi Band, runs its setup steps on timers, and turns
 * its heart-rate and step readings into minute, hour, day and month records in two databases. Each
 * new reading is shown in the status-bar notification and sent to the main activity by broadcast.
 * The static helpers take the service as their first argument, so listeners and timer tasks can
 * read and write its fields and call its instance methods. onCreate must run first, because it
 * sets context, miBand and prefs, which most other methods use. Zone state carries over between
 * calls through the act_ flags, so each reading is compared with the one before it.
 */
package com.milenor.caltaro;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import app.caltaro.listeners.AutoConnectTask;
import app.caltaro.listeners.ConnectStatusRetryTask;
import app.caltaro.listeners.ConnectStatusTask;
import app.caltaro.listeners.DateTimeSyncRetryTask;
import app.caltaro.listeners.DateTimeSyncTask;
import app.caltaro.listeners.DisconnectNotifyListener;
import app.caltaro.listeners.ErrorNotifyListener;
import app.caltaro.listeners.HeartRateListenerTask;
import app.caltaro.listeners.HeartRateRegisterTask;
import app.caltaro.listeners.HeartbeatTask;
import app.caltaro.listeners.HeartrateReceiver;
import app.caltaro.listeners.KeepAliveTask;
import app.caltaro.listeners.MiBandConnectCallback;
import app.caltaro.listeners.PeriodicSaveTask;
import app.caltaro.listeners.RealtimeStepsEnableTask;
import app.caltaro.listeners.RealtimeStepsRegisterRetryTask;
import app.caltaro.listeners.RealtimeStepsRegisterTask;
import app.caltaro.listeners.RealtimeStepsTask;
import app.caltaro.listeners.ScanTask;
import app.storage.AlarmScheduler;
import app.storage.DailyStats;
import app.storage.DayKey;
import app.storage.PrefDatabase;
import app.storage.StatsDatabase;
import app.storage.StepDatabase;
import app.storage.StepRecord;
import com.milenor.caltaro.helper.AlarmReceiver;
import com.zhaoxiaodan.miband.MiBand;
import com.zhaoxiaodan.miband.model.UserInfo;
import com.zhaoxiaodan.miband.model.VibrationMode;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.Timer;

/**
 * Foreground service that talks to the Mi Band and stores heart rate and step data.
 */
public class HeartrateService extends Service
{

    /**
     * Log tag for this service; helpers read it through getTag so their log lines share it.
     */
    public final String tag = HeartrateService.class.getName();

    /**
     * Set to the service itself in onCreate and null until then; used for the system services, the
     * databases and the notifications.
     */
    public Context context;
    /**
     * Set true when a heart-rate scan is started, and false in shutdown.
     */
    public boolean scanning;

    /**
     * heartRate holds the last nonzero reading. recordHeartRate copies avgHeartRate and
     * peakHeartRate from today's day record after each stored reading.
     */
    public int heartRate;
    public int avgHeartRate;
    public int peakHeartRate;

    /**
     * Scan interval in minutes, read from prefs in onCreate and from the intent in applySettings;
     * scheduleScanAlarm turns it into milliseconds (5 becomes 300000).
     */
    public long scan_interval;

    /**
     * When flag_vib_hr is set, every stored reading makes the band vibrate; when flag_vib_zone is
     * set, leaving a zone does.
     */
    public boolean flag_vib_hr;
    public boolean flag_vib_zone;

    // heartrate zone values
    public int value_zone1;
    /**
     * Each zone value is the inclusive lower bound of its zone and the exclusive upper bound of
     * the zone below it. With the defaults, 125..137 is zone 1 and 138..150 is zone 2.
     */
    public int value_zone2;
    public int value_zone3;
    public int value_zone4;
    public int value_zone5;
    /**
     * Upper limit of zone 5, loaded only in onCreate from "value_hf_max"; applySettings does not
     * change it.
     */
    public int value_hf;

    /**
     * Scratch flags for the current reading; updateZone sets at most one zone flag, plus
     * outofzone, and clears them all again before it returns.
     */
    public boolean inzone1;
    public boolean inzone2;
    public boolean inzone3;
    public boolean inzone4;
    public boolean inzone5;
    public boolean outofzone;

    /**
     * Zone of the previous updateZone call; comparing these with the inzone flags is how a zone
     * change is detected.
     */
    public boolean act_zone1;
    public boolean act_zone2;
    public boolean act_zone3;
    public boolean act_zone4;
    public boolean act_zone5;
    public boolean act_outofzone;

    /**
     * Band being tracked, set through setDevice; isConnected needs both this and miBand to be
     * non-null.
     */
    public BluetoothDevice device;

    // connected Mi Band
    public MiBand miBand;
    /**
     * Preference store from onCreate; holds the settings and the flag_isconnect /
     * string_device_adress status that several methods rewrite.
     */
    public PrefDatabase prefs;

    /**
     * Created with this service at field init, registered in onCreate and unregistered in
     * shutdown.
     */
    public BroadcastReceiver bReciever = new HeartrateReceiver(this);


// -------------------------------------------------------------------------
//  Access for the listeners and timer tasks
// -------------------------------------------------------------------------

    public static String getTag(HeartrateService service) {
        return service.tag;
    }

    public static BluetoothDevice getDevice(HeartrateService service) {
        return service.device;
    }

    public static boolean isScanning(HeartrateService service) {
        return service.scanning;
    }

    public static int getAvgHeartRate(HeartrateService service) {
        return service.avgHeartRate;
    }

    public static int getPeakHeartRate(HeartrateService service) {
        return service.peakHeartRate;
    }

    public static Context getContext(HeartrateService service) {
        return service.context;
    }

    public static MiBand getMiBand(HeartrateService service) {
        return service.miBand;
    }

    public static PrefDatabase getPrefs(HeartrateService service) {
        return service.prefs;
    }

    public static int getHeartRate(HeartrateService service) {
        return service.heartRate;
    }

    public static boolean setScanning(HeartrateService service, boolean scanning) {
        service.scanning = scanning;
        // Returns the value it stored, so a caller can set the flag and use it in one expression.
        return scanning;
    }

    public static BluetoothDevice setDevice(HeartrateService service, BluetoothDevice device) {
        service.device = device;
        return device;
    }

    public static int setHeartRate(HeartrateService service, int heartRate) {
        service.heartRate = heartRate;
        return heartRate;
    }

    public static void cancelScanAlarm(HeartrateService service) {
        service.cancelScanAlarm();
    }

    public static void scheduleDelayedStartFor(HeartrateService service) {
        service.scheduleStart();
    }

    public static void requestShutdown(HeartrateService service) {
        service.shutdown();
    }

    public static void notifyConnectionState(HeartrateService service, boolean isconnected) {
        service.sendConnectionState(isconnected);
    }

    public static void notifyDialogState(HeartrateService service, boolean shouldEnable) {
        service.sendDialogBroadcast(shouldEnable);
    }

    public static String getZoneText(HeartrateService service, int value) {
        return service.updateZone(value);
    }

    public static void updateHeartRateNotification(HeartrateService service, int value, int hravg, int hrmax, int amount_of_steps) {
        service.showHeartRateNotification(value, hravg, hrmax, amount_of_steps);
    }

    public static void sendConnectBroadcastFor(HeartrateService service, String name, String adress) {
        service.sendConnectBroadcast(name, adress);
    }

    public static void recordSteps(HeartrateService service, int valueStp, int distance, int calories) {
        service.recordStepData(valueStp, distance, calories);
    }

    public static void onHeartRateReceived(HeartrateService service, int hr) {
        service.recordHeartRate(hr);
    }

    // scanning
    public static void startScanIfConnected(HeartrateService service) {
        // isConnected also rewrites the connection flags in prefs, so this check has a side effect
        // even when no scan starts.
        if (service.isConnected()) {
            if (service.miBand != null) {
                service.miBand.startHeartRateScan();
                service.scanning = true;
            }
        }
    }

    // connect to the given band
    public static void connectDevice(HeartrateService service, BluetoothDevice device) {
        // Keeps an existing MiBand object and creates one only if disconnectMiBand cleared it. The
        // disconnect and error listeners are replaced on every call.
        if (service.miBand == null) {
            service.miBand = new MiBand(service.context);
        }
        service.miBand.setDisconnectedListener(new DisconnectNotifyListener(service));
        service.miBand.setErroristener(new ErrorNotifyListener(service));
        // The outcome of the connection arrives in MiBandConnectCallback, which is given the same
        // device.
        service.miBand.connect(device, new MiBandConnectCallback(service, device));
    }

    // disconnect
    public static void disconnectMiBand(HeartrateService service) {
        if (service.miBand != null) {
            service.miBand.disconnect();
        }
        // Clearing miBand makes isConnected return false from now on, and the next connectDevice
        // builds a new MiBand.
        service.miBand = null;
        // Clears the stored status so nothing else reads a stale connection.
        service.prefs.putInt("flag_isconnect", 0);
        service.prefs.putString("string_device_adress", "");
    }

    // send the stored user data to the band
    public static void applyUserInfo(HeartrateService service) {
        // These defaults are used when the user has saved no profile; applyUserInfoAlt uses the
        // same keys and defaults.
        int age = service.prefs.getInt("value_age", 25);
        int height = service.prefs.getInt("value_height", 170);
        int weight = service.prefs.getInt("value_weight", 60);
        int sex = service.prefs.getInt("value_sex", 0);
        // The values are passed in height, age, sex, weight order for this constructor, unlike the
        // four-argument form in applyUserInfoAlt.
        UserInfo info = new UserInfo(20111111, height, age, sex, weight, "NM", 0);
        if (service.miBand != null) {
            service.miBand.setUserInfo(info);
        }
    }

    // send the stored user data to the band (second protocol)
    public static void applyUserInfoAlt(HeartrateService service) {
        int age = service.prefs.getInt("value_age", 25);
        int height = service.prefs.getInt("value_height", 170);
        int weight = service.prefs.getInt("value_weight", 60);
        int sex = service.prefs.getInt("value_sex", 0);
        // Four-argument form sent with setUserInfo2 rather than setUserInfo; the call is skipped
        // while no band object exists.
        UserInfo info = new UserInfo(age, sex, height, weight);
        if (service.miBand != null) {
            service.miBand.setUserInfo2(info);
        }
    }

    // band setup steps, run one after another every 500 ms
    public static void startInitSequence(HeartrateService service) {
        // Vibrates as a signal, then starts each step on its own Timer 500 ms after the one
        // before. The order comes only from the delays, so a step that takes longer than 500 ms
        // overlaps the next.
        service.vibrate();
        new Timer().schedule(new PeriodicSaveTask(service), 500L);
        new Timer().schedule(new HeartRateRegisterTask(service), 1000L);
        new Timer().schedule(new DateTimeSyncTask(service), 1500L);
        new Timer().schedule(new RealtimeStepsEnableTask(service), 2000L);
        new Timer().schedule(new RealtimeStepsRegisterTask(service), 2500L);
        new Timer().schedule(new ScanTask(service), 3000L);
        // Does nothing unless isConnected is true, so the periodic scan alarm is set only for a
        // connected band.
        service.scheduleScanAlarm();
    }

    public static void startInitSequenceV2(HeartrateService service) {
        // Same 500 ms spacing and closing alarm as startInitSequence, with a different set of
        // tasks at each step.
        service.vibrate();
        new Timer().schedule(new HeartbeatTask(service), 500L);
        new Timer().schedule(new HeartRateListenerTask(service), 1000L);
        new Timer().schedule(new DateTimeSyncRetryTask(service), 1500L);
        new Timer().schedule(new RealtimeStepsTask(service), 2000L);
        new Timer().schedule(new RealtimeStepsRegisterRetryTask(service), 2500L);
        new Timer().schedule(new ConnectStatusTask(service), 3000L);
        service.scheduleScanAlarm();
    }

    public static void startInitSequenceV3(HeartrateService service) {
        // Third variant with the same timing; only the first and last tasks differ from
        // startInitSequence.
        service.vibrate();
        new Timer().schedule(new KeepAliveTask(service), 500L);
        new Timer().schedule(new HeartRateRegisterTask(service), 1000L);
        new Timer().schedule(new DateTimeSyncTask(service), 1500L);
        new Timer().schedule(new RealtimeStepsEnableTask(service), 2000L);
        new Timer().schedule(new RealtimeStepsRegisterTask(service), 2500L);
        new Timer().schedule(new ConnectStatusRetryTask(service), 3000L);
        service.scheduleScanAlarm();
    }

    // reload settings and resend the screen data
    public static void applySettings(HeartrateService service, Intent intent) {
        // Reschedules the alarm only when the interval changes. For example, going from 5 to 10
        // sets a new alarm at 600000 ms. A missing extra counts as 5.
        if (service.scan_interval != intent.getIntExtra("value_scaninterval", 5)) {
            service.scan_interval = intent.getIntExtra("value_scaninterval", 5);
            if (service.isConnected()) {
                service.scheduleScanAlarm();
            }
        }
        // A missing extra resets a flag to off or a zone to its default. These values are kept in
        // fields only and are not written to prefs here.
        service.flag_vib_hr = intent.getIntExtra("flag_vib_hr", 0) == 1;
        service.flag_vib_zone = intent.getIntExtra("flag_vib_zone", 0) == 1;
        service.value_zone1 = intent.getIntExtra("value_zone1", 125);
        service.value_zone2 = intent.getIntExtra("value_zone2", 138);
        service.value_zone3 = intent.getIntExtra("value_zone3", 151);
        service.value_zone4 = intent.getIntExtra("value_zone4", 164);
        service.value_zone5 = intent.getIntExtra("value_zone5", 177);

        String time = intent.getStringExtra("time");
        int hr = service.heartRate;
        // Resends the current values so the screen shows the new zone at once. This updateZone
        // call also updates the act_ flags and can vibrate if the new limits move the current rate
        // into another zone.
        service.sendUpdateBroadcast(hr, service.avgHeartRate, service.peakHeartRate, service.updateZone(hr), time);
        Log.d(service.tag, "value_zone1: " + service.value_zone1);
        Log.d(service.tag, "value_zone2: " + service.value_zone2);
        Log.d(service.tag, "value_zone3: " + service.value_zone3);
        Log.d(service.tag, "value_zone4: " + service.value_zone4);
        Log.d(service.tag, "value_zone5: " + service.value_zone5);
        Log.d(service.tag, "value_scan_interval: " + service.scan_interval);
        Log.d(service.tag, "flag_vib_hr: " + service.flag_vib_hr);
        Log.d(service.tag, "flag_vib_zone: " + service.flag_vib_zone);
    }


// -------------------------------------------------------------------------
//  Broadcasts for the MainActivity
// -------------------------------------------------------------------------

    /**
     * Heartrate update data broadcast for activity.
     */
    public final void sendUpdateBroadcast(int hr, int avghr, int maxhr, String zone, String time)
    {
        // Key for today, used to look up the day's step totals.
        DayKey timeKey = new DayKey();

        // The day's steps, distance and calories come from the stats database, so every update
        // broadcast carries step totals along with the heart-rate values.
        DailyStats data_day = StatsDatabase.getInstance(context).findRecord(timeKey.getDay());

        int steps  = data_day.steps;
        int stepsDistance = data_day.distance;
        int stepsKcal = data_day.calories;

        // send brocast to main activity
        Intent i = new Intent("com.milenor.caltaro.main.update");
        i.putExtra("hr",hr);
        i.putExtra("avg", avghr);
        i.putExtra("max", maxhr);
        i.putExtra("steps", steps);
        i.putExtra("distance", stepsDistance);
        i.putExtra("calories", stepsKcal);
        i.putExtra("zone", zone);
        i.putExtra("time", time);
        sendBroadcast(i);
    }

    /**
     * send connection state broadcast
     */
    public final void sendConnectBroadcast(String name, String adress){
        // Passes on the band's name and address; "adress" is the extra key the receiver must use.
        Intent i = new Intent("com.milenor.caltaro.main.connect");
        i.putExtra("name", name);
        i.putExtra("adress", adress);
        sendBroadcast(i);
    }

    /**
     * send error broadcast
     */
    public static void sendErrorBroadcast(HeartrateService service){

        // get average HF from the day so far
        final StepRecord data = StepDatabase.getInstance(service.context).findRecord(new DayKey().getDay());
        // Average of today's readings by integer division: hrSum 450 and hrCount 6 give 75. A zero
        // count gives 0 and avoids dividing by zero.
        int hrcount = data.hrCount;
        int hravg;
        if (hrcount > 0){
            int hrsum = data.hrSum;
            hravg = hrsum / hrcount;
        }
        else{
            hravg = 0;
        }
        //get highest heart rate of the day so far
        final int hrMax = data.hrMax;

        // Sends the day's average and peak with the error, so the screen can still show values
        // without a live reading.
        Intent i = new Intent("com.milenor.caltaro.main.error");
        i.putExtra("avg", hravg);
        i.putExtra("max", hrMax);
        service.sendBroadcast(i);
    }


    /**
     * send disconnect broadcast
     */
    public static void sendDisconnectBroadcast(HeartrateService service){

        // get average HF from the day so far
        final StepRecord data = StepDatabase.getInstance(service.context).findRecord(new DayKey().getDay());
        // Same average as sendErrorBroadcast; integer division truncates, so a sum of 451 over 6
        // readings still gives 75.
        int hrcount = data.hrCount;
        int hravg;
        if (hrcount > 0){
            int hrsum = data.hrSum;
            hravg = hrsum / hrcount;
        }
        else{
            hravg = 0;
        }
        //get highest heart rate of the day so far
        final int hrMax = data.hrMax;

        // Only the day's average and peak go with this action; no live heart rate is included.
        Intent i = new Intent("com.milenor.caltaro.main.disconnect");
        i.putExtra("avg", hravg);
        i.putExtra("max", hrMax);
        service.sendBroadcast(i);
    }


    /**
     * send isConnected state broadcast
     */
    public final void sendConnectionState(boolean isconnected){
        // The state is broadcast first; on connect the method then makes sure the band is paired.
        Intent i = new Intent("com.milenor.caltaro.main.isconnected").putExtra("connected", isconnected);
        sendBroadcast(i);

        if (isconnected){

            // check if band is already bonded
            BluetoothDevice theDevice = miBand.getDevice();
            BluetoothAdapter myBTA;
            BluetoothManager btm;
            Context appcontext = this.getApplicationContext();
            btm = (BluetoothManager) appcontext.getSystemService(Context.BLUETOOTH_SERVICE);
            if(btm != null) {
                myBTA = btm.getAdapter();
            } else{
                myBTA = null;
            }
            if (myBTA != null && btm != null){
                boolean bondflag = false;
                // Compares the band's address with every bonded device; one match is enough to
                // skip pairing.
                Set<BluetoothDevice> pairedDevices = myBTA.getBondedDevices();
                for (BluetoothDevice bt : pairedDevices){
                    if (bt.getAddress() != null && theDevice.getAddress() != null) {
                        if (bt.getAddress().equals(theDevice.getAddress())) {
                            bondflag = true;
                        }
                    }
                }
                if(!bondflag) {
                    // Starts Android pairing with the band when no bonded device has its address.
                    theDevice.createBond();
                }
            }
        }

    }

    /**
     * show dialog
     */
    public final void sendDialogBroadcast(boolean shouldEnable){
        Intent i = new Intent("com.milenor.caltaro.main.showdialog");
        i.putExtra("enable", shouldEnable);
        sendBroadcast(i);
    }

    public final void scheduleStart(){
        //Timer schedule
        long startdelay = 5000;
        Timer timer = new Timer();
        timer.schedule(new AutoConnectTask(this, timer),startdelay);

    }

    // starting alarm service with a registered alarm receiver
    public final void scheduleScanAlarm(){
        // Sets the alarm only while the band is connected. scan_interval is a long, so the product
        // is a long count of milliseconds: 5 minutes gives 300000.
        if (isConnected() && miBand != null){
            AlarmScheduler alarm = new AlarmScheduler();
            alarm.scheduleAlarm(this.context, scan_interval*60*1000);
        }
    }

    public final void cancelScanAlarm(){
        Intent intent = new Intent(context, AlarmReceiver.class);
        // AlarmManager matches a PendingIntent by request code and intent, so this cancels only an
        // alarm set with request code 121212 and an AlarmReceiver intent.
        PendingIntent pAlarmIntent = PendingIntent.getBroadcast(context, 121212, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager!= null){
            // Cancelling the PendingIntent itself as well as the alarm leaves nothing that can
            // still fire.
            pAlarmIntent.cancel();
            alarmManager.cancel(pAlarmIntent);
        }
    }


    // short vibration on the band
    public final void vibrate() {
        // With no band object nothing vibrates, but the log line is still written.
        if(miBand != null) {

            VibrationMode mode = VibrationMode.VIBRATION_ONLY;
            miBand.startVibration(mode);
        }
        Log.d(tag,"miBandVibration");
    }

    @SuppressLint("WakelockTimeout")
    @Override
    public void onCreate(){
        // context must be set before the MiBand, the prefs and the notification below are created
        // from it.
        super.onCreate();
        // set vars
        context = this;

        miBand = new MiBand(context);
        prefs = PrefDatabase.getInstance(context);
        // Clears the connection flags at start, so the app shows no connection until one is made
        // in this run.
        prefs.putInt("flag_should_connect",0);
        prefs.putInt("flag_isconnect",0);
        prefs.putString("string_device_adress","");

        // Create Notification Channel //////////////////
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            // A notification channel is required on Android 8 and later. Its id must match the id
            // given to both notification builders in this service.
            NotificationManager nManager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);

            NotificationChannel notificationChannel = new NotificationChannel(
                    "com.milenor.caltaro.channelid",
                    getResources().getString(R.string.app_name),
                    NotificationManager.IMPORTANCE_LOW);
            if(nManager != null) {
                nManager.createNotificationChannel(notificationChannel);
            }

        }
        //////////////////////////////////////////////////

        Log.d(tag,"loadData");
        //~~~~~~~~~~~~ load data ~~~~~~~~~~~~~~~~~~~

        //settings
        scan_interval = prefs.getInt("value_scaninterval", 5);
        // Same keys and defaults as applySettings, so a fresh start and a settings update agree.
        flag_vib_hr = prefs.getInt("flag_vib_hr",0)==1;
        flag_vib_zone = prefs.getInt("flag_vib_zone",0)==1;
        value_zone1 = prefs.getInt("value_zone1", 125);
        value_zone2 = prefs.getInt("value_zone2", 138);
        value_zone3 = prefs.getInt("value_zone3", 151);
        value_zone4 = prefs.getInt("value_zone4", 164);
        value_zone5 = prefs.getInt("value_zone5", 177);
        value_hf = prefs.getInt("value_hf_max", 195);

        // get current status - not active because we aren't connected
        String date_time = prefs.getString("string_lastscan", "");
        // The title shows "0" until the first reading replaces it.
        String miliscan = String.valueOf(0);

        // get average heart rate for day since midnight
        final StepRecord hrdata = StepDatabase.getInstance(context).findRecord(new DayKey().getDay());
        int hrcount = hrdata.hrCount;
        int hravg;
        // Today's average and peak are read so the first notification and update already show the
        // day's values.
        if (hrcount > 0){
            int hrsum = hrdata.hrSum;
            hravg = hrsum / hrcount;
        }
        else{
            hravg = 0;
        }

        //get max heart rate for today since midnight
        final int hrMax = hrdata.hrMax;

        String avg0 = String.valueOf(hravg);
        String max0 = String.valueOf(hrMax);

        // notification
        Intent notificationIntent = new Intent(context, Main.class);
        // SINGLE_TOP reuses the main activity if it is on top; the extra tells it the tap came
        // from the notification.
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        notificationIntent.putExtra("com.milenor.caltaro.main.notification", "startfromnoti");
        // Request code 11 and FLAG_UPDATE_CURRENT are shared with showHeartRateNotification, so
        // both notifications reuse one PendingIntent.
        PendingIntent pIntent = PendingIntent.getActivity(this, 11, notificationIntent,PendingIntent.FLAG_UPDATE_CURRENT);

        // Custom layout filled with the current reading, average and maximum; the steps field is
        // filled only in showHeartRateNotification.
        RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.heartratenotilayout);
        contentView.setTextViewText(R.id.title, miliscan);
        contentView.setTextViewText(R.id.text, avg0);
        contentView.setTextViewText(R.id.text1, max0);

        Calendar target_time = Calendar.getInstance(Locale.getDefault());
        target_time.setTime(new Date());

        // small icon, content intent, timestamp and default priority
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, "com.milenor.caltaro.channelid");
        mBuilder.setSmallIcon(R.drawable.ic_action_heartrate);
        mBuilder.setContentIntent(pIntent);
        mBuilder.setWhen(target_time.getTimeInMillis());
        mBuilder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
        mBuilder.setContent(contentView);
        // Ongoing, so the user cannot swipe it away while the service runs.
        mBuilder.setOngoing(true);

        // Id 2233 is the same id showHeartRateNotification posts to, so later updates replace this
        // foreground notification.
        startForeground(2233, mBuilder.build());


        // make sure the screen is visible and there are some values at the beginning
        sendUpdateBroadcast(heartRate,hravg,hrMax,updateZone(heartRate), date_time);

        // broadcast receiver
        IntentFilter f = new IntentFilter();
        f.addAction("com.milenor.caltaro.heartrateservice.connect");
        f.addAction("com.milenor.caltaro.heartrateservice.disconnect");
        f.addAction("com.milenor.caltaro.heartrateservice.update");
        f.addAction("com.milenor.caltaro.heartrateservice.exit");
        f.addAction("com.milenor.caltaro.heartrateservice.refreshdata");
        f.addAction("com.milenor.caltaro.heartrateservice.startscan");
        f.addAction("com.milenor.caltaro.heartrateservice.isconnected");
        f.addAction("com.milenor.caltaro.heartrateservice.scanmanual");
        // Also listens for Bluetooth adapter state changes, which the system sends.
        f.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // From Android 13 a receiver must say whether it is exported. NOT_EXPORTED still
            // receives system broadcasts such as the adapter state.
            registerReceiver(bReciever, f, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(bReciever, f);
        }
    }

    @Override
    public void onDestroy(){
        super.onDestroy();

        // The flags are cleared before the store is closed, because these writes need it open.
        prefs.putInt("flag_should_connect",0);
        prefs.putInt("flag_isconnect",0);
        prefs.putString("string_device_adress","");

        prefs.closeDatabase();
        prefs.close();
        Log.d(tag,"onDestroy");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        super.onStartCommand(intent, flags, startId);
        // START_STICKY asks the system to restart the service after it is killed; the restart can
        // bring a null intent, which this method does not read.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        // Nothing binds to the service; all communication goes through broadcasts.
        return null;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent){
        super.onTaskRemoved(rootIntent);
    }

    public final void shutdown(){

        // Zeroes the tracker fields of today's stats record before the process ends.
        DayKey timekey = new DayKey();
        // reset the tracker values of today's record
        DailyStats data_init = StatsDatabase.getInstance(context).findRecord(timekey.getDay());
        data_init.time = timekey.getDay();
        data_init.trackerSteps = 0;
        data_init.trackerDistance = 0;
        data_init.trackerCalories = 0;
        StatsDatabase.getInstance(context).updateRecord(data_init);

        // set scanning to false
        scanning = false;

        // cancel any alarms
        cancelScanAlarm();

        if (bReciever != null){
            // Unregisters the receiver registered in onCreate before the service stops.
            unregisterReceiver(bReciever);
        }

        // stop notification and service
        stopForeground(true);

        stopSelf();

        // Ends the whole process after asking the service to stop.
        System.exit(0);
    }

    ///////////////////////////////////////////
    // MIBAND BRAIN METHODS
    ///////////////////////////////////////////

    // check connection method
    public boolean isConnected(){
        // Returns true only when a GATT connection exists to the stored device's address. It also
        // writes the result to flag_isconnect and clears the stored address when not connected.
        boolean returnstatus = false;

        if (miBand != null && device != null){
            BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
            // Lists the GATT connections the system holds and looks for one whose address matches
            // the stored device.
            List<BluetoothDevice> devices = manager.getConnectedDevices(BluetoothProfile.GATT);
            for(BluetoothDevice bt : devices)
            {
                if(bt.getAddress().equals(device.getAddress()))
                {
                    returnstatus = true;
                }
            }
            prefs.putInt("flag_isconnect",returnstatus ? 1 : 0);

            if(!returnstatus){
                prefs.putString("string_device_adress","");
            }
        }
        else {
            // With no band object or device, the status is cleared without asking Bluetooth.
            prefs.putInt("flag_isconnect",0);
            prefs.putString("string_device_adress","");
        }

        return  returnstatus;
    }


    /**
     * Returns the zone name for value and vibrates on a zone change when enabled. With the
     * defaults, 140 matches only 138 ≤ 140 < 151 and gives zone 2. 120 is below value_zone1, so it
     * gives the "no zone" text.
     */
    public final String updateZone(int value){
        String inzone = "";

        // set bools = true if the current heartrate is in the heartrate range
        if(value >= value_zone1 && value < value_zone2) {
            inzone1 = true;
            inzone = getResources().getString(R.string.ZONE_1);
        }
        if(value >= value_zone2 && value < value_zone3) {
            inzone2 = true;
            inzone = getResources().getString(R.string.ZONE_2);
        }
        if(value >= value_zone3 && value < value_zone4){
            inzone3 = true;
            inzone = getResources().getString(R.string.ZONE_3);
        }
        if(value >= value_zone4 && value < value_zone5) {
            inzone4 = true;
            inzone = getResources().getString(R.string.ZONE_4);
        }
        if(value >= value_zone5 && value < value_hf) {
            inzone5 = true;
            inzone = getResources().getString(R.string.ZONE_5);
        }
        if(value < value_zone1 || value > value_hf) {
            outofzone = true;
            inzone = getResources().getString(R.string.NO_ZONE);
        }

        // vibrate when leaving the previous zone
        if (flag_vib_zone) {
            if(act_outofzone && !outofzone){
                vibrate();
            }
            if(act_zone1 && !inzone1){
                vibrate();
            }
            if(act_zone2 && !inzone2){
                vibrate();
            }
            if(act_zone3 && !inzone3){
                vibrate();
            }
            if(act_zone4 && !inzone4){
                vibrate();
            }
            if(act_zone5 && !inzone5){
                vibrate();
            }
        }
        // Stores this reading's zone as the previous zone. A second call with the same value
        // therefore finds no change and does not vibrate.
        act_zone1 = inzone1;
        act_zone2 = inzone2;
        act_zone3 = inzone3;
        act_zone4 = inzone4;
        act_zone5 = inzone5;
        act_outofzone = outofzone;

        // Clears the scratch flags so the next call starts with no zone set.
        inzone1 = false;
        inzone2 = false;
        inzone3 = false;
        inzone4 = false;
        inzone5 = false;
        outofzone = false;
        return inzone;
    }


    ///////////////////////////////////////////
    // Notifications - for the status bar
    ///////////////////////////////////////////

    // show the HF in the notification bar on the top of the screen
    public final void showHeartRateNotification(int value, int hravg, int hrmax, int amount_of_steps) {

        // get the show amount value and convert it to a presentable string
        final String valueString = String.valueOf(value);
        // Builds the notification again from scratch on each call, using this reading, the day's
        // average and peak, and the step count.
        final String hrAvgString = String.valueOf(hravg);
        final String hrMaxString = String.valueOf(hrmax);
        final String stepsAmount = String.valueOf(amount_of_steps);

        // what intent we want to send when we click on the notification, touch the bar at the top
        Intent intent = new Intent(context, Main.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("com.milenor.caltaro.main.notification", "startfromnoti");

        // Reuses request code 11 with FLAG_UPDATE_CURRENT, so this replaces the PendingIntent made
        // in onCreate instead of adding a new one.
        final PendingIntent pIntent = PendingIntent.getActivity(this, 11, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        final RemoteViews v = new RemoteViews(getPackageName(), R.layout.heartratenotilayout);
        v.setTextViewText(R.id.title, valueString);
        v.setTextViewText(R.id.text, hrAvgString);
        v.setTextViewText(R.id.text1, hrMaxString);
        v.setTextViewText(R.id.text2, stepsAmount);

        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);

        Calendar target_time = Calendar.getInstance(Locale.getDefault());
        target_time.setTime(new Date());

        // create the actual notification: small icon, content intent, timestamp, default priority, custom view
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, "com.milenor.caltaro.channelid");
        mBuilder.setSmallIcon(R.drawable.ic_action_heartrate);
        mBuilder.setContentIntent(pIntent);
        mBuilder.setWhen(target_time.getTimeInMillis());
        mBuilder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
        mBuilder.setContent(v);
        // Stops each repost of the notification from alerting again.
        mBuilder.setOnlyAlertOnce(true);

        // show notification
        Notification notification = mBuilder.build();
        if (mNotificationManager != null) {
            // Posting with id 2233 replaces the foreground notification from onCreate.
            mNotificationManager.notify(2233, notification);
        }
    }


    public final void recordHeartRate(int hr)
    {
        // One time key gives the minute, hour, day and month keys for this reading.
        DayKey timeKey = new DayKey();

        // A reading of 0 is not stored; a new scan is started instead, if the band is connected.
        if (hr == 0){
            if(isConnected()){
                if(miBand != null){
                    miBand.startHeartRateScan();
                    scanning = true;
                }
            }
        }
        else {
            // Each record whose time field is 0 is treated as not yet stored and is inserted;
            // otherwise the stored one is updated.
            final StepRecord ref_min = StepDatabase.getInstance(context).findRecord(timeKey.getMinute());
            final StepRecord ref_day = StepDatabase.getInstance(context).findRecord(timeKey.getDay());
            final StepRecord ref_hour = StepDatabase.getInstance(context).findRecord(timeKey.getHour());
            final StepRecord ref_month = StepDatabase.getInstance(context).findRecord(timeKey.getMonth());

            Log.d("getTimeStampDayAndMinute: ", "time: " + timeKey.getMinute());

            // minute
            // save the current heart rate to the database with a timestamp
            ref_min.time = timeKey.getMinute();
            // The minute record keeps only this single reading in hrSum, and it is written with
            // insertRecord.
            ref_min.hrSum = hr;
            StepDatabase.getInstance(context).insertRecord(ref_min);

            // day
            // refreshing the database record for day to add the new entry to the average etc.
            if (ref_day.time == 0) {
                // no previous day record found so create a new one

                ref_day.time = timeKey.getDay();
                // The first reading of the day fills the record: sum and max are hr, the count is
                // 1 and the average is hr.
                ref_day.hrSum = hr;
                ref_day.hrCount = 1;
                ref_day.hrAvg = (int) (hr / 1);
                ref_day.hrMax = hr;
                ref_day.flag = 0;
                StepDatabase.getInstance(context).insertRecord(ref_day);
            } else{
                // add current HF to saved values
                int hearRateAvg = ((ref_day.hrSum) + hr) / (ref_day.hrCount + 1);
                int hearRateMax;
                if ( hr > ref_day.hrMax){
                    hearRateMax = hr;
                }
                else{
                    hearRateMax = ref_day.hrMax;
                }
                // The fields are updated only after the average is worked out from the old sum and
                // count.
                ref_day.hrSum = ref_day.hrSum+hr;
                ref_day.hrCount = ref_day.hrCount + 1;
                ref_day.hrAvg = hearRateAvg;
                ref_day.hrMax = hearRateMax;
                ref_day.flag = 0;
                StepDatabase.getInstance(context).updateRecord(ref_day);
            }

            // hour
            // refreshing the database record for hour to add the new entry to the average etc.
            if (ref_hour.time == 0) {
                // no previous hour record found so create a new one

                ref_hour.time = timeKey.getHour();
                ref_hour.hrSum = hr;
                ref_hour.hrCount = 1;
                ref_hour.hrAvg = (int) (hr / 1);
                ref_hour.hrMax = hr;
                ref_hour.flag = 0;
                StepDatabase.getInstance(context).insertRecord(ref_hour);
            } else{
                // add current HF to saved values
                int hearRateAvg = ((ref_hour.hrSum) + hr) / (ref_hour.hrCount + 1);
                int hearRateMax;
                if ( hr > ref_hour.hrMax){
                    hearRateMax = hr;
                }
                else{
                    hearRateMax = ref_hour.hrMax;
                }
                ref_hour.hrSum = ref_hour.hrSum+hr;
                ref_hour.hrCount = ref_hour.hrCount + 1;
                ref_hour.hrAvg = hearRateAvg;
                ref_hour.hrMax = hearRateMax;
                ref_hour.flag = 0;
                StepDatabase.getInstance(context).updateRecord(ref_hour);
            }

            // month
            // refreshing the database record for month to add the new entry to the average etc.
            if (ref_month.time == 0) {
                // no previous record found so create a new one

                ref_month.time = timeKey.getMonth();
                ref_month.hrSum = hr;
                ref_month.hrCount = 1;
                ref_month.hrAvg = (int) (hr / 1);
                ref_month.hrMax = hr;
                ref_month.flag = 0;
                StepDatabase.getInstance(context).insertRecord(ref_month);
            } else{
                // add current HF to saved values
                int hearRateAvg = ((ref_month.hrSum) + hr) / (ref_month.hrCount + 1);
                int hearRateMax;
                if ( hr > ref_month.hrMax){
                    hearRateMax = hr;
                }
                else{
                    hearRateMax = ref_month.hrMax;
                }
                ref_month.hrSum = ref_month.hrSum+hr;
                ref_month.hrCount = ref_month.hrCount + 1;
                ref_month.hrAvg = hearRateAvg;
                ref_month.hrMax = hearRateMax;
                ref_month.flag = 0;
                StepDatabase.getInstance(context).updateRecord(ref_month);
            }

            heartRate = hr;
            // Average and peak shown to the user come from the day record, not from the hour or
            // the month.
            avgHeartRate = ref_day.hrAvg;
            peakHeartRate = ref_day.hrMax;

            // This first updateZone call does any zone-change vibration. The call below sees the
            // same zone and only returns its name.
            updateZone(hr);



            // The day's step count for the notification is read from the stats database.
            showHeartRateNotification(heartRate, avgHeartRate, peakHeartRate, StatsDatabase.getInstance(context).findRecord(new DayKey().getDay()).steps);

            // broadcast to mainactivity to refresh UI
            String zone = updateZone(heartRate);
            // Local time stamp sent with the broadcast; the main activity shows it as the time of
            // the reading.
            String timeNow = new SimpleDateFormat("yyyy-MM-dd   HH:mm:ss").format(new Date());
            Intent intent = new Intent("com.milenor.caltaro.main.hr");
            intent.putExtra("hr",heartRate);
            intent.putExtra("avg",avgHeartRate);
            intent.putExtra("max", peakHeartRate);
            intent.putExtra("zone", zone);
            intent.putExtra("time", timeNow);
            sendBroadcast(intent);

            // vib
            if (flag_vib_hr)
            {
                // Vibrates on every stored reading, separately from the zone vibration.
                vibrate();
            }

            Log.d(tag, "saveHrToDatabase: " + heartRate);
        }
    }


    public final void recordStepData(int valueStp, int distance, int calories)
    {
        // The band reports running totals. The record at the fixed key 123456789L holds the last
        // totals it reported, and the difference from them is added to the hour, day and month
        // records.
        DayKey timeKey = new DayKey();

        // the init record keeps the last values reported by the tracker
        DailyStats data_init = StatsDatabase.getInstance(context).findRecord(123456789L);
        DailyStats data_hour = StatsDatabase.getInstance(context).findRecord(timeKey.getHour());
        DailyStats data_day = StatsDatabase.getInstance(context).findRecord(timeKey.getDay());
        DailyStats data_month = StatsDatabase.getInstance(context).findRecord(timeKey.getMonth());

        Log.d("saveStepToDatabase", "data_init.getTime(): "+ data_init.time);
        // means data_init is empty/not created
        if(data_init.time == 0){
            data_init.time = 123456789L;
            data_init.trackerSteps = valueStp;
            data_init.trackerDistance = distance;
            data_init.trackerCalories = calories;

            StatsDatabase.getInstance(context).insertRecord(data_init);
        }

        // An hour, day or month with no record yet is inserted with zeros and then updated with
        // the values worked out below.
        if (data_hour.time == 0) {
            data_hour.time = timeKey.getHour();
            data_hour.trackerSteps = 0;
            data_hour.trackerDistance = 0;
            data_hour.trackerCalories = 0;
            data_hour.steps = 0;
            data_hour.distance = 0;
            data_hour.calories = 0;

            StatsDatabase.getInstance(context).insertRecord(data_hour);
        }

        if (data_day.time == 0) {
            data_day.time = timeKey.getDay();
            data_day.trackerSteps = 0;
            data_day.trackerDistance = 0;
            data_day.trackerCalories = 0;
            data_day.steps = 0;
            data_day.distance = 0;
            data_day.calories = 0;

            StatsDatabase.getInstance(context).insertRecord(data_day);
        }

        if (data_month.time == 0) {
            data_month.time = timeKey.getMonth();
            data_month.trackerSteps = 0;
            data_month.trackerDistance = 0;
            data_month.trackerCalories = 0;
            data_month.steps = 0;
            data_month.distance = 0;
            data_month.calories = 0;

            StatsDatabase.getInstance(context).insertRecord(data_month);
        }



        // tracker was reset: add the reported values as they are
        if(valueStp < data_init.trackerSteps)
        {
            data_hour.steps = data_hour.steps + valueStp;
            data_hour.distance = data_hour.distance + distance;
            data_hour.calories = data_hour.calories + calories;

            data_day.steps = data_day.steps + valueStp;
            data_day.distance = data_day.distance + distance;
            data_day.calories = data_day.calories + calories;

            data_month.steps = data_month.steps + valueStp;
            data_month.distance = data_month.distance + distance;
            data_month.calories = data_month.calories + calories;


        }
        else
        {
            // tracker reported more steps than before: add the difference
            data_hour.steps = data_hour.steps + valueStp - data_init.trackerSteps;
            data_hour.distance = data_hour.distance + distance - data_init.trackerDistance;
            data_hour.calories = data_hour.calories +  calories - data_init.trackerCalories;

            data_day.steps = data_day.steps + valueStp - data_init.trackerSteps;
            data_day.distance = data_day.distance + distance - data_init.trackerDistance;
            data_day.calories = data_day.calories + calories - data_init.trackerCalories;

            data_month.steps = data_month.steps + valueStp - data_init.trackerSteps;
            data_month.distance = data_month.distance + distance - data_init.trackerDistance;
            data_month.calories = data_month.calories + calories - data_init.trackerCalories;
        }

        // lastly, save the current step count from the tracker
        data_init.trackerSteps = valueStp;
        data_init.trackerDistance = distance;
        data_init.trackerCalories = calories;


        //update our records with our calculated changes
        StatsDatabase.getInstance(context).updateRecord(data_hour);
        StatsDatabase.getInstance(context).updateRecord(data_day);
        StatsDatabase.getInstance(context).updateRecord(data_month);

        // The baseline is written after the period records, so all four are written from the same
        // report.
        StatsDatabase.getInstance(context).updateRecord(data_init);

        // get average heart rate for the day so far
        final StepRecord data = StepDatabase.getInstance(context).findRecord(new DayKey().getDay());
        // Today's heart-rate average and peak go along with the step update so the notification
        // keeps all its fields.
        int hrcount = data.hrCount;
        int hravg;
        if (hrcount > 0){
            int hrsum = data.hrSum;
            hravg = hrsum / hrcount;
        }
        else{
            hravg = 0;
        }

        // get the highest HF reading for the day so far
        int hrmax = data.hrMax;

        // redraw the notification with steps updated
        showHeartRateNotification(heartRate,hravg,hrmax,data_day.steps);

        //update data on main activity screen
        int steps  = data_day.steps;
        int stepsDistance = data_day.distance;
        int stepsKcal = data_day.calories;

        // Sends only the day's step totals; heart-rate values go out with the separate hr
        // broadcast.
        Intent intent = new Intent("com.milenor.caltaro.main.steps");
        intent.putExtra("steps", steps);
        intent.putExtra("distance", stepsDistance);
        intent.putExtra("calories", stepsKcal);
        this.sendBroadcast(intent);
        Log.d("saveStepToDatabase","steps5: "+ data_init.trackerSteps);
        Log.d("saveStepToDatabase","steps6: "+ steps);

        Log.d("saveStepToDatabase","calories: "+ calories);
    }

}
