/*
 * Reacts to the zone-five picker. It stores the bound and rewrites the labels of zones four and
 * five, then marks the zones custom, resets label colors and saves.
 */
package app.caltaro.listeners;

import android.annotation.SuppressLint;

import app.common.ui.text.TextColorHelper;

import com.milenor.color.R;
import com.milenor.caltaro.Main;

import net.simonvt.numberpicker.NumberPicker;

public class Zone5PickerListener implements NumberPicker.OnValueChangeListener
{
	public final Main main;

	public Zone5PickerListener(Main main)
	{
		this.main = main;
	}

	@SuppressLint("SetTextI18n")
	@Override
	public void onValueChange(NumberPicker picker, int oldVal, int newVal)
	{
		main.sharedValue_zoneFive = picker.getValue();
		main.zoneFourRange.setText(main.sharedValue_zoneFour + " - "
				+ (main.sharedValue_zoneFive - 1));
		// Zone five ends at the maximum heart rate, so 180 with a maximum of 190 shows "180 -
		// 190".
		main.zoneFiveRange.setText(main.sharedValue_zoneFive
				+ " - " + main.sharedValue_heartrateMax);
		TextColorHelper.setTextColor(main, R.color.PRIMARY_TEXT, main.modeLabel);
		TextColorHelper.setTextColor(main, R.color.PRIMARY_TEXT, main.alternateModeLabel);
		main.karvonenMode = false;
		main.customMode = true;
		main.refreshZoneDisplay();
		main.saveZoneSettings();
	}
}
