/*
 * Writes Main's zone bounds, body data, heart-rate limits and mode flags to its preferences. It
 * then broadcasts a refreshdata intent carrying the scan interval, vibration flags, zone bounds
 * and last-scan time, all read from those preferences. It runs on the thread started by
 * SettingsSaveRunnable.
 */
package app.caltaro.listeners;

import android.content.Intent;

import com.milenor.caltaro.Main;

public class SettingsSyncRunnable implements Runnable {
	public final SettingsSaveRunnable owner;

	public SettingsSyncRunnable(SettingsSaveRunnable owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		Main.getPreferences(owner.main).putInt("value_zone1", Main.getZoneOne(owner.main));
		Main.getPreferences(owner.main).putInt("value_zone2", Main.getZoneTwo(owner.main));
		Main.getPreferences(owner.main).putInt("value_zone3", Main.getZoneThree(owner.main));
		Main.getPreferences(owner.main).putInt("value_zone4", Main.getZoneFour(owner.main));
		Main.getPreferences(owner.main).putInt("value_zone5", Main.getZoneFive(owner.main));
		Main.getPreferences(owner.main).putInt("value_age", Main.getAge(owner.main));
		Main.getPreferences(owner.main).putInt("value_height", Main.getHeight(owner.main));
		Main.getPreferences(owner.main).putInt("value_weight", Main.getWeight(owner.main));
		Main.getPreferences(owner.main).putInt("value_sex", Main.getSex(owner.main));
		Main.getPreferences(owner.main).putInt("value_hf_rest", Main.getHeartrateRest(owner.main));
		Main.getPreferences(owner.main).putInt("value_hf_max", Main.getHeartrateMax(owner.main));
		// The two mode flags are stored as ints, 1 for true and 0 for false.
		Main.getPreferences(owner.main).putInt("flag_karvonen", Main.isKarvonen(owner.main) ? 1 : 0);
		Main.getPreferences(owner.main).putInt("flag_custom", Main.isCustom(owner.main) ? 1 : 0);
		// Every extra is read from the preferences rather than from Main, and each default applies
		// only when its key is absent.
		Intent intent = new Intent(
				"com.milenor.caltaro.heartrateservice.refreshdata");
		// The scan interval falls back to 5, and both vibration flags fall back to 0.
		intent.putExtra("value_scaninterval",
				Main.getPreferences(owner.main).getInt("value_scaninterval", 5));
		intent.putExtra("flag_vib_hr",
				Main.getPreferences(owner.main).getInt("flag_vib_hr", 0));
		intent.putExtra("flag_vib_zone",
				Main.getPreferences(owner.main).getInt("flag_vib_zone", 0));
		// The zone defaults rise in steps of 13: 125, 138, 151, 164, 177.
		intent.putExtra("value_zone1",
				Main.getPreferences(owner.main).getInt("value_zone1", 125));
		intent.putExtra("value_zone2",
				Main.getPreferences(owner.main).getInt("value_zone2", 138));
		intent.putExtra("value_zone3",
				Main.getPreferences(owner.main).getInt("value_zone3", 151));
		intent.putExtra("value_zone4",
				Main.getPreferences(owner.main).getInt("value_zone4", 164));
		intent.putExtra("value_zone5",
				Main.getPreferences(owner.main).getInt("value_zone5", 177));
		// The stored string_lastscan value travels under the "time" extra.
		intent.putExtra("time",
				Main.getPreferences(owner.main).getString("string_lastscan", ""));
		owner.main.sendBroadcast(intent);
	}
}
