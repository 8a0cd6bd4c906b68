package app.chart;

import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milenor.caltaro.R;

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
}
