// Stand-in for the band library's heart-rate listener (the library is not served by any registry).
package com.zhaoxiaodan.miband.listeners;

public interface HeartRateNotifyListener {
    void onNotify(int heartRate);
}
