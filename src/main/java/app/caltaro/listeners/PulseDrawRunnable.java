/*
 * Self-rescheduling UI job that shows the heart pulse while connected and hides it otherwise. It
 * reposts itself after the pulse interval, and an interval of 0 or less ends the loop.
 */
package app.caltaro.listeners;

import com.milenor.caltaro.Main;

public class PulseDrawRunnable
implements Runnable {
    public final Main main;

    public PulseDrawRunnable(Main main) {
        this.main = main;
    }

    @Override
    public void run() {
        if (Main.isConnected(this.main)) {
            Main.getHeartView(this.main).setDrawPulse(true);
        } else {
            Main.getHeartView(this.main).setDrawPulse(false);
        }
        if (Main.getPulseInterval(this.main) > 0) {
            Main.getHandler(this.main).postDelayed(this, Main.getPulseInterval(this.main));
        }
    }
}
