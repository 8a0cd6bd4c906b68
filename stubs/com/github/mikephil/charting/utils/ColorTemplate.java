// Stand-in for MPAndroidChart's ColorTemplate (com.github.mikephil.charting.utils): a set of slice
// colours, one for each of the pie chart's six zones.
package com.github.mikephil.charting.utils;

import android.graphics.Color;

public class ColorTemplate {

    /**
     * MPAndroidChart's MATERIAL_COLORS holds four colours; this stub lists six others.
     */
    public static final int[] MATERIAL_COLORS = {
            Color.rgb(76, 175, 80), Color.rgb(255, 193, 7), Color.rgb(255, 152, 0),
            Color.rgb(244, 67, 54), Color.rgb(156, 39, 176), Color.rgb(158, 158, 158)
    };
}
