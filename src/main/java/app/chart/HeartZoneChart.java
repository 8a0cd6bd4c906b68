package app.chart;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.milenor.caltaro.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import app.storage.DayKey;
import app.storage.PrefDatabase;
import app.storage.StepDatabase;
import app.storage.StepRecord;

/**
 * Pie chart view showing heart rate by zone.
 */
public class HeartZoneChart extends ChartToolbar {

    /**
     * Settings from which configured zones will be read.
     */
    public PrefDatabase settings;

    /**
     * Currently shown date.
     */
    public final DayKey dateState;

    /**
     * Pie chart showing the relative time and
     * percent of time heart rate was spent in
     * each relevant heart rate zone.
     */
    public PieChart pieChart;

    /**
     * Pie chart zone labels.
     */
    public String[] zoneLabels;

    /**
     * Total counts for each heart rate zone.
     */
    public int[] zoneCounts;

    /**
     * Font family used in chart components.
     */
    public final Typeface typeface;

    /**
     * Chart toolbar title.
     */
    public final TextView titleText2;

    /**
     * Forward button.
     */
    public ImageButton forwardButton2;

    /**
     * Backward button.
     */
    public ImageButton backButton2;

    /**
     * Refresh button.
     */
    public ImageButton refreshButton2;

    /**
     * Android context handle.
     */
    public final Context context;

    /**
     * Action to perform when loading is complete.
     */
    public Runnable onDataLoaded;

    /**
     * Creates a new instance of a primary heart rate zone pie chart.
     * @param layout the parent view layout.
     */
    public HeartZoneChart(RelativeLayout layout, Context context) {
        // The base constructor binds the same toolbar views and click listeners, so the fields
        // ending in 2 point to the same buttons and title.
        super(layout);
        this.context = context;
        this.settings = PrefDatabase.getInstance(context);
        // Order matters: indices 0 to 4 are zones 1 to 5 and index 5 is the no-zone bucket,
        // matching zoneCounts.
        this.zoneLabels = new String[] {
                this.context.getResources().getString(R.string.ZONE_1).toUpperCase(),
                this.context.getResources().getString(R.string.ZONE_2).toUpperCase(),
                this.context.getResources().getString(R.string.ZONE_3).toUpperCase(),
                this.context.getResources().getString(R.string.ZONE_4).toUpperCase(),
                this.context.getResources().getString(R.string.ZONE_5).toUpperCase(),
                this.context.getResources().getString(R.string.NO_ZONE).toUpperCase()
        };
        this.dateState = new DayKey();
        RelativeLayout toolbarLayout = (RelativeLayout) layout.findViewById(R.id.chart_toolbar);
        this.titleText2 = (TextView) toolbarLayout.findViewById(R.id.tvtoolbar);
        // The title must be set before populateChart, which reads the same dateState.
        this.titleText2.setText(this.dateState.getDateText());
        this.forwardButton2 = (ImageButton) toolbarLayout.findViewById(R.id.forw);
        this.backButton2 = (ImageButton) toolbarLayout.findViewById(R.id.back);
        this.refreshButton2 = (ImageButton) toolbarLayout.findViewById(R.id.refresh);
        // Refresh stays hidden because the chart opens on today's date.
        this.refreshButton2.setVisibility(View.INVISIBLE);
        this.typeface = Typeface.SERIF;
        this.titleText2.setTypeface(this.typeface);
        this.pieChart = (PieChart) layout.findViewById(R.id.chart1);
        // Chart sizing is deferred until layout; populating below still runs right away with
        // unsized views.
        layout.getViewTreeObserver().addOnGlobalLayoutListener(new ChartLayoutListener(this, layout));
        this.populateChart(this.zoneLabels.length);
    }

