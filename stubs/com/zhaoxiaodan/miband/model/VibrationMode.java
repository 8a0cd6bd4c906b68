// Stand-in for the band library's vibration modes (the library is not served by any registry):
// the one mode the app uses.
package com.zhaoxiaodan.miband.model;

public enum VibrationMode {
    VIBRATION_ONLY
}
