package app.chart;

import android.view.View;

/**
 * Action to perform when the calories button is clicked.
 */
public class CaloriesClickListener implements View.OnClickListener {

    private final ChartToolbar toolbar;

    public CaloriesClickListener(ChartToolbar toolbar) {
        this.toolbar = toolbar;
    }

    @Override
    public void onClick(View v) {
        // Delegates to the toolbar hook, which does nothing unless a subclass overrides it.
        toolbar.onCaloriesClick();
    }
}
