/*
 * Forwards a click on the back button to the toolbar's stepBack, so each toolbar subclass decides
 * how to move one step back.
 */
package app.chart;

import android.view.View;

/**
 * Action when back button is clicked.
 */
public class BackClickListener implements View.OnClickListener {

    private final ChartToolbar toolbar;

    public BackClickListener(ChartToolbar toolbar) {
        this.toolbar = toolbar;
    }

    @Override
    public void onClick(View v) {
        toolbar.stepBack();
    }
}
