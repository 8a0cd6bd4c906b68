/*
 * Runs when the hour chart's animation ends. It writes the date and hour range into the toolbar
 * label, and enables forward and refresh only when the shown hour is not the current one. It marks
 * the highest and lowest nonzero bars with tooltips and shows the average. It then always calls
 * the owner's done callback.
 */
package app.chart;

import android.view.View;

import com.milenor.caltaro.R;

/**
 * Logic for labeling chart information after loading.
 */
public class TrendLabelRunnable implements Runnable {

    private final HourChart owner;

    public TrendLabelRunnable(HourChart owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // For hour 14 the label reads the date, two spaces, then "14 - 15" and the clock string.
        this.owner.toolbarLabel.setText(this.owner.timeModel.getDateText() + " " + " " +
                this.owner.timeModel.hourOfDay() + " - " + (this.owner.timeModel.hourOfDay() + 1) + " " +
                this.owner.context.getResources().getString(R.string.clock));
        if (this.owner.isCurrentHour()) {
            this.owner.forwardButton3.setEnabled(false);
            this.owner.refreshButton3.setVisibility(View.INVISIBLE);
        } else {
            this.owner.forwardButton3.setEnabled(true);
            this.owner.refreshButton3.setVisibility(View.VISIBLE);
        }
        // Tooltips and the average are added only when the first data set has drawn areas, so an
        // empty chart gets neither.
        if (this.owner.chart.getEntriesArea(0).size() > 0) {

            // Add value markers to show the maximum and minimum values.
            int maxIdx = this.owner.indexOfMax(this.owner.values);
            if (this.owner.values[maxIdx] > 0)
                this.owner.chart.showTooltip(this.owner.createTooltip(this.owner.context, maxIdx,
                        this.owner.values), true);
            // indexOfMin skips zeros and returns 0 when every value is zero, so the check below
            // keeps a tooltip off an empty bar.
            int minIdx = this.owner.indexOfMin(this.owner.values);
            if (this.owner.values[minIdx] > 0)
                this.owner.chart.showTooltip(this.owner.createTooltip(this.owner.context, minIdx,
                        this.owner.values), true);

            // Average value
            this.owner.averageLabel.setText("∼ " +
                    this.owner.average(this.owner.values) + " \u2661");
        }
        // The callback runs whether or not any data was shown, so the caller is told the load
        // finished either way.
        this.owner.doneCallback.run();
    }
}
