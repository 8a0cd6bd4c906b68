/*
 * Shows eight daily values for one week in a horizontal bar chart and lets the user page between
 * weeks and switch among heart rate, steps, distance and calories. The fixed-size values array is
 * the shared state: the load methods fill it from the step or stats database, loadData and
 * showPeriod hand it to the chart, and showTooltip reads it per bar. loadData does the first draw
 * and ends its animation with a PeriodRunnable. Later week or mode changes go through showPeriod,
 * which zeroes the drawn bars and then runs or posts a ModeChangeRunnable.
 */
package app.chart;

import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.storage.DailyStats;
import app.storage.DayKey;
import app.storage.StatsDatabase;
import app.storage.StepDatabase;
import app.storage.StepRecord;

import androidx.core.content.ContextCompat;

import app.common.ui.text.TextColorHelper;
import common.util.DensityUtils;

import com.db.chart.model.Bar;
import com.db.chart.model.BarSet;
import com.db.chart.view.AxisController;
import com.db.chart.view.ChartView;
import com.db.chart.view.HorizontalBarChartView;
import com.db.chart.view.Tooltip;
import com.db.chart.view.animation.Animation;
import com.milenor.caltaro.R;

import java.util.Calendar;

/**
 * Chart panel shows the bar chart for a single week of data
 */
public class ChartPanel extends ChartToolbar {


    public final TextView titleView;
    public final TextView averageView;
    public final ImageButton forwardButton4;
    public final ImageButton backButton4;
    public final ImageButton refreshButton4;
    public final Typeface serifFont;
    /**
     * Holds the calendar of the shown week; stepForward and stepBack move it by whole weeks, and
     * getDay(i) supplies the day read for each slot.
     */
    public final DayKey dataModel;
    public ImageButton stepsButton2;
    public ImageButton distanceButton2;
    public ImageButton caloriesButton2;
    /**
     * Eight bar labels: slot 0 stays empty and slots 1 onward take the week_days strings in order.
     */
    public final String[] dayLabels;
    public final String[] weekDays;
    /**
     * One value per bar, rewritten in place by each load method; its length of eight sets how many
     * days are read.
     */
    public final int[] values;
    public final HorizontalBarChartView chartView;
    public final Context context;
    /**
     * loadData stores its callback here.
     */
    public Runnable onFinish;
    /**
     * Mode whose tooltips are shown (0 heart rate, 1 steps, 2 distance, 3 calories); set by
     * PeriodRunnable and read when a bar is tapped.
     */
    public int mode;
    /**
     * Each of these flags becomes true on the first positive day for its measure and is never
     * cleared in this class, so it stays true across week changes.
     */
    public boolean hasSteps;
    public boolean hasDistance;
    public boolean hasCalories;


    public ChartPanel(RelativeLayout template, Context ctx) {
        super(template);
        this.dayLabels = new String[8];
        this.values = new int[8];
        this.serifFont = Typeface.SERIF;
        this.context = ctx;
        this.weekDays = this.context.getResources().getStringArray(R.array.week_days);
        // week_days must have at most seven entries, or the loop below writes past dayLabels; with
        // fewer, the trailing labels stay null.
        this.dayLabels[0] = "";
        for (int a = 0; a < this.weekDays.length; a++)
            this.dayLabels[a + 1] = this.weekDays[a];
        this.dataModel = new DayKey();

        RelativeLayout toolbar = (RelativeLayout) template.findViewById(R.id.chart_toolbar);
        this.titleView = (TextView) toolbar.findViewById(R.id.tvtoolbar);
        this.titleView.setText(this.dataModel.getCurrentWeekTitle());
        this.titleView.setTypeface(this.serifFont);
        this.averageView = (TextView) toolbar.findViewById(R.id.tvaverage);
        this.averageView.setTypeface(this.serifFont);
        this.averageView.setText("");
        this.forwardButton4 = (ImageButton) toolbar.findViewById(R.id.forw);
        this.backButton4 = (ImageButton) toolbar.findViewById(R.id.back);
        this.refreshButton4 = (ImageButton) toolbar.findViewById(R.id.refresh);
        this.refreshButton4.setVisibility(View.INVISIBLE);
        this.stepsButton2 = (ImageButton) toolbar.findViewById(R.id.steps);
        this.distanceButton2 = (ImageButton) toolbar.findViewById(R.id.distance);
        this.caloriesButton2 = (ImageButton) toolbar.findViewById(R.id.calories);
        this.chartView = (HorizontalBarChartView) template.findViewById(R.id.chart);
    }

