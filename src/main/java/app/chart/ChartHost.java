package app.chart;

import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.common.ui.text.TextColorHelper;
import app.storage.DayKey;
import app.storage.StatsDatabase;
import app.storage.StepDatabase;
import common.util.DensityUtils;

import com.db.chart.model.BarSet;
import com.db.chart.view.AxisController;
import com.db.chart.view.BarChartView;
import com.db.chart.view.ChartView;
import com.db.chart.view.Tooltip;
import com.milenor.caltaro.R;

import java.util.Calendar;

/**
 * Day view of the chart: 24 bars, one per hour of the shown day, with heart rate, steps, distance
 * and calories modes. ChartSetupTask draws a mode and ModeChangeTask restores the toolbar after.
 */
public class ChartHost extends ChartToolbar {

    public final Context context;
    public final BarChartView chart;
    public final DayKey timeModel;
    public final Typeface typeface = Typeface.SERIF;
    public Runnable onFinished;
    public Tooltip heartTooltip;
    public Tooltip valueTooltip;
    /**
     * One slot per hour of the day; labels, values and indices must stay the same length.
     */
    private final String[] labels = new String[24];
    public final int[] values = new int[24];
    public final int[] indices = new int[24];
    public boolean hasSteps;
    public boolean hasDistance;
    public boolean hasCalories;

    public ChartHost(RelativeLayout layout, Context context) {
        super(layout);
        this.context = context;
        chart = layout.findViewById(R.id.chart);
        timeModel = new DayKey();
        titleText.setTypeface(typeface);
        titleText.setText(timeModel.getDateText());
        averageText.setTypeface(typeface);
        averageText.setText("");
        // Hidden while today is shown; ModeChangeTask shows it again.
        refreshButton.setVisibility(View.INVISIBLE);
        // Identity bar order, and a number at every sixth hour.
        for (int i = 0; i < labels.length; i++) {
            indices[i] = i;
            labels[i] = i % 6 == 0 ? String.valueOf(i) : "";
        }
    }

    @Override
    public void loadData(Runnable callback) {
        disableControls();
        // Loading always starts from today in heart-rate mode.
        timeModel.reset();
        titleText.setText(timeModel.getDateText());
        loadValues();
        // Fresh tooltips on every load, as in HourChart.
        heartTooltip = createTooltip(R.layout.chart3_tooltip);
        valueTooltip = createTooltip(R.layout.chart1a_tooltip);

        chart.dismissAllTooltips();
        chart.reset();
        chart.animate().alpha(1).setDuration(300);
        BarSet dataSet = new BarSet();
        for (int i = 0; i < values.length; i++) dataSet.addBar(labels[i], values[i]);
        dataSet.setGradientColor(new int[] {ContextCompat.getColor(context, com.milenor.color.R.color.PRIMARY_COLOR_DARK),
                ContextCompat.getColor(context, com.milenor.color.R.color.ACCENT_COLOR_LIGHT)}, new float[] {0f, 1f});
        onFinished = callback;
        Paint grid = new Paint();
        grid.setColor(ContextCompat.getColor(context, com.milenor.color.R.color.DIVIDER_COLOR));
        grid.setStyle(Paint.Style.STROKE);
        grid.setAntiAlias(true);
        grid.setAlpha(180);
        grid.setStrokeWidth(DensityUtils.dpToPx(.25f));
        chart.addData(dataSet);
        chart.setGrid(ChartView.GridType.HORIZONTAL, 2, 1, grid)
                .setBorderSpacing(0)
                .setLabelsColor(ContextCompat.getColor(context, com.milenor.color.R.color.PRIMARY_TEXT));
        // Scale, labels and tooltip are set by the task, which then shows the bars.
        new ChartSetupTask(this, 0).run();
    }

    /**
     * Reloads today's heart rate, e.g. when new readings or step counts arrive.
     */
    public void refresh() {
        loadData(refreshRunnable);
    }

    /**
     * Switches the chart to a mode: 0 heart rate, 1 steps, 2 distance, 3 calories.
     */
    public void showMode(int mode) {
        disableControls();
        switch (mode) {
            case 0: loadValues(); break;
            case 1: loadSteps(); break;
            case 2: loadDistance(); break;
            case 3: loadCalories(); break;
        }
        chart.dismissAllTooltips();
        new ChartSetupTask(this, mode).run();
    }

