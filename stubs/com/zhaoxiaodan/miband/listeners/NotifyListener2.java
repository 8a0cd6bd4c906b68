// Stand-in for the band library's error listener (the library is not served by any registry).
package com.zhaoxiaodan.miband.listeners;

public interface NotifyListener2 {
    void onErrorNotify();
}