    @Override
    public void loadData(Runnable onFinish) {

        this.disableControls();
        // Resetting returns the model to the current week before the title and values are read.
        this.dataModel.reset();
        this.titleView.setText(this.dataModel.getWeekTitle());

        // Heart-rate averages fill values first, so the first draw is always mode 0, matching
        // makeTask(0) below.
        this.loadValues();

        this.chartView.reset();
        // Fades the chart back in after releaseChart has faded it to alpha 0.
        this.chartView.animate().alpha(1).setDuration(300);

        this.chartView.setOnEntryClickListener(new EntryClickListener(this));
        this.chartView.setOnClickListener(new ChartTapListener(this));

        BarSet barSet = new BarSet();
        int color1 = ContextCompat.getColor(this.context, com.milenor.color.R.color.TRANSPARENT);
        // Bars fade from transparent at position 0 to the light accent at position 1.
        int color2 = ContextCompat.getColor(this.context, com.milenor.color.R.color.ACCENT_COLOR_LIGHT);
        int[] gradColors = new int[]{color1, color2};
        float[] gradPos = new float[]{0, 1};
        Log.d("addbar", TextColorHelper.builder("").append(this.dayLabels.length).toString());
        int index;

        // Bars take dayLabels and values index by index; both arrays have eight entries.
        for (index = 0; index < this.dayLabels.length; ++index) {
            barSet.addBar(new Bar(this.dayLabels[index], this.values[index]));
        }

        barSet.setGradientColor(gradColors, gradPos);
        this.chartView.addData(barSet);
        this.onFinish = onFinish;

        // The top of the axis comes from chooseScale(values), and the step is half of it, so the
        // axis shows zero, half and top; a scale of 120 gives a step of 60 and labels 0, 60 and
        // 120.
        ChartView chart = this.chartView.setLabelsColor(ContextCompat.getColor(this.context, com.milenor.color.R.color.PRIMARY_TEXT)).setTypeface(this.serifFont)
                .setAxisBorderValues(0, this.chooseScale(this.values)).setStep(this.chooseScale(this.values) / 2)
                .setXLabels(AxisController.LabelPosition.OUTSIDE).setYLabels(AxisController.LabelPosition.OUTSIDE);
        Animation animation = new Animation();
        // All eight indices are listed, so every bar takes part in the entry animation.
        animation.setOverlap(1.0F, new int[]{0, 1, 2, 3, 4, 5, 6, 7});
        // When the entry animation ends, a PeriodRunnable for mode 0 runs.
        animation.setEndAction(makeTask(0));
        chart.show(animation);

        float eightDp = 8.0F;
        try {
            // Converts 8dp to pixels with the system display density, so density 2.0 gives 16 px;
            // if the lookup throws, the unscaled 8 is used.
            eightDp = 8.0F * Resources.getSystem().getDisplayMetrics().density;
        } catch (Exception e) {
            // keep the unscaled value
        }
        this.chartView.setBarSpacing((int) eightDp);
        float twentyFourDp = 24.0F;
        try {
            twentyFourDp = 24.0F * Resources.getSystem().getDisplayMetrics().density;
        } catch (Exception e) {
            // keep the unscaled value
        }
        // Dividing by -1 makes the border spacing negative; at density 2.0 this is -48 px. Both
        // spacings are applied after show has been called.
        this.chartView.setBorderSpacing((int) (twentyFourDp / -1.0F));

    }

