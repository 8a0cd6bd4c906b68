package app.chart;

/**
 * Logic to reload chart's data on a deferred basis.
 */
public class ChartReloadRefreshRunnable implements Runnable {

    private final HeartZoneChart owner;

    public ChartReloadRefreshRunnable(HeartZoneChart owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Runs after the 200 ms fade-out started by resetToToday.
        owner.reloadChart(0);
    }
}
