package app.chart;

import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.db.chart.view.ChartView;
import com.milenor.caltaro.R;

import java.util.Arrays;

/**
 * Logic of the toolbar attached to a chart.
 */
public abstract class ChartToolbar {

    /**
     * Forward button.
     */
    public ImageButton forwardButton;

    /**
     * Backward button.
     */
    public ImageButton backButton;

    /**
     * Refresh button.
     */
    public ImageButton refreshButton;

    /**
     * Title shown in the toolbar.
     */
    public TextView titleText;

    /**
     * Steps button.
     */
    public ImageButton stepsButton;

    /**
     * Distance button.
     */
    public ImageButton distanceButton;

    /**
     * Calories button.
     */
    public ImageButton caloriesButton;

    /**
     * Label displaying the average.
     */
    public TextView averageText;

    /**
     * Deferred action bound to this toolbar.
     */
    public final Runnable refreshRunnable = new DelayedRevealRunnable(this);

    /**
     * Constructs the logic for the toolbar attached to a chart.
     * @param layout the view containing the toolbar.
     */
    public ChartToolbar(RelativeLayout layout) {
        // All toolbar views are looked up inside the chart_toolbar child, so the passed layout
        // must contain that view or the casts and later calls fail.
        RelativeLayout toolbarLayout = (RelativeLayout) layout.findViewById(R.id.chart_toolbar);
        this.forwardButton = (ImageButton) toolbarLayout.findViewById(R.id.forw);
        this.backButton = (ImageButton) toolbarLayout.findViewById(R.id.back);
        this.refreshButton = (ImageButton) toolbarLayout.findViewById(R.id.refresh);
        this.titleText = (TextView) toolbarLayout.findViewById(R.id.tvtoolbar);
        this.stepsButton = (ImageButton) toolbarLayout.findViewById(R.id.steps);
        this.distanceButton = (ImageButton) toolbarLayout.findViewById(R.id.distance);
        this.caloriesButton = (ImageButton) toolbarLayout.findViewById(R.id.calories);
        // The steps, distance and calories buttons start hidden; a subclass has to make them
        // visible before their listeners can fire.
        this.stepsButton.setVisibility(View.GONE);
        this.distanceButton.setVisibility(View.GONE);
        this.caloriesButton.setVisibility(View.GONE);
        this.averageText = (TextView) toolbarLayout.findViewById(R.id.tvaverage);
        // Every listener holds this toolbar and forwards the click to one of its methods, so
        // subclasses decide what each button does.
        this.forwardButton.setOnClickListener(new ChartClickListener(this));
        this.backButton.setOnClickListener(new BackClickListener(this));
        this.refreshButton.setOnClickListener(new RefreshClickListener(this));
        this.stepsButton.setOnClickListener(new StepsClickListener(this));
        this.distanceButton.setOnClickListener(new DistanceClickListener(this));
        this.caloriesButton.setOnClickListener(new CaloriesClickListener(this));
    }

    /**
     * Step the chart back.
     */
    public abstract void stepBack();

    /**
     * Prepare the chart areas for animations and transitions: disable
     * navigation and dim the toolbar components.
     */
    public final void disableControls() {
        // Only forward and back stop taking clicks; refresh and the metric buttons stay clickable
        // while dimmed.
        this.forwardButton.setEnabled(false);
        this.backButton.setEnabled(false);
        // Each view fades to half opacity over 100 ms; nothing in this class restores alpha or
        // enabled state afterwards.
        this.forwardButton.animate().alpha(0.5F).setDuration(100L);
        this.backButton.animate().alpha(0.5F).setDuration(100L);
        this.refreshButton.animate().alpha(0.5F).setDuration(100L);
        this.titleText.animate().alpha(0.5F).setDuration(100L);
        this.averageText.animate().alpha(0.5F).setDuration(100L);
        this.stepsButton.animate().alpha(0.5F).setDuration(100L);
        this.distanceButton.animate().alpha(0.5F).setDuration(100L);
        this.caloriesButton.animate().alpha(0.5F).setDuration(100L);
    }

    /**
     * Step the chart forward.
     */
    public abstract void stepForward();

    /**
     * Load the chart's data.
     * @param callback Action invoked once data has been loaded.
     */
    public abstract void loadData(Runnable callback);

    /**
     * Reset the chart to today's data.
     */
    public abstract void resetToToday();

    /**
     * Respond to steps buttons in the toolbar.
     */
    public void onStepsClick() { }

    /**
     * Respond to distance buttons in the toolbar.
     */
    public void onDistanceClick() { }

    /**
     * Respond to calories buttons in the toolbar.
     */
    public void onCaloriesClick() { }

    /**
     * Clears a chart unless it is drawing: the next frame of a drawing would find no data.
     */
    public static void resetIdle(ChartView chart) {
        if (chart.getChartAnimation() == null || !chart.getChartAnimation().isPlaying()) {
            chart.reset();
        }
    }

    /**
     * Rounds the largest value up to a fixed top value, for example 9000 gives 15000 and 120 gives
     * 140. Values of 8 or less, or all negative, give 10. It sorts a copy so the bar order is
     * kept, and it needs a non-empty array.
     */
    public final int chooseScale(int[] values) {
        int[] copy = Arrays.copyOf(values, values.length);
        Arrays.sort(copy);
        int maxValue = copy[copy.length - 1];
        // Each threshold is compared with a strict greater-than, so 500000 itself gives 600000.
        if (maxValue > 500000) return 1000000;
        if (maxValue > 300000) return 600000;
        if (maxValue > 160000) return 400000;
        if (maxValue > 80000) return 200000;
        if (maxValue > 50000) return 100000;
        if (maxValue > 30000) return 60000;
        if (maxValue > 20000) return 40000;
        if (maxValue > 15000) return 30000;
        if (maxValue > 12000) return 20000;
        if (maxValue > 8000) return 15000;
        if (maxValue > 5000) return 10000;
        if (maxValue > 3000) return 6000;
        if (maxValue > 2200) return 4000;
        if (maxValue > 1800) return 3000;
        if (maxValue > 1200) return 2000;
        if (maxValue > 800) return 1500;
        if (maxValue > 650) return 1000;
        if (maxValue > 500) return 800;
        if (maxValue > 400) return 700;
        if (maxValue > 300) return 500;
        if (maxValue > 250) return 400;
        if (maxValue > 200) return 350;
        if (maxValue > 160) return 300;
        if (maxValue > 140) return 180;
        if (maxValue > 120) return 160;
        if (maxValue > 100) return 140;
        if (maxValue > 80) return 120;
        if (maxValue > 60) return 100;
        if (maxValue > 40) return 80;
        if (maxValue > 25) return 50;
        if (maxValue > 16) return 30;
        if (maxValue > 8) return 20;
        return 10;
    }

    /**
     * Returns the index of the smallest positive value. Ties go to the later index because of the
     * <=. Zeros are skipped. If every value is zero, the result is 0.
     */
    public final int indexOfMin(int[] values) {
        int min = Integer.MAX_VALUE;
        int index = 0;
        for (int i = 0; i < values.length; i++) {
            if (values[i] <= min && values[i] > 0) {
                min = values[i];
                index = i;
            }
        }
        return index;
    }
}
