/*
 * Drives the five chart pages of the pager through a started Host. Each test stores readings
 * directly in StepDatabase or StatsDatabase, or records them through the service, then selects a
 * page and checks the chart's first data set, its tooltips, its title and its buttons. Navigation
 * uses the back, forward and refresh buttons, and each click is followed by three seconds of
 * idling so the redraw has finished before anything is read. The helpers at the end build keys by
 * copying a chart's own DayKey and moving its calendar, store minute readings, and read bar
 * values, pie shares and tooltip texts.
 */
package app.chart;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.db.chart.view.ChartView;
import com.db.chart.view.Tooltip;
import com.milenor.caltaro.Host;
import com.milenor.caltaro.Main;
import com.milenor.caltaro.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.storage.DailyStats;
import app.storage.DayKey;
import app.storage.StatsDatabase;
import app.storage.StepDatabase;
import app.storage.StepRecord;

/**
 * Job 5, the five chart pages, and the rules they rest on. Earlier periods are stored under keys
 * of the chart's own DayKey moved back (its calendar turns days, weeks and years), so the tests
 * hold at midnight and at the top of an hour.
 */
@RunWith(RobolectricTestRunner.class)
public class ChartsTest {

    /**
     * Started anew before every test; its service records readings and its main activity holds the
     * pager whose pages are tested.
     */
    private Host host;

    @Before
    public void start() {
        host = Host.start();
        idle(3000); // the day chart, the opening page, finishes drawing
    }

    @Test
    public void zonePieSharesADayAndMovesByDays() {
        // Four readings: one lands in the first slot, two in the second and one in the last. The
        // shares are therefore 1/4, 2/4 and 1/4 of 100, which gives 25, 50 and 25.
        for (int hr : new int[] {130, 140, 140, 100}) host.service.recordHeartRate(hr);
        HeartZoneChart pie = Main.getFirstPage(host.main);
        select(0);
        assertArrayEquals(new float[] {25, 50, 0, 0, 0, 25}, shares(pie), 0);
        // Today is the newest day, so forward starts disabled.
        assertFalse(pie.forwardButton.isEnabled());
        // Built from the pie's own date state, so the key matches the day the back button shows,
        // even across a month or year boundary.
        DayKey yesterday = moved(pie.dateState, Calendar.DAY_OF_MONTH, -1);
        // A single reading of 180 yesterday fills the fifth slot alone, hence 100 there.
        minute(yesterday, 0, 180);
        click(pie.backButton);
        assertEquals(yesterday.getDateText(), pie.titleText.getText().toString());
        assertArrayEquals(new float[] {0, 0, 0, 0, 100, 0}, shares(pie), 0);
        assertTrue(pie.forwardButton.isEnabled());
        click(pie.forwardButton);
        assertArrayEquals(new float[] {25, 50, 0, 0, 0, 25}, shares(pie), 0);
        forwardStopsAtNow(pie);
        // Back and then refresh must return to today and hide refresh again.
        click(pie.backButton);
        click(pie.refreshButton);
        assertEquals(new DayKey().getTodayText(), pie.titleText.getText().toString());
        assertEquals(View.INVISIBLE, pie.refreshButton.getVisibility());
    }