    /**
     * Initial chart properties. Invoked once the view's layout
     * has been measured.
     * @param layout parent view.
     */
    public final void sizeChart(RelativeLayout layout) {
        int toolbarHeight = ((RelativeLayout) layout.findViewById(R.id.chart_toolbar)).getHeight();
        // The chart is pushed down by 60% of the height left below the toolbar. A 1000 px layout
        // with a 100 px toolbar gives a -540 px bottom margin.
        int layoutHeight = (int) ((layout.getHeight() - toolbarHeight) * 0.6F);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.pieChart.getLayoutParams();
        // The negative bottom margin works with the 180 degree max angle so only the upper
        // half-circle fills the visible area.
        params.setMargins(0, 0, 0, -layoutHeight);
        this.pieChart.setMinimumHeight((int) (layout.getHeight() * 0.7F));
        this.pieChart.setUsePercentValues(true);
        this.pieChart.setCenterTextTypeface(Typeface.SERIF);
        this.pieChart.setDrawHoleEnabled(true);
        this.pieChart.setHoleColor(Color.TRANSPARENT);
        this.pieChart.setTransparentCircleColor(Color.TRANSPARENT);
        this.pieChart.setTransparentCircleAlpha(110);
        this.pieChart.setHoleRadius(50F);
        this.pieChart.setTransparentCircleRadius(50F);
        this.pieChart.setDrawCenterText(false);
        this.pieChart.setRotationEnabled(false);
        this.pieChart.setHighlightPerTapEnabled(true);
        // A 180 degree span starting at 180 degrees draws a half donut opening downward.
        this.pieChart.setMaxAngle(180F);
        this.pieChart.setRotationAngle(180F);
        this.pieChart.setCenterTextOffset(0, -20);
        // The center text uses the theme's primary text color, the same as the legend below.
        this.pieChart.setCenterTextColor(ContextCompat.getColor(this.context, com.milenor.color.R.color.PRIMARY_TEXT));
        this.pieChart.setCenterTextSize(14F);
        this.pieChart.setExtraTopOffset(0);

        // Entry labels
        this.pieChart.setEntryLabelColor(Color.TRANSPARENT);
        // Entry labels are drawn transparent, so the label and percent text in each entry shows
        // only in the legend and center text.
        this.pieChart.setEntryLabelTextSize(10F);

        // Listeners
        this.pieChart.setOnChartValueSelectedListener(new ChartSelectionListener(this));

        // Legend
        Legend legend = this.pieChart.getLegend();
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
        legend.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        legend.setDrawInside(false);
        // A negative horizontal spacing pulls the six legend items closer so they fit in one row.
        legend.setXEntrySpace(-10F);
        legend.setYEntrySpace(0F);
        legend.setTextColor(ContextCompat.getColor(this.context, com.milenor.color.R.color.PRIMARY_TEXT));
        legend.setTextSize(11F);
        legend.setYOffset(0F);
    }

    /**
     * Update the chart data from a new date.
     * @param delayMillis not used.
     */
    public void reloadChart(int delayMillis) {
        // The controls stay dimmed and navigation stays disabled after the reload;
        // ChartStateRefreshRunnable later enables forward again only if the date is not today.
        this.disableControls();
        this.populateChart(this.zoneLabels.length);
        // Clears any tapped slice so the old highlight does not carry over to the new day's data.
        this.pieChart.highlightValue(null, true);
        this.pieChart.animate().alpha(1F).setDuration(1000);
        this.pieChart.animateY(1000, Easing.EaseInOutCubic);
        // The 800 ms delay lets most of the 1000 ms animation play before the center text and
        // buttons are updated.
        new Handler().postDelayed(new ChartStateRefreshRunnable(this), 800);
    }

    /**
     * Step forward to the next day.
     */
    @Override
    public void stepForward() {
        // Stepping forward does nothing on today, so the date never moves past the current day.
        if (!this.dateState.getTodayText().equals(this.dateState.getDateText())) {
            // On the calendar, DAY_OF_WEEK with add still moves by whole days and rolls over month
            // and year.
            this.dateState.calendar.add(Calendar.DAY_OF_WEEK, 1);
            this.titleText2.setText(this.dateState.getDateText());
            this.pieChart.animate().alpha(0F).setDuration(200);
            // The reload is posted 200 ms later so it matches the fade-out.
            new Handler().postDelayed(new ChartReloadForwardRunnable(this), 200);
        }
    }

    /**
     * Return to the current date.
     */
    @Override
    public void resetToToday() {
        this.disableControls();
        // Resets dateState to the current day before the title and data are refreshed.
        this.dateState.reset();
        this.titleText2.setText(this.dateState.getDateText());
        this.pieChart.animate().alpha(0F).setDuration(200);
        new Handler().postDelayed(new ChartReloadRefreshRunnable(this), 200);

    }

    /**
     * Clears all chart data and components.
     */
    public void clearChart() {
        this.forwardButton2.animate().alpha(0F).setDuration(100L);
        this.backButton2.animate().alpha(0F).setDuration(100L);
        this.refreshButton2.animate().alpha(0F).setDuration(100L);
        this.titleText2.animate().alpha(0F).setDuration(100L);
        this.pieChart.animate().alpha(0F).setDuration(100L);
        // clear removes the chart data, so updateCenterText skips until data is set again.
        this.pieChart.clear();
    }

    @Override
    public void loadData(Runnable callback) {
        this.disableControls();
        // The stored callback is also run by every later reload, not only this load.
        this.onDataLoaded = callback;
        // Loading always starts from today, no matter which day was shown before.
        this.dateState.reset();
        this.titleText2.setText(this.dateState.getDateText());
        this.populateChart(this.zoneLabels.length);
        this.pieChart.highlightValue(null, true);
        this.pieChart.invalidate();
        this.pieChart.animate().alpha(1F).setDuration(1000);
        this.pieChart.animateY(1000, Easing.EaseInOutCubic);
        new Handler().postDelayed(new ChartStateRunnable(this), 800);
    }

