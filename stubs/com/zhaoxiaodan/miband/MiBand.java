// Stand-in for the band library's MiBand (the library is not served by any registry, and the band
// is a device): only the members the app calls. It keeps what the app hands it, answers a connect
// and the pairing handshake as a band in reach would, and lets a test or the start command play
// the band: heart-rate readings, step counts and a lost connection go to the listeners the app
// registered. It makes up no readings of its own.
package com.zhaoxiaodan.miband;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zhaoxiaodan.miband.listeners.HeartRateNotifyListener;
import com.zhaoxiaodan.miband.listeners.NotifyListener;
import com.zhaoxiaodan.miband.listeners.NotifyListener1;
import com.zhaoxiaodan.miband.listeners.NotifyListener2;
import com.zhaoxiaodan.miband.listeners.RealtimeStepsNotifyListenerMI3;
import com.zhaoxiaodan.miband.model.UserInfo;
import com.zhaoxiaodan.miband.model.VibrationMode;

import java.util.HashSet;
import java.util.Set;

public class MiBand {

    // addresses of the bands that hold a pairing key
    private static final Set<String> KEYED = new HashSet<>();

    public final Context context;
    public BluetoothDevice device;
    public NotifyListener disconnectedListener;
    public NotifyListener2 errorListener;
    public NotifyListener1 initListener;
    public HeartRateNotifyListener heartRateListener;
    public RealtimeStepsNotifyListenerMI3 stepsListener;
    public UserInfo userInfo;
    public UserInfo userInfo2;
    public boolean realtimeSteps;
    public boolean connected;
    public int dateTimeSyncs;
    public int heartRateScans;
    public int vibrations;

    public MiBand(Context context) {
        this.context = context;
    }

    // A band in reach answers on the main thread; with Bluetooth off the connect fails.
    public void connect(BluetoothDevice device, ActionCallback callback) {
        BluetoothAdapter adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        if (adapter == null || !adapter.isEnabled()) {
            post(() -> callback.onFail(-1, "Bluetooth is off"));
            return;
        }
        this.device = device;
        connected = true;
        post(() -> callback.onSuccess(null));
    }

    // A connected band reports the ended connection once, on the main thread, as a band does.
    public void disconnect() {
        device = null;
        if (connected) {
            connected = false;
            NotifyListener listener = disconnectedListener;
            post(() -> listener.onNotify(new byte[0]));
        }
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public void setDisconnectedListener(NotifyListener listener) {
        disconnectedListener = listener;
    }

    public void setErroristener(NotifyListener2 listener) {
        errorListener = listener;
    }

    public boolean getRandomKeyFromDevice(BluetoothDevice device) {
        return KEYED.contains(device.getAddress());
    }

    public void setRandomKeyToDevice(BluetoothDevice device) {
        KEYED.add(device.getAddress());
    }

    public void setMiBand2Initlistener(NotifyListener1 listener) {
        initListener = listener;
    }

    // The handshake; without a stored key the band waits for a tap, which the user gives.
    public void initOperation0(boolean hasKey) {
        NotifyListener1 listener = initListener;
        post(() -> listener.onNotify(device == null ? null : new byte[0]));
    }

    public void setUserInfo(UserInfo info) {
        userInfo = info;
    }

    public void setUserInfo2(UserInfo info) {
        userInfo2 = info;
    }

    public void setDateTime() {
        dateTimeSyncs++;
    }

    public void setHeartRateScanListener(HeartRateNotifyListener listener) {
        heartRateListener = listener;
    }

    public void startHeartRateScan() {
        heartRateScans++;
    }

    public void enableRealtimeStepsNotify() {
        realtimeSteps = true;
    }

    public void setRealtimeStepsNotifyListenerMI3(RealtimeStepsNotifyListenerMI3 listener) {
        stepsListener = listener;
    }

    public void startVibration(VibrationMode mode) {
        vibrations++;
    }

    // The band's side, played by a test or the start command.

    public void notifyHeartRate(int heartRate) {
        heartRateListener.onNotify(heartRate);
    }

    public void notifySteps(int steps, int distance, int calories) {
        stepsListener.onNotify(steps, distance, calories);
    }

    // A lost connection, reported once: the app's disconnect() that follows reports nothing more.
    public void notifyDisconnected() {
        connected = false;
        disconnectedListener.onNotify(new byte[0]);
    }

    private static void post(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }
}
