/*
 * Drives the service's band jobs through Host: scanning and connecting different band models,
 * heart-rate readings and their aggregates, zone vibration, scan scheduling by alarm and by job,
 * step counting, disconnect, exit, reconnect and a failed connect. Most tests start from
 * connected(), which connects a Mi Band 2 at a distinct address and waits for its init sequence.
 * host.band() then returns the MiBand whose counters and listeners the tests inspect, and
 * notification() inflates the heart-rate notification's view to read its four text fields.
 */
package com.milenor.caltaro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.milenor.caltaro.helper.AlarmReceiver;
import com.milenor.caltaro.helper.MyJobService;
import com.zhaoxiaodan.miband.MiBand;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import app.caltaro.listeners.HeartRateListener;
import app.caltaro.listeners.HeartRateNotifyListener2;
import app.caltaro.listeners.RealtimeStepsForwarder;
import app.caltaro.listeners.RealtimeStepsRelay;
import app.storage.DayKey;
import app.storage.DailyStats;
import app.storage.StatsDatabase;
import app.storage.StepDatabase;
import app.storage.StepRecord;

/**
 * The band's jobs through the service: connect, heart rate, steps, disconnect and exit.
 */
@RunWith(RobolectricTestRunner.class)
public class BandTest {

    // job 2: a Mi Band 2 found by the scan is connected, paired by a tap, set up and shown
    @Test
    public void connectsMiBand2() {
        Host host = Host.start();
        host.findAndConnect(Host.band("MI Band 2", "C8:0F:10:00:00:02"));
        // the pairing dialog opened and closed again
        assertSame(host.main.enableDialog, ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(host.main.enableDialog.isShowing());
        // Waits for the band's init sequence before its settings are read.
        host.waitForInit();
        assertEquals("MI Band 2 C8:0F:10:00:00:02", host.text(R.id.band));
        MiBand band = host.band();
        // A Mi Band 2 gets the second user-info form, the notify-style heart-rate listener and a
        // step relay, with one date-time sync and one heart-rate scan after init.
        assertEquals(25, band.userInfo2.age);
        assertTrue(band.heartRateListener instanceof HeartRateNotifyListener2);
        assertTrue(band.stepsListener instanceof RealtimeStepsRelay);
        assertTrue(band.realtimeSteps);
        assertEquals(1, band.dateTimeSyncs);
        assertEquals(1, band.heartRateScans);
        assertTrue(Main.isConnected(host.main));
    }

    // a Mi Band 3 runs the third init sequence
    @Test
    public void miBand3RunsItsSequence() {
        Host host = Host.start();
        host.findAndConnect(Host.band("Mi Band 3", "C8:0F:10:00:00:03"));
        host.waitForInit();
        assertNotNull(host.band().userInfo2);
        // A Mi Band 3 uses the plain heart-rate listener and a step forwarder.
        assertTrue(host.band().heartRateListener instanceof HeartRateListener);
        assertTrue(host.band().stepsListener instanceof RealtimeStepsForwarder);
        assertEquals("Mi Band 3 C8:0F:10:00:00:03", host.text(R.id.band));
    }

    // a band named MI (Mi Band 1) runs the first init sequence
    @Test
    public void miBand1RunsItsSequence() {
        Host host = Host.start();
        host.findAndConnect(Host.band("MI", "C8:0F:10:00:00:01"));
        host.waitForInit();
        // A Mi Band 1 gets the first user-info form, with height 170, and no second form.
        assertEquals(170, host.band().userInfo.height);
        assertNull(host.band().userInfo2);
        assertTrue(host.band().heartRateListener instanceof HeartRateListener);
        assertEquals("MI C8:0F:10:00:00:01", host.text(R.id.band));
    }

    // a band that reports no name is set up as a Mi Band 1
    @Test
    public void bandWithoutNameConnects() {
        Host host = Host.start();
        host.findAndConnect(Host.band(null, "C8:0F:10:00:00:12"));
        host.waitForInit();
        assertEquals(170, host.band().userInfo.height);
        // The missing name shows as empty text before the address.
        assertEquals(" C8:0F:10:00:00:12", host.text(R.id.band));
    }

    // job 3: readings are stored for their minute, hour, day and month and shown
    @Test
    public void readingsAreStoredAndShown() {
        Host host = connected("C8:0F:10:00:00:04");
        // (72 + 95) / 2 = 83.5, truncated to the stored average 83; the sum 167, count 2 and max
        // 95 must match in the hour, day and month rows.
        host.band().notifyHeartRate(72);
        host.band().notifyHeartRate(95);
        host.idle(100);

        assertEquals("95", host.text(R.id.heartrate));
        assertTrue(host.text(R.id.hr_values).startsWith("Ø 83 · max 95 · No zone"));
        assertTrue(host.main.heartView.drawPulse);
        // The title holds the latest reading, followed by average, maximum and steps, which is
        // still 0.
        assertEquals("95 83 95 0", notification(host));
        DayKey now = new DayKey();
        StepDatabase db = StepDatabase.getInstance(host.main);
        for (long key : new long[] {now.getHour(), now.getDay(), now.getMonth()}) {
            StepRecord record = db.findRecord(key);
            assertEquals(167, record.hrSum);
            assertEquals(2, record.hrCount);
            assertEquals(83, record.hrAvg);
            assertEquals(95, record.hrMax);
        }
        // Each reading adds one minute row under the day's prefix.
        assertEquals(2, db.findRecordsLike("99" + now.getDay()).size());
    }

    // heart-rate aggregates: the first reading, later ones, the maximum and a failed (0) reading
    @Test
    public void heartRateAggregates() {
        Host host = connected("C8:0F:10:00:00:05");
        DayKey now = new DayKey();
        StepDatabase db = StepDatabase.getInstance(host.main);
        host.band().notifyHeartRate(100);
        // The first reading sets the average directly.
        assertEquals(100, db.findRecord(now.getDay()).hrAvg);
        assertEquals(1, db.findRecord(now.getDay()).hrCount);
        host.band().notifyHeartRate(60);
        host.band().notifyHeartRate(71);
        StepRecord day = db.findRecord(now.getDay());
        // (100 + 60 + 71) / 3 = 77, while the maximum stays 100.
        assertEquals(77, day.hrAvg);
        assertEquals(100, day.hrMax);

        int scans = host.band().heartRateScans;
        // A reading of 0 counts as failed: it asks for a new scan and leaves both the count and
        // the minute rows unchanged.
        host.band().notifyHeartRate(0);
        assertEquals(scans + 1, host.band().heartRateScans);
        assertEquals(3, db.findRecord(now.getDay()).hrCount);
        assertEquals(3, db.findRecordsLike("99" + now.getDay()).size());
    }

    // the band vibrates when a reading leaves the zone of the one before, if that is set
    @Test
    public void vibratesOnZoneChange() {
        Host host = connected("C8:0F:10:00:00:06");
        // The refresh broadcast turns zone vibration on.
        host.main.sendBroadcast(new Intent("com.milenor.caltaro.heartrateservice.refreshdata").putExtra("flag_vib_zone", 1));
        host.idle(0);
        host.band().notifyHeartRate(130);
        int vibrations = host.band().vibrations;
        // 132 is in the same zone as 130, so there is no vibration; 140 is in another zone and
        // adds one.
        host.band().notifyHeartRate(132);
        assertEquals(vibrations, host.band().vibrations);
        host.band().notifyHeartRate(140);
        assertEquals(vibrations + 1, host.band().vibrations);
    }

    // the alarm and the scheduled job each ask for a scan and schedule the next one
    @Test
    public void alarmAndJobStartScans() {
        Application app = RuntimeEnvironment.getApplication();
        // The receiver broadcasts a start-scan request and sets the next alarm.
        new AlarmReceiver().onReceive(app, new Intent(app, AlarmReceiver.class).putExtra("delay", 60000L));
        assertEquals("com.milenor.caltaro.heartrateservice.startscan", shadowOf(app).getBroadcastIntents().get(0).getAction());
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        assertNotNull(shadowOf(alarms).peekNextScheduledAlarm());

        MyJobService jobs = Robolectric.setupService(MyJobService.class);
        // scheduleJob with 5 gives a minimum latency of 300000 ms, which is five minutes.
        jobs.scheduleJob(app, 5);
        JobScheduler scheduler = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        JobInfo job = scheduler.getAllPendingJobs().get(0);
        assertEquals(300000, job.getMinLatencyMillis());
        // Cancelling first shows that onStartJob itself schedules the next job, leaving exactly
        // one pending.
        scheduler.cancelAll();
        jobs.onStartJob(new JobParameters(null, null, job.getId(), job.getExtras(), null, null, 0, false, false, false, null, null, null));
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals("com.milenor.caltaro.heartrateservice.startscan", sent.get(sent.size() - 1).getAction());
        assertEquals(1, scheduler.getAllPendingJobs().size());
    }

    // the alarm's broadcast reaches the service, which scans a connected band
    @Test
    public void startScanBroadcastScansTheBand() {
        Host host = connected("C8:0F:10:00:00:07");
        host.band().notifyHeartRate(70);
        int scans = host.band().heartRateScans;
        // Even an empty intent leads to one more band scan.
        new AlarmReceiver().onReceive(host.main, new Intent());
        host.idle(0);
        assertEquals(scans + 1, host.band().heartRateScans);
    }

    // job 4: step counts add up in hour, day and month, a band reset counted right
    @Test
    public void stepsAddUpAcrossABandReset() {
        Host host = connected("C8:0F:10:00:00:08");
        // Reports are cumulative, so 1000 → 1300 adds 300 steps; the drop to 100 is counted as a
        // band reset and adds 100, not a negative amount, giving 400. Distance 200 + 70 = 270 and
        // calories 12 + 4 = 16 follow the same rule.
        host.band().notifySteps(1000, 800, 40);
        host.band().notifySteps(1300, 1000, 52);
        host.band().notifySteps(100, 70, 4);
        host.idle(0);
        DayKey now = new DayKey();
        for (long key : new long[] {now.getHour(), now.getDay(), now.getMonth()}) {
            DailyStats stats = StatsDatabase.getInstance(host.main).findRecord(key);
            assertEquals(400, stats.steps);
            assertEquals(270, stats.distance);
            assertEquals(16, stats.calories);
        }
        assertEquals("400 steps · 270 m · 16 kcal", host.text(R.id.steps_values));
        assertTrue(notification(host).endsWith(" 400"));
    }

    // job 7: the menu disconnects, Bluetooth off disconnects, the menu exits
    @Test
    public void menuDisconnectsAndExits() {
        Host host = connected("C8:0F:10:00:00:09");
        // A disconnect from the menu releases the band and stores 0 under flag_should_connect.
        shadowOf(host.main).clickMenuItem(R.id.disconnect);
        host.idle(1500);
        assertNull(host.band());
        assertFalse(Main.isConnected(host.main));
        assertEquals(0, host.service.prefs.getInt("flag_should_connect", 1));
        assertEquals(host.main.getString(R.string.disconnected), host.text(R.id.band));

        host.findAndConnect(Host.band("MI Band 2", "C8:0F:10:00:00:09"));
        host.waitForInit();
        // Bluetooth turning off disconnects the band that was connected again.
        host.main.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_TURNING_OFF));
        host.idle(1500);
        assertNull(host.band());
        assertEquals(host.main.getString(R.string.disconnected), host.text(R.id.band));

