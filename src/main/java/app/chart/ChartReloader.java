/*
 * Completes a chart update once ChartDrawer's animation ends. It reloads steps, distance and
 * calories so the has-flags reveal their buttons, and enables forward only for a year other than
 * the current one. Then it reloads and labels the chosen mode, puts a tooltip on each positive
 * value and runs onFinished.
 */
package app.chart;

import android.view.View;

import com.milenor.caltaro.R;

/**
 * Runnable object for chart update
 */
public class ChartReloader implements Runnable {

    public final int mode;
    public final ChartScreen panel;

    public ChartReloader(ChartScreen panel, int mode) {
        this.panel = panel;
        this.mode = mode;
    }

    @Override
    public void run() {

        // All three measures are loaded for their flags; the mode's load repeats below, so it is
        // the last load before chartValues is used.
        this.panel.loadSteps();
        this.panel.loadDistance();
        this.panel.loadCalories();

        // A button hidden before stays hidden until its measure has a positive day; none is hidden
        // again here.
        if (this.panel.hasSteps) this.panel.stepsButton3.setVisibility(View.VISIBLE);
        if (this.panel.hasDistance) this.panel.distanceButton3.setVisibility(View.VISIBLE);
        if (this.panel.hasCalories) this.panel.caloriesButton3.setVisibility(View.VISIBLE);

        // When the current year is shown, forward is disabled and refresh hidden.
        if (!this.panel.calendar.getCurrentYearTitle().equals(this.panel.calendar.getYearTitle())) {
            this.panel.forwardButton5.setEnabled(true);
            this.panel.refreshButton5.setVisibility(View.VISIBLE);
        } else {
            this.panel.forwardButton5.setEnabled(false);
            this.panel.refreshButton5.setVisibility(View.INVISIBLE);
        }

        // An unknown mode leaves the label text unchanged.
        switch (this.mode) {
            case 3: // calories
                this.panel.averageView.setText(this.panel.context.getResources().getString(R.string.calories));
                // Modes 1 to 3 show refresh regardless of the year check above.
                this.panel.refreshButton5.setVisibility(View.VISIBLE);
                this.panel.loadCalories();
                break;
            case 2: // distance
                this.panel.averageView.setText(this.panel.context.getResources().getString(R.string.distance));
                this.panel.refreshButton5.setVisibility(View.VISIBLE);
                this.panel.loadDistance();
                break;
            case 1: // steps
                this.panel.averageView.setText(this.panel.context.getResources().getString(R.string.steps));
                this.panel.refreshButton5.setVisibility(View.VISIBLE);
                this.panel.loadSteps();
                break;
            case 0: // heart rate
                this.panel.averageView.setText("\u2661"); // unicode white heart
                this.panel.loadValues();
                break;
        }

        // Only bars with a value above zero receive a tooltip.
        for (int i = 0; i < this.panel.chartValues.length; i++) {
            if (this.panel.chartValues[i] > 0)
                this.panel.showTooltip(i, this.panel.chartValues, this.mode);
        }

        // The completion callback runs after the tooltips, so it sees the finished chart state.
        this.panel.onFinished.run();
    }
}
