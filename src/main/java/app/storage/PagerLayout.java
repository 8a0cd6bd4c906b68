/*
 * Maps each of three pager pages to its layout resource id through layoutId.
 */
package app.storage;

import com.milenor.caltaro.R;

public enum PagerLayout {
    SITE1(R.layout.pager_scan),
    SITE2(R.layout.pager_main),
    SITE3(R.layout.pager_settings);

    public final int layoutId;
    PagerLayout(int resource) {
        this.layoutId = resource;
    }
}
