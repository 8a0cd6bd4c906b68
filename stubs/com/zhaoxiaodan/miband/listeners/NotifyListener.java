// Stand-in for the band library's listener of the same name (the library is not served by any
// registry): only the member the app calls.
package com.zhaoxiaodan.miband.listeners;

public interface NotifyListener {
    void onNotify(byte[] data);
}
