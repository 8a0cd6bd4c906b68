/*
 * Reacts to the zone-four picker. It stores the bound and rewrites only the labels of zones three
 * and four, then marks the zones custom, resets label colors and saves.
 */
package app.caltaro.listeners;

import android.annotation.SuppressLint;

import app.common.ui.text.TextColorHelper;

import com.milenor.color.R;
import com.milenor.caltaro.Main;

import net.simonvt.numberpicker.NumberPicker;

public class Zone4PickerListener implements NumberPicker.OnValueChangeListener
{
	public final Main main;

	public Zone4PickerListener(Main main)
	{
		this.main = main;
	}

	@SuppressLint("SetTextI18n")
	@Override
	public void onValueChange(NumberPicker picker, int oldVal, int newVal)
	{
		main.sharedValue_zoneFour = picker.getValue();
		// With zoneThree at 151 and a new value of 160, zone three reads "151 - 159".
		main.zoneThreeRange.setText(main.sharedValue_zoneThree + " - "
				+ (main.sharedValue_zoneFour - 1));
		main.zoneFourRange.setText(main.sharedValue_zoneFour + " - "
				+ (main.sharedValue_zoneFive - 1));
		TextColorHelper.setTextColor(main, R.color.PRIMARY_TEXT, main.modeLabel);
		TextColorHelper.setTextColor(main, R.color.PRIMARY_TEXT, main.alternateModeLabel);
		main.karvonenMode = false;
		main.customMode = true;
		main.refreshZoneDisplay();
		main.saveZoneSettings();
	}
}
