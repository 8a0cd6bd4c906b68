/*
 * Refreshes the host once a chart animation ends. It reloads the three data kinds to decide which
 * mode buttons to show and sets the forward and refresh controls by whether today is displayed. It
 * then labels and loads the chosen mode, points a tooltip at one bar, and finally runs onFinished.
 */
package app.chart;

import android.view.View;

import com.milenor.caltaro.R;

public class ModeChangeTask implements Runnable {
    public final ChartHost owner;
    public final int mode;

    public ModeChangeTask(ChartHost owner, int mode) {
        this.owner = owner;
        this.mode = mode;
    }

    @Override
    public void run() {
        // The flags are cleared before the loaders run, so a flag is true only if a loader sets it
        // on this pass; buttons are only made visible here, never hidden.
        owner.hasSteps = false;
        owner.hasDistance = false;
        owner.hasCalories = false;
        owner.loadSteps();
        owner.loadDistance();
        owner.loadCalories();
        if (owner.hasSteps) {
            owner.stepsButton.setVisibility(View.VISIBLE);
        }
        if (owner.hasDistance) {
            owner.distanceButton.setVisibility(View.VISIBLE);
        }
        if (owner.hasCalories) {
            owner.caloriesButton.setVisibility(View.VISIBLE);
        }
        //Check current date
		if (owner.timeModel.getTodayText().equals(owner.timeModel.getDateText())) {
            owner.forwardButton.setEnabled(false);
            owner.refreshButton.setVisibility(View.INVISIBLE);
		} else {
            owner.forwardButton.setEnabled(true);
            owner.refreshButton.setVisibility(View.VISIBLE);
        }

        // This runs after the date check, so modes 1 to 3 show the refresh button even when today
        // is displayed; a mode outside 0..3 leaves the label and data unchanged.
        switch (mode) {
            case 0:
                owner.averageText.setText("\u2661");
                owner.loadValues();
                break;
            case 1:
                owner.averageText.setText(owner.context.getResources().getString(R.string.steps));
                owner.refreshButton.setVisibility(View.VISIBLE);
                owner.loadSteps();
                break;
            case 2:
                owner.averageText.setText(owner.context.getResources().getString(R.string.distance));
                owner.refreshButton.setVisibility(View.VISIBLE);
                owner.loadDistance();
                break;
            case 3:
                owner.averageText.setText(owner.context.getResources().getString(R.string.calories));
                owner.refreshButton.setVisibility(View.VISIBLE);
                owner.loadCalories();
                break;
        }
        // The tooltip needs laid-out bar entries; it goes on the bar chosen by indexOfMin, and
        // only when that bar's value is positive.
        if (owner.chart.getEntriesArea(0).size() > 0) {
            int index = owner.indexOfMin(owner.values);
            if (owner.values[index] > 0) {
                if (mode == 0) {
                    owner.heartTooltip.prepare(owner.chart.getEntriesArea(0).get(index), owner.values[index]);
                    owner.chart.showTooltip(owner.heartTooltip, true);
                } else {
                    owner.valueTooltip.prepare(owner.chart.getEntriesArea(0).get(index), owner.values[index]);
                    owner.chart.showTooltip(owner.valueTooltip, true);
                }
            }
        }

        owner.onFinished.run();

    }
}
