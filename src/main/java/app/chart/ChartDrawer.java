package app.chart;

import android.graphics.Paint;

import common.util.DensityUtils;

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

        // The year string is built but never used.
        Calendar calendar = Calendar.getInstance(Locale.US);
        String title = (new SimpleDateFormat("yyyy", Locale.getDefault())).format(calendar.getTime());

        this.panel.chart.f();

        // monthNames and chartValues must have the same length, one label per value.
        c.b.a.c.b_2 dataSet = new c.b.a.c.b_2(this.panel.monthNames, this.panel.chartValues);
        int color1 = b.f.b.a_2.a(this.panel.context, R.color.ACCENT_COLOR_LIGHT);
        int color2 = b.f.b.a_2.a(this.panel.context, R.color.PRIMARY_COLOR_DARK);
        // The gradient runs from PRIMARY_COLOR_DARK at position 0 to ACCENT_COLOR_LIGHT at
        // position 1.
        int[] gradColors = new int[]{color2, color1};
        float[] gradPos = new float[]{0, 1};
        dataSet.a(gradColors, gradPos);

        Paint gridPaint = new Paint();
        gridPaint.setColor(b.f.b.a_2.a(this.panel.context, R.color.DIVIDER_COLOR));
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setAntiAlias(true);
        // The alpha is set after the colour because setColor replaces the paint's alpha.
        gridPaint.setAlpha(180);
        gridPaint.setStrokeWidth(DensityUtils.dpToPx(0.25f));

        this.panel.chart.a(dataSet);

        // computeScale is called twice on the same array. The second value is half of the top
        // value.
        c.b.a.f.f chart = this.panel.chart.a(2, 0, gridPaint)
                .b(0)
                .d(this.panel.computeScale(this.panel.chartValues) / 2)
                .c(b.f.b.a_2.a(this.panel.context, R.color.PRIMARY_TEXT))
                .a(this.panel.typeface)
                .a(0.0F, this.panel.computeScale(this.panel.chartValues))
                .a(c.b.a.d.a_2.a_3.OUTSIDE).b(c.b.a.d.a_2.a_3.INSIDE);
        c.b.a.a.c_2 animation = new c.b.a.a.c_2();
        // The bar indices come from the screen and should cover every entry in dataSet.
        animation.i = this.panel.monthIndices;
        animation.l = 1.0F;
        // When the animation ends, a ChartReloader restores the toolbar state and tooltips for
        // this mode.
        animation.a = new ChartReloader(this.panel, mode);
        chart.b(animation);
    }

}
