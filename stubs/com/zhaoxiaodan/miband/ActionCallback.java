// Stand-in for the band library's action callback (the library is not served by any registry).
package com.zhaoxiaodan.miband;

public interface ActionCallback {
    void onSuccess(Object data);

    void onFail(int errorCode, String msg);
}
