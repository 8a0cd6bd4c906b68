/*
 * Reacts to the zone-one picker. It stores the new lower bound, rewrites all five range labels,
 * resets the mode label colors, switches Main to custom mode and saves.
 */
package app.caltaro.listeners;

import android.annotation.SuppressLint;

import app.common.ui.text.TextColorHelper;

import com.milenor.color.R;
import com.milenor.caltaro.Main;

import net.simonvt.numberpicker.NumberPicker;

public class Zone1PickerListener implements NumberPicker.OnValueChangeListener
{
	public final Main main;

	public Zone1PickerListener(Main main)
	{
		this.main = main;
	}

	@SuppressLint("SetTextI18n")
	@Override
	public void onValueChange(NumberPicker picker, int oldVal, int newVal)
	{
		main.sharedValue_zoneOne = picker.getValue();
		// Each zone's label runs from its own bound to one below the next, and zone five ends at
		// the maximum. Bounds 125, 138, 151, 164, 177 with a maximum of 190 give "125 - 137"
		// through "177 - 190".
		main.zoneOneRange.setText(main.sharedValue_zoneOne + " - "
				+ (main.sharedValue_zoneTwo - 1));
		main.zoneTwoRange.setText(main.sharedValue_zoneTwo + " - "
				+ (main.sharedValue_zoneThree - 1));
		main.zoneThreeRange.setText(main.sharedValue_zoneThree + " - "
				+ (main.sharedValue_zoneFour - 1));
		main.zoneFourRange.setText(main.sharedValue_zoneFour + " - "
				+ (main.sharedValue_zoneFive - 1));
		main.zoneFiveRange.setText(main.sharedValue_zoneFive
				+ " - " + main.sharedValue_heartrateMax);
		TextColorHelper.setTextColor(main, R.color.PRIMARY_TEXT, main.modeLabel);
		TextColorHelper.setTextColor(main, R.color.PRIMARY_TEXT, main.alternateModeLabel);
		// Changing any zone bound turns Karvonen mode off and marks the zones as custom.
		main.karvonenMode = false;
		main.customMode = true;
		main.refreshZoneDisplay();
		main.saveZoneSettings();
	}
}
