package app.chart;

import android.view.View;

/**
 * A tap on the week chart outside its bars dismisses the tooltips.
 */
public class ChartTapListener implements View.OnClickListener {

    private final ChartPanel panel;

    public ChartTapListener(ChartPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onClick(View v) {
        this.panel.chartView.dismissAllTooltips();
    }
}
