/*
 * Step listener installed by RealtimeStepsRegisterTask. Each notification logs only the step count
 * under the service's tag and passes steps, distance and calories to HeartrateService.recordSteps.
 */
package app.caltaro.listeners;

import android.util.Log;

import com.milenor.caltaro.HeartrateService;
import com.zhaoxiaodan.miband.listeners.RealtimeStepsNotifyListenerMI3;

public class RealtimeStepsForwarder implements RealtimeStepsNotifyListenerMI3 {
	public final RealtimeStepsRegisterTask registerTask;

	public RealtimeStepsForwarder(RealtimeStepsRegisterTask registerTask) {
		this.registerTask = registerTask;
	}
	
	@Override
	public void onNotify(int steps, int distance, int calories) {
		Log.d(HeartrateService.getTag(registerTask.service), "Realtimesteps:" + steps);
		HeartrateService.recordSteps(registerTask.service, steps, distance, calories);		
	}
}
