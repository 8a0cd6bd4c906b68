/*
 * Delayed reload for the second page that loads its data through the toolbar's refreshRunnable. It
 * then releases page three's chart and clears page one's, the same calls PageChangeListener uses
 * for those pages.
 */
package app.caltaro.listeners;

import com.milenor.caltaro.Main;
import app.chart.ChartToolbar;

public class TabTwoRefreshRunnable
implements Runnable {
    public final PageChangeListener pageHolder;

    public TabTwoRefreshRunnable(PageChangeListener pageChangeListener) {
        this.pageHolder = pageChangeListener;
    }

    @Override
    public void run() {
        ChartToolbar chartToolbar = Main.getSecondPage(this.pageHolder.main);
        chartToolbar.loadData(chartToolbar.refreshRunnable);
        Main.getThirdPage(this.pageHolder.main).releaseChart();
        Main.getFirstPage(this.pageHolder.main).clearChart();
    }
}
