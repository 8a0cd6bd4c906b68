// Stand-in for MPAndroidChart's Legend (com.github.mikephil.charting.components): the legend
// settings the pie chart takes; nothing draws, so they are ignored.
package com.github.mikephil.charting.components;

public class Legend {

    /**
     * One constant each; the library's enums have more, like BOTTOM.
     */
    public enum LegendVerticalAlignment { TOP }

    public enum LegendHorizontalAlignment { CENTER }

    public enum LegendOrientation { HORIZONTAL }

    public void setVerticalAlignment(LegendVerticalAlignment alignment) { }

    public void setHorizontalAlignment(LegendHorizontalAlignment alignment) { }

    public void setOrientation(LegendOrientation orientation) { }

    public void setDrawInside(boolean inside) { }

    public void setXEntrySpace(float space) { }

    public void setYEntrySpace(float space) { }

    public void setTextColor(int color) { }

    public void setTextSize(float size) { }

    public void setYOffset(float offset) { }
}
