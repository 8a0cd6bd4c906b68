/*
 * Draws a twelve-bar chart with one bar per index 0 to 11 of the calendar's current year, and lets
 * the user page between years and switch the metric shown. loadData does the first full setup: it
 * fills chartValues with hrAvg values from the step table, builds the bar set, grid and axis, and
 * starts the entry animation. Later changes go through reloadChart, which refills chartValues for
 * a mode, zeroes the bars and hands the redraw to ChartDrawer, either at once or when the running
 * animation ends. chartValues and calendar are shared state: every loader overwrites all twelve
 * slots using calendar.keyAt.
 */
package app.chart;

import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.common.ui.text.TextColorHelper;
import app.storage.DailyStats;
import app.storage.DayKey;
import app.storage.StatsDatabase;
import app.storage.StepDatabase;
import app.storage.StepRecord;
import common.util.DensityUtils;

import com.db.chart.model.BarSet;
import com.db.chart.view.AxisController;
import com.db.chart.view.BarChartView;
import com.db.chart.view.ChartView;
import com.db.chart.view.Tooltip;
import com.db.chart.view.animation.Animation;
import com.milenor.caltaro.R;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

public class ChartScreen extends ChartToolbar{

    public final Context context;
    public final BarChartView chart;
    public final DayKey calendar;
    /**
     * Holds the runnable passed to the latest loadData call.
     */
    public Runnable onFinished;
    public final TextView titleView;
    public final TextView averageView;
    public final ImageButton refreshButton5;
    public final ImageButton forwardButton5;
    public final ImageButton backButton5;
    public ImageButton stepsButton3;
    public ImageButton distanceButton3;
    public ImageButton caloriesButton3;
    public final String[] monthNames = { "Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct","Nov", "Dec" };
    /**
     * Bar order handed to the entry animation, one index per month.
     */
    public final int[] monthIndices = { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11 };
    /**
     * Overwritten in full by whichever loader ran last; loadData builds its bars from it and sizes
     * the axis on it.
     */
    public final int[] chartValues = new int[12];
    public final Typeface typeface = Typeface.SERIF;
    /**
     * Each flag becomes true the first time its loader sees a value above zero; nothing in this
     * class sets them back to false.
     */
    public boolean hasSteps;
    public boolean hasDistance;
    public boolean hasCalories;

    public ChartScreen(RelativeLayout layout, Context _context) {
        super(layout);
        context = _context;
        chart = layout.findViewById(R.id.chart);
        calendar = new DayKey();
        RelativeLayout toolbar = layout.findViewById(R.id.chart_toolbar);

        titleView = toolbar.findViewById(R.id.tvtoolbar);
        // The title starts at getCurrentYearTitle(), the same value stepForward compares against
        // to stop paging forward.
        titleView.setText(calendar.getCurrentYearTitle());
        titleView.setTypeface(typeface);

        averageView = toolbar.findViewById(R.id.tvaverage);
        averageView.setTypeface(typeface);
        averageView.setText("");

        forwardButton5 = toolbar.findViewById(R.id.forw);

        backButton5 = toolbar.findViewById(R.id.back);

        refreshButton5 = toolbar.findViewById(R.id.refresh);
        refreshButton5.setVisibility(View.INVISIBLE);

        stepsButton3 = toolbar.findViewById(R.id.steps);
        distanceButton3 = toolbar.findViewById(R.id.distance);
        caloriesButton3 = toolbar.findViewById(R.id.calories);
    }

    @Override
    public void stepForward() {
        Calendar cal = Calendar.getInstance(Locale.US);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy", Locale.getDefault());
        String thisYear = sdf.format(cal.getTime());
        // Moves forward only while the shown year title differs from getCurrentYearTitle(); once
        // they match, a tap does nothing, so the chart cannot page past that year.
        if (!calendar.getCurrentYearTitle().equals(calendar.getYearTitle())) {
            calendar.calendar.add(Calendar.YEAR, 1);
            titleView.setText(calendar.getYearTitle());
            reloadChart(0);
        }
    }

    @Override
    public void stepBack() {
        // There is no lower bound: each call moves one year earlier and redraws with mode 0.
        calendar.calendar.add(Calendar.YEAR, -1);
        titleView.setText(calendar.getYearTitle());
        reloadChart(0);
    }

    @Override
    public void resetToToday() {
        disableControls();
        calendar.reset();
        titleView.setText(calendar.getYearTitle());
        reloadChart(0);
    }

