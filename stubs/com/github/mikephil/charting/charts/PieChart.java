// Stand-in for MPAndroidChart's PieChart (com.github.mikephil.charting.charts): a view that keeps
// the data, the centre text, its draw flag and the highlight, and tells the selection listener as
// the library does. It does not draw; the drawing settings are taken and ignored.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

public class PieChart extends View {

    private PieData data;
    private CharSequence centerText = "";
    private boolean drawCenterText = true;
    private Highlight highlighted;
    private OnChartValueSelectedListener listener;
    private final Legend legend = new Legend();

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(PieData data) {
        this.data = data;
        highlighted = null;
        invalidate();
    }

    public PieData getData() {
        return data;
    }

    // drops the data and the highlight
    public void clear() {
        data = null;
        highlighted = null;
        invalidate();
    }

    public void setCenterText(CharSequence text) {
        centerText = text == null ? "" : text;
    }

    public void setDrawCenterText(boolean enabled) {
        drawCenterText = enabled;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        this.listener = listener;
    }

    // highlights entry x of data set dataSetIndex; a pie chart has the one data set 0
    public void highlightValue(float x, int dataSetIndex, boolean callListener) {
        highlightValue(dataSetIndex == 0 ? new Highlight(x) : null, callListener);
    }

    // a highlight outside the data clears it
    public void highlightValue(Highlight highlight, boolean callListener) {
        Entry entry = null;
        // No data or an index past the slices clears the highlight here. MPAndroidChart's PieData
        // would throw instead.
        if (highlight != null && data != null && highlight.getX() >= 0
                && highlight.getX() < data.getDataSet().getEntryCount()) {
            entry = data.getDataSet().getEntryForIndex((int) highlight.getX());
        }
        highlighted = entry == null ? null : highlight;
        if (callListener && listener != null) {
            if (highlighted == null) {
                listener.onNothingSelected();
            } else {
                listener.onValueSelected(entry, highlighted);
            }
        }
        invalidate();
    }

    // no drawing, so the animation only asks for a redraw
    public void animateY(int durationMillis, Easing.EasingFunction easing) {
        invalidate();
    }

    public void setUsePercentValues(boolean enabled) { }

    public void setCenterTextTypeface(Typeface typeface) { }

    public void setDrawHoleEnabled(boolean enabled) { }

    public void setHoleColor(int color) { }

    public void setTransparentCircleColor(int color) { }

    public void setTransparentCircleAlpha(int alpha) { }

    public void setHoleRadius(float percent) { }

    public void setTransparentCircleRadius(float percent) { }

    public void setRotationEnabled(boolean enabled) { }

    public void setHighlightPerTapEnabled(boolean enabled) { }

    public void setMaxAngle(float degrees) { }

    public void setRotationAngle(float degrees) { }

    public void setCenterTextOffset(float x, float y) { }

    public void setCenterTextColor(int color) { }

    public void setCenterTextSize(float size) { }

    public void setExtraTopOffset(float offset) { }

    public void setEntryLabelColor(int color) { }

    public void setEntryLabelTextSize(float size) { }
}
