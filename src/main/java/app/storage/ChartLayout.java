/*
 * Maps each of five chart constants to its layout resource id, which is read through layoutId.
 */
package app.storage;

import com.milenor.caltaro.R;

public enum ChartLayout {
    CHART0(R.layout.chart0),
    CHART1(R.layout.chart1),
    CHART2(R.layout.chart2),
    CHART3(R.layout.chart3),
    CHART4(R.layout.chart4);

    public final int layoutId;
    ChartLayout(int resource) {
        this.layoutId = resource;
    }
}