    @Test
    public void hourChartShowsTheMinutesOfAnHour() {
        DayKey now = new DayKey();
        // Minutes 10 and 11 of the current hour; a bar's index is the minute plus two, so they
        // appear at bars 12 and 13 (and minute 30 later at bar 32).
        minute(now, 10, 80);
        minute(now, 11, 120);
        HourChart hour = Main.getSecondPage(host.main);
        select(1);
        assertEquals(80, shown(hour.chart, 12));
        assertEquals(120, shown(hour.chart, 13));
        // (80 + 120) / 2 gives the average 100.
        assertEquals("∼ 100 ♡", hour.averageLabel.getText().toString());
        // The tooltips show the higher reading first, then the lower, in child order.
        assertEquals(List.of("120", "80"), tooltips(hour.chart));
        assertFalse(hour.forwardButton.isEnabled());
        // One hour back from the chart's time model, minute 30 stores 70; on that hour the current
        // hour's bar 12 reads 0.
        minute(moved(hour.timeModel, Calendar.HOUR_OF_DAY, -1), 30, 70);
        click(hour.backButton);
        assertEquals(70, shown(hour.chart, 32));
        assertEquals(0, shown(hour.chart, 12));
        assertTrue(hour.forwardButton.isEnabled());
        click(hour.forwardButton);
        assertEquals(120, shown(hour.chart, 13));
        forwardStopsAtNow(hour);
        click(hour.backButton);
        click(hour.refreshButton);
        assertEquals(80, shown(hour.chart, 12));
        assertEquals(View.INVISIBLE, hour.refreshButton.getVisibility());
    }

    @Test
    public void dayChartShowsHourlyAveragesAndSwitchesToSteps() {
        ChartHost day = Main.getThirdPage(host.main);
        // Four readings in the current hour, two of them sent while the chart is still drawing;
        // the bar shows their mean (80 + 100 + 90 + 90) / 4 = 90.
        host.service.recordHeartRate(80);
        idle(3000);
        host.service.recordHeartRate(100);
        idle(500); // the next readings come while the chart still draws, two in one frame
        host.service.recordHeartRate(90);
        host.service.recordHeartRate(90);
        idle(3000);
        int hour = day.timeModel.hourOfDay();
        assertEquals(90, shown(day.chart, hour));
        // All of the day's readings sit in one hour, so a single tooltip shows 90.
        assertEquals(List.of("90"), tooltips(day.chart));
        assertEquals("\u2661", day.averageText.getText().toString());
        // The step buttons stay hidden until step data has been recorded.
        assertEquals(View.GONE, day.stepsButton.getVisibility());
        // The first step report sets a zero baseline, so the second counts 1200 steps, 900
        // distance and 50 calories in this hour.
        host.service.recordStepData(0, 0, 0);
        host.service.recordStepData(1200, 900, 50);
        idle(3000);
        assertTrue(Host.shown(day.stepsButton) && Host.shown(day.distanceButton) && Host.shown(day.caloriesButton));
        click(day.stepsButton);
        assertEquals(1200, shown(day.chart, hour));
        assertEquals("Steps", day.averageText.getText().toString());
        assertEquals(List.of(new DecimalFormat().format(1200)), tooltips(day.chart)); // the lowest hour, 999 or more
        click(day.distanceButton);
        assertEquals(900, shown(day.chart, hour));
        assertEquals("Distance", day.averageText.getText().toString());
        click(day.caloriesButton);
        assertEquals(50, shown(day.chart, hour));
        assertEquals("Calories", day.averageText.getText().toString());
        DayKey yesterday = moved(day.timeModel, Calendar.DAY_OF_MONTH, -1);
        // Yesterday's hour record carries an average of 70, which must appear at the same hour of
        // day once back is clicked.
        StepDatabase.getInstance(host.main).insertRecord(new StepRecord(0, yesterday.getHour(), 140, 2, 70, 75, 0));
        click(day.backButton);
        assertEquals(yesterday.getDateText(), day.titleText.getText().toString());
        assertEquals(70, shown(day.chart, yesterday.hourOfDay()));
        assertTrue(day.forwardButton.isEnabled());
        click(day.forwardButton);
        assertEquals(90, shown(day.chart, hour));
        forwardStopsAtNow(day);
        click(day.backButton);
        click(day.refreshButton);
        assertEquals(new DayKey().getTodayText(), day.titleText.getText().toString());
        assertEquals(90, shown(day.chart, hour));
    }

