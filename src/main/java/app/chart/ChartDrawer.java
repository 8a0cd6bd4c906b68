/*
 * Rebuilds the yearly bar chart on a ChartScreen from its chartValues and monthNames arrays,
 * styles the grid and axes, and starts an entry animation. When that animation ends, a
 * ChartReloader with the same mode reloads data, adjusts the toolbar and shows tooltips, so run is
 * the first half of a two-step refresh.
 */
package app.chart;

import android.graphics.Paint;

import androidx.core.content.ContextCompat;

import common.util.DensityUtils;

import com.db.chart.model.BarSet;
import com.db.chart.view.AxisController;
import com.db.chart.view.ChartView;
import com.db.chart.view.animation.Animation;
import com.milenor.color.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Runnable that sets up and shows the bar chart for the given mode
 */
public class ChartDrawer implements Runnable {

    public final int mode;
    public final ChartScreen panel;

    public ChartDrawer(ChartScreen panel, int mode) {
        this.panel = panel;
        this.mode = mode;
    }

    @Override
    public void run() {

        Calendar calendar = Calendar.getInstance(Locale.US);
        String title = (new SimpleDateFormat("yyyy", Locale.getDefault())).format(calendar.getTime());

        // Reset before adding data so each run starts from an empty chart rather than adding a
        // second set on top of the old one.
        this.panel.chart.reset();

        BarSet dataSet = new BarSet();
        // One bar per chartValues entry, labelled by the month name at the same index; monthNames
        // must be at least as long as chartValues.
        for (int i = 0; i < this.panel.chartValues.length; i++) dataSet.addBar(this.panel.monthNames[i], this.panel.chartValues[i]);
        int accentColor = ContextCompat.getColor(this.panel.context, R.color.ACCENT_COLOR_LIGHT);
        int primaryDarkColor = ContextCompat.getColor(this.panel.context, R.color.PRIMARY_COLOR_DARK);
        // The gradient runs from the dark primary color at position 0 to the light accent at
        // position 1.
        int[] gradColors = new int[]{primaryDarkColor, accentColor};
        float[] gradPos = new float[]{0, 1};
        dataSet.setGradientColor(gradColors, gradPos);

        Paint gridPaint = new Paint();
        gridPaint.setColor(ContextCompat.getColor(this.panel.context, R.color.DIVIDER_COLOR));
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setAntiAlias(true);
        // Alpha 180 of 255, together with the 0.25dp stroke, keeps the horizontal grid lines faint
        // behind the bars.
        gridPaint.setAlpha(180);
        gridPaint.setStrokeWidth(DensityUtils.dpToPx(0.25f));

        this.panel.chart.addData(dataSet);

        // chooseScale is called twice on the same array. The second value is half of the top
        // value.
        ChartView chart = this.panel.chart.setGrid(ChartView.GridType.HORIZONTAL, 2, 1, gridPaint)
                .setBorderSpacing(0)
                .setStep(this.panel.chooseScale(this.panel.chartValues) / 2)
                .setLabelsColor(ContextCompat.getColor(this.panel.context, R.color.PRIMARY_TEXT))
                .setTypeface(this.panel.typeface)
                .setAxisBorderValues(0, this.panel.chooseScale(this.panel.chartValues))
                .setXLabels(AxisController.LabelPosition.OUTSIDE).setYLabels(AxisController.LabelPosition.INSIDE);
        Animation animation = new Animation();
        // monthIndices gives the order in which bars enter during the animation.
        animation.setOverlap(1.0F, this.panel.monthIndices);
        // The reloader runs only when the animation ends, so tooltips and toolbar state appear
        // after the bars have settled.
        animation.setEndAction(new ChartReloader(this.panel, mode));
        chart.show(animation);
    }

}
