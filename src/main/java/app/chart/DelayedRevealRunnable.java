/*
 * Posts a ChartRevealRunnable to run 10 ms later on the calling thread's Looper.
 */
package app.chart;

import android.os.Handler;

public class DelayedRevealRunnable implements Runnable{

    public final ChartToolbar screen;

    public DelayedRevealRunnable(ChartToolbar _screen) {
        screen = _screen;
    }

    @Override
    public void run() {
        new Handler().postDelayed(new ChartRevealRunnable(this),10);
    }

}