    @Override
    public void loadData(Runnable runnable) {
        disableControls();
        calendar.reset();
        titleView.setText(calendar.getYearTitle());
        // chartValues is filled before the bar set is built, so the first draw always shows the
        // step table's hrAvg values.
        loadValues();
        chart.reset();
        chart.animate().alpha(1.0f).setDuration(300L);
        BarSet dataSet = new BarSet();
        for (int i = 0; i < chartValues.length; i++) dataSet.addBar(monthNames[i], chartValues[i]);
        int accentColor = ContextCompat.getColor(context, com.milenor.color.R.color.ACCENT_COLOR_LIGHT);
        int primaryDark = ContextCompat.getColor(context, com.milenor.color.R.color.PRIMARY_COLOR_DARK);
        dataSet.setGradientColor(new int[] { primaryDark, accentColor }, new float[] { 0f, 1f });
        onFinished = runnable;
        Paint divider = new Paint();
        divider.setColor(ContextCompat.getColor(context, com.milenor.color.R.color.DIVIDER_COLOR));
        divider.setStyle(Paint.Style.STROKE);
        divider.setAntiAlias(true);
        divider.setAlpha(180);
        divider.setStrokeWidth(DensityUtils.dpToPx(0.25f));
        chart.addData(dataSet);
        // The axis runs from 0 to the scale chosen for chartValues, with a step of half that
        // scale, so a scale of 1000 divides it at 0, 500 and 1000.
        ChartView builder = chart.setGrid(ChartView.GridType.HORIZONTAL, 2, 1, divider)
                .setBorderSpacing(0)
                .setStep(chooseScale(chartValues) / 2)
                .setLabelsColor(ContextCompat.getColor(context, com.milenor.color.R.color.PRIMARY_TEXT))
                .setTypeface(typeface)
                .setAxisBorderValues(0, chooseScale(chartValues))
                .setXLabels(AxisController.LabelPosition.OUTSIDE)
                .setYLabels(AxisController.LabelPosition.INSIDE);

        Animation animation = new Animation();
        animation.setOverlap(1f, monthIndices);
        // When the entry animation ends, ChartRefresher runs with mode 0, matching the hrAvg data
        // just loaded.
        animation.setEndAction(new ChartRefresher(this,0));
        builder.show(animation);
    }

    @Override
    public void onStepsClick() {
        reloadChart(1);
    }

    @Override
    public void onDistanceClick() {
        reloadChart(2);
    }

    @Override
    public void onCaloriesClick() {
        reloadChart(3);
    }

    public final void loadCalories() {
        for (int i = 0; i < chartValues.length; i++) {
            // Each slot takes the calories of the record found for calendar.keyAt(i), replacing
            // whatever the previous mode left there.
            DailyStats record = StatsDatabase.getInstance(context).findRecord(calendar.keyAt(i));
            chartValues[i] = record.calories;
            // The flag only ever moves from false to true here; for values 0, 0, 350 it is set at
            // the third month.
            if (!hasCalories && chartValues[i] > 0)hasCalories = true;
        }
    }

    public final void loadDistance() {
        for (int i = 0; i < chartValues.length; i++) {
            DailyStats record = StatsDatabase.getInstance(context).findRecord(calendar.keyAt(i));
            chartValues[i] = record.distance;
            if (!hasDistance && chartValues[i] > 0)hasDistance = true;
        }
    }

    /**
     * Heart rate: each month's average from the step table; unlike the other loaders, no flag is
     * set.
     */
    public final void loadValues() {
        for (int i = 0; i < chartValues.length; i++) {
            StepRecord record = StepDatabase.getInstance(context).findRecord(calendar.keyAt(i));
            // StepDatabase.findRecord returns an all-zero record when no row has that key, so
            // months without data show as 0.
            chartValues[i] = record.hrAvg;
        }
    }

    /**
     * Fills from the steps field of the daily stats and sets hasSteps, while loadValues reads the
     * step table.
     */
    public final void loadSteps() {
        for (int i = 0; i < chartValues.length; i++) {
            DailyStats record = StatsDatabase.getInstance(context).findRecord(calendar.keyAt(i));
            chartValues[i] = record.steps;
            if (!hasSteps && chartValues[i] > 0)hasSteps = true;
        }
    }

    /**
     * Fades every control, the chart and both texts to transparent over 100 ms. It then clears the
     * average text, hides both axis label sets and drops tooltips, so nothing from the old chart
     * remains when the chart is shown again.
     */
    public void releaseChart() {
        TextColorHelper.fade(forwardButton5, 0.0f, 100);
        TextColorHelper.fade(backButton5, 0.0f, 100);
        TextColorHelper.fade(refreshButton5, 0.0f, 100);
        titleView.animate().alpha(0.0f).setDuration(100L);
        chart.animate().alpha(0.0f).setDuration(100L);
        averageView.animate().alpha(0.0f).setDuration(100L);
        TextColorHelper.fade(stepsButton3, 0.0f, 100);
        TextColorHelper.fade(distanceButton3, 0.0f, 100);
        TextColorHelper.fade(caloriesButton3, 0.0f, 100);

        averageView.setText("");
        chart.setXLabels(AxisController.LabelPosition.NONE).setYLabels(AxisController.LabelPosition.NONE);
        chart.dismissAllTooltips();
        resetIdle(chart);
    }

