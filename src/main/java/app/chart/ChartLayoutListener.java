/*
 * Waits until the layout has been measured, then gives that layout to the chart owner so it can
 * size the chart once.
 */
package app.chart;

import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

/**
 * Sizes the chart once the layout has been measured.
 */
public class ChartLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    private final HeartZoneChart owner;
    private final RelativeLayout layout;

    public ChartLayoutListener(HeartZoneChart owner, RelativeLayout layout) {
        this.owner = owner;
        this.layout = layout;
    }

    @Override
    public void onGlobalLayout() {
        this.owner.sizeChart(layout);
        // The listener removes itself after the first pass, so sizeChart does not run again on
        // every later layout change.
        layout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }
}
