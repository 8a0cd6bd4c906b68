/*
 * A broadcast receiver that calls its callback's onTriggered for every broadcast it receives,
 * without reading the context or the intent; with a null callback it does nothing.
 */
package app.billing;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PurchaseReceiver extends BroadcastReceiver {
    public final Callback callback;

    public interface Callback {
        void onTriggered();
    }

    public PurchaseReceiver(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (callback != null) {
            callback.onTriggered();
        }
    }
}
