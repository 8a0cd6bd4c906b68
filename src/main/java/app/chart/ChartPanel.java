package app.chart;

import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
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

import common.helper.TextColorHelper;
import common.util.DensityUtils;

import com.db.chart.view.HorizontalBarChartView;
import com.milenor.caltaro.R;

import java.util.Arrays;

/**
 * Chart panel shows the bar chart for a single week of data
 */
public class ChartPanel extends ChartToolbar {


    /**
     * Public so the runnables can reach the views.
     */
    public final TextView titleView;
    public final TextView averageView;
    public final ImageButton forwardButton4;
    public final ImageButton backButton4;
    public final ImageButton refreshButton4;
    public final Typeface serifFont;
    public final DayKey dataModel;
    public ImageButton stepsButton2;
    public ImageButton distanceButton2;
    public ImageButton caloriesButton2;
    /**
     * Eight slots: index 0 is a blank label and indexes 1 to 7 take the week_days resource in
     * order.
     */
    public final String[] dayLabels;
    public final String[] weekDays;
    /**
     * One value per bar, in the same order as dayLabels; each load method overwrites all eight
     * entries.
     */
    public final int[] values;
    public final HorizontalBarChartView chartView;
    public final Context context;
    public Runnable onFinish;
    /**
     * These flags are only ever set to true, so after any period with data the matching button
     * stays available for later weeks too.
     */
    public boolean hasSteps;
    public boolean hasDistance;
    public boolean hasCalories;


    /**
     * The week_days array must have at most seven entries, or the copy into dayLabels overruns its
     * eight slots.
     */
    public ChartPanel(RelativeLayout template, Context ctx) {
        super(template);
        this.dayLabels = new String[8];
        this.values = new int[8];
        this.serifFont = Typeface.SERIF;
        this.context = ctx;
        this.weekDays = this.context.getResources().getStringArray(R.array.week_days);
        // The leading empty label keeps the eight bars aligned with the eight values.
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
        // Hidden until the chart moves away from the current week; the update runnables show it
        // again.
        this.refreshButton4.setVisibility(View.INVISIBLE);
        this.stepsButton2 = (ImageButton) toolbar.findViewById(R.id.steps);
        this.distanceButton2 = (ImageButton) toolbar.findViewById(R.id.distance);
        this.caloriesButton2 = (ImageButton) toolbar.findViewById(R.id.calories);
        this.chartView = (HorizontalBarChartView) template.findViewById(R.id.chart);
    }

