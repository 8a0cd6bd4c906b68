package app.chart;

import android.view.View;

/**
 * Action to perform when the distance button is clicked.
 */
public class DistanceClickListener implements View.OnClickListener {

    private final ChartToolbar toolbar;

    public DistanceClickListener(ChartToolbar toolbar) {
        this.toolbar = toolbar;
    }

    @Override
    public void onClick(View v) {
        // Delegates to the toolbar hook, which does nothing unless a subclass overrides it.
        toolbar.onDistanceClick();
    }
}