        SecurityManager before = System.getSecurityManager();
        // System.exit is caught by a manager whose checkExit throws, while checkPermission allows
        // everything else so that installing it and the rest of the run go through; the previous
        // manager is restored in finally.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(java.security.Permission permission) {
            }
        });
        try {
            shadowOf(host.main).clickMenuItem(R.id.exit);
            host.idle(0);
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(before);
        }
        // Exit finishes the activity and stops the service by itself.
        assertTrue(host.main.isFinishing());
        assertTrue(shadowOf(host.service).isStoppedBySelf());
        // Android destroys the stopped service; here the process lives on, and the reconnect that
        // Bluetooth off scheduled must find nothing to connect
        host.service.onDestroy();
    }

    // after a lost connection the service connects the band again
    @Test
    public void reconnectsAfterALostConnection() throws InterruptedException {
        Host host = connected("C8:0F:10:00:00:10");
        MiBand lost = host.band();
        // A dropped connection turns the band text back to disconnected.
        lost.notifyDisconnected();
        host.idle(1500);
        assertEquals(host.main.getString(R.string.disconnected), host.text(R.id.band));
        // Six seconds of real time pass before queued tasks run, and a new band object must then
        // be initialised.
        Thread.sleep(6000);
        host.idle(0);
        host.waitForInit();
        assertNotNull(host.band());
        assertTrue(lost != host.band());
        assertEquals("MI Band 2 C8:0F:10:00:00:10", host.text(R.id.band));
    }

    // a connect that fails is reported, and nothing is connected
    @Test
    public void failedConnectIsReported() {
        Host host = Host.start();
        // With the adapter disabled, the connect broadcast fails, shows the connection-error toast
        // and leaves nothing connected.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        host.main.sendBroadcast(new Intent("com.milenor.caltaro.heartrateservice.connect").putExtra("device", Host.band("MI Band 2", "C8:0F:10:00:00:11")));
        host.idle(0);
        assertEquals(host.main.getString(R.string.connection_error), ShadowToast.getTextOfLatestToast());
        assertNull(host.band());
        assertFalse(Main.isConnected(host.main));
    }

    /**
     * Each test passes its own address.
     */
    static Host connected(String address) {
        Host host = Host.start();
        host.findAndConnect(Host.band("MI Band 2", address));
        host.waitForInit();
        return host;
    }

    // title, average, maximum and steps of the heart-rate notification
    static String notification(Host host) {
        NotificationManager manager = (NotificationManager) host.main.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification with id 2233; its content view is inflated into a throwaway FrameLayout
        // to read title, text, text1 and text2.
        View shown = shadowOf(manager).getNotification(2233).contentView.apply(host.main, new FrameLayout(host.main));
        return ((TextView) shown.findViewById(R.id.title)).getText() + " " + ((TextView) shown.findViewById(R.id.text)).getText()
                + " " + ((TextView) shown.findViewById(R.id.text1)).getText() + " " + ((TextView) shown.findViewById(R.id.text2)).getText();
    }
}
