/*
 * Reacts to the zone-two picker. It stores the new bound, rewrites only the labels of zones one
 * and two, the only ones that end or start at it, then switches Main to custom mode and saves.
 */
package app.caltaro.listeners;

import android.annotation.SuppressLint;

import app.common.ui.text.TextColorHelper;

import com.milenor.color.R;
import com.milenor.caltaro.Main;

import net.simonvt.numberpicker.NumberPicker;

public class Zone2PickerListener implements NumberPicker.OnValueChangeListener
{
	public final Main main;

	public Zone2PickerListener(Main main)
	{
		this.main = main;
	}

	@SuppressLint("SetTextI18n")
	@Override
	public void onValueChange(NumberPicker picker, int oldVal, int newVal)
	{
		main.sharedValue_zoneTwo = picker.getValue();
		// Zone one now ends one below the new bound; with zone one at 125, picking 140 shows "125
		// - 139".
		main.zoneOneRange.setText(main.sharedValue_zoneOne + " - "
				+ (main.sharedValue_zoneTwo - 1));
		main.zoneTwoRange.setText(main.sharedValue_zoneTwo + " - "
				+ (main.sharedValue_zoneThree - 1));
		TextColorHelper.setTextColor(main, R.color.PRIMARY_TEXT, main.modeLabel);
		TextColorHelper.setTextColor(main, R.color.PRIMARY_TEXT, main.alternateModeLabel);
		main.karvonenMode = false;
		main.customMode = true;
		main.refreshZoneDisplay();
		main.saveZoneSettings();
	}
}
