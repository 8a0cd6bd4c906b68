/*
 * Reloads the data of the third page's chart toolbar, passing loadData that toolbar's own
 * refreshRunnable.
 */
package app.caltaro.listeners;

import com.milenor.caltaro.Main;
import app.chart.ChartToolbar;

public class ChartRefreshRunnable
implements Runnable {
    public final Main main;

    public ChartRefreshRunnable(Main main) {
        this.main = main;
    }

    @Override
    public void run() {
        ChartToolbar chartToolbar = Main.getThirdPage(this.main);
        chartToolbar.loadData(chartToolbar.refreshRunnable);
    }
}