    @Test
    public void weekChartShowsDaysAndSwitchesToSteps() {
        DayKey week = new DayKey();
        StepDatabase db = StepDatabase.getInstance(host.main);
        // getDay(i) counts back i days from the week's Sunday, and the chart puts it at bar 7 − i:
        // Monday (6) at bar 1, Sunday (0) at bar 7, Wednesday (4) at bar 3.
        db.insertRecord(new StepRecord(0, week.getDay(6), 160, 2, 80, 90, 0)); // Monday
        db.insertRecord(new StepRecord(0, week.getDay(0), 140, 2, 70, 75, 0)); // Sunday
        ChartPanel panel = Main.getFourthPage(host.main);
        select(3);
        assertEquals(80, shown(panel.chartView, 1));
        assertEquals(70, shown(panel.chartView, 7));
        assertEquals(View.GONE, panel.stepsButton.getVisibility());
        assertFalse(panel.forwardButton.isEnabled());
        // Steps, distance and calories for Wednesday, read back at bar 3 once the step buttons
        // appear.
        StatsDatabase.getInstance(host.main).insertRecord(new DailyStats(0, week.getDay(4), 5000, 900, 200, 0, 0, 0, 0)); // Wednesday
        // One week back from the panel's data model; its Sunday holds 60, and that week's Monday
        // bar is empty.
        DayKey earlier = moved(panel.dataModel, Calendar.WEEK_OF_YEAR, -1);
        db.insertRecord(new StepRecord(0, earlier.getDay(0), 120, 2, 60, 65, 0)); // Sunday before
        click(panel.backButton);
        assertEquals(earlier.getWeekTitle(), panel.titleText.getText().toString());
        assertEquals(60, shown(panel.chartView, 7));
        assertEquals(0, shown(panel.chartView, 1));
        assertTrue(panel.forwardButton.isEnabled());
        click(panel.forwardButton);
        assertEquals(80, shown(panel.chartView, 1));
        forwardStopsAtNow(panel);
        assertTrue(Host.shown(panel.stepsButton) && Host.shown(panel.distanceButton) && Host.shown(panel.caloriesButton));
        click(panel.stepsButton);
        assertEquals(5000, shown(panel.chartView, 3));
        assertEquals("Steps", panel.averageText.getText().toString());
        click(panel.distanceButton);
        assertEquals(900, shown(panel.chartView, 3));
        // Distance tooltips carry a metre suffix.
        assertEquals(List.of("900 m"), tooltips(panel.chartView));
        click(panel.caloriesButton);
        assertEquals(200, shown(panel.chartView, 3));
        assertEquals("Calories", panel.averageText.getText().toString());
        click(panel.backButton);
        click(panel.refreshButton);
        assertEquals(week.getCurrentWeekTitle(), panel.titleText.getText().toString());
        assertEquals(80, shown(panel.chartView, 1));
    }

