package com.milenor.caltaro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import net.simonvt.numberpicker.NumberPicker;

import app.storage.PrefDatabase;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    // job 6: a changed setting is shown, stored, used by the service at once and sent to the band
    @Test
    public void changedSettingsReachServiceAndBand() throws InterruptedException {
        Host host = Host.start();
        // Zone 1 starts at 125 by default (see zoneBounds), so 122 is in no zone yet.
        assertEquals("No zone", HeartrateService.getZoneText(host.service, 122));
        change(host.main.zonePickers[0], 120);
        // The range ends one below zone 2's lower bound of 138.
        assertEquals("120 - 137", host.main.zoneOneRange.getText().toString());
        change(host.main.agePicker, 40);
        PrefDatabase prefs = Main.getPreferences(host.main);
        // saving runs on its own threads
        for (int i = 0; i < 100 && (prefs.getInt("value_age", 25) != 40 || host.service.value_zone1 != 120); i++) {
            Thread.sleep(50);
            host.idle(0);
        }
        // The fallback 125 differs from 120, so a missing value fails here.
        assertEquals(120, prefs.getInt("value_zone1", 125));
        assertEquals("Zone 1", HeartrateService.getZoneText(host.service, 122));

        host.main.modeLabel.performClick();
        // Switching the mode moves zone 1 with age 40 and the same picker values.
        assertEquals("127 - 140", host.main.zoneOneRange.getText().toString());
        assertTrue(Main.isKarvonen(host.main));

        host.findAndConnect(Host.band("MI Band 2", "C8:0F:10:00:01:01"));
        host.waitForInit();
        assertEquals(40, host.band().userInfo2.age);
    }

    // zones reach from their own lower bound up to the next one; value_hf itself is in none
    @Test
    public void zoneBounds() {
        Host.freshDatabases();
        HeartrateService service = Robolectric.buildService(HeartrateService.class).create().get();
        String[] zones = {"Zone 1", "Zone 2", "Zone 3", "Zone 4", "Zone 5"};
        int[] bounds = {125, 138, 151, 164, 177};
        assertEquals("No zone", service.updateZone(124));
        for (int i = 0; i < bounds.length; i++) {
            assertEquals(zones[i], service.updateZone(bounds[i]));
            // The top value of each zone is one below the next bound; for zone 5 it is 194.
            assertEquals(zones[i], service.updateZone(i + 1 < bounds.length ? bounds[i + 1] - 1 : 194));
        }
        // 195 gives an empty text, not "No zone".
        assertEquals("", service.updateZone(195));
        assertEquals("No zone", service.updateZone(196));
    }

    // a user's change of a picker, as the platform reports it
    static void change(NumberPicker picker, int value) {
        int old = picker.getValue();
        picker.setValue(value);
        // setValue does not call the listener, so the test calls it as a user's change would. The
        // field has no getter, so it is read by reflection.
        android.widget.NumberPicker.OnValueChangeListener listener = ReflectionHelpers.getField(picker, "mOnValueChangeListener");
        listener.onValueChange(picker, old, value);
    }
}
