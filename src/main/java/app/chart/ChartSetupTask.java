package app.chart;

import c.b.a.a.c_2;
import c.b.a.d.a_2;
import c.b.a.f.f;

/**
 * Applies the new mode's values, scale and tooltip to the chart, then animates it. ModeChangeTask
 * runs when the animation ends.
 */
public class ChartSetupTask implements Runnable {
    public final ChartHost owner;
    public final int mode;

    public ChartSetupTask(ChartHost owner, int mode) {
        this.owner = owner;
        this.mode = mode;
    }

    @Override
    public void run() {
        // A mode other than 0 to 3 leaves the previous tooltip in place.
        switch (mode) {
            case 0:
                owner.chart.b(owner.heartTooltip);
                break;
            case 1:
            case 2:
            case 3:
                owner.chart.b(owner.valueTooltip);
                break;
        }
        owner.chart.a(owner.typeface);
        owner.chart.a(0, owner.values);
        owner.chart.a(0f, owner.chooseScale(owner.values));
        // As in HourChart, the step is half the scale, which gives three gridlines.
        owner.chart.d(owner.chooseScale(owner.values)/2);
        owner.chart.a(a_2.a_3.OUTSIDE);
        owner.chart.b(a_2.a_3.INSIDE);
        f b = owner.chart;
        c_2 s = new c_2();
        s.i = owner.indices;
        s.l = 1;
        s.a = new ModeChangeTask(owner, mode);
        b.b(s);
    }
}
