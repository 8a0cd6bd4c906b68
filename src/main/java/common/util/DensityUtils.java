package common.util;

import android.content.res.Resources;

/**
 * Converts density-independent pixels to pixels of the system display.
 */
public class DensityUtils {

    public static float dpToPx(float dp) {
        // Uses the system's display metrics rather than a context's. With density 2.0, 8 dp gives
        // 16 px.
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }
}
