package app.chart;

import androidx.core.content.ContextCompat;

import common.util.DensityUtils;

import com.db.chart.model.Bar;
import com.db.chart.model.BarSet;
import com.db.chart.view.AxisController;
import com.db.chart.view.ChartView;
import com.db.chart.view.animation.Animation;
import com.milenor.color.R;

/**
 * Redraws the week chart with the values of the given mode once its bars have dropped to zero;
 * PeriodRunnable runs when the animation ends.
 */
public class ModeChangeRunnable implements Runnable {

    public final ChartPanel panel;
    public final int mode;

    public ModeChangeRunnable(ChartPanel panel, int mode) {
        this.panel = panel;
        this.mode = mode;
    }

    @Override
    public void run() {
        this.panel.chartView.reset();

        // Bar i pairs dayLabels[i] with values[i], as in ChartPanel.loadData.
        BarSet barSet = new BarSet();
        for (int i = 0; i < this.panel.dayLabels.length; i++) {
            barSet.addBar(new Bar(this.panel.dayLabels[i], this.panel.values[i]));
        }
        barSet.setGradientColor(new int[]{ContextCompat.getColor(this.panel.context, R.color.TRANSPARENT),
                ContextCompat.getColor(this.panel.context, R.color.ACCENT_COLOR_LIGHT)}, new float[]{0, 1});
        this.panel.chartView.addData(barSet);

        // reset clears the border spacing, so the -24 dp of loadData is set again.
        ChartView chart = this.panel.chartView.setLabelsColor(ContextCompat.getColor(this.panel.context, R.color.PRIMARY_TEXT))
                .setTypeface(this.panel.serifFont)
                .setAxisBorderValues(0, this.panel.chooseScale(this.panel.values)).setStep(this.panel.chooseScale(this.panel.values) / 2)
                .setXLabels(AxisController.LabelPosition.OUTSIDE).setYLabels(AxisController.LabelPosition.OUTSIDE)
                .setBorderSpacing(-DensityUtils.dpToPx(24));
        Animation animation = new Animation();
        animation.setOverlap(1.0F, new int[]{0, 1, 2, 3, 4, 5, 6, 7});
        animation.setEndAction(this.panel.makeTask(this.mode));
        chart.show(animation);
    }
}
