package app.chart;

import android.view.View;

/**
 * Action to perform when the steps button is clicked.
 */
public class StepsClickListener implements View.OnClickListener {

    private final ChartToolbar toolbar;

    public StepsClickListener(ChartToolbar toolbar) {
        this.toolbar = toolbar;
    }

    @Override
    public void onClick(View v) {
        // Delegates to the toolbar hook, which does nothing unless a subclass overrides it.
        toolbar.onStepsClick();
    }
}
