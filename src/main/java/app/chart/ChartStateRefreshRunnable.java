/*
 * Runs after a reload. It first calls any stored loaded-data callback. It then enables forward and
 * shows refresh only when the shown date is not today. Finally it puts the most frequent zone in
 * the pie's center.
 */
package app.chart;

import android.view.View;

/**
 * Action performed after the chart data has been reloaded.
 */
public class ChartStateRefreshRunnable implements Runnable {

    private final HeartZoneChart owner;

    public ChartStateRefreshRunnable(HeartZoneChart owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.onDataLoaded != null)
            owner.onDataLoaded.run();
        // Today is detected by comparing the two formatted date texts. When they match, forward is
        // disabled so the chart cannot step past today.
        if (owner.dateState.getTodayText().equals(owner.dateState.getDateText())) {
            owner.forwardButton2.setEnabled(false);
            owner.refreshButton2.setVisibility(View.INVISIBLE);
        } else {
            owner.forwardButton2.setEnabled(true);
            owner.refreshButton2.setVisibility(View.VISIBLE);
        }
        HeartZoneChart.updateCenterText(owner);
    }
}
