/*
 * Posted by loadData after the first load. It runs the callback that loadData stored, sets the
 * forward and refresh buttons by whether the shown date is today, and then updates the center
 * text.
 */
package app.chart;

import android.view.View;

/**
 * Action to perform on the chart in a deferred way.
 */
public class ChartStateRunnable implements Runnable {

    private final HeartZoneChart owner;

    public ChartStateRunnable(HeartZoneChart owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // onDataLoaded stays null until loadData assigns it, so the null check keeps other callers
        // from failing.
        if (owner.onDataLoaded != null)
            owner.onDataLoaded.run();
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
