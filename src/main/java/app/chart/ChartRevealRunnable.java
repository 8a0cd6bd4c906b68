/*
 * Re-enables the back button and fades the toolbar's buttons and texts back to full opacity over
 * 100 ms. It reaches the toolbar through the DelayedRevealRunnable that posted it.
 */
package app.chart;

import app.common.ui.text.TextColorHelper;

public class ChartRevealRunnable implements Runnable{

    public final DelayedRevealRunnable owner;

    public ChartRevealRunnable(DelayedRevealRunnable _owner) {
        owner = _owner;
    }

    @Override
    public void run() {
        owner.screen.backButton.setEnabled(true);

        // A disabled forward button is set straight to half alpha instead of being faded to full,
        // so it stays dimmed while the other controls come back.
        if (owner.screen.forwardButton.isEnabled()) {
            TextColorHelper.fade(owner.screen.forwardButton, 1.0f, 100);
        } else {
            owner.screen.forwardButton.setAlpha(0.5f);
        }

        TextColorHelper.fade(owner.screen.backButton, 1.0f, 100);
        TextColorHelper.fade(owner.screen.refreshButton, 1.0f, 100);

        owner.screen.titleText.animate().alpha(1.0f).setDuration(100L);
        owner.screen.averageText.animate().alpha(1.0f).setDuration(100L);

        TextColorHelper.fade(owner.screen.stepsButton, 1.0f, 100);
        TextColorHelper.fade(owner.screen.distanceButton, 1.0f, 100);
        TextColorHelper.fade(owner.screen.caloriesButton, 1.0f, 100);
    }

}
