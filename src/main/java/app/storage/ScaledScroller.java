/*
 * A Scroller whose startScroll durations are scaled by a public multiplier, which defaults to 1.0.
 */
package app.storage;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class ScaledScroller extends Scroller {
    public double multiplier = 1.0;

    public ScaledScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    @Override
    public void startScroll(int x, int y, int dx, int dy, int duration) {
        // The cast truncates, so 333 ms with multiplier 0.5 becomes 166 ms.
        super.startScroll(x, y, dx, dy, (int)(duration * multiplier));
    }
}
