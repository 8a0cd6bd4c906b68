// Stand-in for the band library's realtime step listener (the library is not served by any
// registry).
package com.zhaoxiaodan.miband.listeners;

public interface RealtimeStepsNotifyListenerMI3 {
    void onNotify(int steps, int distance, int calories);
}
