/*
 * Delayed reload for the fifth page that loads its data through the toolbar's refreshRunnable. It
 * then releases the chart of the fourth page, its only neighbour.
 */
package app.caltaro.listeners;

import com.milenor.caltaro.Main;
import app.chart.ChartToolbar;

public class TabFiveRefreshRunnable
implements Runnable {
    public final PageChangeListener pageHolder;

    public TabFiveRefreshRunnable(PageChangeListener pageChangeListener) {
        this.pageHolder = pageChangeListener;
    }

    @Override
    public void run() {
        ChartToolbar chartToolbar = Main.getFifthPage(this.pageHolder.main);
        chartToolbar.loadData(chartToolbar.refreshRunnable);
        Main.getFourthPage(this.pageHolder.main).releaseChart();
    }
}
