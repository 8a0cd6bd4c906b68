package com.milenor.caltaro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.zhaoxiaodan.miband.MiBand;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

import app.storage.PrefDatabase;
import app.storage.StatsDatabase;
import app.storage.StepDatabase;

/**
 * Android's part around the app, for the tests and the start command: starts the launcher
 * activity and the service it asks for, finds and connects a band, and plays the band through
 * the band stand-in.
 */
public class Host {

    public Main main;
    public HeartrateService service;

    // the launcher activity as Android starts it, then the service it started
    public static Host start() {
        // Before the activity is built, so it opens databases for this test and not instances a
        // previous test left in the static fields.
        freshDatabases();
        Application app = RuntimeEnvironment.getApplication();
        // Granted before the activity starts, so the app's Bluetooth scan and connect find both
        // permissions already held.
        shadowOf(app).grantPermissions(android.Manifest.permission.BLUETOOTH_SCAN, android.Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        StoreHost.install(app);
        Host host = new Host();
        host.main = Robolectric.buildActivity(Main.class).setup().get();
        // Robolectric records Main's startService call without running the service, so the
        // recorded intent builds the service here.
        Intent started = shadowOf(app).getNextStartedService();
        host.service = Robolectric.buildService(HeartrateService.class, started).create().startCommand(0, 1).get();
        // With 0 ms, this only runs what the start posted to the main thread.
        host.idle(0);
        return host;
    }

    // the databases are per process; each test is a new one
    public static void freshDatabases() {
        PrefDatabase.instance = null;
        StepDatabase.instance = null;
        StatsDatabase.instance = null;
    }

    public static BluetoothDevice band(String name, String address) {
        // The address must be six upper-case hex pairs with colons, or getRemoteDevice throws
        // IllegalArgumentException.
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        shadowOf(device).setName(name);
        return device;
    }

    // the scan page finds the band, the user picks it, the band answers in reach
    public void findAndConnect(BluetoothDevice device) {
        main.findViewById(R.id.scan).performClick();
        BluetoothManager manager = (BluetoothManager) main.getSystemService(Context.BLUETOOTH_SERVICE);
        for (ScanCallback callback : shadowOf(manager.getAdapter().getBluetoothLeScanner()).getScanCallbacks()) {
            // Every scan callback gets the device, with signal -50, timestamp 0 and no scan
            // record.
            callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, new ScanResult(device, null, -50, 0));
        }
        // The device is listed as connected on GATT, so the app's connect finds the band in reach.
        shadowOf(manager).addDevice(BluetoothProfile.GATT, BluetoothProfile.STATE_CONNECTED, device);
        ListView list = main.findViewById(R.id.devices);
        // Position 0: the found band must be the first row of the list.
        list.performItemClick(list, 0, 0);
        idle(1500);
    }

    public MiBand band() {
        return HeartrateService.getMiBand(service);
    }

    // lets the init sequence's timers run, then the main thread
    public void waitForInit() {
        try {
            // A real-time sleep, since moving the main looper's clock does not move timers that
            // run off it.
            Thread.sleep(4000);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        idle(1500);
    }

    // runs the main looper ms forward, a frame every 50 ms: Robolectric draws nothing, so a
    // chart's invalidate alone starts no frame and its animation would wait for one
    public void idle(long ms) {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Runs what is already due, so even ms 0 runs posted tasks.
        looper.idle();
        // Rounds up to whole 50 ms frames: 1500 gives 30 frames, and 60 gives 2 frames, which is
        // 100 ms.
        for (long t = 0; t < ms; t += 50) {
            main.getWindow().getDecorView().requestLayout();
            looper.idleFor(Duration.ofMillis(50));
        }
    }

    public String text(int id) {
        return ((android.widget.TextView) main.findViewById(id)).getText().toString();
    }

    public static boolean shown(View view) {
        return view.getVisibility() == View.VISIBLE;
    }
}
