/*
 * Reacts to the zone-three picker. It stores the bound and rewrites the labels of zones two and
 * three, the only ones that use it, then marks the zones custom, resets label colors and saves.
 */
package app.caltaro.listeners;

import android.annotation.SuppressLint;

import app.common.ui.text.TextColorHelper;

import com.milenor.color.R;
import com.milenor.caltaro.Main;

import net.simonvt.numberpicker.NumberPicker;

public class Zone3PickerListener implements NumberPicker.OnValueChangeListener
{
	public final Main main;

	public Zone3PickerListener(Main main)
	{
		this.main = main;
	}

	@SuppressLint("SetTextI18n")
	@Override
	public void onValueChange(NumberPicker picker, int oldVal, int newVal)
	{
		main.sharedValue_zoneThree = picker.getValue();
		// With zoneTwo at 138 and a new value of 150, zone two reads "138 - 149".
		main.zoneTwoRange.setText(main.sharedValue_zoneTwo + " - "
				+ (main.sharedValue_zoneThree - 1));
		main.zoneThreeRange.setText(main.sharedValue_zoneThree + " - "
				+ (main.sharedValue_zoneFour - 1));
		TextColorHelper.setTextColor(main, R.color.PRIMARY_TEXT, main.modeLabel);
		TextColorHelper.setTextColor(main, R.color.PRIMARY_TEXT, main.alternateModeLabel);
		main.karvonenMode = false;
		main.customMode = true;
		main.refreshZoneDisplay();
		main.saveZoneSettings();
	}
}