    @Test
    public void yearChartShowsMonthsAndSwitchesToSteps() {
        DayKey now = new DayKey();
        // other lies six months away and wraps past December, so month 9 gives 3 and the two bars
        // never coincide.
        int month = now.calendar.get(Calendar.MONTH), other = (month + 6) % 12;
        StepDatabase db = StepDatabase.getInstance(host.main);
        // The year chart reads the average field of month rows; keyAt(m) is the month key for
        // zero-based month m of the key's year.
        db.insertRecord(new StepRecord(0, now.getMonth(), 0, 0, 75, 0, 0));
        db.insertRecord(new StepRecord(0, now.keyAt(other), 0, 0, 65, 0, 0));
        ChartScreen year = Main.getFifthPage(host.main);
        select(4);
        assertEquals(75, shown(year.chart, month));
        assertEquals(65, shown(year.chart, other));
        assertEquals(now.getYearTitle(), year.titleText.getText().toString());
        assertEquals(View.GONE, year.stepsButton.getVisibility());
        assertFalse(year.forwardButton.isEnabled());
        // Step totals for this month, shown only after the step buttons appear.
        StatsDatabase.getInstance(host.main).insertRecord(new DailyStats(0, now.getMonth(), 150000, 800, 6000, 0, 0, 0, 0));
        // A year back from the chart's calendar; only other gets a value there, so the current
        // month reads 0.
        DayKey before = moved(year.calendar, Calendar.YEAR, -1);
        db.insertRecord(new StepRecord(0, before.keyAt(other), 0, 0, 55, 0, 0));
        click(year.backButton);
        assertEquals(before.getYearTitle(), year.titleText.getText().toString());
        assertEquals(55, shown(year.chart, other));
        assertEquals(0, shown(year.chart, month));
        assertTrue(year.forwardButton.isEnabled());
        click(year.forwardButton);
        assertEquals(75, shown(year.chart, month));
        forwardStopsAtNow(year);
        assertTrue(Host.shown(year.stepsButton) && Host.shown(year.distanceButton) && Host.shown(year.caloriesButton));
        click(year.stepsButton);
        assertEquals(150000, shown(year.chart, month));
        assertEquals("Steps", year.averageText.getText().toString());
        click(year.distanceButton);
        assertEquals(List.of("800 m"), tooltips(year.chart));
        click(year.caloriesButton);
        assertEquals(6000, shown(year.chart, month));
        assertEquals("Calories", year.averageText.getText().toString());
        click(year.backButton);
        click(year.refreshButton);
        assertEquals(now.getCurrentYearTitle(), year.titleText.getText().toString());
        assertEquals(75, shown(year.chart, month));
    }

    @Test
    public void scalesRoundTheLargestValueUpAtTheirThresholds() {
        ChartToolbar bars = Main.getFourthPage(host.main);
        // Pairs of largest value and expected scale, each threshold tested at the boundary and one
        // above: 140 still scales to 160 but 141 moves to 180, and 161 jumps to 300.
        int[][] chosen = {{8, 10}, {9, 20}, {140, 160}, {141, 180}, {160, 180}, {161, 300},
                {5000, 6000}, {5001, 10000}, {500000, 600000}, {500001, 1000000}};
        // The largest value sits in the middle of the array, so the scale cannot come from the
        // first or last element alone.
        for (int[] c : chosen) assertEquals("max " + c[0], c[1], bars.chooseScale(new int[] {0, c[0], 1}));
        HourChart hour = Main.getSecondPage(host.main);
        // The hour scale rounds the largest value up to a multiple of 20 and adds 20: 81 → 100 →
        // 120, and 161 → 180 → 200. A largest value of 300 gives 240, no more than 201 does.
        int[][] hourly = {{80, 100}, {81, 120}, {200, 220}, {201, 240}, {300, 240}};
        for (int[] c : hourly) assertEquals("max " + c[0], c[1], hour.maxBarScale(new int[] {0, c[0], 1}));
        int[] shown = {0, 161, 20};
        assertEquals(300, bars.chooseScale(shown));
        assertEquals(200, hour.maxBarScale(shown));
        assertArrayEquals(new int[] {0, 161, 20}, shown); // the bars keep their order
    }

    @Test
    public void barMarkersFindTheLowestAndHighestAndTheAverage() {
        HourChart hour = Main.getSecondPage(host.main);
        // Zero bars are skipped, and of the tied lows 65 the later index 3 wins.
        assertEquals(3, hour.indexOfMin(new int[] {0, 70, 65, 65, 0}));
        assertEquals(2, hour.indexOfMin(new int[] {0, 1500, 1200, 0})); // step counts of a day
        // With no nonzero bar the minimum falls back to index 0.
        assertEquals(0, hour.indexOfMin(new int[] {0, 0}));
        // Ties go to the later index here too, and with all zeros the last index 1 is returned.
        assertEquals(3, hour.indexOfMax(new int[] {0, 90, 120, 120, 0}));
        assertEquals(1, hour.indexOfMax(new int[] {0, 0}));
        // The average skips zeros and truncates: (80 + 100) / 2 = 90, and (81 + 100) / 2 = 90.5
        // becomes 90; all zeros give 0.
        assertEquals(90, hour.average(new int[] {0, 80, 0, 100}));
        assertEquals(90, hour.average(new int[] {0, 81, 100}));
        assertEquals(0, hour.average(new int[] {0, 0}));
        HeartZoneChart pie = Main.getFirstPage(host.main);
        // The pie's own maximum keeps the first of tied values, returns 0 for all zeros and −1 for
        // an empty array.
        assertEquals(1, pie.indexOfMax(new int[] {1, 3, 3, 0}));
        assertEquals(0, pie.indexOfMax(new int[] {0, 0}));
        assertEquals(-1, pie.indexOfMax(new int[0]));
    }

