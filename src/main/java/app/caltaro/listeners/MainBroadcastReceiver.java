/*
 * Turns broadcasts into updates of the Main activity by matching the intent action against fixed
 * names, reading extras and calling into Main or the chart and activity pages. The checks are
 * separate ifs, but each compares against a different action, so at most one runs per intent.
 * Connect, disconnect and options-menu work is deferred through a Handler instead of being done
 * inside onReceive.
 */
package app.caltaro.listeners;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;

import com.milenor.caltaro.Main;
import com.milenor.caltaro.R;

public class MainBroadcastReceiver extends BroadcastReceiver
{
	public final Main main;

	public MainBroadcastReceiver(Main main)
	{
		this.main = main;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		if (intent.getAction().equals("com.milenor.caltaro.main.hr"))
		{
			// Missing int extras read as 0 and missing strings as null, and both are passed on
			// unchanged.
			int hr = intent.getIntExtra("hr", 0);
			int avg = intent.getIntExtra("avg", 0);
			int max = intent.getIntExtra("max", 0);
			String zone = intent.getStringExtra("zone");
			String time = intent.getStringExtra("time");
			Main.showHeartRate(main, hr, avg, max, zone, time);
			// The hour chart is reloaded, its time model reset and its label rebuilt only while
			// pager page 1 is current.
			if (main.Viewpager != null
					&& main.Viewpager.getCurrentItem() == 1)
			{
					main.hour_chart.loadValues();
					main.hour_chart.timeModel.reset();
					// The label is the date, two spaces, then the hour span; with hourOfDay 14 it
					// reads "<date>  14 - 15 <clock text>".
					main.hour_chart.toolbarLabel
							.setText(main.hour_chart.timeModel.getDateText()
									+ "  "
									+ main.hour_chart.timeModel.hourOfDay()
									+ " - "
									+ (main.hour_chart.timeModel.hourOfDay() + 1)
									+ " "
									+ main.hour_chart.context.getResources()
											.getString(R.string.clock));
					main.hour_chart.updateChart(0);
			
			}
			if (main.Viewpager != null
					&& main.Viewpager.getCurrentItem() == 2)
			{
				main.activityPage.refresh();
			}
		}

		if (intent.getAction().equals("com.milenor.caltaro.main.steps"))
		{
			int steps = intent.getIntExtra("steps", 0);
			int distance = intent.getIntExtra("distance", 0);
			int calories = intent.getIntExtra("calories", 0);
			Main.showSteps(main, steps, distance, calories);
			if (main.activityPage != null)
			{
				// redraw only when a value arrives whose button is not shown yet
				if ((steps > 0 && (main.activityPage.stepsButton == null
								|| main.activityPage.stepsButton.getVisibility() != View.VISIBLE))
						|| (distance > 0 && (main.activityPage.distanceButton == null
								|| main.activityPage.distanceButton.getVisibility() != View.VISIBLE))
						|| (calories > 0 && (main.activityPage.caloriesButton == null
								|| main.activityPage.caloriesButton.getVisibility() != View.VISIBLE)))
				{

					if (main.Viewpager != null
							&& main.Viewpager
									.getCurrentItem() == 2)
					{
						main.activityPage.refresh();
					}
				}
			}
		}

		if (intent.getAction().equals("com.milenor.caltaro.main.connect"))
		{
			// A Handler built with no arguments uses the looper of the thread running onReceive,
			// so the notify runs there one second later.
			new Handler().postDelayed(new ConnectNotifyRunnable(this, intent), 1000);
		}

		if (intent.getAction().equals(
				"com.milenor.caltaro.main.disconnect"))
		{
			new Handler().postDelayed(new DisconnectNotifyRunnable(this, intent), 1000);
		}

		if (intent.getAction().equals("com.milenor.caltaro.main.error"))
		{
			Main.showConnectionError(main);
		}

		if (intent.getAction().equals("com.milenor.caltaro.main.update"))
		{
			// An update intent carries both status and step values, so one intent feeds showStatus
			// and showSteps; "connected" defaults to false.
			Main.showStatus(main, intent.getIntExtra("hr", 0), intent.getIntExtra(
								"avg", 0), intent.getIntExtra("max", 0),
						intent.getBooleanExtra("connected", false), 	intent.getStringExtra("zone"), intent.getStringExtra("time"));
			int steps = intent.getIntExtra("steps", 0);
			int distance = intent.getIntExtra("distance", 0);
			int calories = intent.getIntExtra("calories", 0);
			Main.showSteps(main, steps, distance, calories);
		}

		if (intent.getAction().equals(
				"com.milenor.caltaro.main.showdialog"))
		{
			Main.showEnableDialog(main, intent.getBooleanExtra("enable",false));
		}

		if (intent.getAction().equals(
				"com.milenor.caltaro.main.isconnected"))
		{
			// The options menu is rebuilt three seconds after this broadcast arrives.
			new Handler().postDelayed(new OptionsMenuRefreshRunnable(this), 3000);
		}
	}
}
