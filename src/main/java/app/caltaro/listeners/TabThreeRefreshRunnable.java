/*
 * Delayed reload for the third page that loads its data through the toolbar's refreshRunnable. It
 * then resets page two's chart and releases page four's, the same calls PageChangeListener uses
 * for those pages.
 */
package app.caltaro.listeners;

import com.milenor.caltaro.Main;
import app.chart.ChartToolbar;

public class TabThreeRefreshRunnable
implements Runnable {
    public final PageChangeListener pageHolder;

    public TabThreeRefreshRunnable(PageChangeListener pageChangeListener) {
        this.pageHolder = pageChangeListener;
    }

    @Override
    public void run() {
        ChartToolbar chartToolbar = Main.getThirdPage(this.pageHolder.main);
        chartToolbar.loadData(chartToolbar.refreshRunnable);
        Main.getSecondPage(this.pageHolder.main).resetChart();
        Main.getFourthPage(this.pageHolder.main).releaseChart();
    }
}
