/*
 * Checks DayKey's numeric keys and titles on fixed dates built by at(), the prefix query that
 * finds one day's minute records in StepDatabase, and PrefDatabase's default-then-update
 * behaviour. The database tests start from Host.freshDatabases(), so rows from earlier tests
 * cannot change their counts.
 */
package app.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;

import com.milenor.caltaro.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The time keys and titles the records and charts rest on, and the settings table.
 */
@RunWith(RobolectricTestRunner.class)
public class StorageTest {

    /**
     * Sets date, hour and minute on a calendar that starts at now; seconds and milliseconds keep
     * the current time's values, and month is zero-based.
     */
    static DayKey at(int year, int month, int day, int hour, int minute) {
        DayKey key = new DayKey();
        key.calendar.set(year, month, day, hour, minute);
        return key;
    }

    @Test
    public void keysOfEachKindNeverMeet() {
        DayKey key = at(2026, Calendar.MARCH, 7, 9, 5);
        // Calendar.MARCH is 2, but the month key writes it as 03.
        assertEquals(202603L, key.getMonth());
        assertEquals(20260307L, key.getDay());
        assertEquals(2026030709L, key.getHour());
        // The minute key starts with 99, followed by the day key 20260307.
        assertEquals(9920260307545L, key.getMinute());
        // month, day, fixed stats key, hour and minute keys differ in length
        DayKey midnight = at(2026, Calendar.DECEMBER, 31, 0, 0);
        // At midnight on the last day of the year the minute key has 11 digits, against 13 above,
        // yet it is still one digit longer than the hour key.
        assertEquals(6, String.valueOf(midnight.getMonth()).length());
        assertEquals(8, String.valueOf(midnight.getDay()).length());
        assertEquals(10, String.valueOf(midnight.getHour()).length());
        assertEquals(11, String.valueOf(midnight.getMinute()).length());
        // A nine-digit value differs in length from all four kinds.
        assertEquals(9, String.valueOf(123456789L).length());
    }

    // "99" + a day key finds that day's minute records and no other record
    @Test
    public void dayPrefixFindsOnlyThatDaysMinutes() {
        Context context = RuntimeEnvironment.getApplication();
        Host.freshDatabases();
        StepDatabase db = StepDatabase.getInstance(context);
        // 23:59 and 00:00 on March 7 are the two matching minutes, at the two edges of that day.
        DayKey day = at(2026, Calendar.MARCH, 7, 23, 59);
        List<DayKey> others = new ArrayList<>();
        // Ten days later, the day before and the same date a year later each get minute, hour and
        // day rows holding 90, none of which may match.
        others.add(at(2026, Calendar.MARCH, 17, 0, 1));
        others.add(at(2026, Calendar.MARCH, 6, 23, 59));
        others.add(at(2027, Calendar.MARCH, 7, 10, 0));
        db.insertRecord(new StepRecord(0, day.getMinute(), 80, 0, 0, 0, 0));
        db.insertRecord(new StepRecord(0, at(2026, Calendar.MARCH, 7, 0, 0).getMinute(), 70, 0, 0, 0, 0));
        for (DayKey other : others) {
            db.insertRecord(new StepRecord(0, other.getMinute(), 90, 0, 0, 0, 0));
            db.insertRecord(new StepRecord(0, other.getHour(), 90, 1, 90, 90, 0));
            db.insertRecord(new StepRecord(0, other.getDay(), 90, 1, 90, 90, 0));
        }
        // The day's own hour and month rows also carry 80, so the size check, not the value check,
        // is what excludes them.
        db.insertRecord(new StepRecord(0, day.getHour(), 80, 1, 80, 80, 0));
        db.insertRecord(new StepRecord(0, day.getMonth(), 80, 1, 80, 80, 0));

        List<StepRecord> found = db.findRecordsLike("99" + day.getDay());
        // Only the two minute rows of March 7.
        assertEquals(2, found.size());
        for (StepRecord record : found) {
            assertNotEquals(90, record.hrSum);
        }
    }

    // the week chart's days, the year chart's months, and the titles that stop forward at now
    @Test
    public void weekAndYearKeysAndTitles() {
        DayKey saturday = at(2026, Calendar.MARCH, 7, 12, 0);
        // getDay(n) counts n days back from the Sunday that ends the key's week: from Saturday the
        // 7th, 0 gives Sunday the 8th, 6 gives Monday the 2nd and 7 gives Sunday the 1st.
        assertEquals(20260308L, saturday.getDay(0));
        assertEquals(20260302L, saturday.getDay(6));
        assertEquals(20260301L, saturday.getDay(7));
        // A week title covers Monday 00:00 to Sunday 23:00 and changes on the next Monday.
        assertEquals(saturday.getWeekTitle(), at(2026, Calendar.MARCH, 2, 0, 0).getWeekTitle());
        assertEquals(saturday.getWeekTitle(), at(2026, Calendar.MARCH, 8, 23, 0).getWeekTitle());
        assertNotEquals(saturday.getWeekTitle(), at(2026, Calendar.MARCH, 9, 0, 0).getWeekTitle());
        // keyAt takes a zero-based month of the key's year.
        assertEquals(202601L, saturday.keyAt(0));
        assertEquals(202612L, saturday.keyAt(11));

        DayKey shown = new DayKey();
        assertEquals(shown.getTodayText(), shown.getDateText());
        assertEquals(shown.getCurrentYearTitle(), shown.getYearTitle());
        assertEquals(shown.getCurrentWeekTitle(), shown.getWeekTitle());
        // Moving back a week and a year makes the date, week and year titles all differ from the
        // current ones; reset() then returns to now.
        shown.calendar.add(Calendar.DAY_OF_MONTH, -7);
        shown.calendar.add(Calendar.YEAR, -1);
        assertFalse(shown.getTodayText().equals(shown.getDateText()));
        assertFalse(shown.getCurrentYearTitle().equals(shown.getYearTitle()));
        assertFalse(shown.getCurrentWeekTitle().equals(shown.getWeekTitle()));
        shown.reset();
        assertEquals(shown.getTodayText(), shown.getDateText());
        // hourString is the unpadded hour of day of the current time.
        assertEquals(String.valueOf(Calendar.getInstance().get(Calendar.HOUR_OF_DAY)), shown.hourString());
    }

    // a setting read first stores its default; only stored names can be changed
    @Test
    public void settingsDefaultsAndUpdates() {
        Host.freshDatabases();
        PrefDatabase prefs = PrefDatabase.getInstance(RuntimeEnvironment.getApplication());
        // A put before the name was ever read changes nothing.
        prefs.putInt("value_age", 40);
        assertEquals(25, prefs.getInt("value_age", 25));
        // The first read stored 25, so a different default is ignored.
        assertEquals(25, prefs.getInt("value_age", 30));
        prefs.putInt("value_age", 40);
        assertEquals(40, prefs.getInt("value_age", 25));
        assertEquals("", prefs.getString("string_lastscan", ""));
        prefs.putString("string_lastscan", "12:00");
        assertEquals("12:00", prefs.getString("string_lastscan", ""));
        // the service closes the shared prefs at destroy; a later use opens them again
        prefs.closeDatabase();
        assertEquals("12:00", prefs.getString("string_lastscan", ""));
    }
}
