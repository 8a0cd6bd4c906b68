/*
 * Configures the host's chart for one display mode and animates it in. The mode picks the tooltip,
 * and the host's int values are copied into floats for the bar update. The axis top and step come
 * from the host's chooseScale. The show animation's end action hands over to ModeChangeTask with
 * the same mode.
 */
package app.chart;

import com.db.chart.view.AxisController;
import com.db.chart.view.animation.Animation;

public class ChartSetupTask implements Runnable {
    public final ChartHost owner;
    public final int mode;

    public ChartSetupTask(ChartHost owner, int mode) {
        this.owner = owner;
        this.mode = mode;
    }

    @Override
    public void run() {
        // Modes 0 to 3 are handled; any other mode leaves the chart's current tooltip in place.
        switch (mode) {
            case 0:
                owner.chart.setTooltips(owner.heartTooltip);
                break;
            case 1:
            case 2:
            case 3:
                owner.chart.setTooltips(owner.valueTooltip);
                break;
        }
        owner.chart.setTypeface(owner.typeface);
        float[] values = new float[owner.values.length];
        for (int i = 0; i < values.length; i++) values[i] = owner.values[i];
        owner.chart.updateValues(0, values);
        owner.chart.setAxisBorderValues(0, owner.chooseScale(owner.values));
        // The step is half the axis top, so the axis always shows the top, its midpoint and zero.
        owner.chart.setStep(owner.chooseScale(owner.values)/2);
        owner.chart.setXLabels(AxisController.LabelPosition.OUTSIDE);
        owner.chart.setYLabels(AxisController.LabelPosition.INSIDE);
        Animation animation = new Animation();
        animation.setOverlap(1, owner.indices);
        // A reset animation still runs its end action, and two draws within one frame run the
        // newest one twice: only its first run finishes the mode.
        animation.setEndAction(() -> {
            animation.setEndAction(null);
            new ModeChangeTask(owner, mode).run();
        });
        // Clearing the running animation's end action first keeps an earlier animation from also
        // starting a ModeChangeTask.
        if (owner.chart.getChartAnimation() != null) owner.chart.getChartAnimation().setEndAction(null);
        owner.chart.show(animation);
    }
}
