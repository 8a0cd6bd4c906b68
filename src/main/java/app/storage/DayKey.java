package app.storage;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Record keys and titles of the time held in calendar (now, until a chart moves it).
 * Month keys are yyyyMM (6 digits), day keys yyyyMMdd (8), hour keys yyyyMMddHH (10) and minute
 * keys "99" + day key + minute of day (11 to 14), so no two kinds meet each other or the stats
 * table's fixed key 123456789 (9 digits), and "99" + a day key starts only that day's minutes.
 */
public class DayKey {

    public final Calendar calendar = Calendar.getInstance();

    // back to the current time
    public void reset() {
        calendar.setTimeInMillis(System.currentTimeMillis());
    }

    public long getMonth() {
        return calendar.get(Calendar.YEAR) * 100L + calendar.get(Calendar.MONTH) + 1;
    }

    public long getDay() {
        return getMonth() * 100 + calendar.get(Calendar.DAY_OF_MONTH);
    }

    public long getHour() {
        return getDay() * 100 + hourOfDay();
    }

    public long getMinute() {
        return Long.parseLong("99" + getDay() + (hourOfDay() * 60 + calendar.get(Calendar.MINUTE)));
    }

    // day key of the i-th day before the last day (Sunday) of the shown week
    public long getDay(int i) {
        DayKey day = new DayKey();
        day.calendar.setTimeInMillis(weekStart().getTimeInMillis());
        day.calendar.add(Calendar.DAY_OF_MONTH, 6 - i);
        return day.getDay();
    }

    // month key of the i-th month (0 = January) of the shown year
    public long keyAt(int i) {
        return calendar.get(Calendar.YEAR) * 100L + i + 1;
    }

    public int hourOfDay() {
        return calendar.get(Calendar.HOUR_OF_DAY);
    }

    // the current hour, whatever the shown time
    public String hourString() {
        return String.valueOf(Calendar.getInstance().get(Calendar.HOUR_OF_DAY));
    }

    public String getDateText() {
        return dateText(calendar);
    }

    public String getTodayText() {
        return dateText(Calendar.getInstance());
    }

    // year titles: the current year and the shown one
    public String getCurrentYearTitle() {
        return String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
    }

    public String getYearTitle() {
        return String.valueOf(calendar.get(Calendar.YEAR));
    }

    // week titles: the current week and the shown one, Monday to Sunday
    public String getCurrentWeekTitle() {
        return new DayKey().getWeekTitle();
    }

    public String getWeekTitle() {
        Calendar end = weekStart();
        String start = dateText(end);
        end.add(Calendar.DAY_OF_MONTH, 6);
        return start + " - " + dateText(end);
    }

    // Monday of the shown week
    private Calendar weekStart() {
        Calendar monday = (Calendar) calendar.clone();
        monday.add(Calendar.DAY_OF_MONTH, -((monday.get(Calendar.DAY_OF_WEEK) + 5) % 7));
        return monday;
    }

    private static String dateText(Calendar day) {
        return new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault()).format(day.getTime());
    }
}