    /**
     * Populate chart components.
     * @param labelCount Number of chart labels to display.
     */
    public final void populateChart(int labelCount) {
        StepDatabase db = StepDatabase.getInstance(this.context);
        // Heart rate records are matched by the "99" prefix followed by the day key.
        List<StepRecord> heartRecords = db.findRecordsLike("99" + String.valueOf(this.dateState.getDay()));

        // Fetch the current heart rate zones
        int zone1h = settings.getInt("value_zone1", 125);
        int zone2h = settings.getInt("value_zone2", 138);
        int zone3h = settings.getInt("value_zone3", 151);
        int zone4h = settings.getInt("value_zone4", 164);
        int zone5h = settings.getInt("value_zone5", 177);
        int maxh = settings.getInt("value_hf_max", 195);

        // Iterate through every heart rate measurement of the selected day and
        // add to the total counter for each zone.
        int zone1Total = 0;
        int zone2Total = 0;
        int zone3Total = 0;
        int zone4Total = 0;
        int zone5Total = 0;
        int noneTotal = 0;
        // Each zone is half-open, from its own value up to the next zone's value. With the
        // defaults, 138 counts in zone 2, and anything below 125 or at least 195 goes into the
        // no-zone bucket.
        for (int i = 0; i < heartRecords.size(); i++) {
            if (heartRecords.get(i).hrSum >= zone1h && heartRecords.get(i).hrSum < zone2h) {
                zone1Total++;
            } else if (heartRecords.get(i).hrSum >= zone2h && heartRecords.get(i).hrSum < zone3h) {
                zone2Total++;
            } else if (heartRecords.get(i).hrSum >= zone3h && heartRecords.get(i).hrSum < zone4h) {
                zone3Total++;
            } else if (heartRecords.get(i).hrSum >= zone4h && heartRecords.get(i).hrSum < zone5h) {
                zone4Total++;
            } else if (heartRecords.get(i).hrSum >= zone5h && heartRecords.get(i).hrSum < maxh) {
                zone5Total++;
            } else {
                noneTotal++;
            }
        }
        // Order must follow zoneLabels, because chart slices, selection and center text all index
        // both arrays the same way.
        this.zoneCounts = new int[] {zone1Total, zone2Total, zone3Total, zone4Total, zone5Total,
                noneTotal};

        // Calculate the share of time that should be assigned to each zone within the chart
        // based on the total number of measurements of the selected day and the
        // number assigned to each zone.
        ArrayList<PieEntry> entries = new ArrayList<>();
        // labelCount must be no larger than 6, or zoneCounts and zoneLabels are read out of range.
        for (int i = 0; i < labelCount; i++) {
            // With no records the division yields NaN, which the check below replaces with 0.
            float mult = this.zoneCounts[i] * 100.0F / heartRecords.size();
            if (heartRecords.size() <= 0) {
                mult = 0;
            }
            // Rounds to two decimals using a US locale so the decimal point parses back as a
            // float. For 1 of 3 readings this gives 33.33.
            float val = Float.valueOf(String.format(Locale.US, "%.2f", mult));
            // Slices keep their index order, so the highlight x value maps straight to a zone.
            entries.add(new PieEntry(val, this.zoneLabels[i] + "\n" + val + "%"));
        }
        PieDataSet dataSet = new PieDataSet(entries, "");
        dataSet.setSliceSpace(3F);
        dataSet.setSelectionShift(5F);
        dataSet.setColors(ColorTemplate.MATERIAL_COLORS);
        PieData data = new PieData(dataSet);
        PercentFormatter pf = new PercentFormatter();
        data.setValueFormatter(pf);
        data.setValueTextSize(10F);
        // Slice values are drawn transparent, so percentages show only in the center text.
        data.setValueTextColor(Color.TRANSPARENT);
        data.setValueTypeface(this.typeface);
        this.pieChart.setData(data);
    }

    /**
     * Find index of the largest value.
     * @param vals the list of values to search through.
     * @return The index of the largest value, or -1 if there is none.
     */
    public final int indexOfMax(int[] vals) {
        if (vals == null || vals.length == 0) return -1;
        // Ties keep the first index, so an all-zero array returns 0.
        int max = 0;
        for (int i = 1; i < vals.length; i++)
            if (vals[i] > vals[max]) max = i;
        return max;
    }

    /**
     * Shows the most frequent zone as percentage in the center of the pie chart.
     * @param owner the enclosing view's reference.
     */
    public static void updateCenterText(HeartZoneChart owner) {
        // Skips when there is no data or every slice is 0, so an empty day leaves the center text
        // unchanged.
        if (owner.pieChart.getData() != null && owner.pieChart.getData().getYMax() > 0) {
            owner.pieChart.setDrawCenterText(true);
            int max = owner.indexOfMax(owner.zoneCounts);
            // Shows the label of the largest count with the largest slice value. These match
            // because both come from zoneCounts.
            owner.pieChart.setCenterText(owner.zoneLabels[max] + "\n" +
                    owner.pieChart.getData().getYMax() + "%");
            // Highlights the largest slice without firing the selection listener.
            owner.pieChart.highlightValue(owner.indexOfMax(owner.zoneCounts), 0, false);
            owner.pieChart.invalidate();
        }
    }

    /**
     * Step back to the previous day.
     */
	@Override
	public void stepBack() {
        // There is no lower bound; stepping back can go to any earlier day.
        this.dateState.calendar.add(Calendar.DAY_OF_WEEK, -1);
        this.titleText2.setText(this.dateState.getDateText());
        this.pieChart.animate().alpha(0F).setDuration(200);
        new Handler().postDelayed(new ChartReloadBackRunnable(this), 200);
	}
}
