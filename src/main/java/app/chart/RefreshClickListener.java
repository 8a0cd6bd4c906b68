/*
 * Forwards a refresh click to the toolbar's resetToToday, which in the heart zone chart jumps back
 * to the current date and reloads.
 */
package app.chart;

import android.view.View;

/**
 * Action when refresh button is clicked.
 */
public class RefreshClickListener implements View.OnClickListener {

    private final ChartToolbar toolbar;

    public RefreshClickListener(ChartToolbar toolbar) {
        this.toolbar = toolbar;
    }

    @Override
    public void onClick(View v) {
        toolbar.resetToToday();
    }
}
