/*
 * Step listener used by RealtimeStepsRegisterRetryTask. Like RealtimeStepsForwarder, it logs only
 * the step count and forwards steps, distance and calories to HeartrateService.recordSteps.
 */
package app.caltaro.listeners;

import android.util.Log;

import com.milenor.caltaro.HeartrateService;
import com.zhaoxiaodan.miband.listeners.RealtimeStepsNotifyListenerMI3;

public class RealtimeStepsRelay implements RealtimeStepsNotifyListenerMI3 {
	public final RealtimeStepsRegisterRetryTask registerTask;

	public RealtimeStepsRelay(RealtimeStepsRegisterRetryTask registerTask) {
		this.registerTask = registerTask;
	}
	
	@Override
	public void onNotify(int steps, int distance, int calories) {
		Log.d(HeartrateService.getTag(registerTask.service), "Realtimesteps:" + steps);
		HeartrateService.recordSteps(registerTask.service, steps, distance, calories);
	}
}
