// Stand-in for MPAndroidChart's PieData (com.github.mikephil.charting.data): the pie chart's one
// data set; the value text settings are taken and ignored.
package com.github.mikephil.charting.data;

import android.graphics.Typeface;

import com.github.mikephil.charting.formatter.PercentFormatter;

public class PieData {

    private final PieDataSet dataSet;

    public PieData(PieDataSet dataSet) {
        this.dataSet = dataSet;
    }

    public PieDataSet getDataSet() {
        return dataSet;
    }

    public float getYMax() {
        return dataSet.getYMax();
    }

    public void setValueFormatter(PercentFormatter formatter) { }

    public void setValueTextSize(float size) { }

    public void setValueTextColor(int color) { }

    public void setValueTypeface(Typeface typeface) { }
}