    @Override
    public void loadData(Runnable onFinish) {

        this.disableControls();
        // Starts from the current week, so any earlier paging is dropped before the first load.
        this.dataModel.reset();
        this.titleView.setText(this.dataModel.getWeekTitle());

        // Heart-rate values fill the array before the bar set is built, so the first chart always
        // shows mode 0.
        this.loadValues();

        this.chartView.f();
        this.chartView.animate().alpha(1).setDuration(300);

        this.chartView.setOnEntryClickListener(new EntryClickListener(this));
        this.chartView.setOnClickListener(new ChartTapListener(this));

        c.b.a.c.b_2 barSet = new c.b.a.c.b_2();
        int color1 = b.f.b.a_2.a(this.context, com.milenor.color.R.color.TRANSPARENT);
        int color2 = b.f.b.a_2.a(this.context, com.milenor.color.R.color.ACCENT_COLOR_LIGHT);
        int[] gradColors = new int[]{color1, color2};
        float[] gradPos = new float[]{0, 1};
        Log.d("addbar", TextColorHelper.builder("").append(this.dayLabels.length).toString());
        int index;

        // Bar i pairs dayLabels[i] with values[i]; both arrays have length 8.
        for (index = 0; index < this.dayLabels.length; ++index) {
            c.b.a.c.a_2 value = new c.b.a.c.a_2(this.dayLabels[index], this.values[index]);
            barSet.a(value);
        }

        barSet.a(gradColors, gradPos);
        this.chartView.a(barSet);
        // Stored here, before the chart is configured, so it is set by the time the animation's
        // end task can run.
        this.onFinish = onFinish;

        // chooseScale is called twice on the same unchanged array, so both calls give the same top
        // value. The second argument is half of it, for example 7000 gives a top of 10000 and
        // 5000.
        c.b.a.f.f chart = this.chartView.c(b.f.b.a_2.a(this.context, com.milenor.color.R.color.PRIMARY_TEXT)).a(this.serifFont)
                .a(0.0F, this.chooseScale(this.values)).d(this.chooseScale(this.values) / 2)
                .a(c.b.a.d.a_2.a_3.OUTSIDE).b(c.b.a.d.a_2.a_3.OUTSIDE);
        c.b.a.a.c_2 animation = new c.b.a.a.c_2();
        // One entry per bar, 0 to 7, matching the eight values.
        animation.i = new int[]{0, 1, 2, 3, 4, 5, 6, 7};
        animation.l = 1.0F;
        // Ends the first animation with the mode-0 task, so tooltips and toolbar state follow
        // heart-rate data.
        animation.a = makeTask(0);
        chart.b(animation);

        float eightDp = 8.0F;
        // Falls back to the unscaled 8 if the display metrics cannot be read; on a 3.0 density
        // screen it becomes 24.
        try {
            eightDp = 8.0F * Resources.getSystem().getDisplayMetrics().density;
        } catch (Exception e) {
            // keep the unscaled value
        }
        this.chartView.e((int) eightDp);
        float twentyFourDp = 24.0F;
        try {
            twentyFourDp = 24.0F * Resources.getSystem().getDisplayMetrics().density;
        } catch (Exception e) {
            // keep the unscaled value
        }
        // Dividing by -1 passes the 24dp value as a negative offset, for example -72 at 3.0
        // density.
        this.chartView.b((int) (twentyFourDp / -1.0F));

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

        // Controls are turned off before loading. The end-of-animation runnable is the step that
        // turns state back on.
        this.disableControls();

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

        // The bars are reset to zero for all eight entries before the new mode's values are
        // applied.
        this.chartView.b();
        this.chartView.a(0, new int[8]);

        // With no animation attached the mode runnable runs at once. Otherwise it replaces the
        // animation's end task so it runs when the animation ends.
        if (this.chartView.getChartAnimation() == null) {
            this.chartView.e();
            new ModeChangeRunnable(this, mode).run();
        } else {
            this.chartView.getChartAnimation().a = new ModeChangeRunnable(this, mode);
            this.chartView.e();
        }

    }

    @Override
    public void onDistanceClick() {
        this.showPeriod(2);
    }

    @Override
    public void stepForward() {
        // Moving forward is allowed only while the shown week is before the current one, which
        // stops paging into the future.
        if (!this.dataModel.getCurrentWeekTitle().equals(this.dataModel.getWeekTitle())) {
            // Field 3 is Calendar.WEEK_OF_YEAR.
            this.dataModel.calendar.add(3, 1); // week of year
            this.titleView.setText(this.dataModel.getWeekTitle());
            this.showPeriod(0);
        }
    }

    @Override
    public void resetToToday() {
        this.disableControls();
        this.dataModel.reset();
        this.titleView.setText(this.dataModel.getCurrentWeekTitle());
        this.showPeriod(0);
    }

    @Override
    public void onStepsClick() {
        this.showPeriod(1);
    }

    /**
     * Index 0 of dataModel is stored in the last slot, so values[7] holds getDay(0) and values[0]
     * holds getDay(7).
     */
    public final void loadCalories() {
        int count = this.values.length;
        for (int i = 0; i < count; ++i) {
            DailyStats curStats = StatsDatabase.getInstance(context).findRecord(this.dataModel.getDay(i));
            this.values[count - 1 - i] = curStats.calories;
            if (!hasCalories && this.values[count - 1 - i] > 0) hasCalories = true;
        }
    }

    public final void loadDistance() {
        int count = this.values.length;
        for (int i = 0; i < count; ++i) {
            DailyStats curStats = StatsDatabase.getInstance(this.context).findRecord(this.dataModel.getDay(i));
            this.values[count - 1 - i] = curStats.distance;
            if (!hasDistance && this.values[count - 1 - i] > 0) this.hasDistance = true;
        }
    }

