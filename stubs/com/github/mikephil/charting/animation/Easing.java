// Stand-in for MPAndroidChart's Easing (com.github.mikephil.charting.animation): the easing curve
// the pie chart's animateY call names.
package com.github.mikephil.charting.animation;

import android.animation.TimeInterpolator;

public class Easing {

    public interface EasingFunction extends TimeInterpolator {
    }

    // cubic ease in the first half, ease out in the second
    public static final EasingFunction EaseInOutCubic = input -> input < 0.5f
            ? 4 * input * input * input
            : 1 - (float) Math.pow(-2 * input + 2, 3) / 2;
}
