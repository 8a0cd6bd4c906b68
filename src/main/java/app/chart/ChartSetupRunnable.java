package app.chart;

import android.graphics.Paint;

import com.milenor.color.R;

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
        this.owner.chart.f();
        c.b.a.c.b_2 dataSet = new c.b.a.c.b_2(this.owner.labels, this.owner.values);
        int accentColor = b.f.b.a_2.a(this.owner.context, R.color.ACCENT_COLOR_LIGHT);
        // A two-stop gradient from the dark primary color at 0 to the light accent at 1.
        float[] stops = new float[] {0F, 1F};
        int[] colors = new int[] {b.f.b.a_2.a(this.owner.context, R.color.PRIMARY_COLOR_DARK),
                accentColor};
        dataSet.a(colors, stops);
        Paint borderPaint = new Paint();
        borderPaint.setColor(b.f.b.a_2.a(this.owner.context, R.color.DIVIDER_COLOR));
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setAntiAlias(true);
        borderPaint.setAlpha(180);
        // The border stroke width is 0.25 passed through a.a.a.a.c_2.a.
        borderPaint.setStrokeWidth(a.a.a.a.c_2.a(0.25F));
        this.owner.chart.a(dataSet);

        // The axis step is half of the maximum bar scale.
        c.b.a.f.f chartView = this.owner.chart.a(2, 0, borderPaint)
            .b(0)
            .d(this.owner.maxBarScale(this.owner.values) / 2)
            .c(b.f.b.a_2.a(this.owner.context, R.color.PRIMARY_TEXT))
            .a(this.owner.typeface)
            .a(0F, this.owner.maxBarScale(this.owner.values))
            .a(c.b.a.d.a_2.a_3.OUTSIDE)
            .b(c.b.a.d.a_2.a_3.INSIDE)
            .b(this.owner.tooltip);
        // TrendLabelRunnable is set on the animation, so the labels and markers are added only
        // once the values are in place.
        c.b.a.a.c_2 animation = new c.b.a.a.c_2();
        animation.i = this.owner.indices;
        animation.l = 1.0F;
        animation.a = new TrendLabelRunnable(this.owner);
        chartView.b(animation);
    }
}