    /**
     * Unlike the other loaders, this sets no has-flag, so heart-rate data never changes button
     * visibility.
     */
    public final void loadValues() {
        int count = this.values.length;
        for (int i = 0; i < count; ++i) {
            StepRecord curRecord = StepDatabase.getInstance(context).findRecord(this.dataModel.getDay(i));
            this.values[count - 1 - i] = curRecord.hrAvg;
        }
    }

    public final void loadSteps() {
        int count = this.values.length;
        for (int i = 0; i < count; ++i) {
            DailyStats curStats = StatsDatabase.getInstance(this.context).findRecord(this.dataModel.getDay(i));
            this.values[count - 1 - i] = curStats.steps;
            if (!hasSteps && this.values[count - 1 - i] > 0) this.hasSteps = true;
        }
    }

    /**
     * The axes are switched to NONE so labels do not draw while the views fade out over 100 ms.
     */
    public void hideViews() {
        TextColorHelper.fadeTo(this.forwardButton4, 0.0F, 100L);
        TextColorHelper.fadeTo(this.backButton4, 0.0F, 100L);
        TextColorHelper.fadeTo(this.refreshButton4, 0.0F, 100L);
        this.titleView.animate().alpha(0).setDuration(100);
        this.chartView.animate().alpha(0).setDuration(100);
        this.averageView.animate().alpha(0).setDuration(100);
        TextColorHelper.fadeTo(this.stepsButton2, 0.0F, 100L);
        TextColorHelper.fadeTo(this.distanceButton2, 0.0F, 100L);
        TextColorHelper.fadeTo(this.caloriesButton2, 0.0F, 100L);
        this.averageView.setText("");
        this.chartView.a(c.b.a.d.a_2.a_3.NONE).b(c.b.a.d.a_2.a_3.NONE);
        this.chartView.b();
        this.chartView.f();
    }

    @Override
    public void onCaloriesClick() {
        this.showPeriod(3);
    }

    public final Runnable makeTask(int mode) {
        return new PeriodRunnable(this, mode);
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
     * Shows a value tooltip over the bar at the given index
     */
    public final void showTooltip(final int i, final int values[], int mode) {

        c.b.a.e.b_2 chartTip;
        if (mode == 0) {
            chartTip = new c.b.a.e.b_2(this.context, R.layout.chart3_tooltip, R.id.value);
        } else {
            chartTip = new c.b.a.e.b_2(this.context, R.layout.chart1a_tooltip, R.id.value);
        }

        String units = "";
        // Modes 0 and 1 show no unit, mode 2 shows metres and mode 3 shows calories. Any other
        // mode falls back to no unit.
        if (mode == 0 || mode == 1) units = "";
        else if (mode == 2) units = " m";
        else if (mode == 3) units = " cal";

        TextView value = (TextView) chartTip.findViewById(R.id.value);
        value.setTypeface(this.serifFont);
        chartTip.a(PropertyValuesHolder.ofFloat(View.ALPHA, 1), PropertyValuesHolder.ofFloat(View.SCALE_X, 1), PropertyValuesHolder.ofFloat(View.SCALE_Y, 1)).setDuration(200);
        chartTip.b(PropertyValuesHolder.ofFloat(View.ALPHA, 0), PropertyValuesHolder.ofFloat(View.SCALE_X, 0), PropertyValuesHolder.ofFloat(View.SCALE_Y, 0)).setDuration(200);

        // No tooltip is shown while the chart has no entries for the first set, so get(i) is never
        // called on an empty list.
        if (this.chartView.a(0).size() > 0) {
            chartTip.a(c.b.a.e.b_2.a_2.LEFT_RIGHT);
            chartTip.a((int) DensityUtils.dpToPx(25), (int) DensityUtils.dpToPx(25));
            chartTip.b((int) DensityUtils.dpToPx(8), 0, 0, 0);
            chartTip.a((Rect) this.chartView.a(0).get(i), values[i], units);
            this.chartView.a(chartTip, false);

        }
    }

    @Override
    public void stepBack() {
        // Going back has no lower bound, unlike stepForward.
        this.dataModel.calendar.add(3, -1); // week of year
        this.titleView.setText(this.dataModel.getWeekTitle());
        this.showPeriod(0);
    }

}
