/*
 * Starts the app through Host and checks that the service runs in the foreground and that a
 * freshly built Main shows the heart-rate and step values already recorded for today. A second
 * test checks the scroll duration factor of ViewPagerCustomDuration.
 */
package com.milenor.caltaro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.Scroller;

import com.milenor.caltaro.helper.ViewPagerCustomDuration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import app.storage.DayKey;
import app.storage.StatsDatabase;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    // job 1: the app starts its service in the foreground and shows today's stored values
    @Test
    public void startShowsTodaysStoredValues() {
        Host host = Host.start();
        assertNotNull(shadowOf(host.service).getLastForegroundNotification());
        host.service.recordHeartRate(80);
        host.service.recordHeartRate(100);
        // Step reports are cumulative: 1000 → 1250 steps, 700 → 900 m and 30 → 40 kcal give 250,
        // 200 and 10.
        host.service.recordStepData(1000, 700, 30);
        host.service.recordStepData(1250, 900, 40);

        // The activity is built only after the readings, so the values it shows must come from
        // storage.
        host.main = Robolectric.buildActivity(Main.class).setup().get();
        host.idle(0);
        assertEquals("100", host.text(R.id.heartrate));
        // Average (80 + 100) / 2 = 90 and max 100; only the first 14 characters are compared.
        assertEquals("Ø 90 · max 100", host.text(R.id.hr_values).substring(0, 14));
        assertEquals("250 steps · 200 m · 10 kcal", host.text(R.id.steps_values));
        assertEquals(250, StatsDatabase.getInstance(host.main).findRecord(new DayKey().getDay()).steps);
    }

    // the page pager scrolls with its own scroller, at the set multiple of the duration
    @Test
    public void pagerScrollsAtTheSetFactor() {
        ViewPagerCustomDuration pager = new ViewPagerCustomDuration(RuntimeEnvironment.getApplication());
        pager.setScrollDurationFactor(2);
        // The private scroller field is read by reflection; a 250 ms scroll times factor 2 gives
        // 500.
        Scroller scroller = ReflectionHelpers.getField(pager, "mScroller");
        scroller.startScroll(0, 0, 100, 0, 250);
        assertEquals(500, scroller.getDuration());
    }
}
