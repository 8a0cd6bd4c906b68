/*
 * Delayed reload for the fourth page that loads its data through the toolbar's refreshRunnable. It
 * then releases the charts of both neighbours, pages three and five.
 */
package app.caltaro.listeners;

import com.milenor.caltaro.Main;
import app.chart.ChartToolbar;

public class TabFourRefreshRunnable
implements Runnable {
    public final PageChangeListener pageHolder;

    public TabFourRefreshRunnable(PageChangeListener pageChangeListener) {
        this.pageHolder = pageChangeListener;
    }

    @Override
    public void run() {
        ChartToolbar chartToolbar = Main.getFourthPage(this.pageHolder.main);
        chartToolbar.loadData(chartToolbar.refreshRunnable);
        Main.getThirdPage(this.pageHolder.main).releaseChart();
        Main.getFifthPage(this.pageHolder.main).releaseChart();
    }
}
