/*
 * Shows the tapped slice's zone label and percentage in the pie chart's center, and hides the
 * center text when the selection is cleared.
 */
package app.chart;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

/**
 * Listener attached to the pie chart to
 * respond to slice selections.
 */
public class ChartSelectionListener implements OnChartValueSelectedListener {

    private final HeartZoneChart owner;

    public ChartSelectionListener(HeartZoneChart owner) {
        this.owner = owner;
    }

    @Override
    public void onValueSelected(Entry e, Highlight h) {
        this.owner.pieChart.setDrawCenterText(true);
        // The highlight's x value is used as the slice index into zoneLabels, so x 2 picks the
        // third label. The entry's y value follows on a new line as a percentage.
        this.owner.pieChart.setCenterText(this.owner.zoneLabels[(int)h.getX()] + "\n" + e.getY()  + "%");
    }

    @Override
    public void onNothingSelected() {
        this.owner.pieChart.setDrawCenterText(false);
    }
}
