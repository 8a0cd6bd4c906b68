/*
 * On a long press of the chart, asks the heart-rate service for a manual scan by broadcast. This
 * happens only while connected and only for premium users; other users get a 30 ms vibration and
 * the premium dialog instead.
 */
package app.caltaro.listeners;

import android.content.Intent;
import android.view.View;

import com.milenor.caltaro.Main;
import com.milenor.caltaro.R;

public class ChartLongClickListener
implements View.OnLongClickListener {
    public final Main main;

    public ChartLongClickListener(Main main) {
        this.main = main;
    }

    @Override
    public boolean onLongClick(View view) {
        if (!Main.isConnected(this.main)) return false;
        if (!Main.isPremium(this.main)) {
            Main.vibrate(this.main, 30);
            Main.showPremiumDialog(this.main);
            return false;
        }
        this.main.sendBroadcast(new Intent("com.milenor.caltaro.heartrateservice.scanmanual"));
        Main.showToast(this.main, this.main.getResources().getString(R.string.start_manual_scan));
        Main.vibrate(this.main, 30);
        // Returning false leaves the long press unconsumed in every branch.
        return false;
    }
}
