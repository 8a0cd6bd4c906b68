/*
 * Delayed reload for the first page that loads its data through the toolbar's refreshRunnable. It
 * then resets the chart of the second page, its only neighbour.
 */
package app.caltaro.listeners;

import com.milenor.caltaro.Main;
import app.chart.ChartToolbar;

public class TabOneRefreshRunnable
implements Runnable {
    public final PageChangeListener pageHolder;

    public TabOneRefreshRunnable(PageChangeListener pageChangeListener) {
        this.pageHolder = pageChangeListener;
    }

    @Override
    public void run() {
        ChartToolbar chartToolbar = Main.getFirstPage(this.pageHolder.main);
        chartToolbar.loadData(chartToolbar.refreshRunnable);
        Main.getSecondPage(this.pageHolder.main).resetChart();
    }
}