    @Override
    public void stepForward() {
        // Forward never moves past today.
        if (!timeModel.getTodayText().equals(timeModel.getDateText())) {
            timeModel.calendar.add(Calendar.DAY_OF_MONTH, 1);
            titleText.setText(timeModel.getDateText());
            showMode(0);
        }
    }

    @Override
    public void stepBack() {
        timeModel.calendar.add(Calendar.DAY_OF_MONTH, -1);
        titleText.setText(timeModel.getDateText());
        showMode(0);
    }

    @Override
    public void resetToToday() {
        timeModel.reset();
        titleText.setText(timeModel.getDateText());
        showMode(0);
    }

    @Override
    public void onStepsClick() {
        showMode(1);
    }

    @Override
    public void onDistanceClick() {
        showMode(2);
    }

    @Override
    public void onCaloriesClick() {
        showMode(3);
    }

    /**
     * Fades the controls and the chart out, then clears the average text, axes and tooltips.
     */
    public void releaseChart() {
        TextColorHelper.fade(forwardButton, 0f, 100);
        TextColorHelper.fade(backButton, 0f, 100);
        TextColorHelper.fade(refreshButton, 0f, 100);
        titleText.animate().alpha(0f).setDuration(100);
        chart.animate().alpha(0f).setDuration(100);
        averageText.animate().alpha(0f).setDuration(100);
        TextColorHelper.fade(stepsButton, 0f, 100);
        TextColorHelper.fade(distanceButton, 0f, 100);
        TextColorHelper.fade(caloriesButton, 0f, 100);
        averageText.setText("");
        chart.setXLabels(AxisController.LabelPosition.NONE).setYLabels(AxisController.LabelPosition.NONE);
        chart.dismissAllTooltips();
        resetIdle(chart);
    }

    /**
     * Heart rate: the average of each hour record (hour key = day key * 100 + hour); sets no flag.
     */
    public final void loadValues() {
        for (int i = 0; i < values.length; i++) {
            values[i] = StepDatabase.getInstance(context).findRecord(timeModel.getDay() * 100 + i).hrAvg;
        }
    }

    public final void loadSteps() {
        for (int i = 0; i < values.length; i++) {
            values[i] = StatsDatabase.getInstance(context).findRecord(timeModel.getDay() * 100 + i).steps;
            if (!hasSteps && values[i] > 0) hasSteps = true;
        }
    }

    public final void loadDistance() {
        for (int i = 0; i < values.length; i++) {
            values[i] = StatsDatabase.getInstance(context).findRecord(timeModel.getDay() * 100 + i).distance;
            if (!hasDistance && values[i] > 0) hasDistance = true;
        }
    }

    public final void loadCalories() {
        for (int i = 0; i < values.length; i++) {
            values[i] = StatsDatabase.getInstance(context).findRecord(timeModel.getDay() * 100 + i).calories;
            if (!hasCalories && values[i] > 0) hasCalories = true;
        }
    }

    private Tooltip createTooltip(int layout) {
        Tooltip tooltip = new Tooltip(context, layout, R.id.value);
        ((TextView) tooltip.findViewById(R.id.value)).setTypeface(typeface);
        tooltip.setVerticalAlignment(Tooltip.Alignment.BOTTOM_TOP);
        tooltip.setDimensions((int) DensityUtils.dpToPx(25), (int) DensityUtils.dpToPx(25));
        tooltip.setMargins(0, 0, 0, (int) DensityUtils.dpToPx(8));
        tooltip.setEnterAnimation(PropertyValuesHolder.ofFloat(View.ALPHA, 1), PropertyValuesHolder.ofFloat(View.SCALE_X, 1), PropertyValuesHolder.ofFloat(View.SCALE_Y, 1)).setDuration(200);
        tooltip.setExitAnimation(PropertyValuesHolder.ofFloat(View.ALPHA, 0), PropertyValuesHolder.ofFloat(View.SCALE_X, 0), PropertyValuesHolder.ofFloat(View.SCALE_Y, 0)).setDuration(200);
        // Pivot at the middle of the 25 dp tip, so it scales from its centre.
        tooltip.setPivotX(DensityUtils.dpToPx(25) / 2);
        tooltip.setPivotY(DensityUtils.dpToPx(12.5f));
        return tooltip;
    }
}
