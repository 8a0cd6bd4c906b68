// Stand-in for MPAndroidChart's PieDataSet (com.github.mikephil.charting.data): the slices of a pie
// chart; the drawing settings are taken and ignored.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

public class PieDataSet {

    private final List<PieEntry> entries;

    public PieDataSet(List<PieEntry> entries, String label) {
        this.entries = new ArrayList<>(entries);
    }

    public int getEntryCount() {
        return entries.size();
    }

    public PieEntry getEntryForIndex(int index) {
        return entries.get(index);
    }

    // largest slice value, 0 when there are none
    public float getYMax() {
        // The library's empty data set gives -Float.MAX_VALUE instead.
        float max = 0;
        for (int i = 0; i < entries.size(); i++) {
            if (i == 0 || entries.get(i).getY() > max) max = entries.get(i).getY();
        }
        return max;
    }

    public void setSliceSpace(float space) { }

    public void setSelectionShift(float shift) { }

    public void setColors(int... colors) { }
}
