/*
 * Passes an error notification from the band library on to the rest of the app as the service's
 * error broadcast, with no other handling.
 */
package app.caltaro.listeners;

import com.milenor.caltaro.HeartrateService;
import com.zhaoxiaodan.miband.listeners.NotifyListener2;

public class ErrorNotifyListener
implements NotifyListener2 {
    public final HeartrateService service;

    public ErrorNotifyListener(HeartrateService heartrateService) {
        this.service = heartrateService;
    }

    @Override
    public void onErrorNotify() {
        HeartrateService.sendErrorBroadcast(this.service);
    }
}
