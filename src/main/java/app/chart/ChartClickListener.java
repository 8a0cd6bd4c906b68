/*
 * Forwards every click on the view it is set on to the toolbar's stepForward call.
 */
package app.chart;

import android.view.View;

public class ChartClickListener implements View.OnClickListener {

    public final ChartToolbar screen;

    public ChartClickListener(ChartToolbar _screen) {
        screen = _screen;
    }

    @Override
    public void onClick(View view) {
        screen.stepForward();
    }

}