    /**
     * mode picks the metric: 0 heart rate from the step table, 1 stats steps, 2 distance,
     * 3 calories; other values redraw whatever chartValues already holds.
     */
    public void reloadChart(int mode) {
        // Controls are disabled before the loaders run; nothing in this method enables them again.
        disableControls();

        switch(mode) {
            default: break;
            case 0: loadValues(); break;
            case 1: loadSteps(); break;
            case 2: loadDistance(); break;
            case 3: loadCalories(); break;
        }

        // Tooltips are dismissed before the bars are zeroed, so none stays over a bar still
        // showing the previous value.
        chart.dismissAllTooltips();
        // Twelve zeros, one per month, flatten the bars so the new values animate up from zero.
        chart.updateValues(0, new float[12]);// reset to zeros

        // Without a running animation the drawer runs at once; otherwise it is posted when that
        // animation ends, since the chart puts the animated data back after its end action.
        if (chart.getChartAnimation() == null) {
            chart.notifyDataUpdate();
            new ChartDrawer(this, mode).run();
        }  else {
            ChartDrawer drawer = new ChartDrawer(this, mode);
            // setEndAction replaces the animation's end action, so the ChartRefresher set by
            // loadData no longer runs for this animation.
            chart.getChartAnimation().setEndAction(() -> chart.post(drawer));
            // notifyDataUpdate comes after setEndAction, so the drawer is attached before the
            // update starts.
            chart.notifyDataUpdate();
        }
    }

    /**
     * Shows a tooltip over bar index of the chart's first data set, with values[index] as its
     * text. index must be a valid position in both the entry areas and values.
     */
    public final void showTooltip(int index, int[] values, int mode) {
        Tooltip tip;
        // Mode 0 uses its own tooltip layout; modes 1 to 3 share chart1a_tooltip.
        if(mode != 0) {
            tip = new Tooltip(context, R.layout.chart1a_tooltip, R.id.value);
        } else {
            tip = new Tooltip(context, R.layout.chart3_tooltip, R.id.value);
        }

        String unit = "";
        // Only distance and calories get a unit suffix, so mode 2 with 350 reads "350 m", while
        // modes 0 and 1 show the bare number.
        switch (mode) {
            case 2: unit = " m"; break;
            case 3: unit = " cal"; break;
        }

        ((TextView) tip.findViewById(R.id.value)).setTypeface(typeface);
        tip.setVerticalAlignment(Tooltip.Alignment.BOTTOM_TOP);
        tip.setDimensions((int) DensityUtils.dpToPx(25), (int) DensityUtils.dpToPx(25));
        tip.setMargins(0,0,0, (int) DensityUtils.dpToPx(8));
        tip.setEnterAnimation(PropertyValuesHolder.ofFloat(View.ALPHA, 1f), PropertyValuesHolder.ofFloat(View.SCALE_X, 1f), PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f)).setDuration(200L);;
        tip.setExitAnimation(PropertyValuesHolder.ofFloat(View.ALPHA, 0f), PropertyValuesHolder.ofFloat(View.SCALE_X, 0f), PropertyValuesHolder.ofFloat(View.SCALE_Y, 0f)).setDuration(200L);
        // A pivot at half the 25 dp width and 12.5 dp down puts the scaling centre in the middle
        // of the square, so the tooltip grows and shrinks from its centre.
        tip.setPivotX(DensityUtils.dpToPx(25) / 2);
        tip.setPivotY(DensityUtils.dpToPx(12.5f));

        // When the chart has no entry areas, nothing is shown and the tooltip built above is
        // discarded.
        if (chart.getEntriesArea(0).size() > 0) {
            tip.prepare(chart.getEntriesArea(0).get(index), values[index]);
            ((TextView) tip.findViewById(R.id.value)).append(unit);
            chart.showTooltip(tip, true);
        }
    }

    // Picks an axis maximum a step above the largest value
    public final int computeScale(int[] values) {
        // Sorting a copy finds the maximum without reordering the caller's array; values must hold
        // at least one element, or reading v[v.length - 1] fails.
        int[] v = Arrays.copyOf(values, values.length);
        Arrays.sort(v);
        int max = v[v.length - 1];
        // The first threshold the maximum exceeds picks the scale. A max of 4200 first passes max
        // > 3000 and gets 6000; a max of 160 is not above 160, so it gets 180; a max of 8 or less
        // gets 10.
        if (max > 500000)return 1000000;
        if (max > 300000)return 600000;
        if (max > 160000)return 400000;
        if (max > 80000)return 200000;
        if (max > 50000)return 100000;
        if (max > 30000)return 60000;
        if (max > 20000)return 40000;
        if (max > 15000)return 30000;
        if (max > 12000)return 20000;
        if (max > 8000)return 15000;
        if (max > 5000)return 10000;
        if (max > 3000)return 6000;
        if (max > 2200)return 4000;
        if (max > 1800)return 3000;
        if (max > 1200)return 2000;
        if (max > 800)return 1500;
        if (max > 650)return 1000;
        if (max > 500)return 800;
        if (max > 400)return 700;
        if (max > 300)return 500;
        if (max > 250)return 400;
        if (max > 200)return 350;
        if (max > 160)return 300;
        if (max > 140)return 180;
        if (max > 120)return 160;
        if (max > 100)return 140;
        if (max > 80)return 120;
        if (max > 60)return 100;
        if (max > 40)return 80;
        if (max > 25)return 50;
        if (max > 16)return 30;
        if (max > 8)return 20;
        return 10;
    }

}
