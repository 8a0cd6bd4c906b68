/*
 * Draws one hour of per-minute values from the step database as a 62-bar gradient chart and lets
 * the user page through hours. loadValues fills values from the records of the day and hour held
 * in the shared timeModel. loadData builds the tooltip, bar set and axes and shows them. The
 * paging methods move timeModel's calendar, rebuild the toolbar label and call updateChart, which
 * reloads values and dismisses the bars.
 */
package app.chart;

import android.animation.PropertyValuesHolder;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.db.chart.model.BarSet;
import com.db.chart.view.AxisController;
import com.db.chart.view.BarChartView;
import com.db.chart.view.ChartView;
import com.db.chart.view.Tooltip;
import com.db.chart.view.animation.Animation;
import com.milenor.caltaro.R;

import androidx.core.content.ContextCompat;
import app.common.ui.text.TextColorHelper;
import app.storage.DayKey;
import app.storage.StepDatabase;
import app.storage.StepRecord;
import common.util.DensityUtils;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

@SuppressLint("SetTextI18n")
public class HourChart extends ChartToolbar {
    public final Typeface typeface;
    public final DayKey timeModel;
    public final TextView averageLabel;
    public final TextView toolbarLabel;
    public final BarChartView chart;
    public final Context context;
    public Runnable doneCallback;
    public final ImageButton forwardButton3;
    public final ImageButton backButton3;
    public final ImageButton refreshButton3;

    /**
     * Two leading blank slots, then one slot per minute 0..59, so minute m sits at index m+2;
     * values uses the same layout.
     */
    public final String[] labels = new String[62];
    public int[] values = new int[62];
    /**
     * Filled with 0..61 in the constructor and passed to every bar animation as the bar order.
     */
    public int[] indices = new int[62];

    public Tooltip tooltip;

    @SuppressLint("SetTextI18n")
    public HourChart(RelativeLayout parent, Context context) {
        super(parent);
        for (int i = 0; i < indices.length; i++) indices[i] = i;

        this.context = context;
        typeface = Typeface.SERIF;
        chart = parent.findViewById(R.id.chart);
        timeModel = new DayKey();

		RelativeLayout toolbar = parent.findViewById(R.id.chart_toolbar);

        averageLabel = toolbar.findViewById(R.id.tvaverage);
        averageLabel.setTypeface(this.typeface);
        averageLabel.setText("");

        toolbarLabel = toolbar.findViewById(R.id.tvtoolbar);
        toolbarLabel.setTypeface(this.typeface);
        // The toolbar text is the date, two spaces, then the hour span, e.g. hour 14 gives "14 -
        // 15" followed by the clock string; the same expression is rebuilt wherever the hour
        // changes.
        toolbarLabel.setText(timeModel.getDateText()+"  "+ timeModel.hourOfDay()+" - "+ (timeModel.hourOfDay()+1)+" "+ context.getResources().getString(R.string.clock));

        forwardButton3 = toolbar.findViewById(R.id.forw);
        backButton3 = toolbar.findViewById(R.id.back);
        refreshButton3 = toolbar.findViewById(R.id.refresh);
        refreshButton3.setVisibility(View.INVISIBLE);

        labels[0] = "";
        labels[1] = "";
        // i is the minute: a dot marks every fifth minute, minutes 15, 30 and 45 get their number
        // instead, and minute 59 also gets a dot, e.g. i=15 writes "15" into labels[17].
        for (int i=0;i<labels.length-2;i++){
            if (i%5==0){
                labels[i+2] = ".";
        } else {
            	labels[i+2] = "";
            }
            if (i==15) labels[i+2] = "15";
            if (i==30) labels[i+2] = "30";
            if (i==45) labels[i+2] = "45";
            if (i==59) labels[i+2] = ".";
        }


    }