    /**
     * Switches the chart to the specified data view mode
     *
     * @param mode Chart view mode:
     *             0 - heart rate
     *             1 - steps
     *             2 - distance
     *             3 - calories
     */
    public void showPeriod(final int mode) {

        this.disableControls();

        // Refills values for the chosen mode; any other mode leaves the previous values in place.
        switch (mode) {
            case 3: // calories
                this.loadCalories();
                break;
            case 2: // distance
                this.loadDistance();
                break;
            case 1: // steps
                this.loadSteps();
                break;
            case 0: // heart rate
                this.loadValues();
                break;
        }

        // Open tooltips belong to the old values, so they are removed before the bars change.
        this.chartView.dismissAllTooltips();
        // Data set 0 receives eight zeros, so the bars drop to empty while the newly loaded
        // numbers stay in values, where the ModeChangeRunnable built from this panel can read
        // them.
        this.chartView.updateValues(0, new float[8]);

        // With no animation attached the mode runnable runs at once. Otherwise the animation's end
        // task posts it, since the chart puts the animated data back after its end task.
        if (this.chartView.getChartAnimation() == null) {
            this.chartView.notifyDataUpdate();
            new ModeChangeRunnable(this, mode).run();
        } else {
            // The end action is set before notifyDataUpdate, so this update ends with the mode
            // runnable rather than an action set earlier, such as loadData's PeriodRunnable.
            this.chartView.getChartAnimation().setEndAction(() -> this.chartView.post(new ModeChangeRunnable(this, mode)));
            this.chartView.notifyDataUpdate();
        }

    }

    @Override
    public void onDistanceClick() {
        this.showPeriod(2);
    }

    @Override
    public void stepForward() {
        // Moves ahead only while the shown week differs from the current week, so paging never
        // goes past the current week; each move returns to heart rate mode.
        if (!this.dataModel.getCurrentWeekTitle().equals(this.dataModel.getWeekTitle())) {
            this.dataModel.calendar.add(Calendar.WEEK_OF_YEAR, 1);
            this.titleView.setText(this.dataModel.getWeekTitle());
            this.showPeriod(0);
        }
    }

    @Override
    public void resetToToday() {
        this.disableControls();
        // Returns the model to the current week and then redraws in heart rate mode.
        this.dataModel.reset();
        this.titleView.setText(this.dataModel.getCurrentWeekTitle());
        this.showPeriod(0);
    }

    @Override
    public void onStepsClick() {
        this.showPeriod(1);
    }

    public final void loadCalories() {
        int count = this.values.length;
        // Day i goes to slot count-1-i, so getDay(0) fills the last bar and getDay(7) the first;
        // with eight slots, i=2 writes values[5]. A null record from findRecord would throw
        // NullPointerException here.
        for (int i = 0; i < count; ++i) {
            DailyStats curStats = StatsDatabase.getInstance(context).findRecord(this.dataModel.getDay(i));
            this.values[count - 1 - i] = curStats.calories;
            // The flag flips on the first positive day and is not reset when the week changes.
            if (!hasCalories && this.values[count - 1 - i] > 0) hasCalories = true;
        }
    }

    public final void loadDistance() {
        int count = this.values.length;
        // Uses the same reversed slot order as loadCalories but reads distance.
        for (int i = 0; i < count; ++i) {
            DailyStats curStats = StatsDatabase.getInstance(this.context).findRecord(this.dataModel.getDay(i));
            this.values[count - 1 - i] = curStats.distance;
            if (!hasDistance && this.values[count - 1 - i] > 0) this.hasDistance = true;
        }
    }

    public final void loadValues() {
        int count = this.values.length;
        // Heart-rate averages come from StepDatabase rather than StatsDatabase, in the same
        // reversed slot order, and no has-flag is kept for them.
        for (int i = 0; i < count; ++i) {
            StepRecord curRecord = StepDatabase.getInstance(context).findRecord(this.dataModel.getDay(i));
            this.values[count - 1 - i] = curRecord.hrAvg;
        }
    }

    public final void loadSteps() {
        int count = this.values.length;
        // Uses the same reversed slot order but reads steps and updates hasSteps.
        for (int i = 0; i < count; ++i) {
            DailyStats curStats = StatsDatabase.getInstance(this.context).findRecord(this.dataModel.getDay(i));
            this.values[count - 1 - i] = curStats.steps;
            if (!hasSteps && this.values[count - 1 - i] > 0) this.hasSteps = true;
        }
    }

