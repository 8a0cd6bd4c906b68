package app.chart;

import android.view.View;

import com.milenor.caltaro.R;

/**
 * Runs when the week chart's animation ends: shows the metric buttons that have data, sets the
 * navigation state and the mode label, and shows the tooltips of the given mode.
 */
public class PeriodRunnable implements Runnable {

    public final ChartPanel panel;
    public final int mode;

    public PeriodRunnable(ChartPanel panel, int mode) {
        this.panel = panel;
        this.mode = mode;
    }

    @Override
    public void run() {

        // The three loads only refresh the has-flags; the switch below reloads the chosen mode
        // last, so values holds its data.
        this.panel.loadSteps();
        this.panel.loadDistance();
        this.panel.loadCalories();

        if (this.panel.hasSteps) this.panel.stepsButton2.setVisibility(View.VISIBLE);
        if (this.panel.hasDistance) this.panel.distanceButton2.setVisibility(View.VISIBLE);
        if (this.panel.hasCalories) this.panel.caloriesButton2.setVisibility(View.VISIBLE);

        // A shown week other than the current one enables forward and shows refresh.
        if (!this.panel.dataModel.getCurrentWeekTitle().equals(this.panel.dataModel.getWeekTitle())) {
            this.panel.forwardButton4.setEnabled(true);
            this.panel.refreshButton4.setVisibility(View.VISIBLE);
        } else {
            this.panel.forwardButton4.setEnabled(false);
            this.panel.refreshButton4.setVisibility(View.INVISIBLE);
        }

        switch (this.mode) {
            case 3: // calories
                this.panel.averageView.setText(this.panel.context.getResources().getString(R.string.calories));
                // Refresh stays visible in modes 1 to 3 regardless of the week check above.
                this.panel.refreshButton4.setVisibility(View.VISIBLE);
                this.panel.loadCalories();
                break;
            case 2: // distance
                this.panel.averageView.setText(this.panel.context.getResources().getString(R.string.distance));
                this.panel.refreshButton4.setVisibility(View.VISIBLE);
                this.panel.loadDistance();
                break;
            case 1: // steps
                this.panel.averageView.setText(this.panel.context.getResources().getString(R.string.steps));
                this.panel.refreshButton4.setVisibility(View.VISIBLE);
                this.panel.loadSteps();
                break;
            case 0: // heart rate
                this.panel.averageView.setText("\u2661"); // unicode white heart
                this.panel.loadValues();
                break;
        }
        this.panel.mode = this.mode;

        // Only bars with a value above zero get a tooltip.
        for (int i = 0; i < this.panel.values.length; i++) {
            if (this.panel.values[i] > 0) this.panel.showTooltip(i, this.panel.values, this.mode);
        }

        // Set by loadData before the first animation ends.
        this.panel.onFinish.run();
    }
}
