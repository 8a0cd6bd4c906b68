/*
 * Application subclass that, as the process starts, passes four bundled font asset paths to
 * TypefaceUtil.setDefaultFont, one for each of the DEFAULT, MONOSPACE, SERIF and SANS_SERIF names.
 */
package com.milenor.caltaro;

import android.app.Application;

import core.common.app.ui.text.util.TypefaceUtil;

public class AppClass extends Application {
    @Override
    public void onCreate() {
        // The framework's own setup runs first, before any font call.
        super.onCreate();
        TypefaceUtil.setDefaultFont(this.getApplicationContext(), "DEFAULT", "fonts/Roboto-Regular.ttf");
        TypefaceUtil.setDefaultFont(this.getApplicationContext(), "MONOSPACE", "fonts/Roboto-Light.ttf");
        TypefaceUtil.setDefaultFont(this.getApplicationContext(), "SERIF", "fonts/DINPro-Cond.otf");
        TypefaceUtil.setDefaultFont(this.getApplicationContext(), "SANS_SERIF", "fonts/Roboto-Bold.ttf");
    }
}