    public void releaseChart() {
        // Hides the panel by fading every toolbar control, the title, the average label and the
        // chart to alpha 0 over 100 ms; it also clears the average text and axis labels, removes
        // tooltips and passes the chart to the parent's resetIdle.
        TextColorHelper.fade(this.forwardButton4, 0.0F, 100L);
        TextColorHelper.fade(this.backButton4, 0.0F, 100L);
        TextColorHelper.fade(this.refreshButton4, 0.0F, 100L);
        this.titleView.animate().alpha(0).setDuration(100);
        this.chartView.animate().alpha(0).setDuration(100);
        this.averageView.animate().alpha(0).setDuration(100);
        TextColorHelper.fade(this.stepsButton2, 0.0F, 100L);
        TextColorHelper.fade(this.distanceButton2, 0.0F, 100L);
        TextColorHelper.fade(this.caloriesButton2, 0.0F, 100L);
        this.averageView.setText("");
        this.chartView.setXLabels(AxisController.LabelPosition.NONE).setYLabels(AxisController.LabelPosition.NONE);
        this.chartView.dismissAllTooltips();
        resetIdle(this.chartView);
    }

    @Override
    public void onCaloriesClick() {
        this.showPeriod(3);
    }

    public final Runnable makeTask(int mode) {
        // Each call builds a new PeriodRunnable bound to this panel and the given mode.
        return new PeriodRunnable(this, mode);
    }

    /**
     * Shows a value tooltip over the bar at the given index
     */
    public final void showTooltip(final int i, final int values[], int mode) {

        Tooltip chartTip;
        // Mode 0 uses its own tooltip layout; every other mode shares the second one.
        if (mode == 0) {
            chartTip = new Tooltip(this.context, R.layout.chart3_tooltip, R.id.value);
        } else {
            chartTip = new Tooltip(this.context, R.layout.chart1a_tooltip, R.id.value);
        }

        String units = "";
        // Distance (2) gets " m" and calories (3) gets " cal"; heart rate, steps and any other
        // mode get no unit.
        if (mode == 0 || mode == 1) units = "";
        else if (mode == 2) units = " m";
        else if (mode == 3) units = " cal";

        TextView value = (TextView) chartTip.findViewById(R.id.value);
        value.setTypeface(this.serifFont);
        // The enter animation brings alpha and scale up to 1 and the exit animation takes them
        // down to 0, each over 200 ms.
        chartTip.setEnterAnimation(PropertyValuesHolder.ofFloat(View.ALPHA, 1), PropertyValuesHolder.ofFloat(View.SCALE_X, 1), PropertyValuesHolder.ofFloat(View.SCALE_Y, 1)).setDuration(200);
        chartTip.setExitAnimation(PropertyValuesHolder.ofFloat(View.ALPHA, 0), PropertyValuesHolder.ofFloat(View.SCALE_X, 0), PropertyValuesHolder.ofFloat(View.SCALE_Y, 0)).setDuration(200);

        // Nothing is shown until data set 0 has laid-out entry areas; i must be a valid index into
        // both those areas and values.
        if (this.chartView.getEntriesArea(0).size() > 0) {
            chartTip.setHorizontalAlignment(Tooltip.Alignment.LEFT_RIGHT);
            chartTip.setDimensions((int) DensityUtils.dpToPx(25), (int) DensityUtils.dpToPx(25));
            chartTip.setMargins((int) DensityUtils.dpToPx(8), 0, 0, 0);
            chartTip.prepare(this.chartView.getEntriesArea(0).get(i), values[i]);
            // Units are appended after prepare has written the value into the text view, so they
            // follow the number.
            value.append(units);
            this.chartView.showTooltip(chartTip, false);

        }
    }

    @Override
    public void stepBack() {
        // No lower limit: each call moves one week earlier and returns to heart rate mode.
        this.dataModel.calendar.add(Calendar.WEEK_OF_YEAR, -1);
        this.titleView.setText(this.dataModel.getWeekTitle());
        this.showPeriod(0);
    }

}