    // a page left while its chart still draws is released without breaking the drawing
    @Test
    public void pagesLeftWhileDrawingKeepWorking() {
        host.service.recordHeartRate(90);
        // Each stop waits 450 ms, less than the 3 s a draw is given, so pages are left mid-draw
        // before the day chart is finally checked.
        for (int page : new int[] {3, 4, 3, 2}) {
            host.main.Viewpager.setCurrentItem(page);
            idle(450);
        }
        idle(3000);
        assertEquals(90, shown(Main.getThirdPage(host.main).chart, new DayKey().hourOfDay()));
    }

    // helpers: play the user, store readings, read what the chart shows

    private void select(int page) {
        host.main.Viewpager.setCurrentItem(page);
        // The same 3 s wait as at start, so the page's redraw has finished before the test reads
        // it.
        idle(3000);
    }

    private void click(View button) {
        button.performClick();
        idle(3000);
    }

    private void idle(long ms) {
        host.idle(ms);
    }

    // on the current period forward is off, and a click moves nothing
    private void forwardStopsAtNow(ChartToolbar page) {
        // The title before the click is kept to prove the click changed nothing.
        String title = page.titleText.getText().toString();
        assertFalse(page.forwardButton.isEnabled());
        click(page.forwardButton);
        assertEquals(title, page.titleText.getText().toString());
    }

    // a copy of the key moved by amount of field
    private static DayKey moved(DayKey key, int field, int amount) {
        // A new key whose calendar takes the source's time, so the source key is left unchanged;
        // Calendar.add carries over into larger fields, such as a day back from the 1st of a
        // month.
        DayKey moved = new DayKey();
        moved.calendar.setTimeInMillis(key.calendar.getTimeInMillis());
        moved.calendar.add(field, amount);
        return moved;
    }

    // a reading stored for the given minute of the key's hour
    private void minute(DayKey key, int minute, int hr) {
        // Shifts by the difference to the wanted minute, so the key stays in the given hour: at
        // minute 47, minute 10 moves it back 37.
        DayKey at = moved(key, Calendar.MINUTE, minute - key.calendar.get(Calendar.MINUTE));
        // The reading goes in the third field with zero counts, under the minute key.
        StepDatabase.getInstance(host.main).insertRecord(new StepRecord(0, at.getMinute(), hr, 0, 0, 0, 0));
    }

    private static float[] shares(HeartZoneChart pie) {
        float[] shares = new float[6];
        // Six slots, read by entry index from the pie's single data set.
        for (int i = 0; i < 6; i++) shares[i] = pie.pieChart.getData().getDataSet().getEntryForIndex(i).getY();
        return shares;
    }

    private static int shown(ChartView chart, int bar) {
        // The value of the given bar in the chart's first data set, cast from float.
        return (int) chart.getData().get(0).getValue(bar);
    }

    private static List<String> tooltips(ChartView chart) {
        List<String> texts = new ArrayList<>();
        // Tooltips are child views of the chart; the text of each one's value view is collected in
        // child order.
        for (int i = 0; i < chart.getChildCount(); i++) {
            if (chart.getChildAt(i) instanceof Tooltip) {
                texts.add(((TextView) chart.getChildAt(i).findViewById(R.id.value)).getText().toString());
            }
        }
        return texts;
    }
}

