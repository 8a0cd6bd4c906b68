package app.chart;

/**
 * Logic to reload the chart's data when stepping back.
 */
public class ChartReloadBackRunnable implements Runnable {

    private final HeartZoneChart owner;

    public ChartReloadBackRunnable(HeartZoneChart owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Runs after the 200 ms fade-out, so the previous day's data appears once the chart is
        // hidden.
        owner.reloadChart(0);
    }
}
