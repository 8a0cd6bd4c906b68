package app.chart;

import android.graphics.Rect;

import com.db.chart.listener.OnEntryClickListener;

/**
 * Shows the tooltip of a tapped bar in the week chart's current mode.
 */
public class EntryClickListener implements OnEntryClickListener {

    private final ChartPanel panel;

    public EntryClickListener(ChartPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onClick(int setIndex, int entryIndex, Rect rect) {
        this.panel.showTooltip(entryIndex, this.panel.values, this.panel.mode);
    }
}
