/*
 * Finishes a chart refresh on a ChartScreen. It reloads steps, distance and calories to update the
 * has-flags and reveal the matching toolbar buttons, then sets the forward and refresh buttons by
 * comparing the shown year with the current year. Finally it reloads the chosen mode's values,
 * labels the mode, puts a tooltip on each positive bar and runs onFinished.
 */
package app.chart;

import android.view.View;

import com.milenor.caltaro.R;

/**
 * Reloads the chart values, updates the toolbar for the given mode and shows the tooltips
 */
public class ChartRefresher implements Runnable {

    public final ChartScreen panel;
    public final int mode;

    public ChartRefresher(ChartScreen panel, int mode) {
        this.panel = panel;
        this.mode = mode;
    }

    @Override
    public void run() {

        // These loads update the has-flags; the mode's own load runs again below, so it is the
        // last load before chartValues is read.
        this.panel.loadSteps();
        this.panel.loadDistance();
        this.panel.loadCalories();

        // Buttons are only made visible here, never hidden.
        if (this.panel.hasSteps) this.panel.stepsButton3.setVisibility(View.VISIBLE);
        if (this.panel.hasDistance) this.panel.distanceButton3.setVisibility(View.VISIBLE);
        if (this.panel.hasCalories) this.panel.caloriesButton3.setVisibility(View.VISIBLE);

        // Forward is enabled and refresh shown only when the shown year differs from the current
        // one.
        if (!this.panel.calendar.getCurrentYearTitle().equals(this.panel.calendar.getYearTitle())) {
            this.panel.forwardButton5.setEnabled(true);
            this.panel.refreshButton5.setVisibility(View.VISIBLE);
        } else {
            this.panel.forwardButton5.setEnabled(false);
            this.panel.refreshButton5.setVisibility(View.INVISIBLE);
        }

        switch (this.mode) {
            case 3:
                this.panel.averageView.setText(this.panel.context.getResources().getString(R.string.calories));
                // For modes 1 to 3, refresh is shown even for the current year, overriding the
                // choice above; mode 0 keeps that choice.
                this.panel.refreshButton5.setVisibility(View.VISIBLE);
                this.panel.loadCalories();
                break;
            case 2:
                this.panel.averageView.setText(this.panel.context.getResources().getString(R.string.distance));
                this.panel.refreshButton5.setVisibility(View.VISIBLE);
                this.panel.loadDistance();
                break;
            case 1:
                this.panel.averageView.setText(this.panel.context.getResources().getString(R.string.steps));
                this.panel.refreshButton5.setVisibility(View.VISIBLE);
                this.panel.loadSteps();
                break;
            case 0:
                this.panel.averageView.setText("\u2661"); // unicode white heart
                this.panel.loadValues();
                break;
        }

        // Zero and negative values get no tooltip.
        for (int i = 0; i < this.panel.chartValues.length; i++) {
            if (this.panel.chartValues[i] > 0) this.panel.showTooltip(i, this.panel.chartValues, this.mode);
        }

        // onFinished runs last, after every tooltip has been requested, and must already be set.
        this.panel.onFinished.run();
    }
}
