package app.chart;

/**
 * Logic to reload the current chart's data when stepping forward.
 */
public class ChartReloadForwardRunnable implements Runnable {

    private final HeartZoneChart owner;

    public ChartReloadForwardRunnable(HeartZoneChart owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Runs after the 200 ms fade-out, so the new day's data appears once the chart is hidden.
        owner.reloadChart(0);
    }
}
