/*
 * Reacts to the resting heart-rate picker by resetting both mode labels to the primary text color,
 * switching Main to custom zone mode, storing the picked value and saving the zone settings.
 */
package app.caltaro.listeners;

import android.annotation.SuppressLint;

import app.common.ui.text.TextColorHelper;

import com.milenor.color.R;
import com.milenor.caltaro.Main;

import net.simonvt.numberpicker.NumberPicker;

public class RestHeartRatePickerListener implements
		NumberPicker.OnValueChangeListener
{
	public final Main main;

	public RestHeartRatePickerListener(Main main)
	{
		this.main = main;
	}

	@SuppressLint("SetTextI18n")
	@Override
	public void onValueChange(NumberPicker picker, int oldVal, int newVal)
	{
		TextColorHelper.setTextColor(main, R.color.PRIMARY_TEXT, main.modeLabel);
		TextColorHelper.setTextColor(main, R.color.PRIMARY_TEXT, main.alternateModeLabel);
		main.karvonenMode = false;
		main.customMode = true;

		// The value is read from the picker, not from newVal, and goes both to the label and to
		// sharedValue_heartrateRest.
		main.heartrateRestValue.setText(String.valueOf(picker.getValue()));
		main.sharedValue_heartrateRest = picker.getValue();
		// Only zone five's label is rewritten here, from zoneFive and the maximum; for example,
		// 177 and 190 give "177 - 190".
		main.zoneFiveRange.setText(main.sharedValue_zoneFive + " - "
				+ main.sharedValue_heartrateMax);
		main.refreshZoneDisplay();
		main.saveZoneSettings();
	}
}