    @Override
    public void loadData(Runnable doneCallback) {
        disableControls();
        timeModel.reset();
        toolbarLabel.setText(timeModel.getDateText()+"  "+ timeModel.hourOfDay()+" - "+ (timeModel.hourOfDay()+1)+" "+ context.getResources().getString(R.string.clock));
        // Values must be loaded before the bar set below is built, since each bar takes its height
        // from them.
        loadValues();

        tooltip = new Tooltip(context, R.layout.chart2_tooltip, R.id.value);
        ((TextView) tooltip.findViewById(R.id.value)).setTypeface(typeface);

        tooltip.setVerticalAlignment(Tooltip.Alignment.BOTTOM_TOP);
        tooltip.setDimensions(
                (int) DensityUtils.dpToPx(20),
                (int) DensityUtils.dpToPx(20));
        tooltip.setMargins(0, 0, 0, (int) DensityUtils.dpToPx(8));
        tooltip.setEnterAnimation(
                PropertyValuesHolder.ofFloat(View.ALPHA, 1),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, 1),
                PropertyValuesHolder.ofFloat(View.SCALE_X, 1))
                .setDuration(200);
        tooltip.setExitAnimation(
                PropertyValuesHolder.ofFloat(View.ALPHA, 0),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, 0),
                PropertyValuesHolder.ofFloat(View.SCALE_X, 0))
                .setDuration(200);
        tooltip.setPivotX(DensityUtils.dpToPx(20) / 2);
        tooltip.setPivotY(DensityUtils.dpToPx(10));

        // resetChart fades the chart to zero, so the chart is reset here and faded back in over
        // 300 ms.
        chart.reset();
        chart.animate().alpha(1).setDuration(300);

        BarSet dataSet = new BarSet();
        for (int i = 0; i < values.length; i++) dataSet.addBar(labels[i], values[i]);
        int color0 = ContextCompat.getColor(context, com.milenor.color.R.color.PRIMARY_COLOR_DARK);
        int color1 = ContextCompat.getColor(context, com.milenor.color.R.color.ACCENT_COLOR_LIGHT);
        dataSet.setGradientColor(
                new int[]{color0, color1},
                new float[]{0f, 1f});

        // Stored on the instance before the animation starts; the end action built by
        // createDrawTask receives this instance.
        this.doneCallback = doneCallback;
        Paint grid = new Paint();
        grid.setColor(ContextCompat.getColor(context, com.milenor.color.R.color.DIVIDER_COLOR));
        grid.setStyle(Paint.Style.STROKE);
        grid.setAntiAlias(true);
        grid.setAlpha(180);
        grid.setStrokeWidth(DensityUtils.dpToPx(.25f));

        chart.addData(dataSet);
        // The axis top and step both come from maxBarScale, so the step is always half the top,
        // e.g. a largest value of 150 gives top 180 and step 90.
        chart.setGrid(ChartView.GridType.HORIZONTAL, 2, 1, grid)
                .setBorderSpacing(0)
                .setStep(maxBarScale(values)/2)
                .setLabelsColor(ContextCompat.getColor(context, com.milenor.color.R.color.PRIMARY_TEXT))
                .setTypeface(typeface)
                .setAxisBorderValues(0, maxBarScale(values))
                .setXLabels(AxisController.LabelPosition.OUTSIDE)
                .setYLabels(AxisController.LabelPosition.INSIDE)
                .setTooltips(tooltip);
        Animation animation = new Animation();
        animation.setOverlap(1, indices);
        animation.setEndAction(createDrawTask());
        chart.show(animation);
    }

    /**
     * Rounds the largest value up to a scale in steps of 20 from 100 to 240, reading it from a
     * sorted copy so the caller's array keeps its order. For example, a maximum of 150 gives 180,
     * any maximum above 200 gives 240, and 80 or less, including all zeros, gives 100.
     */
    public final int maxBarScale(int[] values) {
        int[] temp = Arrays.copyOf(values, values.length);
        Arrays.sort(temp);
        int max = temp[temp.length-1];
        if (max>200) return 240;
        if (max>180) return 220;
        if (max>160) return 200;
        if (max>140) return 180;
        if (max>120) return 160;
        if (max>100) return 140;
        if (max>80) return 120;
        return 100;
    }

    /**
     * Sums every entry but divides only by the count of positive entries, using integer division,
     * so zero minutes do not pull the mean down. For example, {0, 60, 81} gives 141/2 = 70, and
     * with no positive entry the result is 0.
     */
    public final int average(int[] array){
        int av=0;
        int count=0;
        for (int i=0; i<array.length; i++){
            av+=array[i];
            if (array[i]>0){
                count++;
            }
        }
        if (count>0){
            av=av/count;
        } else {
            av=0;
        }
        return av;
    }

    /**
     * Uses >= so ties go to the last index, e.g. {5, 9, 9} gives 2; if no entry reaches 0 the
     * result is 0.
     */
    public final int indexOfMax(int[] array){
        int lastMaxIndex = 0;
        int max = 0;
        for (int i = 0; i < array.length; i++)
        {
            if (array[i] >= max)
            {
                max =  array[i];
                lastMaxIndex = i;
            }
        }
        return lastMaxIndex;
    }

    @Override
    public void stepForward() {

        // Paging forward stops at the current hour; stepBack has no such limit.
        if (isCurrentHour()) {
            return;
        }

        // Adding to HOUR_OF_DAY carries over into the date at midnight, so the date text changes
        // as well.
        timeModel.calendar.add(Calendar.HOUR_OF_DAY, 1);

        toolbarLabel.setText(timeModel.getDateText()+"  "+ timeModel.hourOfDay()+" - "+ (timeModel.hourOfDay()+1)+" "+ context.getResources().getString(R.string.clock));
        updateChart(0);
    }

    @Override
    public void stepBack() {
        timeModel.calendar.add(Calendar.HOUR_OF_DAY, -1);
        toolbarLabel.setText(timeModel.getDateText()+"  "+ timeModel.hourOfDay()+" - "+ (timeModel.hourOfDay()+1)+" "+ context.getResources().getString(R.string.clock));
        updateChart(0);

    }

    @Override
    public void resetToToday() {
        disableControls();
        timeModel.reset();
        toolbarLabel.setText(timeModel.getDateText()+"  "+ timeModel.hourOfDay()+" - "+ (timeModel.hourOfDay()+1)+" "+ context.getResources().getString(R.string.clock));
        updateChart(0);
    }

    public final boolean isCurrentHour() {
        // True only when timeModel.hourString() equals the calendar's hour written as plain
        // decimal digits and the shown date text equals today's text.
        return timeModel.hourString().equals(String.valueOf(timeModel.calendar.get(Calendar.HOUR_OF_DAY))) && timeModel.getTodayText().equals(timeModel.getDateText());
    }

    /**
     * Fades the three buttons, the toolbar label, the chart and the average label to zero over 100
     * ms. It clears the average text, hides both axes' labels and closes tooltips before handing
     * the chart to resetIdle.
     */
    public void resetChart() {
        TextColorHelper.fade(forwardButton3, 0f, 100);
        TextColorHelper.fade(backButton3, 0f, 100);
        TextColorHelper.fade(refreshButton3, 0f, 100);
        toolbarLabel.animate().alpha(0f).setDuration(100);
        chart.animate().alpha(0f).setDuration(100);
        averageLabel.animate().alpha(0f).setDuration(100);
        averageLabel.setText("");
        chart.setXLabels(AxisController.LabelPosition.NONE).setYLabels(AxisController.LabelPosition.NONE);
        chart.dismissAllTooltips();
        resetIdle(chart);

    }

    public final Runnable createDrawTask() {
        return new TrendLabelRunnable(this);
    }

    /**
     * Sets up a tooltip the same way as loadData does, then anchors it to bar index with
     * valuesList[index] as its value. The chart must already hold entries, and index must be valid
     * for both its entry areas and valuesList.
     */
    public final Tooltip createTooltip(Context context, int index, final int[] valuesList) {
        Tooltip tooltip = new Tooltip(context, R.layout.chart2_tooltip, R.id.value);
        ((TextView) tooltip.findViewById(R.id.value)).setTypeface(typeface);
        tooltip.setVerticalAlignment(Tooltip.Alignment.BOTTOM_TOP);
        tooltip.setDimensions(
                (int) DensityUtils.dpToPx(20),
                (int) DensityUtils.dpToPx(20));
        tooltip.setMargins(0, 0, 0, (int) DensityUtils.dpToPx(8));
        tooltip.setEnterAnimation(
                PropertyValuesHolder.ofFloat(View.ALPHA, 1),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, 1),
                PropertyValuesHolder.ofFloat(View.SCALE_X, 1))
                .setDuration(200);
        tooltip.setExitAnimation(
                PropertyValuesHolder.ofFloat(View.ALPHA, 0),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, 0),
                PropertyValuesHolder.ofFloat(View.SCALE_X, 0))
                .setDuration(200);
        tooltip.setPivotX(DensityUtils.dpToPx(20) / 2);
        tooltip.setPivotY(DensityUtils.dpToPx(10));
        tooltip.prepare(
                chart.getEntriesArea(0).get(index),
                valuesList[index]);
        return tooltip;
    }

    /**
     * delay is not read. Bars are reloaded, and ChartSetupRunnable is posted when the animation
     * ends, since the chart clears and puts back the dismissed data after its end action.
     */
    public void updateChart(int delay) {
        // Controls are disabled before the bars change, and values are reloaded before dismissal,
        // so they already hold the new hour when the posted setup runs.
        disableControls();

        loadValues();

        chart.dismissAllTooltips();
        Animation animation = new Animation();
        animation.setOverlap(1, indices);
        animation.setEndAction(() -> chart.post(new ChartSetupRunnable(this)));
        chart.dismiss(animation);
        Log.d("TEST1", "dismiss1");

    }

    public final void loadValues(){
        // Records are fetched by the text "99" followed by timeModel's day number. The digits of
        // each record's time after that prefix are read as a minute of the day.
        List<StepRecord> list = StepDatabase.getInstance(context).findRecordsLike(TextColorHelper.builder("99").append(String.valueOf(timeModel.getDay())).toString());
        // prefixLength is the length of the prefix: the digits of the day number plus the two digits of "99".
        int prefixLength = String.valueOf(timeModel.getDay()).length()+2;
        int hour = timeModel.hourOfDay();
        //Reset values
        values = new int[values.length];
        for(int i = 0; i<list.size(); i++){
            int minute = Integer.parseInt(Long.toString(list.get(i).time).substring(prefixLength));
            // Only minutes inside the selected hour are kept, shifted by 2 past the blank slots;
            // all other minutes stay 0 from the fresh array. For example, day 123 and time
            // 99123605 give prefix length 5 and minute 605, which falls in 600..659 for hour 10
            // and lands in values[7]. A later record for the same minute overwrites an earlier
            // one.
            if (minute >= hour*60 && minute < (hour+1)*60) {
                values[Integer.parseInt(Long.toString(list.get(i).time).substring(prefixLength)) - hour*60 + 2] = list.get(i).hrSum;
            }

        }
    }

}
