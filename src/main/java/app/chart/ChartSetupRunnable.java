/*
 * Rebuilds the hour bar chart from the owner's labels and values and animates it in. It resets the
 * chart, adds one bar per value with a dark-to-accent gradient, and sets up a horizontal grid with
 * a thin, partly transparent border paint. It then sets the axis scale, labels, typeface and
 * tooltip. When the animation ends, TrendLabelRunnable adds the labels and markers. The owner's
 * chart, values, labels, context, typeface, tooltip and indices must be set before this runs.
 */
package app.chart;

import android.graphics.Paint;

import androidx.core.content.ContextCompat;

import com.db.chart.model.BarSet;
import com.db.chart.view.AxisController;
import com.db.chart.view.ChartView;
import com.db.chart.view.animation.Animation;
import com.milenor.color.R;

import common.util.DensityUtils;

/**
 * Chart label and property setup.
 */
public class ChartSetupRunnable implements Runnable {

    private final HourChart owner;

    public ChartSetupRunnable(HourChart owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // The chart is reset first so earlier data is not shown together with the new bar set.
        this.owner.chart.reset();
        BarSet dataSet = new BarSet();
        // Labels are read at the same positions as values, so labels must have at least as many
        // entries as values.
        for (int i = 0; i < this.owner.values.length; i++) dataSet.addBar(this.owner.labels[i], this.owner.values[i]);
        int accentColor = ContextCompat.getColor(this.owner.context, R.color.ACCENT_COLOR_LIGHT);
        // Stops 0 and 1 spread the gradient across the whole bar, from the dark primary color to
        // the light accent.
        float[] stops = new float[] {0F, 1F};
        int[] colors = new int[] {ContextCompat.getColor(this.owner.context, R.color.PRIMARY_COLOR_DARK),
                accentColor};
        dataSet.setGradientColor(colors, stops);
        Paint borderPaint = new Paint();
        borderPaint.setColor(ContextCompat.getColor(this.owner.context, R.color.DIVIDER_COLOR));
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setAntiAlias(true);
        // An alpha of 180 out of 255 leaves the grid lines partly transparent.
        borderPaint.setAlpha(180);
        // The border stroke width is 0.25 dp.
        borderPaint.setStrokeWidth(DensityUtils.dpToPx(0.25F));
        this.owner.chart.addData(dataSet);

        // The axis step is half of the maximum bar scale.
        this.owner.chart.setGrid(ChartView.GridType.HORIZONTAL, 2, 1, borderPaint)
            .setBorderSpacing(0)
            .setStep(this.owner.maxBarScale(this.owner.values) / 2)
            .setLabelsColor(ContextCompat.getColor(this.owner.context, R.color.PRIMARY_TEXT))
            .setTypeface(this.owner.typeface)
            .setAxisBorderValues(0, this.owner.maxBarScale(this.owner.values))
            .setXLabels(AxisController.LabelPosition.OUTSIDE)
            .setYLabels(AxisController.LabelPosition.INSIDE)
            .setTooltips(this.owner.tooltip);
        Animation animation = new Animation();
        animation.setOverlap(1.0F, this.owner.indices);
        // TrendLabelRunnable runs only when the animation ends, so its tooltips and labels go onto
        // bars that are already drawn.
        animation.setEndAction(new TrendLabelRunnable(this.owner));
        this.owner.chart.show(animation);
    }
}
